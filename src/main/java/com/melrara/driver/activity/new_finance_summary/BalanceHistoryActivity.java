/*
 * Shows a paged list of balance history entries for a chosen date range, fetched through
 * FinanceRepository and rendered by BalanceHistoryAdapter. onCreate binds the views, reads the
 * "max_days" limit, wires the listeners and loads today's entries. Each call to loadHistory works
 * out the next page from whether the shared history list is empty. Its callback appends that page
 * to the list, rebuilds the adapter and decides whether the load-more button is shown. The date
 * handlers clear the list before loading, so a new range always starts again at page 1. A scroll
 * listener swaps between the large and small title while the list scrolls.
 */
package com.melrara.driver.activity.new_finance_summary;

import app.api.FinanceRepository;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceHistoryItem;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceHistoryResponse;

import app.callback.Callback;
import app.finance.BalanceHistoryAdapter;
import app.prefs.SessionCache;
import app.ui.FinanceSummaryDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BalanceHistoryActivity extends BaseActivity
        implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    /**
     * Set to this activity in onCreate; the callbacks cast it back to Activity so they can check
     * isDestroyed before touching any views.
     */
    private Context mContext;

    //View
    TextView pickedDateView;
    /**
     * Visible only while the last response reported a page below its page count.
     */
    TextView loadMoreTextView;
    TextView smallTitleView;
    LinearLayout bigTitleLayout;
    LinearLayout errorLayout;
    NestedScrollView nestedScrollView;
    RecyclerView historyRecyclerView;

    //Data
    int currentPage;
    /**
     * Page count from the last successful response; currentPage is compared with it both when
     * showing the load-more button and when handling its click.
     */
    int pageCount;
    private BalanceHistoryAdapter historyAdapter;
    /**
     * Query dates use the yyyy-MM-dd form; an empty toDate means a single-day query starting at
     * fromDate.
     */
    private String fromDate = "";
    private String toDate = "";
    /**
     * Accumulates entries across pages. Its emptiness is also the signal for loadHistory to
     * request page 1, so any change of range must clear it before loading.
     */
    List<BalanceHistoryItem> history = new ArrayList<>();
    private String currencyCode = "";
    /**
     * How many days back the pickers allow; onCreate replaces it with the "max_days" extra.
     */
    int maxDays = 30;


    private void showFinanceSummaryDialog() {
        FinanceSummaryDialog dialog = FinanceSummaryDialog.newInstance(0, "", 0, 0, 0, 0, 0f);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * The small title is made INVISIBLE, so it keeps its layout space, while hideBigTitle uses
     * GONE so the big title gives up its space.
     */
    private void showBigTitle() {
        smallTitleView.setVisibility(View.INVISIBLE);
        bigTitleLayout.setVisibility(View.VISIBLE);
    }

    private void hideBigTitle() {
        bigTitleLayout.setVisibility(View.GONE);
        smallTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the next page for the given range and merges the result into history through the
     * callback below.
     */
    private void loadHistory(String from, String to) {

        //Calculating next page
        if (history.size() == 0) {
            currentPage = 1;
        } else {
            currentPage += 1;
        }

        // An indeterminate dialog; each callback path dismisses it only if it is still showing,
        // and only after checking that the activity is not destroyed.
        ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Loading...", true);
        Callback<BalanceHistoryResponse> balanceHistoryCallback = new Callback<BalanceHistoryResponse>() {
            @Override
            public void onUnauthorized() {
                if (((Activity) mContext).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On an unauthorized response the session ends: the MQTT connection is dropped,
                // the cached session is cleared, the launch screen is opened and this screen is
                // finished.
                MqttManager.disconnect(mContext);
                SessionCache.clearAll(mContext);
                startActivity(LaunchActivity.createIntent(mContext));
                BalanceHistoryActivity.this.finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BalanceHistoryResponse balanceHistoryResponse) {
                if (((Activity) mContext).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The server's page number replaces the local counter, so the next increment
                // continues from what the server actually returned.
                currentPage = balanceHistoryResponse.getPage();
                pageCount = balanceHistoryResponse.getPageCount();

                //Handling load more button
                if(currentPage != pageCount && currentPage <= pageCount) {
                    loadMoreTextView.setVisibility(View.VISIBLE);
                } else {
                    loadMoreTextView.setVisibility(View.GONE);
                }

                currencyCode = balanceHistoryResponse.getCurrencyCode();

                //Appending results and refreshing the list
                history.addAll(balanceHistoryResponse.getHistory());
                // A new adapter is built over the whole accumulated list on every response,
                // instead of notifying the existing one.
                historyAdapter = new BalanceHistoryAdapter(mContext, history, currencyCode);
                historyRecyclerView.setAdapter(historyAdapter);

                // Because the list accumulates, this toast fires only when no page so far has
                // returned any entries.
                if (history.size() == 0) {
                    Toast.makeText(mContext, getResources().getString(R.string.fs_no_records), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish() {
                if (((Activity) mContext).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorCode) {
                if (((Activity) mContext).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast(errorCode, Toast.LENGTH_LONG);
                // On error the list area is hidden and the error layout takes its place.
                nestedScrollView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        };

        // Sends the page number computed at the top of this method.
        new FinanceRepository(mContext).fetchBalanceHistory(balanceHistoryCallback, from, to, currentPage);
    }

    /**
     * Converts a yyyy-MM-dd query date to the short "dd MMM" label. Any parse failure returns an
     * empty string, including for an empty toDate, so a single-day range label ends in a bare
     * dash.
     */
    private String formatDisplayDate(String date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date formatted = fmt.parse(date);
            fmt = new SimpleDateFormat("dd MMM");
            return fmt.format(formatted);
        } catch (ParseException e) {
            return "";
        }
    }

    private String getTodayDisplayDate() {
        return new SimpleDateFormat("dd MMM", Locale.getDefault()).format(new Date());
    }

    private String getTodayDate() {
        // Locale.US keeps the query date in ASCII digits, while the display date above follows the
        // device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private void setupDatePicker() {
        CardView datePickerCV = findViewById(R.id.date_picker_cv);
        // Tapping the date card opens the finance summary dialog rather than a picker.
        datePickerCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceHistoryActivity.this.showFinanceSummaryDialog();
            }
        });
    }

    private void setupMenu() {
        ImageView menuIV = findViewById(R.id.menu_iv);
        menuIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupHelp() {
        ImageView qMarkIV = findViewById(R.id.q_mark_iv);
        qMarkIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BalanceHistoryHelpActivity.class));
            }
        });
    }

    private void setupLoadMore() {
        loadMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against requesting a page past the last one reported.
                if (currentPage < pageCount) {
                    loadHistory(fromDate, toDate);
                }
            }
        });
    }

    private void setupScrollListener() {
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onNestedScroll(v, scrollX, scrollY, oldScrollX, oldScrollY)
        );
    }

    /**
     * The big title is hidden only when scrolling down after passing its measured height, and is
     * shown again only at the very top. Scroll positions in between leave the titles unchanged.
     */
    private void onNestedScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if(scrollY > oldScrollY) {
            if(oldScrollY > bigTitleLayout.getMeasuredHeight()) {
                hideBigTitle();
            }
        }
        if(scrollY == 0) {
            showBigTitle();
        }
    }

    /**
     * Range picker starting at today and limited to the last maxDays days up to today. Its result
     * arrives in the onDateSet override below. The start and end titles are set after show.
     */
    public void showDateRangePicker() {
        final Calendar calendar = Calendar.getInstance();
        com.borax12.materialdaterangepicker.date.DatePickerDialog dateRangePickerDialog = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(
                BalanceHistoryActivity.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        final Calendar minDateCalendar = Calendar.getInstance();
        // For example, with maxDays 30 the earliest selectable day is 30 days before today.
        minDateCalendar.add(Calendar.DATE, -maxDays);
        dateRangePickerDialog.vibrate(true);
        dateRangePickerDialog.setAccentColor(Color.parseColor("#ffa800"));
        dateRangePickerDialog.setMaxDate(calendar);
        dateRangePickerDialog.setMinDate(minDateCalendar);
        dateRangePickerDialog.show(getFragmentManager(), "DateRangePickerDialog");
        dateRangePickerDialog.setStartTitle(mContext.getResources().getString(R.string.trip_history_cal_from));
        dateRangePickerDialog.setEndTitle(mContext.getResources().getString(R.string.trip_history_cal_to));
    }

    /**
     * Single-date platform picker with the same bounds; choosing a day reloads that day alone,
     * with toDate left empty.
     */
    public void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Clearing first makes loadHistory start again at page 1 for the new day.
                        history.clear();

                        // The month from the picker is zero-based, hence the +1; %02d pads the
                        // values, so month index 0 and day 7 become "-01-07".
                        fromDate = year + "-" + String.format(Locale.US, "%02d", monthOfYear + 1) + "-" +
                                String.format(Locale.US, "%02d", dayOfMonth);
                        toDate = "";

                        //Updating UI
                        pickedDateView.setText(formatDisplayDate(fromDate));

                        loadHistory(fromDate, toDate);
                    }
                }, mYear, mMonth, mDay);

        final Calendar minDateCalendar = Calendar.getInstance();
        minDateCalendar.add(Calendar.DATE, -maxDays);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.getDatePicker().setMinDate(minDateCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Same flow as the single-date picker, but for a start and end date.
     */
    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        history.clear();

        fromDate = yearStart + "-" + String.format(Locale.US, "%02d", monthStart + 1) + "-" +
                String.format(Locale.US, "%02d", dayStart);
        toDate = yearEnd + "-" + String.format(Locale.US, "%02d", monthEnd + 1) + "-" +
                String.format(Locale.US, "%02d", dayEnd);

        // Identical start and end dates collapse to a single-day query with an empty toDate.
        if (fromDate.equals(toDate)) {
            toDate = "";
        }

        //Updating UI
        pickedDateView.setText(formatDisplayDate(fromDate) + "-" + formatDisplayDate(toDate));

        loadHistory(fromDate, toDate);
    }

    /**
     * The views are bound before the setup methods run, because the listeners and loadHistory use
     * those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_balance_history);

        mContext = this;

        pickedDateView = findViewById(R.id.picked_date_tv);
        loadMoreTextView = findViewById(R.id.load_more_tv);
        smallTitleView = findViewById(R.id.small_title_tv);
        bigTitleLayout = findViewById(R.id.big_title_lay);
        nestedScrollView = findViewById(R.id.nested_sv);
        errorLayout = findViewById(R.id.error_lay);
        historyRecyclerView = findViewById(R.id.history_rv);

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 30 when the extra is absent.
            maxDays = intent.getIntExtra("max_days", 30);
        }

        setupMenu();
        setupHelp();
        setupDatePicker();
        setupLoadMore();
        setupScrollListener();

        pickedDateView.setText(getTodayDisplayDate());

        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The first load covers today only.
        fromDate = getTodayDate();
        toDate = "";

        loadHistory(fromDate, toDate);

    }
}
