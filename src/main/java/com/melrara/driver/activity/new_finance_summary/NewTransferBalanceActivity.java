/*
 * Lets the user enter an amount to transfer out of the balance passed in the launching Intent,
 * either by typing or by tapping a preset chip in a horizontal list. A text watcher regroups the
 * entry with commas and compares it with the balance, toggling the insufficient-balance warning
 * and the transfer card, which starts disabled. Tapping the card opens a confirm dialog whose
 * transfer button sends the comma-stripped amount through FinanceRepository, then shows a
 * completion dialog or an error alert. The remaining attempt count is fetched from onCreate. An
 * expired session on either request clears the cached session and returns to the launch screen.
 */
package com.melrara.driver.activity.new_finance_summary;

import app.api.FinanceRepository;
import app.callback.Callback;
import app.config.AmountTextWatcher;
import app.config.KeyboardWatcher;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class NewTransferBalanceActivity extends AppCompatActivity {

    EditText amountInput;
    /**
     * Session cache key under which the currency code shown in the hint and the balance label is
     * stored.
     */
    private static String currencyCodeKey = "eSewa_currency_code";
    TextView availableAmountView;
    TextView canTransferView;
    TextView availableCurrencyView;
    CardView transferButton;
    TextView attemptsView;

    ArrayList<String> predefinedAmounts;
    /**
     * Parsed from the UPTO_DATE extra; every typed or chip amount is compared against it, and a
     * value of zero or less blocks input at startup.
     */
    Double availableBalance;
    RecyclerView amountsRecycler;

    ImageView helpButton;

    ImageView closeButton;

    LinearLayout insufficientBalanceLayout;

    String previousAmount;
    private boolean useDefaultCurrency = true;
    String currencyCode = "";

    /**
     * Set to this activity in onCreate; the callbacks cast it back to Activity to check whether
     * the screen was destroyed before touching views.
     */
    private Context context;

    /**
     * Greys out the transfer card; called at startup and whenever the amount is empty, unparsable
     * or above the balance.
     */
    private void disableTransferButton()
    {
        transferButton.setEnabled(false);
        transferButton.setAlpha(0.6f);
        transferButton.setCardBackgroundColor(getResources().getColor(R.color.fs_cream));
    }

    private void enableTransferButton()
    {
        transferButton.setEnabled(true);
        transferButton.setAlpha(1f);
        transferButton.setCardBackgroundColor(getResources().getColor(R.color.fs_yellow));
    }

    /**
     * Shows a modal loading dialog and asks the repository for the number of transfer attempts
     * left, writing it into the attempts label. Each callback that touches the UI first returns if
     * the activity is already destroyed, since the reply can arrive after the user has left.
     */
    private void loadRemainingAttempts() {

        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        FinanceRepository financeRepository = new FinanceRepository(context);
        financeRepository.fetchRemainingAttempts(new Callback<Integer>() {
            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) { return; }
                if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
                // An expired session tears down the MQTT connection and the cached session data
                // before sending the user to the launch screen and closing this one.
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Integer remainingAttempts) {
                if (((Activity) context).isDestroyed()) { return; }
                if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss();}
                attemptsView = findViewById(R.id.attempts_tv);
                // Renders as the localised label followed by " : " and the count, so a count of 3
                // ends the text with " : 3".
                attemptsView.setText(getResources().getString(R.string.fs_attempts_remaining)+" : "+remainingAttempts);
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) { return; }
                // Dismiss the loading dialog if it's currently being shown
                if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
            }

            @Override
            public void onError(String message) {
                if (((Activity) context).isDestroyed()) { return; }
                // Dismiss the loading dialog if it's currently being shown
                if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
                // Duration 1 maps to a short toast in showToast.
                showToast(message, 1);
            }
        });

    }

    /**
     * Binds the preset amount strings to tappable chips. A tap copies the chip into the shared
     * amount field only when it fits within maxAmount, which is the balance captured when the
     * adapter was built.
     */
    class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountViewHolder>{

        Context context;

        ArrayList<String> amounts;

        EditText amountInput;

        Double maxAmount;

        public AmountAdapter(Context context, ArrayList<String> amounts, EditText amountInput, Double maxAmount) {
            this.context = context;
            this.amounts = amounts;
            this.amountInput = amountInput;
            this.maxAmount = maxAmount;
        }

        @Override
        public void onBindViewHolder(@NonNull AmountViewHolder holder, int position) {
            holder.amountText.setText(amounts.get(position));
            holder.amountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a balance of zero or less, taps do nothing, matching the non-focusable
                    // input set in onCreate.
                    if(maxAmount > 0)
                    {
                        // Chip labels may carry grouping commas, so they are removed before
                        // parsing: "1,000" becomes 1000.0. A label that is not a number throws
                        // NumberFormatException here, and nothing catches it.
                        double fixedAmount = Double.parseDouble(holder.amountText.getText().toString().replaceAll(",", ""));
                        if(fixedAmount <= maxAmount)
                        {
                            // Setting the text fires the field's watcher, which regroups the value
                            // and checks it against the balance again. With a balance of 1500, a
                            // "1,000" chip is accepted, while "2,000" only shows the warning and
                            // leaves the field unchanged.
                            amountInput.setText(holder.amountText.getText());
                            insufficientBalanceLayout.setVisibility(View.GONE);
                            enableTransferButton();
                        }
                        else
                        {
                            insufficientBalanceLayout.setVisibility(View.VISIBLE);
                            disableTransferButton();
                        }
                    }


                }
            });
        }

        @NonNull
        @Override
        public AmountAdapter.AmountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fs_transaction_category_item, parent, false);
            return new AmountViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return amounts.size();
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder{

            TextView amountText;

            public AmountViewHolder(@NonNull View itemView) {
                super(itemView);
                this.amountText = itemView.findViewById(R.id.val_tv);
            }
        }
    }

    AnalyticsLogger analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_transfer);

        context = this;
        useDefaultCurrency = true;
        analytics = new AnalyticsLogger(this);

        helpButton = findViewById(R.id.q_mark_iv);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("NFS_TRANSFER_HELP");
                startActivity(new Intent(context, TransferBalanceHelpActivity.class));
            }
        });

        amountInput = findViewById(R.id.trans_amount_et);

        Intent intent = getIntent();
        predefinedAmounts = intent.getStringArrayListExtra("PRE_DEFINED_AMOUNTS");
        // The extra must be a plain number string: a missing value or one with grouping commas
        // makes parseDouble throw, and onCreate fails. The same raw string is shown unformatted in
        // the available-amount label below.
        availableBalance = Double.parseDouble(intent.getStringExtra("UPTO_DATE"));

        // The flag was set to true just above, so the currency code comes from the session cache
        // rather than from the Intent.
        if(useDefaultCurrency)
        {
            currencyCode = SessionCache.getString(currencyCodeKey, this);
        }
        else
        {
            currencyCode = intent.getStringExtra("currency_code");
        }

        amountInput.setHint(getResources().getString(R.string.enter_transfer_amount_myfinance)+" ("+currencyCode+")");

        amountsRecycler = findViewById(R.id.trans_money_rv);

        // The adapter gets the balance as parsed now; it does not see later changes to
        // availableBalance.
        AmountAdapter amountAdapter = new AmountAdapter(this, predefinedAmounts, amountInput, availableBalance);
        amountsRecycler.setAdapter(amountAdapter);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(NewTransferBalanceActivity.this, LinearLayoutManager.HORIZONTAL, false);
        amountsRecycler.setLayoutManager(horizontalLayoutManagaer);

        transferButton = findViewById(R.id.transfer_now_btn);

        // Starts disabled; only the text watcher or an accepted chip tap enables it.
        disableTransferButton();

        availableAmountView = findViewById(R.id.avail_amount_val_tv);
        availableAmountView.setText(intent.getStringExtra("UPTO_DATE"));

        availableCurrencyView = findViewById(R.id.available_currency_tv);

        if(useDefaultCurrency)
        {
            availableCurrencyView.setText(getResources().getString(R.string.fs_available_balance) +" ("+currencyCode+")");
        }
        else
        {
            availableCurrencyView.setText(getResources().getString(R.string.fs_available_balance) +" ("+intent.getStringExtra("currency_code")+")");
        }

        insufficientBalanceLayout = findViewById(R.id.insufficient_balance_lay);

        // Applies the amount rules. onTextChanged runs first and enables the card unless the text
        // is empty. afterTextChanged then makes the final decision from the parsed value.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousAmount = amountInput.getText().toString();
                Log.wtf("TransferMoney", "Inside beforeTextChanged : ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.wtf("TransferMoney", "Inside onTextChanged : ");
                enableTransferButton();

                if(s.length() == 0)
                {
                    disableTransferButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Detached while the text is rewritten, because setText would otherwise re-enter
                // this watcher and loop on its own output. It is reattached at the end on both the
                // success and the exception path.
                amountInput.removeTextChangedListener(this);
                try {
                    // Existing grouping commas are stripped so the amount can be parsed and
                    // grouped again: "12,3456" becomes "123456" and is shown as "123,456".
                    String originalString = s.toString();
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }

                    NumberFormat formatter;
                    // A trailing "." keeps the separator so a decimal can still be typed: "1234."
                    // shows as "1,234.". Otherwise at most two decimals, rounded: "1234.567" shows
                    // as "1,234.57". Typed fraction zeros are kept: "1234.50" shows as "1,234.50".
                    if(originalString.contains("."))
                    {
                        if((originalString.substring((originalString.length() - 1))).equals("."))
                        {
                            formatter = new DecimalFormat("###,###.");

                        }
                        else
                        {
                            formatter = new DecimalFormat("###,###.##");
                            // The minimum number of fraction digits is the typed count capped at
                            // two, so "5.0" stays "5.0" rather than collapsing to "5" while the
                            // user is still typing.
                            formatter.setMinimumFractionDigits(Math.min(2, originalString.length() - originalString.indexOf(".") - 1));
                        }

                    }
                    else
                    {
                        formatter = new DecimalFormat("###,###");
                    }



                    // Empty text after deleting everything, or a lone ".", throws here. The text
                    // then stays as typed, and the button is disabled.
                    double inputAmount = Double.parseDouble(originalString);

                    // An amount equal to the balance is allowed; only a strictly larger one shows
                    // the warning.
                    if(inputAmount <= availableBalance)
                    {
                        amountInput.setText(formatter.format(inputAmount) + "");
                        insufficientBalanceLayout.setVisibility(View.GONE);
                        enableTransferButton();
                    }
                    else
                    {
                        // Over-balance amounts are still regrouped, but the keyboard is hidden and
                        // the card stays disabled until the user edits the value down.
                        amountInput.setText(formatter.format(inputAmount) + "");
                        KeyboardWatcher.hideKeyboard(amountInput);
                        insufficientBalanceLayout.setVisibility(View.VISIBLE);
                        disableTransferButton();
                    }

                    // setText moves the cursor to the start, so it is put back at the end for
                    // continued typing.
                    amountInput.setSelection( amountInput.getText().length());

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    disableTransferButton();
                }
                amountInput.addTextChangedListener(this);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("NFS_TRANSFER");
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showConfirmDialog();
            }
        });

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no positive balance, the field cannot take focus and an error alert is shown at
        // once; the preset chips do nothing for the same reason.
        if(availableBalance <= 0)
        {
            amountInput.setFocusable(false);
            showAlert(getResources().getString(R.string.you_have_insuff_balance), getResources().getString(R.string.error));
        }

        // Runs on every creation of the activity, including recreation after a configuration
        // change.
        loadRemainingAttempts();

        canTransferView = findViewById(R.id.textView91);
        canTransferView.setText(R.string.fs_can_transfer_des);
    }

    /**
     * The view argument is ignored; the signature only fits the click-listener lambdas in
     * showConfirmDialog.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Closes the confirmation first, then sends the transfer with whatever amount is in the field
     * at that moment.
     */
    private void dismissDialogAndTransfer(Dialog dialog, View view) {
        dialog.dismiss();
        submitTransfer();
    }

    /**
     * Opens the confirmation dialog with a transparent window background so the layout's own card
     * shape shows. Cancel only closes it; transfer closes it and submits.
     */
    private void showConfirmDialog()
    {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.fs_confirm_transfer);

        TextView cancelTextView = dialog.findViewById(R.id.cancel_tv);
        CardView transferButton = dialog.findViewById(R.id.transfer_cv);

        cancelTextView.setOnClickListener(v -> dismissDialog(dialog, v));
        transferButton.setOnClickListener(v -> dismissDialogAndTransfer(dialog, v));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

    }

    /**
     * Shown after a successful transfer. Pressing OK clears the field, and the watcher then
     * disables the transfer card: the empty text fails to parse, and that path disables the card.
     */
    private void showTransferCompleted()
    {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.fs_transfer_completed);

        TextView okTextView = dialog.findViewById(R.id.ok_tv);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountInput.setText("");
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    /**
     * Does nothing when the field is empty. Otherwise it shows a loading dialog and submits the
     * amount with commas removed, so "1,234.50" is sent as 1234.5.
     */
    private void submitTransfer()
    {
        if (!amountInput.getText().toString().equalsIgnoreCase("")) {

            ProgressDialog progressDialog = ProgressDialog.show(this,"","Loading...",true);

            FinanceRepository financeRepository = new FinanceRepository(this);

            financeRepository.submitManualSettlement(new Callback<String>() {
                @Override
                public void onSessionExpired() {
                    progressDialog.dismiss();
                    MqttManager.disconnect(NewTransferBalanceActivity.this);
                    SessionCache.clearAll(NewTransferBalanceActivity.this);
                    startActivity(LaunchActivity.createIntent(NewTransferBalanceActivity.this));
                    NewTransferBalanceActivity.this.finish();
                }

                @Override
                public void onComplete() {
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String s) {
                    progressDialog.dismiss();
                    showTransferCompleted();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    Toast.makeText(NewTransferBalanceActivity.this,"Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String error) {
                    progressDialog.dismiss();
                    showTransferError(error);
                }
            },Double.parseDouble(AmountTextWatcher.stripCommas(amountInput.getText().toString())));
        }
    }

    /**
     * Shows a single-button informational alert whose OK does nothing beyond the default
     * dismissal. Button colours are set after show(), because AlertDialog creates its buttons only
     * when it is shown.
     */
    public void showAlert(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds an alert in which both buttons report to the same listener. An empty positive title
     * leaves that button out, so only the negative one appears.
     */
    public void showChoiceAlert(String message,
                                String title,
                                String posButtonTitle,
                                String negButtonTitle,
                                DialogInterface.OnClickListener choiceSubscriber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewTransferBalanceActivity.this);
        builder.setTitle(title)
                .setMessage(message);
        if (!posButtonTitle.isEmpty()) {
            builder.setPositiveButton(posButtonTitle, choiceSubscriber);
        }
        builder.setNegativeButton(negButtonTitle, choiceSubscriber);
        final AlertDialog alert = builder.create();
        alert.show();
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.yellow));
        negativeButton.setTextColor(Color.BLACK);
        return;
    }

    /**
     * Accepts only 1 for a short toast and 2 for a long one; any other value throws
     * IllegalArgumentException.
     */
    public void showToast(String message, int duration) {
        int toastLength = -1;
        switch (duration) {
            case 1:
                toastLength = Toast.LENGTH_SHORT;
                break;
            case 2:
                toastLength = Toast.LENGTH_LONG;
                break;
            default:
                throw new IllegalArgumentException("Duration not supported");

        }
        Toast.makeText(context, message, toastLength).show();
    }

    /**
     * A message at least six characters long that contains one of the five listed codes loses its
     * first six characters, and the rest is shown with only an OK button: "190001 Limit reached"
     * shows "Limit reached". Anything else, including null, gets the generic failure text with
     * retry and cancel.
     */
    public void showTransferError(String errorMessage) {
        if (errorMessage != null && errorMessage.length() >= 6 && (errorMessage.contains("190000")
                || errorMessage.contains("190001") || errorMessage.contains("190002")
                || errorMessage.contains("190004") || errorMessage.contains("190005"))) {
            showChoiceAlert(errorMessage.substring(6).trim(),
                    getResources().getString(R.string.failed),
                    "",
                    getResources().getString(R.string.okay_upper), errorDialogListener);
        } else {
            showChoiceAlert(
                    getResources().getString(R.string.transaction_failed_alert),
                    getResources().getString(R.string.failed),
                    getResources().getString(R.string.retry_upper),
                    getResources().getString(R.string.cancel_upper), errorDialogListener);
        }
    }

    /**
     * Shared by both error-dialog variants. The positive button resubmits the amount still in the
     * field, and the negative button clears it, which disables the transfer card through the
     * watcher.
     */
    DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    submitTransfer();
                    break;
        
                case DialogInterface.BUTTON_NEGATIVE:
                    amountInput.setText("");
                    break;
            }
        }
    };
}
