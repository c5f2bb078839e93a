/*
 * Lets the user pick or type an amount up to a ceiling passed in the launching Intent, then
 * submits it as a manual settlement through FinanceRepository. onCreate reads the preset amounts
 * and the ceiling, wires a horizontal list of preset chips, and adds a TextWatcher that reformats
 * the field with thousands separators and rejects amounts above the ceiling. The transfer button,
 * enabled only while the field has text, calls transferMoney. Its callbacks lead to a success
 * dialog, a failure dialog with retry, a toast, or a return to the launch screen when the session
 * has expired.
 */
package com.melrara.driver.activity.myfinance;

import app.api.FinanceRepository;
import app.callback.Callback;
import app.config.AmountTextWatcher;
import app.prefs.SessionCache;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class TransferMoneyActivity extends AppCompatActivity {

    RecyclerView amountsList;
    EditText amountEditText;
    TextView availableAmountText;

    /**
     * This is the ceiling parsed from the "UPTO_DATE" extra; both typed and preset amounts are
     * checked against it.
     */
    Double upToAmount;
    /**
     * Holds the field text captured in beforeTextChanged, which is restored when an edit pushes
     * the amount over upToAmount.
     */
    String previousAmount;
    ArrayList<String> predefinedAmounts;
    MaterialButton transferButton;
    ImageView closeButton;
    /**
     * This listener is shared by every failure dialog. The positive button, labelled retry when
     * present, resubmits the current field value through transferMoney. The negative button clears
     * the field, and the TextWatcher then disables the transfer button.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    transferMoney();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    amountEditText.setText("");
                    break;
            }
        }
    };

    private void transferMoney() {
        // Commas added by the TextWatcher are stripped before parsing, so "1,250.5" becomes
        // 1250.5. An empty field, or text that still fails to parse, returns without a request or
        // any message.
        if (!amountEditText.getText().toString().equalsIgnoreCase("")) {
            final double amount;
            try {
                amount = Double.parseDouble(AmountTextWatcher.stripCommas(amountEditText.getText().toString()));
            } catch (NumberFormatException nfe) {
                return;
            }
            // The progress dialog is shown before the request and dismissed in each of the outcome
            // callbacks below.
            final ProgressDialog progressDialog = ProgressDialog.show(TransferMoneyActivity.this, "", "Loading...", true);
            FinanceRepository financeRepository  = new FinanceRepository(TransferMoneyActivity.this);
            financeRepository.submitManualSettlement(new Callback<String>() {
                                                         @Override
                                                         public void onSessionExpired() {
                                                             progressDialog.dismiss();
                                                             MqttManager.disconnect(TransferMoneyActivity.this);
                                                             SessionCache.clearAll(TransferMoneyActivity.this);
                                                             startActivity(LaunchActivity.createIntent(TransferMoneyActivity.this));
                                                             finish();
                                                         }

                                                         @Override
                                                         public void onComplete() {
                                                             progressDialog.show();
                                                         }

                                                         @Override
                                                         public void onSuccess(String response) {
                                                             progressDialog.dismiss();
                                                             showTransferSuccess();
                                                         }

                                                         @Override
                                                         public void onFinish() {
                                                             progressDialog.dismiss();
                                                             Toast.makeText(TransferMoneyActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                         }

                                                         @Override
                                                         public void onError(String errorResponse) {
                                                             progressDialog.dismiss();
                                                             showFailureDialog(errorResponse);
                                                         }
                                                     }, amount
            );
        }

    }

    /**
     * Shows a one-button dialog whose OK only dismisses it and leaves the field untouched; it is
     * used for the limit and balance errors.
     */
    public void showErrorDialog(String message, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(TransferMoneyActivity.this,R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns a button only after show(), so the button backgrounds are styled once
        // the dialog is displayed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void showSuccessDialog(String message,String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(TransferMoneyActivity.this,R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing the field after a success fires the TextWatcher, which sees an
                        // empty field and disables the transfer button again.
                        amountEditText.setText("");
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds a dialog with an optional positive button: an empty btn1 leaves it out. Known-error
     * dialogs therefore offer only the negative button, while generic failures offer retry and
     * cancel, both routed to the same listener.
     */
    public void showDialog(String message, String title, String btn1, String btn2, DialogInterface.OnClickListener confirmation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TransferMoneyActivity.this,R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message);
        if(!btn1.isEmpty()){
            builder.setPositiveButton(btn1, confirmation);

        }
        builder.setNegativeButton(btn2, confirmation);

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Chooses between showing the server's own text and a generic failure with retry. A reason at
     * least six characters long that contains one of the listed codes has its first six characters
     * dropped and the rest trimmed, so "190002 Some text" becomes "Some text", shown with a single
     * OK that clears the field. A null reason, a shorter one or any other reason gets the generic
     * alert.
     */
    public void showFailureDialog(String failureReason) {
        if(failureReason != null){
            if(failureReason.length() >= 6){
                // Known error codes: the server text after the 6-character code is shown as is
                if(failureReason.contains("190000") || failureReason.contains("190001") || failureReason.contains("190002") || failureReason.contains("190004") || failureReason.contains("190005")){
                    String message = failureReason.substring(6).trim();
                    showDialog(message,getResources().getString(R.string.failed),"" ,getResources().getString(R.string.okay_upper), dialogClickListener);
                }else {
                    showDialog(getResources().getString(R.string.transaction_failed_alert), getResources().getString(R.string.failed), getResources().getString(R.string.retry_upper),  getResources().getString(R.string.cancel_upper), dialogClickListener);
                }
            }else{
                showDialog(getResources().getString(R.string.transaction_failed_alert), getResources().getString(R.string.failed), getResources().getString(R.string.retry_upper),  getResources().getString(R.string.cancel_upper), dialogClickListener);
            }
        }else {
            showDialog(getResources().getString(R.string.transaction_failed_alert), getResources().getString(R.string.failed), getResources().getString(R.string.retry_upper),  getResources().getString(R.string.cancel_upper), dialogClickListener);
        }
    }

    public void showTransferSuccess() {
        // The message uses the field text as it is currently formatted, so "1,250" keeps its
        // comma, placed between the R.string.lkr and R.string.is_being_transferred texts.
        String success_msg = getResources().getString(R.string.lkr) + " " + amountEditText.getText().toString() + " " + getResources().getString(R.string.is_being_transferred);
        showSuccessDialog(success_msg,getResources().getString(R.string.successful));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myfinance_transfer_money);

        amountEditText =  findViewById(R.id.trans_amount_et);
        amountEditText.setLetterSpacing(0.3f);

        // Clearing these window flags lets the window take focus and input-method input, and the
        // always-visible mode opens the keyboard for the amount field on entry.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Intent intentMyAccount = getIntent();

        predefinedAmounts = intentMyAccount.getStringArrayListExtra("PRE_DEFINED_AMOUNTS");
        // The ceiling arrives as formatted text, so commas are removed before parsing; "5,000.00"
        // becomes 5000.0. The unmodified string is shown as the available amount below.
        upToAmount  = Double.parseDouble(intentMyAccount.getStringExtra("UPTO_DATE").replaceAll(",", ""));

        amountsList =  findViewById(R.id.trans_money_rv);
        AmountAdapter amountAdapter = new AmountAdapter(TransferMoneyActivity.this, predefinedAmounts, amountEditText, upToAmount);
        amountsList.setAdapter(amountAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        amountsList.setLayoutManager(linearLayoutManager);

        transferButton =  findViewById(R.id.transfer_now_btn);
        // The button starts disabled because the field starts empty; onTextChanged enables it once
        // there is text.
        transferButton.setEnabled(false);

        availableAmountText =  findViewById(R.id.avail_amount_val_tv);
        availableAmountText.setLetterSpacing(.3f);
        availableAmountText.setText(intentMyAccount.getStringExtra("UPTO_DATE"));

        amountEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The listener is removed while it rewrites the field, because setText would
                // otherwise re-enter afterTextChanged and loop. It is re-added at the end whether
                // or not parsing succeeded.
                amountEditText.removeTextChangedListener(this);

                try {
                    String originalString = s.toString();
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    NumberFormat formatter;
                    // A trailing dot selects the "###,###." pattern, which keeps the separator
                    // visible while decimals are being typed. Otherwise up to two fraction digits
                    // are kept, with the minimum set to the digits already typed so trailing zeros
                    // survive. For example, "1234.50" becomes "1,234.50", "1234.5" becomes
                    // "1,234.5" and "12345" becomes "12,345".
                    if (originalString.contains(".")) {
                        if (originalString.substring(originalString.length() - 1).equals(".")) {
                            formatter = new DecimalFormat("###,###.");
                        } else {
                            formatter = new DecimalFormat("###,###.##");
                            formatter.setMinimumFractionDigits(Math.min(originalString.length() - originalString.indexOf('.') - 1, 2));
                        }
                    } else {
                        formatter = new DecimalFormat("###,###");
                    }

                    // An empty field, or a lone ".", makes parseDouble throw, so the catch leaves
                    // the field as it is.
                    double typedAmount = Double.parseDouble(originalString);

                    // Within the limit, the field is replaced by its formatted form. Above it, the
                    // text from before this edit is restored and an error dialog is shown. For
                    // example, with a limit of 5000, typing 0 after "1,000" gives 10000, so
                    // "1,000" is restored.
                    if (typedAmount <= upToAmount) {

                        amountEditText.setText(formatter.format(typedAmount)+"");
                    } else {
                        amountEditText.setText(previousAmount);
                        showErrorDialog(getResources().getString(R.string.amount_should_not_exceed_alert), getResources().getString(R.string.error));
                    }

                    // setText moves the cursor, so it is placed back at the end and typing
                    // continues there even after commas are inserted.
                    amountEditText.setSelection(amountEditText.getText().length());

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                amountEditText.addTextChangedListener(this);

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // The text is captured before every change so that afterTextChanged can revert an
                // over-limit edit.
                previousAmount = amountEditText.getText().toString();
                Log.wtf("TransferMoney","Inside beforeTextChanged : ");
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.wtf("TransferMoney","Inside onTextChanged : ");
                // Any text enables the button at full opacity, and a change that leaves the field
                // empty disables and dims it again.
                transferButton.setEnabled(true);
                transferButton.setAlpha(1.0f);

                if (s.length() == 0) {
                    transferButton.setEnabled(false);
                    transferButton.setAlpha(0.5f);
                }

            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                transferMoney();
            }
        });

        closeButton =  findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyFinanceActivity without finishing this activity.
                startActivity(new Intent(TransferMoneyActivity.this, MyFinanceActivity.class));
            }
        });

        // With no balance the field cannot take focus and the user is told at once. The preset
        // chips also ignore taps, because AmountAdapter checks the same ceiling.
        if(upToAmount <= 0){
            amountEditText.setFocusable(false);
            showErrorDialog(getResources().getString(R.string.you_have_insuff_balance), getResources().getString(R.string.error));
        }

    }

    /**
     * Horizontal list of preset amount chips. A tap copies the chip text into the shared amount
     * field when it is within the ceiling. setText then runs the activity's TextWatcher, which
     * reformats the text and enables the transfer button.
     */
    class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountViewHolder> {

        Context context;
        ArrayList<String> amounts;
        EditText amountEditText;
        Double upToAmount;

        public AmountAdapter(Context context, ArrayList<String> amounts, EditText amountEditText, Double upTo) {
            this.context = context;
            this.amounts = amounts;
            this.amountEditText = amountEditText;
            this.upToAmount = upTo;
        }

        @Override
        public void onBindViewHolder(final AmountViewHolder holder, int position) {

            holder.valueText.setText(amounts.get(position));

            holder.valueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(upToAmount > 0 ){
                        // Chip text may contain commas, so "1,000" is compared as 1000.0 against
                        // upToAmount. A larger value shows the limit error instead of changing the
                        // field.
                        if (Double.parseDouble(holder.valueText.getText().toString().replaceAll(",","")) <= upToAmount){
                            amountEditText.setText(holder.valueText.getText());
                        }else {
                            showErrorDialog(getResources().getString(R.string.amount_should_not_exceed_alert),getResources().getString(R.string.error));
                        }
                    }
                }
            });

        }

        @Override
        public AmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.myfinance_transfer_money_item, parent, false);

            return new AmountViewHolder(itemView);
        }


        @Override
        public int getItemCount() {
            return amounts.size();
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder {

            TextView valueText;

            public AmountViewHolder(View view) {
                super(view);

                valueText =  view.findViewById(R.id.trans_val_tv);

            }
        }
    }
}
