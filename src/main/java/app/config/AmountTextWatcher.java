/*
 * Keeps an amount field formatted with thousands separators and drives an error label and a submit
 * button from its value. onTextChanged parses the text with its commas removed. It disables submit
 * for zero or for values above the absolute max, and enables it otherwise. afterTextChanged then
 * normalizes leading "." and "0" input and rewrites the text through formatAmount. Around its own
 * setText calls it detaches itself and attaches itself again, so those rewrites do not feed back
 * into this watcher.
 */
package app.config;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import java.util.StringTokenizer;

public class AmountTextWatcher implements TextWatcher {

    EditText amountInput;
    TextView errorView;
    double maxValue;
    MaterialButton submitButton, cancelButton;
    Activity activity;

    public AmountTextWatcher(Activity activityButton, EditText editText, TextView errorView, MaterialButton submitButton, MaterialButton cancelButton, double maxValue) {
        this.amountInput = editText;
        this.errorView = errorView;
        // The sign of the limit is dropped, so a max of -500 allows values up to 500.
        this.maxValue = Math.abs(maxValue);
        this.activity = activityButton;
        this.submitButton = submitButton;
        this.cancelButton = cancelButton;

    }

    /**
     * Expects input without commas. The whole part is grouped in threes from the right, so
     * "1234567.89" becomes "1,234,567.89". Only the first two dot-separated tokens are kept, so
     * "1.2.3" becomes "1.2".
     */
    public static String formatAmount(String s) {
        String whole = "";
        String fraction = "";
        StringTokenizer stk = new StringTokenizer(s, ".");
        int stkCount = stk.countTokens();
        if (stkCount > 1) {
            whole = stk.nextToken();
            fraction = stk.nextToken();
        } else {
            whole = s;
        }
        int wholeCount = 0;
        int wholeLength = whole.length();
        String temp = "";
        // Keeps a dot that was just typed: "12." is formatted as "12." rather than losing the dot.
        if (whole.charAt(whole.length() - 1) == '.') {
            temp += ".";
            wholeLength -= 1;
        }
        for (int i = wholeLength - 1; i >= 0; i--) {
            if (wholeCount == 3) {
                temp = "," + temp;
                wholeCount = 0;
            }
            temp = whole.charAt(i) + temp;
            wholeCount++;
        }
        if (fraction.length() > 0) {
            temp += "." + fraction;
        }
        return temp;
    }

    public static String stripCommas(String s) {
        if (s.contains(",")) {
            return s.replace(",", "");
        } else {
            return s;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        Log.i("TextChanged", charSequence.toString() + "");
        Log.i("TextChanged", maxValue + "");


        // Submit is disabled for an empty field or a lone ".", with no error shown.
        if (!charSequence.toString().equals("") && !charSequence.toString().equals(".")) {

            // Commas from the earlier formatting are removed before parsing, so "1,000" is read as
            // 1000.
            if (Double.parseDouble(stripCommas(charSequence.toString())) == 0) {

                errorView.setVisibility(View.VISIBLE);
                errorView.setText(activity.getResources().getString(R.string.value_zero));
                errorView.setTextColor(activity.getResources().getColor(R.color.red));
                submitButton.setEnabled(false);
                submitButton.setAlpha(0.3f);
                submitButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.red));
                submitButton.setCornerRadius(3);
                submitButton.setText("Send");
                cancelButton.setText("Cancel");

            } else if (Double.parseDouble(stripCommas(charSequence.toString())) > maxValue) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(activity.getResources().getString(R.string.value_greater_error));
                errorView.setTextColor(activity.getResources().getColor(R.color.red));
                submitButton.setEnabled(false);
                submitButton.setAlpha(0.3f);
                submitButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.red));
                submitButton.setCornerRadius(3);
                submitButton.setText("Send");
                cancelButton.setText("Cancel");

            } else {

                // INVISIBLE hides the error text but keeps its layout space, so the buttons do not
                // shift.
                errorView.setVisibility(View.INVISIBLE);
                submitButton.setEnabled(true);
                submitButton.setAlpha(1f);
                submitButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.dark_blue));
                submitButton.setCornerRadius(3);
                submitButton.setText("Send");
                cancelButton.setText("Cancel");
            }

        } else {
            errorView.setVisibility(View.INVISIBLE);
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.3f);
            submitButton.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.dark_blue));
            submitButton.setCornerRadius(3);
            submitButton.setText("Send");
            cancelButton.setText("Cancel");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

        try {
            // Without detaching first, each setText below would call this watcher again and
            // recurse.
            amountInput.removeTextChangedListener(this);

            String value = amountInput.getText().toString();


            if (value != null && !value.equals("")) {

                // A leading dot becomes "0.", so ".5" typed from empty starts as "0.".
                if (value.startsWith(".")) {
                    amountInput.setText("0.");
                }
                // A leading zero that is not followed by a dot clears the field, so "05" becomes
                // empty.
                if (value.startsWith("0") && !value.startsWith("0.")) {
                    amountInput.setText("");

                }


                // Rereads the field so that the fixes above are what get formatted, not the
                // original value.
                String str = amountInput.getText().toString().replaceAll(",", "");
                if (!value.equals(""))
                    amountInput.setText(formatAmount(str));
                // setText puts the cursor at the start, so it is moved to the end for continued
                // typing.
                amountInput.setSelection(amountInput.getText().toString().length());

            }
            amountInput.addTextChangedListener(this);


        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, such as formatAmount failing on a field that was just emptied, still
            // reattaches the watcher so formatting goes on.
            amountInput.addTextChangedListener(this);

        }

    }

}
