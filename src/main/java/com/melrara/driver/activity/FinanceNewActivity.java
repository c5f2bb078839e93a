/*
 * Shows a driver's finance ledger and lets the driver ask for a manual settlement of an amount.
 * The ledger is a dated list of credit and debit entries, plus a colored balance and a
 * carry-forward line. onCreate builds the screen and calls loadFinance with today's date, and the
 * load-more button calls it again with a date one month further back on each tap. loadFinance asks
 * FinanceRepository for a summary; on success it installs a new FinanceAdapter, writes the balance
 * and carry-forward texts, stores the balance and, when the response enables it, wires the
 * transfer button to showSettlementDialog. That dialog sends the entered amount through
 * FinanceRepository and switches to a success panel or an error state; after a successful send,
 * its dismissal reloads today's summary.
 */
package com.melrara.driver.activity;

import app.api.FinanceRepository;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.callback.Callback;
import app.config.AmountTextWatcher;
import app.config.DrawerMenu;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.FinanceResponse;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import dialogs.CustomDialog;
import dialogs.DialogContentView;
import dialogs.DialogDismissListener;

import app.prefs.SessionCache;

public class FinanceNewActivity extends BaseActivity {

    private ListView financeList;
    private ArrayList<HashMap<String, String>> financeItems;

    private TextView dateText, balanceText;
    /**
     * How many months back the load-more button has reached. It starts at 0 and only grows, so
     * each tap asks for a date one month earlier than the tap before.
     */
    private int monthCount = 0;
    /**
     * Keys for reading each row map. getView parses dateKey values with a yyyy-MM-dd prefix and
     * needs categoryKey values to be decimal integers.
     */
    private String descriptionKey = "description";
    private String dateKey = "date";
    private String carryforward_dateKey = "date";
    private String typeKey = "type";
    private String amountKey = "amount";
    private String categoryKey = "category";
    private String currencyKey = "currency";
    private FinanceAdapter adapter;
    /**
     * Currency text from the latest summary response. An empty string means the settlement success
     * message shows no currency in parentheses.
     */
    private String currency = "";
    private TextView carryforwardText, carryforwardTitleText;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity, the main thread. The code here only uses it to cancel pending runs of
     * hideRunnable.
     */
    private final Handler handler = new Handler();
    /**
     * The most recently built settlement dialog. Send callbacks look their views up through this
     * field, so they act on whatever dialog it holds when they run.
     */
    private CustomDialog settlementDialog;
    /**
     * Set to true by a successful manual settlement and never set back to false in this class.
     * From then on, every dismissal of a settlement dialog reloads today's summary.
     */
    private boolean isSettlementSucess = false;
    /**
     * Balance from the last successful summary. The settlement dialog shows it and hands it to
     * AmountTextWatcher; it stays 0 until the first summary arrives.
     */
    private double balanceAmount;
    /**
     * Closes the settlement dialog only if one exists and is still showing, so a late run after a
     * manual dismissal does nothing. The dismiss listener and the success-panel tap both remove
     * any pending post of it first.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            if (null != settlementDialog && settlementDialog.isShowing()) {
                settlementDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melrara.driver.nepal.R.layout.activity_finance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        setSupportActionBar(toolbar);

        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.financeId);

        dateText = (TextView) findViewById(R.id.dateTxt);
        // Day and month names follow the device's default locale, and the pattern puts two spaces
        // on each side of the month.
        DateFormat dfDateshow = new SimpleDateFormat("EEEE, d  MMMM  yyyy");
        Calendar cal = Calendar.getInstance();
        Date d1 = cal.getTime();
        cal.setTime(d1);
        dateText.setText(dfDateshow.format(cal.getTime()));

            /* balance */
        balanceText = (TextView) findViewById(R.id.txt_balance);


        financeItems = new ArrayList<>();
        financeList = (ListView) findViewById(R.id.finance_list);
        // The platform's empty view takes the list's place whenever the adapter has no rows.
        TextView emptyText = (TextView) findViewById(android.R.id.empty);
        financeList.setEmptyView(emptyText);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and added before any adapter is set, which is
        // the order ListView requires on older platform versions.
        View footerView = inflater.inflate(R.layout.new_finance_footer, null, false);
        // Add the view to the list
        financeList.addFooterView(footerView);

        /* carryforward */
        carryforwardText = (TextView) findViewById(R.id.txt_carryforward);
        carryforwardTitleText = (TextView) findViewById(R.id.txt_carryforward_title);

        Button loadmorebtn = (Button) findViewById(R.id.txt_loadmore);
        loadmorebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counting taps moves the requested start date back one month per tap. For
                // example, the third tap passes the date three months before today in yyyy-MM-dd
                // form. Each load replaces the whole adapter with that response's rows.
                monthCount++;
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MONTH, -monthCount);
                Date startDateCheck = c.getTime();
                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
                String dateValue = dfDate.format(startDateCheck);
                Log.i("DATE", dateValue);
                loadFinance(dateValue);


            }
        });

        // The first load asks for today's date in the same yyyy-MM-dd form that the load-more
        // button uses.
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        String dateValue = dfDate.format(d);

        loadFinance(dateValue);

    }

    /**
     * Adapter for the finance list entries.
     **/
    public class FinanceAdapter extends BaseAdapter {

        /**
         * The rows are kept by reference, so getView always reads the very list passed to the
         * constructor.
         */
        private FinanceNewActivity activity;
        private ArrayList<HashMap<String, String>> items;
        private LayoutInflater inflater = null;
        /**
         * One holder field shared by all calls. getView reassigns it for each row before filling
         * it.
         */
        private ViewHolder holder;

        public FinanceAdapter(FinanceNewActivity a, ArrayList<HashMap<String, String>> b) {
            activity = a;
            items = b;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * One list row per map. ListView handles the footer added in onCreate separately, so it is
         * not counted here.
         */
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            // A new row is inflated and its five views are cached in a ViewHolder tag. A recycled
            // row gets its holder back from the tag, so any view not set below keeps the text or
            // visibility it had for an earlier row.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.new_finance_listitem, null);

                holder = new ViewHolder();
                holder.description = (TextView) vi.findViewById(R.id.txt_des);
                holder.creditAmount = (TextView) vi.findViewById(R.id.txt_crdt_amt);
                holder.debitAmount = (TextView) vi.findViewById(R.id.txt_debit_amt);
                holder.dateHeading = (TextView) vi.findViewById(R.id.txt_date_heading);
                holder.dateLayout = (LinearLayout) vi.findViewById(R.id.lay_date_lay);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            HashMap<String, String> itemCurrent = new HashMap<>();
            itemCurrent = items.get(position);

            // The previous row decides whether this row starts a new day. Row 0 has no previous
            // row, so it always shows its date header.
            HashMap<String, String> itemBefore = null;
            int prePosition = position - 1;
            if (prePosition >= 0) {
                itemBefore = items.get(prePosition);
            }

            holder.description.setText(itemCurrent.get(descriptionKey));

            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy - EEEE");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                String currentDate = itemCurrent.get(dateKey);

                // A yyyy-MM-dd pattern reads only the leading date, so a value with a trailing
                // HH:mm:ss part still parses and the time is dropped. Formatting and parsing again
                // gives midnight of that day, which is what gets compared.
                Date currentDateObj = format.parse(currentDate);
                String currentDateStr = format.format(currentDateObj);
                currentDateObj = format.parse(currentDateStr);
                if (itemBefore != null) {
                    String beforeDate = itemBefore.get(dateKey);
                    Date beforeDateObj = format.parse(beforeDate);
                    String beforeDateStr = format.format(beforeDateObj);
                    beforeDateObj = format.parse(beforeDateStr);

                    // Equal day values hide the header, so consecutive rows from one day appear
                    // under a single heading. This grouping relies on the rows arriving in date
                    // order.
                    if (currentDateObj.getTime() == beforeDateObj.getTime()) {
                        holder.dateLayout.setVisibility(View.GONE);
                    } else {
                        holder.dateLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.dateLayout.setVisibility(View.VISIBLE);
                }

                // The heading shows the day as dd-MM-yyyy followed by the weekday name in the
                // default locale.
                Date date2 = format.parse(itemCurrent.get(dateKey));
                String dateinstrng = sdf.format(date2);
                holder.dateHeading.setText(dateinstrng);

            } catch (Exception ex) {
                // A date that cannot be parsed is only logged. The amounts below are still filled
                // in for the row.
                Log.i("finance ex", "" + ex.toString());
                ex.printStackTrace();
            }

            Log.i("item.get(KEY_CATEGORY)", itemCurrent.get(categoryKey));
            // The category must be a decimal integer string. Integer.parseInt throws on anything
            // else, and nothing here catches it.
            final int category_id = Integer.parseInt(itemCurrent.get(categoryKey));

            // Categories 2, 3 and any other value besides 0 all put the amount in the credit or
            // debit column according to the type. Only category 0 also changes the description.
            if (category_id == 2) {
                if (itemCurrent.get(typeKey).equals("CREDIT")) {

                    holder.creditAmount.setText(itemCurrent.get(amountKey));
                    holder.debitAmount.setText("");

                } else if (itemCurrent.get(typeKey).equals("DEBIT")) {
                    holder.creditAmount.setText("");
                    holder.debitAmount.setText(itemCurrent.get(amountKey));
                }
            } else if (category_id == 3) {
                if (itemCurrent.get(typeKey).equals("CREDIT")) {

                    holder.creditAmount.setText(itemCurrent.get(amountKey));
                    holder.debitAmount.setText("");

                } else if (itemCurrent.get(typeKey).equals("DEBIT")) {
                    holder.creditAmount.setText("");
                    holder.debitAmount.setText(itemCurrent.get(amountKey));
                }
            } else if (category_id == 0) {
                // For category 0, a CREDIT row reads "(Paid) " plus the description and a DEBIT
                // row reads "(Received) " plus it, replacing the text set earlier.
                if (itemCurrent.get(typeKey).equals("CREDIT")) {

                    holder.creditAmount.setText(itemCurrent.get(amountKey));
                    holder.debitAmount.setText("");
                    holder.description.setText("(Paid) " + itemCurrent.get(descriptionKey));

                } else if (itemCurrent.get(typeKey).equals("DEBIT")) {
                    holder.creditAmount.setText("");
                    holder.debitAmount.setText(itemCurrent.get(amountKey));
                    holder.description.setText("(Received) " + itemCurrent.get(descriptionKey));
                }
            } else {
                // A type other than CREDIT or DEBIT matches neither branch, so both amount views
                // keep their previous text.
                if (itemCurrent.get(typeKey).equals("CREDIT")) {

                    holder.creditAmount.setText(itemCurrent.get(amountKey));
                    holder.debitAmount.setText("");

                } else if (itemCurrent.get(typeKey).equals("DEBIT")) {
                    holder.creditAmount.setText("");
                    holder.debitAmount.setText(itemCurrent.get(amountKey));
                }
            }

            return vi;
        }

        /**
         * Holds one row's views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView description, creditAmount, debitAmount, dateHeading;
            LinearLayout dateLayout;

        }
    }


    /**
     * Shows an indeterminate progress dialog and requests the summary for dateValueSet. Each call
     * creates its own dialog, repository and callback.
     */
    private void loadFinance(String dateValueSet) {

        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        FinanceRepository financeRepository = new FinanceRepository(FinanceNewActivity.this);
        financeRepository.fetchFinanceSummary(
                new Callback<FinanceResponse>() {
                    @Override
                    public void onSessionExpired() {
                        // On session expiry the MQTT connection and the cached session are
                        // dropped, then LaunchActivity opens. This activity finishes, so Back does
                        // not return to the ledger.
                        dialog.dismiss();
                        MqttManager.disconnect(FinanceNewActivity.this);
                        SessionCache.clearAll(FinanceNewActivity.this);
                        FinanceNewActivity.this.startActivity(LaunchActivity.createIntent(FinanceNewActivity.this));
                        FinanceNewActivity.this.finish();
                    }

                    @Override
                    public void onComplete() {
                        // Calls show on the same progress dialog; onSuccess, onFinish and onError
                        // each dismiss it.
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(FinanceResponse response) {
                        dialog.dismiss();

                        // manual settlement button
                        if (response.isManuelEnabled()) {
                            // The transfer button gets a click listener only when the response
                            // enables manual settlement. Otherwise this load leaves the button's
                            // listener as it was.
                            MaterialButton manual_transfer = findViewById(R.id.transfer_money_go_in);
                            manual_transfer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showSettlementDialog();
                                }
                            });
                        }

                        //finance_list
                        adapter = new FinanceAdapter(FinanceNewActivity.this, response.getMenuItems());
                        // A new adapter on every load means rows from earlier loads are not kept.
                        // Only the latest response's rows are listed.
                        financeList.setAdapter(adapter);

                        // balance
                        double valueBalance = response.getBalanceAmount();
                        // Stored for showSettlementDialog, which displays it and passes it to
                        // AmountTextWatcher.
                        balanceAmount = valueBalance;
                        DecimalFormat decim = new DecimalFormat("0.00");
                        // Two decimals, plus the currency in parentheses when one is given. For
                        // example, a balance of -12.5 with currency "ABC" reads "-12.50 (ABC)".
                        balanceText.setText(decim.format(valueBalance) + (response.getCurrency().equals("") ? "" : " (" + response.getCurrency() + ")"));
                        // Negative balances get end_red; zero and above get start_darkgreen.
                        if (valueBalance < 0) {
                            balanceText.setTextColor(getResources().getColor(R.color.end_red));
                        } else {
                            balanceText.setTextColor(getResources().getColor(R.color.start_darkgreen));
                        }
                        //carryForward
                        String valueCarryForward = String.valueOf(response.getBalanceAmount());
                        currency = response.getCurrency();
                        // The carry-forward value is the same balance, formatted with %.2f in the
                        // default locale. For example, 1234.5 becomes "1234.50", with no grouping,
                        // unlike the settlement dialog.
                        carryforwardText.setText(
                                !valueCarryForward.equalsIgnoreCase("") ?
                                        String.format("%.2f", Double.parseDouble(valueCarryForward)) : "0.00"
                        );

                        //carryfoward title
                        Log.i("finance DATE", "" + response.getCarryForwardOnlyDate());
                        // The carry-forward date must match yyyy-MM-dd HH:mm:ss; only its date
                        // part goes into the title, followed by " Carryfoward". Any exception,
                        // including for a null or date-only value, is printed, and the title keeps
                        // its previous text.
                        String dateString = response.getCarryForwardOnlyDate();
                        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = format1.parse(dateString);
                            String formatDate = dfDate.format(date);
                            String formatTitle = formatDate + " Carryfoward";
                            carryforwardTitleText.setText(formatTitle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String error) {
                        // An error only closes the progress dialog; nothing else on screen reports
                        // it.
                        dialog.dismiss();
                    }
                },
                dateValueSet
        );
    }

    /**
     * Builds a new non-cancelable dialog at the top of the screen on each call and resets it to
     * the input panel. It wires the send, cancel and field listeners, then shows the dialog with
     * the keyboard requested.
     */
    private void showSettlementDialog() {
        settlementDialog = CustomDialog
                .newDialog(FinanceNewActivity.this)
                .setGravity(Gravity.TOP)
                .setContentHolder(new DialogContentView(com.melrara.driver.nepal.R.layout.manual_settlement))
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent))
                .setOnDismissListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        // Hides the keyboard if a view in the activity has focus. It also cancels
                        // any pending hideRunnable so that it cannot close a later dialog.
                        View view = FinanceNewActivity.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) FinanceNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        handler.removeCallbacks(hideRunnable);
                        // The reload uses today's date, so the list returns to the latest period
                        // even after load-more went further back. monthCount keeps its value, so
                        // the next load-more tap continues from there.
                        if (isSettlementSucess == true) {
                            Date d = Calendar.getInstance().getTime();
                            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
                            String dateValue = dfDate.format(d);
                            loadFinance(dateValue);
                        }
                    }
                })
                .create();

        // The dialog opens with the input panel visible and the success panel hidden; onSuccess
        // swaps them.
        LinearLayout settlement_stuff = (LinearLayout) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.settlement_stuff);
        settlement_stuff.setVisibility(View.VISIBLE);
        LinearLayout settlement_sucess_UI = (LinearLayout) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.settlement_sucess_UI);
        settlement_sucess_UI.setVisibility(View.GONE);

        TextView manual_settlement_amount = (TextView) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settlement_amount);
        // Groups thousands and always shows two decimals, so 1234.5 shows as "1,234.50"; the
        // separators follow the default locale.
        DecimalFormat myFormatter = new DecimalFormat("#,###.00");
        manual_settlement_amount.setText("" + myFormatter.format(balanceAmount));
        Typeface tf = Typeface.createFromAsset(manual_settlement_amount.getContext().getAssets(), "fonts/robotomono.ttf");
        manual_settlement_amount.setTypeface(tf);

        final TextView errorText = (TextView) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_error_message);
        final MaterialButton retryButton = (MaterialButton) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_send);
        MaterialButton cancelButton = (MaterialButton) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_cancel);

        final ProgressBar progressBar = (ProgressBar) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_progress);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(com.melrara.driver.nepal.R.color.yellow_toolbar), PorterDuff.Mode.SRC_IN);


        final EditText amountInput = (EditText) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_edittext_amount);
        Typeface tf1 = Typeface.createFromAsset(amountInput.getContext().getAssets(), "fonts/robotomono.ttf");
        amountInput.setTypeface(tf1);

        // The watcher receives the field, the error text, both buttons and the balance as it is
        // right now. A summary loaded after the dialog opens does not reach it.
        amountInput.addTextChangedListener(new AmountTextWatcher(FinanceNewActivity.this, amountInput, errorText, retryButton, cancelButton, balanceAmount));
        amountInput.setFocusableInTouchMode(true);
        amountInput.requestFocus();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing. Otherwise the text passed through
                // AmountTextWatcher.stripCommas is parsed as a double and kept in submittedAmount
                // for the success message. The request argument is parsed again from the field
                // when the call is made.
                if (!amountInput.getText().toString().equalsIgnoreCase("")) {
                    final double submittedAmount = Double.parseDouble(AmountTextWatcher.stripCommas(amountInput.getText().toString()));
                    FinanceRepository financeRepository = new FinanceRepository(FinanceNewActivity.this);
                    financeRepository.submitManualSettlement(
                            new Callback<String>() {
                                @Override
                                public void onSessionExpired() {
                                    progressBar.setVisibility(View.GONE);
                                    errorText.setVisibility(View.GONE);
                                    MqttManager.disconnect(FinanceNewActivity.this);
                                    SessionCache.clearAll(FinanceNewActivity.this);
                                    FinanceNewActivity.this.startActivity(LaunchActivity.createIntent(FinanceNewActivity.this));
                                    FinanceNewActivity.this.finish();
                                }


                                @Override
                                public void onComplete() {
                                    // Shows the spinner and the error text view.
                                    progressBar.setVisibility(View.VISIBLE);
                                    errorText.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onSuccess(String message) {
                                    progressBar.setVisibility(View.GONE);
                                    errorText.setVisibility(View.GONE);
                                    // Shows the server's message as a toast, then closes the
                                    // keyboard through the current dialog's amount field.
                                    FinanceNewActivity.this.showToast(message, 1);

                                    InputMethodManager imm = (InputMethodManager) FinanceNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    EditText et = (EditText) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_edittext_amount);
                                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

                                    // Swaps the input panel for the success panel in the dialog
                                    // held by settlementDialog.
                                    LinearLayout settlement_stuff = (LinearLayout) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.settlement_stuff);
                                    settlement_stuff.setVisibility(View.GONE);
                                    LinearLayout settlement_sucess_UI = (LinearLayout) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.settlement_sucess_UI);
                                    settlement_sucess_UI.setVisibility(View.VISIBLE);
                                    DecimalFormat myFormatter = new DecimalFormat("#,###.00");

                                    // The amount is the one read from the field when the request
                                    // was sent, so later edits to the field do not change it.
                                    double amountValue = submittedAmount;
                                    String amountNf = "";
                                    String output = myFormatter.format(amountValue);
                                    amountNf = output;

                                    TextView is_being_tranfered = (TextView) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.is_being_tranfered);
                                    // Reads like "(ABC) 1,234.50 " followed by the manual_is_being
                                    // string. With an empty currency, the text starts with a
                                    // space.
                                    is_being_tranfered.setText("" + (currency.equals("") ? "" : "(" + currency + ")") + " " + amountNf +
                                            " " + getResources().getString(com.melrara.driver.nepal.R.string.manual_is_being));

                                    LinearLayout manual_settlement_success = (LinearLayout) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.settlement_sucess_UI);
                                    // Tapping the success panel cancels any pending hideRunnable
                                    // and dismisses the dialog. Because the flag below is set in
                                    // this same callback before any tap can arrive, that dismissal
                                    // triggers the reload.
                                    manual_settlement_success.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            handler.removeCallbacks(hideRunnable);
                                            settlementDialog.dismiss();
                                        }
                                    });

                                    isSettlementSucess = true;

                                }

                                @Override
                                public void onFinish() {
                                    progressBar.setVisibility(View.GONE);
                                    errorText.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(String message) {
                                    // On any error, the send button turns red and reads "Retry",
                                    // and cancel turns white and reads "Okay".
                                    progressBar.setVisibility(View.GONE);
                                    errorText.setVisibility(View.GONE);

                                    MaterialButton retryButton = (MaterialButton) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_send);
                                    retryButton.setBackgroundTintList(ContextCompat.getColorStateList(FinanceNewActivity.this, com.melrara.driver.nepal.R.color.red));
                                    retryButton.setCornerRadius(3);
                                    retryButton.setText("Retry");

                                    MaterialButton cancelButton = (MaterialButton) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_cancel);
                                    cancelButton.setBackgroundTintList(ContextCompat.getColorStateList(FinanceNewActivity.this, com.melrara.driver.nepal.R.color.white));
                                    cancelButton.setCornerRadius(3);

                                    // If the message has at least six characters and contains any
                                    // of the five listed codes, retry is disabled and dimmed, and
                                    // the first six characters are cut before display. For
                                    // example, "190001 some text" shows "some text". In the other
                                    // cases retry stays enabled and the whole message is shown.
                                    if (message != null && message.length() >= 6) {
                                        if (message.contains("190000") || message.contains("190001") ||
                                                message.contains("190002") || message.contains("190004") ||
                                                message.contains("190005")) {

                                            retryButton.setEnabled(false);
                                            retryButton.setAlpha(0.3f);
                                            TextView textView = (TextView) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_error_message);
                                            textView.setText(message.substring(6).trim());
                                            cancelButton.setText("Okay");

                                        } else {
                                            retryButton.setEnabled(true);
                                            retryButton.setAlpha(1);
                                            TextView textView = (TextView) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_error_message);
                                            textView.setText(message);
                                            cancelButton.setText("Okay");

                                        }

                                    } else {
                                        retryButton.setEnabled(true);
                                        retryButton.setAlpha(1);
                                        TextView textView = (TextView) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_error_message);
                                        textView.setText(message);
                                        cancelButton.setText("Okay");
                                    }

                                    // Every error path ends with the error text visible and
                                    // colored red.
                                    TextView textView = (TextView) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_error_message);
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setTextColor(getResources().getColor(com.melrara.driver.nepal.R.color.red));
                                }
                            },
                            Double.parseDouble(AmountTextWatcher.stripCommas(amountInput.getText().toString()))
                    );
                }
            }
        });

        amountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch on the field clears it. Returning false lets the field still take
                // focus and place the cursor.
                amountInput.setText("");
                return false;
            }
        });

        cancelButton.setBackgroundTintList(ContextCompat.getColorStateList(FinanceNewActivity.this, com.melrara.driver.nepal.R.color.white));
        cancelButton.setCornerRadius(3);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel only dismisses the dialog. The dismiss listener then hides the keyboard,
                // and it reloads only if a settlement succeeded earlier.
                settlementDialog.dismiss();
            }
        });

        // Focus and clearing of the field happen after the dialog is shown. SHOW_IMPLICIT then
        // asks for the keyboard without forcing it.
        settlementDialog.show();
        ((EditText) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_edittext_amount)).requestFocus();
        ((EditText) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_edittext_amount)).setFocusableInTouchMode(true);
        ((EditText) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_edittext_amount)).setText("");
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(
                ((EditText) settlementDialog.findViewById(com.melrara.driver.nepal.R.id.manual_settle_edittext_amount))
                , InputMethodManager.SHOW_IMPLICIT);
    }

}
