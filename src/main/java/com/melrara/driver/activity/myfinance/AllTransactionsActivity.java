/*
 * Shows the driver's transactions for one day or a date range. onCreate reads the START, END and
 * DATE_RANGE extras, builds a JSON body {"start","end"} and calls fetchTransactions. The date
 * button offers a single-day picker or a range picker, and both build the same body and fetch
 * again. fetchTransactions posts the body and, on success, rebuilds the list and adapter, showing
 * the response's reference id text when no transactions come back. An empty "end" string marks a
 * single-day request throughout.
 */
package com.melrara.driver.activity.myfinance;

import app.api.FinanceRepository;
import app.callback.Callback;
import app.prefs.SessionCache;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.FinanceSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllTransactionsActivity extends BaseActivity implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    /**
     * Replaced on each successful fetch along with the adapter.
     */
    ArrayList<Transaction> transactions;
    RecyclerView transactionsList;
    TransactionsAdapter adapter;
    ImageView closeButton;
    ImageView dateRangeButton;
    /**
     * Unpadded "yyyy-M-d" strings from the pickers, or the raw extras from the intent; formatDate
     * pads them before they are sent.
     */
    String startDate = "";
    String endDate = "";
    /**
     * Starts as the DATE_RANGE extra and is then overwritten by the response's reference id, which
     * is the text shown when the list is empty.
     */
    private String dateRange;
    /**
     * The two localized option labels, in the order that the dialog's index refers to.
     */
    private String[] dialogOptions;
    private TextView dayText;

    private void fetchTransactions(JSONObject jsonObject) {
        final ProgressDialog progress = ProgressDialog.show(this, "", "Loading...", true);
        FinanceRepository financeRepository = new FinanceRepository(this);
        financeRepository.postMyFinance(new Callback<FinanceSummary>() {
            @Override
            public void onSessionEnded() {
                progress.dismiss();
                // On session end the MQTT connection is closed, the session cache is cleared, and
                // the launch screen is opened before this screen finishes.
                MqttManager.disconnect(AllTransactionsActivity.this);
                SessionCache.clearAll(AllTransactionsActivity.this);
                startActivity(LaunchActivity.createIntent(AllTransactionsActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onSuccess(FinanceSummary data) {
                progress.dismiss();
                transactions = data.getTransactions();
                dateRange = data.getReferenceId();
                // Layout manager and a new adapter are set on every success, so each fetch
                // replaces the whole list.
                transactionsList = findViewById(R.id.trans_rv);
                transactionsList.setLayoutManager(new LinearLayoutManager(AllTransactionsActivity.this));
                adapter = new TransactionsAdapter(AllTransactionsActivity.this, transactions);
                transactionsList.setAdapter(adapter);


                dayText = findViewById(R.id.day_tv);

                // With no transactions, the day text shows the response's reference id; otherwise
                // it is hidden.
                if (transactions.size() == 0) {
                    dayText.setText(dateRange);
                    dayText.setVisibility(View.VISIBLE);
                } else {
                    dayText.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFinish() {
                progress.dismiss();
            }

            @Override
            public void onError(String message) {
                progress.dismiss();
                // Any error shows a generic toast and closes this screen.
                Toast.makeText(AllTransactionsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, jsonObject);
    }

    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        // Picker months are zero-based, so adding 1 gives the calendar month, e.g. 0 becomes 1 for
        // January.
        monthStart = monthStart + 1;
        monthEnd = monthEnd + 1;
        Log.d("rdrdate", "You picked the following date: From- " + dayStart + "/" + monthStart + "/" + yearStart + " To " + dayEnd + "/" + monthEnd + "/" + yearEnd);

        // Built without padding: day 5 of month 3 gives "<year>-3-5", which formatDate turns into
        // "<year>-03-05".
        startDate = yearStart + "-" + monthStart + "-" + dayStart;
        endDate = yearEnd + "-" + monthEnd + "-" + dayEnd;
        String start = formatDate(startDate);
        String end = formatDate(endDate);

        // If both ends fall on the same day, the request is sent as a single day with an empty
        // "end", the same as the single-date path.
        if (start.equalsIgnoreCase(end)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("start", start);
                jsonObject.put("end", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fetchTransactions(jsonObject);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("start", start);
                jsonObject.put("end", end);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.wtf("DateRange", start + " " + end);
            fetchTransactions(jsonObject);

        }

    }

    String formatDate(String strDate) {
        // Parses the unpadded "yyyy-M-d" form and writes the zero-padded "yyyy-MM-dd" form. Both
        // formats use the device's default locale and time zone, so the day itself is unchanged.
        String inputPattern = "yyyy-M-d";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        try {
            date = inputFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormat.format(date);
    }

    /**
     * Opens the range picker on today, limited to the window from three months ago up to now.
     */
    void showDateRangePicker() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);

        int monthOfYear = calendar.get(Calendar.MONTH);

        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


        com.borax12.materialdaterangepicker.date.DatePickerDialog dpd = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(this,
                year, monthOfYear, dayOfMonth);

        Calendar now = Calendar.getInstance();
        // Moving the copy back three months sets the earliest selectable start date.
        now.add(Calendar.MONTH, -3);
        dpd.vibrate(true);
        dpd.setAccentColor(Color.parseColor("#ffa800"));
        dpd.setMaxDate(calendar);
        dpd.setMinDate(now);
        dpd.show(getFragmentManager(), "Daterangepickerdialog");
        dpd.setStartTitle(getResources().getString(R.string.trip_history_cal_from));
        dpd.setEndTitle(getResources().getString(R.string.trip_history_cal_to));

    }

    /**
     * Single-day picker: its listener stores the start, sets the end to "" and posts a single-day
     * request.
     */
    void showSingleDatePicker() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);

        int monthOfYear = calendar.get(Calendar.MONTH);

        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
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
                fetchTransactions(jsonObject);
                Log.wtf("SingleDate", formatDate(startDate));
            }
        }, year, monthOfYear, dayOfMonth);

        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -3);

        // The window runs from now back to three months ago, the same as the range picker.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.getDatePicker().setMinDate(month.getTimeInMillis());

        datePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfinance_all_transactions);
        dialogOptions = new String[]{getResources().getString(R.string.trip_history_dialog_op1),
                getResources().getString(R.string.trip_history_dialog_op2)};


        Toast.makeText(AllTransactionsActivity.this, getResources().getString(R.string.note_records_update), Toast.LENGTH_LONG).show();
        Bundle b = getIntent().getExtras();
        dateRange = b.getString("DATE_RANGE");
        startDate = b.getString("START");
        endDate = b.getString("END");

        JSONObject jsonObject = new JSONObject();
        try {
            // An END extra of "" sends a single-day request; any other value is formatted like
            // START. Any exception while building the body shows a generic toast, and no fetch is
            // made.
            jsonObject.put("start", formatDate(startDate));
            if (endDate.equals(""))
                jsonObject.put("end", "");
            else
                jsonObject.put("end", formatDate(endDate));

            fetchTransactions(jsonObject);
        } catch (Exception e) {
            Toast.makeText(AllTransactionsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

        closeButton = findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the finance screen as a new activity instead of finishing this one.
                startActivity(new Intent(AllTransactionsActivity.this, MyFinanceActivity.class));
            }
        });

        dateRangeButton = findViewById(R.id.date_range_select);

        dateRangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(AllTransactionsActivity.this);
                dialog.setTitle(getResources().getString(R.string.trip_history_dialog_title));
                dialog.setItems(dialogOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes dialogOptions in the order built in onCreate; the label is
                        // then matched case-insensitively against the same two string resources to
                        // choose a picker.
                        List<String> arrayList = Arrays.asList(dialogOptions);
                        String selected = arrayList.get(which);
                        if (selected.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op1))) {

                            try {
                                // An exception while opening the single-day picker is logged and
                                // otherwise ignored.
                                showSingleDatePicker();
                            } catch (Exception e) {
                                Log.wtf("SingleDateP", e.toString());
                            }

                        } else if (selected.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op2))) {
                            showDateRangePicker();
                        }
                    }
                });
                dialog.create().show();
            }
        });
    }
}
