/*
 * Shows a driver's finance summary for one day or a date range, and decides from that summary
 * whether the money-transfer screen can be opened. onCreate binds the views, wires the click
 * handlers and requests today's summary. Both picker paths build a JSON body with "start" and
 * "end" and call loadFinanceSummary again: a single date goes through showSingleDatePicker, and a
 * range goes through showDateRangePicker and then onDateSet. loadFinanceSummary writes the
 * response into the views and into canTransfer, dailyLimit, uptoDate and predefinedAmounts, which
 * the transfer click handler reads later. The startDate and endDate fields keep the last requested
 * dates and are forwarded to AllTransactionsActivity.
 */
package com.melrara.driver.activity.myfinance;

import app.api.FinanceRepository;

import app.model.AccessoryDetails;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.callback.Callback;

import app.config.DrawerMenu;

import app.prefs.SessionCache;

import app.tracking.AnalyticsLogger;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;

import com.melrara.driver.config.mqtt.MqttManager;

import com.melrara.driver.nepal.R;

import com.melrara.driver.repository.api.response.FinanceSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the range picker's listener lets showDateRangePicker pass this activity to the
 * dialog, so the chosen range arrives in onDateSet.
 */
public class MyFinanceActivity extends BaseActivity implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    /**
     * Each money value is shown as two views, a whole part and a fractional part. Run time is also
     * split, into hours and minutes.
     */
    TextView
            dateRangeText,
            lkrText,
            earningsRsText,
            earningsCentsText,
            balanceRsText,
            balanceCentsText,
            noOfTripsText,
            noOfHoursText,
            noOfMinutesText,
            dailyLimitText,
            earningsText,
            runTimeText,
            balanceText;
    LinearLayout transferMoneyLayout, allTransactionsLayout;
    ImageView goBackButton, dateRangeSelectButton;
    ArrayList<Transaction> transactions;
    ArrayList<AccessoryDetails> summaryItems;
    private ArrayList<String> predefinedAmounts;
    /**
     * Taken from the response count. Zero disables the transfer layout, and a tap then shows the
     * transfer-limit dialog instead of the insufficient-balance one.
     */
    private int dailyLimit;
    /**
     * Set from the last response. Together with dailyLimit and the balance, it decides the
     * transfer layout's opacity and which dialog a disabled tap shows.
     */
    private boolean canTransfer;
    /**
     * The balance string exactly as received, commas included. It is parsed for the enable check
     * and passed unchanged to TransferMoneyActivity as UPTO_DATE.
     */
    private String uptoDate;
    private String[] tripHistoryOptions;
    /**
     * Both hold year-month-day without zero padding. endDate is empty after a single-date request
     * or the initial load.
     */
    String startDate = "", endDate = "";
    /**
     * Static, and replaced with a new instance on every onCreate.
     */
    private static AnalyticsLogger eventTracker;

    /**
     * Sends dateRange to the finance endpoint and shows a progress dialog while the call runs.
     * Every terminal callback dismisses the dialog. On success the response fills the views and
     * the transfer state fields.
     */
    private void loadFinanceSummary(JSONObject dateRange) {

        final ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);

        new FinanceRepository(MyFinanceActivity.this).postMyFinance(new Callback<FinanceSummary>() {
            @Override
            public void onSessionExpired() {
                // When the session expires, the MQTT connection is dropped and the session cache
                // is cleared. The app then returns to LaunchActivity and finishes this screen, so
                // Back does not come back to it.
                pd.dismiss();
                MqttManager.disconnect(MyFinanceActivity.this);
                SessionCache.clearAll(MyFinanceActivity.this);
                startActivity(LaunchActivity.createIntent(MyFinanceActivity.this));
                finish();
            }


            @Override
            public void onComplete() {
                pd.show();
            }

            @Override
            public void onSuccess(FinanceSummary result) {
                pd.dismiss();

                // Goes by the getters as called: getReferenceId fills the date-range label and
                // getEndDate fills the currency label.
                dateRangeText.setText(result.getReferenceId());
                lkrText.setText(result.getEndDate());

                // The earnings string is split at the first dot: "1,250.75" gives "1,250" and
                // ".75". A value such as ".75" leaves an empty whole part, which is shown as "0".
                String earningRs = result.getMessage().split("\\.")[0];
                if (earningRs.isEmpty()) {
                    earningRs = "0";
                }
                earningsRsText.setText(earningRs);
                earningsCentsText.setText("." + result.getMessage().split("\\.")[1]);

                // The balance comes from getStartDate and is split the same way as earnings.
                String balanceRs = result.getStartDate().split("\\.")[0];
                if (balanceRs.isEmpty()) {
                    balanceRs = "0";
                }
                balanceRsText.setText(balanceRs);
                balanceCentsText.setText("." + result.getStartDate().split("\\.")[1]);

                noOfTripsText.setText(result.getDisplayAmount());

                // Run time is read as hours before "h" and minutes between it and "m".
                // "51h 20m" shows hours "51" and minutes "20".
                if (result.getStatusText().isEmpty()) {
                    noOfHoursText.setText("0");
                    noOfMinutesText.setText("0");
                } else {
                    // Hours are the text before the first "h".
                    noOfHoursText.setText(result.getStatusText().split("h")[0]);
                    String[] time = result.getStatusText().split("h");
                    // Minutes are the text after "h", trimmed, up to "m".
                    String minutes = time[1].trim().split("m")[0];
                    noOfMinutesText.setText(minutes);
                }

                canTransfer = result.isHasMore();
                predefinedAmounts = result.getTags();
                dailyLimit = result.getCount();
                dailyLimitText.setText(getResources().getString(R.string.daily_limit) + ": " + dailyLimit);
                uptoDate = result.getStartDate();
                // Commas are removed before parsing, so "1,250.00" reads as 1250.0. The layout
                // gets full opacity only when canTransfer is true, the limit is non-zero and the
                // balance is above zero. The click handler reads this alpha back as its enabled
                // flag.
                if (canTransfer && dailyLimit != 0 && !(Double.parseDouble(uptoDate.replaceAll(",", "")) <= 0)) {
                    transferMoneyLayout.setAlpha(1);
                } else
                    transferMoneyLayout.setAlpha((float) 0.5);
                summaryItems = result.getItems();
                transactions = result.getTransactions();
            }

            @Override
            public void onFinish() {
                pd.dismiss();
            }


            // Any error shows a toast and closes the screen instead of leaving the old values on
            // view.
            @Override
            public void onError(String message) {
                pd.dismiss();
                Toast.makeText(MyFinanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, dateRange);
    }

    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog dialogView, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        // This local variable only builds the log message. The fields below are set through
        // this.startDate and this.endDate.
        String startDate = "You picked the following date: From- " + dayStart + "/" + (++monthStart) + "/" + yearStart + " To " + dayEnd + "/" + (++monthEnd) + "/" + yearEnd;
        Log.d("rdrdate", startDate);
        // The fields are stored unpadded. For example, month 3 and day 7 are stored as "-3-7".
        // formatDate pads them only for the request body.
        this.startDate = yearStart + "-" + monthStart + "-" + dayStart;
        this.endDate = yearEnd + "-" + monthEnd + "-" + dayEnd;
        String startDateApi = formatDate(this.startDate);
        String endDateApi = formatDate(this.endDate);

        // When start and end fall on the same day, the request is sent like a single-date request,
        // with an empty "end". The endDate field still keeps that day.
        if (startDateApi.equalsIgnoreCase(endDateApi)) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("start", startDateApi);
                jsonObject.put("end", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadFinanceSummary(jsonObject);

        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("start", startDateApi);
                jsonObject.put("end", endDateApi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.wtf("DateRange", startDateApi + " " + endDateApi);
            loadFinanceSummary(jsonObject);
        }
    }

    /**
     * Parses with "yyyy-M-d", which accepts one- or two-digit month and day. It then formats as
     * zero-padded "yyyy-MM-dd" with Locale.US, so digits stay ASCII whatever the device locale.
     * For example, month 3 and day 7 become "-03-07".
     */
    String formatDate(String inputDate) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M-d");
        Date date = null;
        try {
            date = sdf1.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Opens the range picker with today selected, and limits the range to dates from three months
     * ago up to today.
     */
    void showDateRangePicker() {
        final Calendar calendar = Calendar.getInstance();
        com.borax12.materialdaterangepicker.date.DatePickerDialog dpd = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(MyFinanceActivity.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // The lower bound is today's calendar moved back three months.
        Calendar c3 = Calendar.getInstance();
        c3.add(Calendar.MONTH, -3);
        dpd.vibrate(true);
        dpd.setAccentColor(Color.parseColor("#ffa800"));
        dpd.setMaxDate(calendar);
        dpd.setMinDate(c3);
        dpd.show(getFragmentManager(), "Daterangepickerdialog");

        // The start and end titles are set on the dialog instance after show().
        dpd.setStartTitle(getResources().getString(R.string.trip_history_cal_from));
        dpd.setEndTitle(getResources().getString(R.string.trip_history_cal_to));
    }

    /**
     * Offers the same three-months-to-today window as the range picker, but for one day. The
     * result is sent as a start date with an empty end.
     */
    void showSingleDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(MyFinanceActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The platform picker's month is zero-based, hence the +1. endDate is cleared so
                // that AllTransactionsActivity later receives an empty END.
                startDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                Log.wtf("SingleDate", startDate);
                endDate = "";
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("start", formatDate(startDate));
                    jsonObject.put("end", endDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadFinanceSummary(jsonObject);

                Log.wtf("SingleDate", formatDate(startDate));
            }
        }, year, month, day);

        Calendar c3 = Calendar.getInstance();

        c3.add(Calendar.MONTH, -3);
        // The maximum is the current moment, so no future day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.getDatePicker().setMinDate(c3.getTimeInMillis());
        datePickerDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myfinance_my_finance);

        Toolbar toolbar = (Toolbar)findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Opens the navigation drawer with the finance entry selected.
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.financeNewId);
        eventTracker = new AnalyticsLogger(this);
        // Holds the two picker choices. The option dialog compares the tapped text against these
        // same strings.
        tripHistoryOptions = new String[]
                {
                        (getResources().getString(R.string.trip_history_dialog_op1)),
                        (getResources().getString(R.string.trip_history_dialog_op2))
                };


        dateRangeText = (TextView) findViewById(R.id.date_range_tv);
        lkrText = (TextView) findViewById(R.id.lkr_tv);
        earningsRsText = (TextView) findViewById(R.id.earnings_rs_tv);
        earningsCentsText = (TextView) findViewById(R.id.earnings_cents_tv);
        balanceRsText = (TextView) findViewById(R.id.balance_rs_tv);
        balanceCentsText = (TextView) findViewById(R.id.balance_cents_tv);
        noOfTripsText = (TextView) findViewById(R.id.no_of_trips_tv);
        noOfHoursText = (TextView) findViewById(R.id.no_of_hrs_tv);
        noOfMinutesText = (TextView) findViewById(R.id.no_of_min_tv);
        dailyLimitText = (TextView) findViewById(R.id.daily_limit_tv);
        earningsText = (TextView) findViewById(R.id.earnings_tv);
        runTimeText = (TextView) findViewById(R.id.run_time_tv);
        balanceText = (TextView) findViewById(R.id.balance_tv);
        goBackButton = (ImageView) findViewById(R.id.go_back);
        dateRangeSelectButton = (ImageView) findViewById(R.id.date_range_select);

        transferMoneyLayout = (LinearLayout) findViewById(R.id.transfer_money_lay);
        allTransactionsLayout = (LinearLayout) findViewById(R.id.all_trans_lay);

        earningsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(
                        getResources().getString(R.string.earnings_info_description),
                        getResources().getString(R.string.earnings)
                );
            }
        });

        runTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(
                        getResources().getString(R.string.run_time_info_description),
                        getResources().getString(R.string.run_time)
                );
            }
        });

        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(
                        getResources().getString(R.string.balance_info_description),
                        getResources().getString(R.string.f_balance)
                );
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SplashActivity.createIntent(MyFinanceActivity.this));
                finish();
            }
        });


        final Calendar calendar = Calendar.getInstance();
        // The first load asks for today as start with an empty end, the same body a single-date
        // pick would build.
        startDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        endDate = "";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("start", formatDate(startDate));
            jsonObject.put("end", endDate);
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        loadFinanceSummary(jsonObject);

        transferMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                eventTracker.logButtonPress("FINANCE_SUMMARY_NEW_TRANSFER");
                // Alpha is exactly 1 only when the last loadFinanceSummary enabled transfers.
                // Before the first response arrives, it is the layout's initial alpha.
                if (transferMoneyLayout.getAlpha() == 1) {
                    Intent intent = new Intent(MyFinanceActivity.this, TransferMoneyActivity.class);
                    intent.putExtra("UPTO_DATE", uptoDate);
                    intent.putStringArrayListExtra("PRE_DEFINED_AMOUNTS", predefinedAmounts);
                    startActivity(intent);
                } else if (canTransfer) {
                    if (dailyLimit == 0) {
                        showTransferLimitDialog();
                    } else {
                        showInfoDialog(
                                getResources().getString(R.string.you_have_insuff_balance),
                                getResources().getString(R.string.error));
                    }
                }

            }
        });
        allTransactionsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(MyFinanceActivity.this, AllTransactionsActivity.class);
                    // Passes the unpadded stored dates and the label text that is currently shown.
                    // The try block only logs a failure to start the activity.
                    intent.putExtra("START", startDate);
                    intent.putExtra("END", endDate);
                    intent.putExtra("DATE_RANGE", dateRangeText.getText().toString());
                    startActivity(intent);
                } catch (Exception e) {
                    Log.wtf("MyFAllT", e.toString());
                }
            }
        });

        dateRangeSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyFinanceActivity.this);
                builder.setTitle(getResources().getString(R.string.trip_history_dialog_title));
                builder.setItems(tripHistoryOptions,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The choice is matched by its text against the two option
                                // resources, not by index.
                                String selectedText = Arrays.asList(tripHistoryOptions).get(i);
                                if (selectedText.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op1))) {
                                    try {
                                        showSingleDatePicker();
                                    } catch (Exception e) {
                                        Log.wtf("SingleDateP", e.toString());
                                    }
                                } else if (selectedText.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op2))) {
                                    showDateRangePicker();
                                }
                            }
                        });
                builder.create().show();
            }
        });

    }

    /**
     * Shows a titled message with a single OK button, which just closes the dialog.
     */
    public void showInfoDialog(String descriptionText, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyFinanceActivity.this, R.style.AlertDialog);

        builder.setTitle(title)
                .setMessage(descriptionText)
                .setPositiveButton(getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only once the dialog has been shown, so this styling has to
        // come after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void showTransferLimitDialog() {
        // Used only when transfers are allowed but the limit value is zero.
        showInfoDialog(
                getResources().getString(R.string.you_have_exceeded_transfer_limit_alert),
                getResources().getString(R.string.transfer_limit));
    }
}
