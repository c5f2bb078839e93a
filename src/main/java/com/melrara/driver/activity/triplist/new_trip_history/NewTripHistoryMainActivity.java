/*
 * Shows the signed-in driver's trip history for one day or a date range, fetched page by page from
 * TripHistoryRepository. onCreate wires the toolbar, the date and filter buttons and two lists,
 * then requests trips from yesterday through today. The single-date picker, the range callback
 * onDateSet and the filter dialog each replace the shared trips and allTrips lists and call
 * loadTrips again with the startDate, endDate and filterValue fields. Each response fills a
 * today/yesterday count strip, a highlighted newest-trip card and a list of the remaining trips,
 * and may attach a scroll listener that asks for the next page. The isLoading flag stops
 * scroll-triggered requests from overlapping.
 */
package com.melrara.driver.activity.triplist.new_trip_history;

import app.api.TripHistoryRepository;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.NewTripHistory.TripHistoryReq;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;

import app.config.DrawerMenu;

import adapters.PerformanceHistoryAdapter;
import adapters.DotIndicatorDecoration;
import adapters.TripHistoryAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.prefs.SessionCache;

import org.json.JSONObject;

/**
 * The activity is itself the range picker's listener, so both ends of a chosen range arrive in
 * onDateSet.
 */
public class NewTripHistoryMainActivity extends BaseActivity implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    private NestedScrollView nestedScrollView;

    /**
     * The two labels of the date-mode chooser. The click handler compares the picked label back
     * against the same string resources, so it picks the single-day or range picker by text, not
     * by position.
     */
    private String[] dialogOptions;

    private RecyclerView tripCountRecyclerView;
    private RecyclerView tripsRecyclerView;

    /**
     * These are sent with every page request. An empty endDate makes a single-day query; the
     * single-date picker sets it, and so does a range whose ends render to the same short date.
     * onCreate fills both as zero-padded yyyy-MM-dd, while the pickers build unpadded
     * year-month-day strings.
     */
    String startDate = "", endDate = "";
    /**
     * Request filter: "" for all trips, "native" for device trips, "rpp" for road pickups;
     * filterType is the matching checked index in the filter dialog, and onFilterSelected keeps
     * the two in step.
     */
    private String filterValue = "";
    private int filterType;

    /**
     * Both lists are replaced together whenever the date or filter changes; a stale allTrips would
     * make the next request start past offset zero and mix old rows into the new query.
     */
    ArrayList<TripHistoryItemNew> trips = new ArrayList<>();
    ArrayList<TripHistoryItemNew> allTrips = new ArrayList<>();


    /**
     * Set when a request starts and cleared by onSuccess, onError and onFinish; loadMoreOnScroll
     * requests nothing while it is true.
     */
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_trip_history_main);
        Toolbar myToolbar = findViewById(R.id.id_toolbar);
        // The title is blanked before the toolbar becomes the action bar; the drawer marks this
        // screen's menu entry.
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        DrawerMenu.showDrawer(this, myToolbar, DrawerMenu.tripHistoryNewId);

        dialogOptions = new String[]{
                getResources().getString(R.string.trip_history_dialog_op1),
                getResources().getString(R.string.trip_history_dialog_op2)
        };


        ((ImageView) findViewById(R.id.go_back_profile_main)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back starts SplashActivity and finishes this screen, so it is not left on
                // the back stack.
                startActivity(SplashActivity.createIntent(NewTripHistoryMainActivity.this));
                finish();
            }
        });


        ((ImageView) findViewById(R.id.btn_calender)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewTripHistoryMainActivity.this);
                builder.setTitle(getResources().getString(R.string.trip_history_dialog_title));

                builder.setItems(dialogOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The clicked index is mapped to its label, which is matched ignoring
                        // case; a label that matches neither option opens nothing.
                        String op = Arrays.asList(dialogOptions).get(i);
                        if (op.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op1))) {
                            showSingleDatePicker();
                        } else if (op.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op2))) {
                            showDateRangePicker();
                        }
                    }
                });

                AlertDialog alertDialog = builder.create();

                alertDialog.show();
            }
        });

        ((ImageView) findViewById(R.id.btn_filter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        nestedScrollView = findViewById(R.id.nsted_view);

        tripCountRecyclerView = (RecyclerView) findViewById(R.id.new_trip_count_rv);
        // A horizontal strip with a dot indicator, used for the two count cards.
        tripCountRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tripCountRecyclerView.addItemDecoration(new DotIndicatorDecoration());

        tripsRecyclerView = (RecyclerView) findViewById(R.id.new_trip_history_rv);
        tripsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Locale.US keeps the digits ASCII on any device locale; the default query is yesterday
        // through today, with no filter.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = dateFormat.format(new Date());

        startDate = formatYesterday();
        endDate = date;

        Log.i("TIMEGOINGIN", "" + startDate);
        Log.i("TIMEGOINGIN", "" + endDate);

        // filterValue is still "" here, so this first request and the filter field agree.
        loadTrips(startDate, endDate, "");

    }

    /**
     * Opens on today, limited to the last three months up to now; the choice comes back through
     * this activity's onDateSet.
     */
    void showDateRangePicker() {
        Calendar now = Calendar.getInstance();
        com.borax12.materialdaterangepicker.date.DatePickerDialog dpd = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(NewTripHistoryMainActivity.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        Calendar minCal = Calendar.getInstance();
        minCal.add(Calendar.MONTH, -3);

        dpd.vibrate(true);
        dpd.setAccentColor(Color.parseColor("#ffa800"));
        dpd.setMaxDate(now);
        dpd.setMinDate(minCal);
        dpd.show(getFragmentManager(), "Daterangepickerdialog");


        dpd.setStartTitle(getResources().getString(R.string.trip_history_cal_from));
        dpd.setEndTitle(getResources().getString(R.string.trip_history_cal_to));
    }

    /**
     * Lets the driver pick one day between three months ago and today. On selection both lists are
     * reset, startDate gets the unpadded date with the zero-based month shifted up by one, endDate
     * is cleared so the request covers only that day, and the current filter is kept.
     */
    void showSingleDatePicker() {
        Calendar calendar = Calendar.getInstance();
        final int cYear = calendar.get(Calendar.YEAR);
        final int cMonth = calendar.get(Calendar.MONTH);
        final int cDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(NewTripHistoryMainActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                trips = new ArrayList<>();
                allTrips = new ArrayList<>();
                // For example, month index 2 and day 5 give "<year>-3-5".
                startDate = i + "-" + (i1 + 1) + "-" + i2;
                formatShortDate(i + " " + (i1 + 1) + " " + i2);
                endDate = "";
                loadTrips(startDate, endDate, filterValue);
                Log.d("SingleDate", startDate);
            }
        }, cYear, cMonth, cDay);

        Calendar minCal = Calendar.getInstance();
        minCal.add(Calendar.MONTH, -3);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.getDatePicker().setMinDate(minCal.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Takes milliseconds; the caller multiplies the trip's seconds value by 1000. It compares year
     * and day-of-year against now and against a calendar moved one day back. The same day gives
     * "Today h:mm aaa", the day before gives "Yesterday h:mm aaa", another day this year gives
     * "MMM-dd, hh:mm aaa", and older trips also show the year. Checking the year as well as the
     * day matters because on a year's first day, yesterday's day-of-year belongs to the previous
     * year.
     */
    public String formatTripTime(long timestampMilisecond) {
        var calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampMilisecond);

        var rightNow = Calendar.getInstance();
        var yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);


        String tripTime;
        if (rightNow.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && rightNow.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
            tripTime = "Today " + android.text.format.DateFormat.format("h:mm aaa", calendar);
        } else if (yesterday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
            tripTime = "Yesterday " + android.text.format.DateFormat.format("h:mm aaa", calendar);
        } else if (rightNow.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            tripTime = android.text.format.DateFormat.format("MMM-dd, hh:mm aaa", calendar).toString();
        } else {
            tripTime = android.text.format.DateFormat.format("yyyy-MMM-dd, hh:mm aaa", calendar).toString();
        }
        return tripTime;
    }

    /**
     * Parses an unpadded "year month day" string separated by spaces, with the pattern "yyyy M d",
     * and renders it as abbreviated month and two-digit day in the default locale. For example,
     * "<year> 3 5" becomes "Mar 05" in English. onDateSet compares these outputs to detect a
     * one-day range.
     */
    String formatShortDate(String date) {
        String sourceFormat = "yyyy M d";
        DateFormat sourceDF = new SimpleDateFormat(sourceFormat);
        Date d = null;
        try {
            d = sourceDF.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String targetFormat = "MMM dd";
        DateFormat targetDF = new SimpleDateFormat(targetFormat);
        // formattedDate have the result
        return targetDF.format(d);

    }

    /**
     * Builds one page request, shows a blocking progress dialog, sets isLoading and calls the
     * repository with the driver id parsed as an int, the JSON request body and the session token.
     * The callbacks then merge the page into the lists and update every view.
     */
    private void loadTrips(String from, String to, String filter) {
        // The offset is the number of trips already received, so after two full pages of 13 the
        // next request starts at 26; both arms of the conditional yield the same value.
        int pageStart = allTrips.size() == 0 ? 0 : allTrips.size();
        TripHistoryReq req = new TripHistoryReq();
        req.setFrom(from);
        req.setTo(to);
        req.setPageStart(pageStart);
        // Page size 13 is also the "full page" threshold in onSuccess that decides whether
        // infinite scroll stays attached.
        req.setPerPage(13);
        req.setFilter(filter);

        // The same serialized request is logged and sent as the body.
        Gson json = new GsonBuilder().create();
        Log.d("NEWHISTORY", "json string : "+json.toJson(req));

        // Each call creates its own dialog, captured by the callbacks below, so a response closes
        // only the dialog of its own request.
        ProgressDialog progressDialog = ProgressDialog.show(NewTripHistoryMainActivity.this, "", "Loading...", true);
        isLoading = true;

        new TripHistoryRepository(this).fetchTripHistory(new Callback() {
            @Override
            public void onSuccess(Object response) {

                // isLoading is cleared before the destroyed check, so the flag resets even when
                // the views are gone and no longer updated.
                isLoading = false;
                if (isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // The response is read as a HashMap whose count entries are cast to Integer.
                HashMap values = (HashMap) response;
                if (values.containsKey("today_trip_count")) {
                    // Any failure while building the count cards is swallowed, leaving the strip's
                    // previous adapter in place.
                    try {

                        // List of display items
                        var dataSet = new ArrayList<JSONObject>();

                        int todayCount = (Integer) values.get("today_trip_count");
                        int yesterdayCount = (Integer) values.get("yesterday_trip_count");


                        JSONObject todayTripCount = new JSONObject();
                        todayTripCount.put("count", todayCount);
                        // Each card holds a count and a timestamp in seconds: now for today, and
                        // the same time one day back for yesterday.
                        todayTripCount.put("timestamp", System.currentTimeMillis() / 1000L);

                        JSONObject yesterdayTripCount = new JSONObject();
                        yesterdayTripCount.put("count", yesterdayCount);
                        yesterdayTripCount.put("timestamp", getYesterday().getTime() / 1000L);


                        dataSet.add(todayTripCount);
                        dataSet.add(yesterdayTripCount);


                        tripCountRecyclerView.setAdapter(new PerformanceHistoryAdapter(dataSet, R.layout.new_trip_history_v2_today_yesterday_cards, NewTripHistoryMainActivity.this));

                    } catch (Exception e) {

                    }
                }
                if (values.containsKey("trip_list")) {
                    // Unchecked cast: the list is assumed to hold TripHistoryItemNew items.
                    ArrayList<TripHistoryItemNew> trip_list = (ArrayList<TripHistoryItemNew>) values.get("trip_list");

                    LinearLayout lay_first = (LinearLayout) findViewById(R.id.lay_first);

                    // Each page is appended to trips and the whole list is re-sorted by trip id,
                    // newest first, while allTrips keeps arrival order and serves only as the
                    // paging count.
                    trips.addAll(trip_list);
                    NewTripHistoryMainActivity.sortTrips(trips);
                    allTrips.addAll(trip_list);
                    if (trips.size() > 0) {
                        // After the sort this is the newest trip loaded so far, so the card is
                        // re-bound on every page and always shows the newest overall.
                        TripHistoryItemNew tripItem = trips.get(0);
                        lay_first.setVisibility(View.VISIBLE);
                        lay_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = NewTripHistoryDetailActivity.createIntent(NewTripHistoryMainActivity.this, tripItem);
                                startActivity(intent);
                            }
                        });
                        // Both title views get the first typeface; fonts are reloaded from assets
                        // on every page.
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
                        Typeface font_bold = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");


                        TextView mostRecent = (TextView) findViewById(R.id.txt_most_recent_trip_title);
                        TextView pastTrips = (TextView) findViewById(R.id.txt_past_trips_title);


                        mostRecent.setTypeface(font);
                        pastTrips.setTypeface(font);

                        TextView title_tv = (TextView) findViewById(R.id.title_tv);
                        TextView address_tv = (TextView) findViewById(R.id.address_tv);
                        TextView time_tv = (TextView) findViewById(R.id.time_tv);
                        ImageView image_iv = (ImageView) findViewById(R.id.image_iv);

                        title_tv.setTypeface(font);
                        address_tv.setTypeface(font);
                        time_tv.setTypeface(font);


                        // The card shows the first pickup's address and time; the time string is
                        // parsed as seconds and scaled to milliseconds.
                        address_tv.setText(tripItem.getPickup().get(0).getAddress() + "");
                        time_tv.setText(formatTripTime(Long.parseLong(tripItem.getPickup().get(0).getTime()) * 1000L) + "");
                        RequestOptions requestOptions = new RequestOptions();
                        String icon = tripItem.getPaymentDetails().getIcon();
                        // Road pickups show a fixed drawable; other trips load the payment icon
                        // URL through Glide with default request options.
                        if (tripItem.getIsRpp()) {
                            image_iv.setImageResource(R.drawable.ic_trip_roadpickup);
                        } else {
                            Glide.with(NewTripHistoryMainActivity.this)
                                    .load(icon)
                                    .apply(requestOptions)
                                    .into(image_iv);
                        }

                    } else {
                        lay_first.setVisibility(View.GONE);
                    }

                    // The adapter is rebuilt on every page over the accumulated list but its first
                    // trip, which the highlighted card above shows (trips keeps it, so the next
                    // page's sort keeps the newest trip first).
                    tripsRecyclerView.setAdapter(new TripHistoryAdapter(new ArrayList<>(trips.subList(Math.min(1, trips.size()), trips.size())), R.layout.new_trip_history_v2_listitem, getApplicationContext()));

                    // Tested on the accumulated list, so the no-data toast appears only when
                    // nothing at all has arrived, not when a later page comes back empty.
                    if (allTrips.size() == 0) {
                        showToast(getResources().getString(R.string.no_data), Toast.LENGTH_LONG);
                    }


                    // Infinite scroll is attached only after at least 12 trips in total have
                    // arrived and the last page came back full; otherwise it is detached, so a
                    // short result never triggers more requests.
                    if (allTrips.size() >= 12 && trip_list.size() >= 13) {
                        // For example, a first page of 13 gives 13 ≥ 12 and 13 ≥ 13, so the
                        // listener is attached; a second page of 5 gives 18 ≥ 12 but 5 < 13, so it
                        // is removed.
                        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                // The filter comes from the loadTrips call that attached the
                                // listener, while the dates are read from the fields at scroll
                                // time.
                                loadMoreOnScroll(filter, v, scrollX, scrollY, oldScrollX, oldScrollY);
                            }
                        });
                    } else {
                        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
                    }

                }
            }

            // Loads the next page once the view is scrolled down to its bottom
            private void loadMoreOnScroll(String filterValue, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {

                    // Fires only when scrolling down with no request pending and the bottom is
                    // reached; with 3000 px of content in a 1200 px viewport, that is scrollY ≥
                    // 1800.
                    if (!isLoading && (scrollY >= ((v.getChildAt(v.getChildCount() - 1)).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {
                        loadTrips(startDate, endDate, filterValue);
                    }
                }
            }

            @Override
            public void onError(String message) {
                // Clears the flag, closes the dialog and shows the repository's message; the
                // loaded lists stay as they were.
                isLoading = false;
                if (isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSessionExpired() {
                // On an expired session it disconnects MQTT, clears the cached session and opens
                // LaunchActivity, finishing this screen; isLoading is left set because the
                // activity is closing.
                if (isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                MqttManager.disconnect(NewTripHistoryMainActivity.this);
                SessionCache.clearAll(NewTripHistoryMainActivity.this);
                startActivity(LaunchActivity.createIntent(NewTripHistoryMainActivity.this));
                finish();
            }

            @Override
            public void onFinish() {
                // Repeats the cleanup of onSuccess and onError; the isShowing guard makes a second
                // dismiss harmless.
                isLoading = false;
                if (isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                // Shows the request's dialog again without a guard; it closes only through the
                // dismiss calls in the other callbacks.
                progressDialog.show();
            }
        }, Integer.parseInt(SessionCache.getDriverId(this)), json.toJson(req), SessionCache.getSecurityToken(this));

    }


    /**
     * Ascending natural order of the trip id type; sortTrips swaps the arguments to get descending
     * order.
     */
    private static int compareByTripId(TripHistoryItemNew tripItem1, TripHistoryItemNew tripItem2) {
        return tripItem1.getTripId().compareTo(tripItem2.getTripId());
    }


    /**
     * This sorts descending by trip id in place, newest trip first. List.sort needs API 24, so on
     * older devices the list keeps the order it arrived in.
     */
    public static void sortTrips(ArrayList<TripHistoryItemNew> trips) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            trips.sort((tripItem1, tripItem2) -> compareByTripId(tripItem2, tripItem1));
        }

    }

    /**
     * Now minus one calendar day at the same time of day; Calendar rolls the month and year back
     * as needed.
     */
    private Date getYesterday() {
        var cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * Builds the default start date in the same Locale.US yyyy-MM-dd form as onCreate's end date.
     */
    private String formatYesterday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(getYesterday());
    }


    /**
     * The current filterType is pre-checked, and a tap applies the choice at once through
     * onFilterSelected with no confirm button; tapping outside just closes the dialog.
     */
    private void showFilterDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter Trips to Display");
        builder.setSingleChoiceItems(new String[]{"All Trips", "Device Trips", "Road Pickups"},
                filterType,
                (di, i) -> onFilterSelected(di, i)
        );
        Dialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }


    /**
     * Each branch sets filterValue and filterType, resets both lists, fills startDate only if it
     * is empty, dismisses the dialog and reloads from offset zero, keeping the current endDate. An
     * index outside 0 to 2 does nothing.
     */
    private void onFilterSelected(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                filterValue = "";
                filterType = 0;
                trips = new ArrayList<>();
                allTrips = new ArrayList<>();
                if (startDate.equals("")) {
                    startDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + Calendar.getInstance().get(Calendar.MONTH) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                }
                dialogInterface.dismiss();
                loadTrips(startDate, endDate, filterValue);
                break;
            case 1:
                filterValue = "native";
                filterType = 1;
                trips = new ArrayList<>();
                allTrips = new ArrayList<>();
                if (startDate.equals("")) {
                    startDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + Calendar.getInstance().get(Calendar.MONTH) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                }
                dialogInterface.dismiss();
                loadTrips(startDate, endDate, filterValue);
                break;
            case 2:
                filterValue = "rpp";
                filterType = 2;
                trips = new ArrayList<>();
                allTrips = new ArrayList<>();

                if (startDate.equals("")) {
                    startDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + Calendar.getInstance().get(Calendar.MONTH) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                }
                dialogInterface.dismiss();
                loadTrips(startDate, endDate, filterValue);
                break;
        }
    }


    /**
     * Receives both ends of a range with zero-based months, shifts them to one-based and builds
     * unpadded dates. If both ends render to the same short date, for example month index 4 day 9
     * at each end giving "May 09", endDate is cleared and the request becomes single-day. Only
     * month and day take part in that comparison.
     */
    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart,
                  int dayStart, int yearEnd, int monthEnd, int dayEnd) {

        trips = new ArrayList<>();
        allTrips = new ArrayList<>();
        startDate = yearStart + "-" + (monthStart + 1) + "-" + dayStart;
        endDate = yearEnd + "-" + (monthEnd + 1) + "-" + dayEnd;

        Log.d("NEWHISTORY", "rawStartDate : " + startDate);
        Log.d("NEWHISTORY", "rawEndDate : " + endDate);

        var start = yearStart + " " + (monthStart + 1) + " " + dayStart;
        var end = yearEnd + " " + (monthEnd + 1) + " " + dayEnd;
        if (formatShortDate(start).equalsIgnoreCase(formatShortDate(end))) {

            endDate = "";

            loadTrips(startDate, endDate, filterValue);
        } else {
            loadTrips(startDate, endDate, filterValue);
        }
    }
}
