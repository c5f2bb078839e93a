/*
 * Shows the driver's paginated trip history in a RecyclerView, split into two categories chosen by
 * two tab buttons and filtered by a single date or a date range. fetchTripHistory sends the
 * request, and its success callback fills the per-category lists nativeHiresList and rppList.
 * showCategoryTrips then copies the selected list into displayedItems, which the adapter holds by
 * reference as its own item list. Scrolling near the end makes the adapter call the load-more
 * listener, which increments pageNumber and fetches again only while the static totals in
 * TripHistoryDetail exceed what is already loaded. The adapter's loading flag blocks repeat
 * requests until updateItems or an error resets it, and picking a date resets paging and sets
 * dateChanged so the next response replaces the lists instead of appending to them.
 */
package com.melrara.driver.activity.triplist;

import app.api.TripHistoryRepository;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;
import app.config.DrawerMenu;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import listener.LoadMoreListener;
import app.prefs.SessionCache;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.TripHistoryDetail;
import com.melrara.driver.repository.model.TripHistoryItem;
import com.melrara.driver.repository.model.TripHistoryNew;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * This activity shows the trip list / trip history.
 */
public class TripHistoryActivity extends BaseActivity implements  com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener{

    /**
     * Accumulates the pages for category 1 across load-more requests; it is emptied only in
     * onSuccess, when the response is not an appended page.
     */
    private ArrayList<TripHistoryItem> nativeHiresList = new ArrayList<TripHistoryItem>();
    private ArrayList<TripHistoryItem> rppList = new ArrayList<TripHistoryItem>();
    /**
     * The same list instance is passed to the adapter in onCreate, so changing it changes the
     * adapter's data directly; the adapter still has to be notified, which updateItems and
     * clearItems do.
     */
    private ArrayList<TripHistoryItem> displayedItems = new ArrayList<TripHistoryItem>();
    @BindView(R.id.trip_history_recycler_view)
    RecyclerView historyRecyclerView;
    private TripHistoryAdapter adapter;
    @BindView(R.id.deviceHiresBtn)
    TextView deviceHiresBtn;
    @BindView(R.id.roadPickUpsBtn)
    TextView roadPickUpsBtn;

    /**
     * False selects category 1 (deviceHiresBtn) and true selects category 2 (roadPickUpsBtn);
     * onSuccess and onLoadMore read it to choose which list to show or page.
     */
    private boolean roadPickUpsSelected = false;

    /**
     * Set by both date pickers and consumed and reset in onSuccess, so a new date filter replaces
     * the lists even after loadingMore has become true.
     */
    private boolean dateChanged = false;

    private TextView dateRangeText;

    private ImageView dateRangePickerBtn;

    /**
     * Static, so that the static adapter can read it in onBindViewHolder. True hides the per-row
     * date (today or a single date) and false shows it (a range). onCreate resets it because a
     * static field outlives the activity instance.
     */
    public static boolean hideDateRow = true;


    @BindView(R.id.totTripCountTxt)
    TextView totalTrips;
    @BindView(R.id.totDistanceTxt)
    TextView totalDistance;
    @BindView(R.id.go_back_trip_history)
    ImageView go_back_trip_history;
    ProgressDialog progressDialog;


    /**
     * Load-more counter. The first request of a filter is sent with pageStart 0; after that, each
     * onLoadMore increments this value and sends it, and onError undoes the increment.
     */
    private int pageNumber =1;
    private int pageSize = 20;

    /**
     * Set true by onLoadMore and never cleared in this class, so after the first load-more,
     * responses are appended unless dateChanged forces a replacement.
     */
    boolean loadingMore = false;

    String[] dialogOptions;

    /**
     * Unpadded year-month-day strings built from the pickers; an empty toDate makes the request
     * cover a single day.
     */
    String fromDate = "";
    String toDate = "";



    /**
     * Category 1 shows the native list and category 2 the rpp list; any other value changes
     * nothing. The header counters come from static totals in TripHistoryDetail rather than from
     * the size of the list.
     */
    private void showCategoryTrips(int category){

        if(category == 1){
            String distanceFormated = String.format("%.3f", TripHistoryDetail.total_native_distance);

            String[] dta = distanceFormated.split(".");
            if(dta.length>1){
                totalDistance.setText(distanceFormated.split(".")[1].substring(0,1));
            }
            else{
                totalDistance.setText(String.format("%.2f",TripHistoryDetail.total_native_distance));
            }


            // The label uses total_native_trips, while onLoadMore decides whether to page by
            // comparing actual_native_trips with the loaded count.
            totalTrips.setText(TripHistoryDetail.total_native_trips + "");

           // updateItems clears the adapter's list (which is displayedItems) and refills it from
           // the argument, so the argument must be a different list such as nativeHiresList;
           // passing displayedItems itself would leave the list empty.
           if( ! nativeHiresList.isEmpty()){
               Log.d("RDRDS", "list size for native CAT " + nativeHiresList.size());
               displayedItems.clear();
               displayedItems.addAll(nativeHiresList);
               adapter.updateItems(nativeHiresList);
           }
           else{
               // clearItems empties displayedItems too, so the shared list and the screen stay
               // consistent when a category has no trips.
               adapter.clearItems();
           }

            Log.d("RDRDS" , " b4 - size " + nativeHiresList.size());


        }
        else if(category ==2){

            String distanceFormated = String.format("%.3f", TripHistoryDetail.total_rpp_distance);
            String[] dta = distanceFormated.split(".");
            if(dta.length>1){
                totalDistance.setText(distanceFormated.split(".")[1].substring(0,1));
            }
            else{
                totalDistance.setText(String.format("%.2f",TripHistoryDetail.total_rpp_distance));
            }



            totalTrips.setText(TripHistoryDetail.total_rpp_trips + "");


           if( ! rppList.isEmpty()){
               Log.d("RDRDS", "list size for rpp CAT " + rppList.size());
               displayedItems.clear();
               displayedItems.addAll(rppList);
               adapter.updateItems(rppList);
           }
           else{
               adapter.clearItems();
           }


        }
    }

    /**
     * The two tab backgrounds swap between the same two colors depending on roadPickUpsSelected,
     * so the selected tab always differs in color from the other tab.
     */
    private void updateTabColors(){

        if(roadPickUpsSelected){
            deviceHiresBtn.setBackgroundColor(Color.parseColor("#4c6779"));
            roadPickUpsBtn.setBackgroundColor(Color.parseColor("#1f4158"));
        }
        else{
            deviceHiresBtn.setBackgroundColor(Color.parseColor("#1f4158"));
            roadPickUpsBtn.setBackgroundColor(Color.parseColor("#4c6779"));
        }
    }


    /**
     * Builds a TripHistoryNew with the date filter and the page values, serialises it to JSON with
     * Gson, and sends it through TripHistoryRepository. The driver id and the token sent with it
     * are read from SessionCache. The loading dialog opened here is hidden in onError and in
     * onSuccess.
     */
    private void fetchTripHistory(String token, int drivierId, final int pageStart, int pageSize, String fromDate, String toDate ){

        showLoadingDialog();

        TripHistoryNew newtripSummaryRequest = new TripHistoryNew();
        newtripSummaryRequest.setFrom(fromDate);
        newtripSummaryRequest.setTo(toDate);
        newtripSummaryRequest.setPageStart(pageStart);
        newtripSummaryRequest.setPerPage(pageSize);

        Gson jsonMapper = new GsonBuilder().create();


        Log.d("NEWHISTORY" ,  "json string : "  + jsonMapper.toJson(newtripSummaryRequest));

        TripHistoryRepository tripHistoryRepository= new TripHistoryRepository(TripHistoryActivity.this);
        tripHistoryRepository.fetchTripSummary(new Callback() {
            @Override
            public void onSessionEnded() {
                // An ended session logs the driver out: MQTT is disconnected, cached session data
                // is cleared, the launch screen opens, and this activity finishes.
                MqttManager.disconnect(TripHistoryActivity.this);
                SessionCache.clearAll(TripHistoryActivity.this);
                startActivity(LaunchActivity.createIntent(TripHistoryActivity.this));
                finish();
            }
            @Override
            public void onError(String message) {
                showToast(message, Toast.LENGTH_LONG);
                hideLoadingDialog();
                // Only load-more requests (pageStart greater than 0) roll the counter back. For
                // example, onLoadMore raises pageNumber from 1 to 2, the request fails, and
                // pageNumber returns to 1, so the next scroll asks for 2 again.
                if(pageStart > 0){
                    pageNumber = pageNumber - 1;
                }
                // Re-arms the adapter's scroll trigger; without this, a failed page would stop
                // load-more for good.
                adapter.resetLoading();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {

                // The first load of a filter replaces both lists, and later pages are appended. A
                // new date sets dateChanged, so its response replaces the lists even though
                // loadingMore stays true.
                if(!loadingMore || dateChanged){
                    Log.d("RDRDS" , "-------------LISTS CLEARED");
                    nativeHiresList.clear();
                    rppList.clear();
                    dateChanged = false;
                }

                // The response is expected to be a map whose "NATIVE" and "RPP" keys hold the
                // trips for each category.
                HashMap<String,ArrayList<TripHistoryItem>> historyList = (HashMap<String,ArrayList<TripHistoryItem>>) data;
                addNativeTrips(historyList.get("NATIVE"));
                addRppTrips(historyList.get("RPP"));

                Log.d("cfni", "" + TripHistoryDetail.total_trips + " "+ TripHistoryDetail.total_distance);


                // showCategoryTrips below overwrites this with the list of the selected tab.
                displayedItems.clear();
                displayedItems.addAll(nativeHiresList);
                hideLoadingDialog();

                if(roadPickUpsSelected){
                    showCategoryTrips(2);
                }
                else{
                    showCategoryTrips(1);
                }

            }
        },Integer.parseInt(SessionCache.getDriverId(TripHistoryActivity.this)), jsonMapper.toJson(newtripSummaryRequest),
                SessionCache.getSecurityToken(this) );

    }

    /**
     * ProgressDialog.show creates the dialog as cancelable, then the next two calls make it
     * impossible to dismiss by back press or an outside touch. The transparent background and the
     * custom layout replace the default dialog look. Each call replaces the progressDialog field.
     */
    void showLoadingDialog(){
        progressDialog =  ProgressDialog.show(this, null,  null, false, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }

    /**
     * Callback of the range picker. Months arrive 0-based, hence the +1 everywhere below.
     */
    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        Log.d("rdrdate", "You picked the following date: From- "+dayStart+"/"+(monthStart+1)+"/"+yearStart+" To "+dayEnd+"/"+(monthEnd+1)+"/"+yearEnd);

        hideDateRow = false;
        pageNumber = 1;
        pageSize = 20;

        // The parts are not zero-padded: a month index of 2 and day 7 give a string ending in
        // -3-7.
        fromDate = yearStart + "-" + (monthStart +1) + "-" + dayStart;
        toDate = yearEnd + "-" + (monthEnd +1) + "-" + dayEnd;

        // formatDisplayDate turns "year month day" into "MMM dd" labels, so the comparison below
        // ignores the year.
        String startDate = formatDisplayDate(yearStart + " " + (monthStart+1) + " " + dayStart);
        String endDate = formatDisplayDate(yearEnd + " " + (monthEnd+1)+ " " + dayEnd);

        dateChanged = true;

        // When both ends show the same label, the filter becomes a single day: toDate is cleared
        // and a single date label is shown; otherwise both ends are sent.
        if(startDate.equalsIgnoreCase(endDate)){

            dateRangeText.setText(startDate);
            toDate = "";
            fetchTripHistory(SessionCache.getString("Security_token", TripHistoryActivity.this) , Integer.parseInt(SessionCache.getString("Id", TripHistoryActivity.this)),0, 20, fromDate, toDate );
        }
        else{
            dateRangeText.setText(startDate +" - " +endDate );
            fetchTripHistory(SessionCache.getString("Security_token", TripHistoryActivity.this) , Integer.parseInt(SessionCache.getString("Id", TripHistoryActivity.this)),0, 20, fromDate, toDate );
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored; the toolbar back icon handles navigation.
    }

    /**
     * Sets up the toolbar and drawer, binds views, wires the tabs, date chooser and load-more
     * listener, and makes the first request for today's trips.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);

        Toolbar toolbar = (Toolbar)  findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerMenu.showDrawer(TripHistoryActivity.this, toolbar, DrawerMenu.tripListId);

        // Must run before any @BindView field (totalDistance, historyRecyclerView, the tabs) is
        // used below.
        ButterKnife.bind(TripHistoryActivity.this);

        // These resource strings are also what the chooser's click handler compares against to
        // tell the two options apart.
        dialogOptions = new String[]{getResources().getString(R.string.trip_history_dialog_op1),  getResources().getString(R.string.trip_history_dialog_op2)};

        Typeface robotoMono = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/robotomono.ttf");

        totalDistance.setTypeface(robotoMono);
        totalTrips.setTypeface(robotoMono);

        // Default filter is today with an empty toDate, which is a single-day request.
        fromDate = getTodayDate();

        dateRangeText = (TextView) findViewById(R.id.trip_history_date_range);
        dateRangePickerBtn = (ImageView) findViewById(R.id.trip_history_range_picker);

        // Must come before the adapter is created, because the adapter constructor reads
        // getLayoutManager() and casts it to LinearLayoutManager.
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Log.d("cfni" , "" + getTodayDate());

        go_back_trip_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon leaves through SplashActivity and finishes this screen,
                // because onBackPressed is a no-op.
                startActivity(SplashActivity.createIntent(TripHistoryActivity.this));
                finish();
            }
        });

        adapter = new TripHistoryAdapter(historyRecyclerView, displayedItems, TripHistoryActivity.this);
        historyRecyclerView.setAdapter(adapter);

        // Resets the static flag left over from an earlier instance, so the first (single-day)
        // load hides the per-row dates.
        hideDateRow = true;

        fetchTripHistory(SessionCache.getString("Security_token", TripHistoryActivity.this) , Integer.parseInt(SessionCache.getString("Id", TripHistoryActivity.this)),0, 20, fromDate, toDate );

        dateRangePickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(TripHistoryActivity.this);

                builder
                        .setTitle(TripHistoryActivity.this.getResources().getString(R.string.trip_history_dialog_title))
                        .setItems(dialogOptions,new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog,int which){
                                // The chosen index is mapped back to its label, and the label is
                                // compared with the resource strings to pick the single-date or
                                // the range picker.
                                String selectionName =  (Arrays.asList(dialogOptions)).get(which);

                                if(selectionName.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op1))){

                                        showSingleDatePicker();

                                }
                                else if(selectionName.equalsIgnoreCase(getResources().getString(R.string.trip_history_dialog_op2))){
                                    showDateRangePicker();
                                }
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        // Switching tabs only redisplays lists already loaded; it makes no network request.
        deviceHiresBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                roadPickUpsSelected = false;
                updateTabColors();
                showCategoryTrips(1);
                Log.d("RDRDS" , "list size for native " + nativeHiresList.size());
            }
        });

        roadPickUpsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                roadPickUpsSelected = true;
                updateTabColors();
                showCategoryTrips(2);
                Log.d("RDRDS" , "list size for rpp " + rppList.size());
            }
        });


        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Incremented before the request so the new page number is sent; onError
                // decrements it again when the request fails.
                pageNumber = pageNumber + 1;

                Log.d("LOADMORE" , "Load more called " + pageNumber);

                loadingMore = true;
                if(roadPickUpsSelected){
                    // A fetch happens only while the server total exceeds the loaded count.
                    // Otherwise nothing is requested, and the adapter's loading flag stays true,
                    // so scrolling no longer triggers load-more until updateItems or resetLoading
                    // runs.
                    if(TripHistoryDetail.total_rpp_trips > rppList.size()){

                        fetchTripHistory(SessionCache.getString("Security_token", TripHistoryActivity.this),  Integer.parseInt(SessionCache.getString("Id", TripHistoryActivity.this)),pageNumber, pageSize, fromDate, toDate);

                        Log.d("LOADMORE" , TripHistoryDetail.total_rpp_trips + " " + rppList.size());
                    }
                }
                else{
                    // The native category is paged against actual_native_trips, not the
                    // total_native_trips shown in the header.
                    if(TripHistoryDetail.actual_native_trips > nativeHiresList.size()){

                        Log.d("THLUMEN" , "nativeHiresList.size() " + nativeHiresList.size());

                        fetchTripHistory(SessionCache.getString("Security_token", TripHistoryActivity.this),  Integer.parseInt(SessionCache.getString("Id", TripHistoryActivity.this)),pageNumber, pageSize, fromDate, toDate);


                        Log.d("LOADMORE" , TripHistoryDetail.actual_native_trips + " " + nativeHiresList.size() );
                    }
                }
            }
        });

    }

    /**
     * Dismissing the dialog before super.onDestroy keeps it from staying attached to the window of
     * the finishing activity.
     */
    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    /**
     * Appends a page to the native list; replacement is handled in onSuccess by clearing the list
     * first.
     */
    public void addNativeTrips(ArrayList<TripHistoryItem> list){
        if(nativeHiresList != null) {

            nativeHiresList.addAll(list);

        }
    }

    public void addRppTrips(ArrayList<TripHistoryItem> list){
        if(rppList != null) {
            rppList.addAll(list);
        }
    }


    /**
     * Renders trip rows, with a spinner row for null entries. It triggers load-more from a scroll
     * listener and keeps at most one row expanded. It keeps the RecyclerView so that it can attach
     * the listener and find the holder of the expanded row.
     */
    public static class TripHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private final int TYPE_ITEM = 0;
        private final int TYPE_LOADING = 1;

        private RecyclerView recyclerView;

        private ArrayList<TripHistoryItem> items;

        private int lastVisibleItem, totalItemCount;

        /**
         * True from the moment load-more is triggered until resetLoading; while true, scrolling
         * does not call the listener again.
         */
        private boolean loading;

        /**
         * Adapter position of the single expanded row, or -1 when none is expanded.
         */
        private int expandedPosition = -1;

        private LoadMoreListener loadMoreListener;

        private int loadMoreThreshold = 5;

        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
               progressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
            }
        }

        private Activity activity;

        public TripHistoryAdapter(RecyclerView recyclerView, ArrayList<TripHistoryItem> items, Activity activity) {
            this.recyclerView = recyclerView;
            this.items = items;
            this.activity = activity;

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                    super.onScrolled(recyclerView, dx, dy);

                    // Example: with 20 items, a last visible position of 15 gives 20 <= 20 and
                    // fires load-more, while 14 gives 20 <= 19 and does not.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Ask for the next page once the end of the list comes within the threshold.
                    if (!loading && totalItemCount <= (lastVisibleItem + loadMoreThreshold)) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is attached, so only resetLoading
                        // or updateItems can re-arm the trigger.
                        loading = true;
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {

           // A null entry in the list is drawn as the loading spinner row instead of a trip.
           if(items.get(position) == null){
               return TYPE_LOADING;
           }

            return TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            if(viewType == TYPE_ITEM){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_trip_history_list_item, parent, false);
                viewHolder = new HistoryViewHolder(view);
            }
            else if(viewType == TYPE_LOADING){
                // Reuses the trip_history_loading layout, the same one the activity's loading
                // dialog uses.
                View view = LayoutInflater.from(activity).inflate(R.layout.trip_history_loading, parent, false);
                viewHolder = new LoadingViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(holder instanceof  HistoryViewHolder){

                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;

                // Restores the expanded state without animation, so a recycled holder matches
                // expandedPosition rather than the row it showed before.
                historyViewHolder.expandableLayout.setExpanded(position == expandedPosition, false);

                // Reads the activity's static flag: rows show their own date only when a date
                // range is active.
                if(hideDateRow){
                    historyViewHolder.dateRowLay.setVisibility(View.GONE);
                }
                else {
                    historyViewHolder.dateRowLay.setVisibility(View.VISIBLE);
                    // DateFormat.parse(String) reads only from the start of the string, so a
                    // start_time that begins with yyyy-MM-dd and has a time after it still parses;
                    // the result is shown as dd-MM-yyyy.
                    historyViewHolder.dateTxt.setText(formatDate("" + items.get(position).getStart_time()));
                }


                historyViewHolder.vtypeTxt.setText(items.get(position).getVehicle_type());

                String distanceFormated = String.format("%.3f", (float) items.get(position).getDistance());

                String[] dta = distanceFormated.split(".");
                if(dta.length>1){
                    historyViewHolder.distanceTxt.setText(distanceFormated.split(".")[1].substring(0,1) + " km");
                }
                else{
                    historyViewHolder.distanceTxt.setText(String.format("%.2f",(float) items.get(position).getDistance()) + " km");
                }

                historyViewHolder.tripIdTxt.setText("Trip ID " + items.get(position).getTrip_id());
                // Money values are shown as the raw number followed by the trip currency in
                // parentheses.
                historyViewHolder.discountTxt.setText(items.get(position).getDiscount()+ " (" + items.get(position).getCurrency() + ")");
                historyViewHolder.subTotalTxt.setText(items.get(position).getSub_total() + " ("+ items.get(position).getCurrency() + ")");

                historyViewHolder.tripFareTxt.setText(items.get(position).getTotal_fare() + " ("+ items.get(position).getCurrency() + ")");
                historyViewHolder.pickUpTime.setText(formatTime(items.get(position).getStart_time()));
                historyViewHolder.dropTime.setText(formatTime(items.get(position).getDrop_time()));


                historyViewHolder.pickUpTxt.setText(items.get(position).getPickup_location());
                historyViewHolder.dropTxt.setText(items.get(position).getDrop_location());

                // The tip row appears only for a positive tip and is hidden otherwise, so a
                // recycled row does not keep an earlier row's tip.
                if(items.get(position).getTip() > 0.0f){
                    historyViewHolder.lay_tip.setVisibility(View.VISIBLE);
                    historyViewHolder.trip_history_tip.setText(items.get(position).getTip() + " (" + items.get(position).getCurrency() + ")");
                }else {
                    historyViewHolder.lay_tip.setVisibility(View.GONE);
                }

                // Payment methods 1 and 2 each have their own indicator color, and itc == 1
                // overrides both with the same color.
                if(items.get(position).getPayment_method() == 1){
                    if(items.get(position).getItc() == 1){
                        historyViewHolder.tripTypeIndicator.setCardBackgroundColor(Color.parseColor("#DC5B51"));
                    }
                    else{
                        historyViewHolder.tripTypeIndicator.setCardBackgroundColor(Color.parseColor("#56be15"));
                    }
                }
                else if(items.get(position).getPayment_method() == 2){
                    if(items.get(position).getItc() == 1){
                        historyViewHolder.tripTypeIndicator.setCardBackgroundColor(Color.parseColor("#DC5B51"));
                    }
                    else{
                        historyViewHolder.tripTypeIndicator.setCardBackgroundColor(Color.parseColor("#2da7f8"));
                    }
                }
            }
            else if(holder instanceof LoadingViewHolder){
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        /**
         * Converts yyyy-MM-dd to dd-MM-yyyy for the per-row date.
         */
        String formatDate(String dateString){

            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;

            try {
                date = inputFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

            return formatter.format(date);
        }

        /**
         * Converts a yyyy-MM-dd HH:mm:ss timestamp to 12-hour clock time; for example a time part
         * of 14:05:00 gives 2:05 PM under an English locale.
         */
        String formatTime(String timeString){
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = null;

            try {
                date = inputFormat.parse(timeString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            DateFormat formatter = new SimpleDateFormat("h:mm a");

            return formatter.format(date);
        }

        /**
         * Re-arms the scroll trigger; the activity calls it after a failed request, and
         * updateItems calls it after new data arrives.
         */
        public void resetLoading(){
            loading = false;
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener){
            this.loadMoreListener = loadMoreListener;
        }

        /**
         * Replaces the contents of the shared list and redraws every row, then re-arms load-more.
         * Because items is the activity's displayedItems, historyItems must be a different list.
         */
        public void updateItems(ArrayList<TripHistoryItem> historyItems){
            items.clear();
            items.addAll(historyItems);
            Log.d("RDRDS" , " updateHistoryItemsList - size " + historyItems.size());
            notifyDataSetChanged();
            resetLoading();
        }

        public void clearItems(){
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * A non-static inner class, so its click handler can read and update the adapter's
         * expandedPosition and recyclerView.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder{
            @BindView(R.id.expandable_layout)
            public ExpandableLayout expandableLayout;
            @BindView(R.id.trip_history_id_txt)
            public TextView tripIdTxt;
            @BindView(R.id.tripDistanceTxt)
            public TextView distanceTxt;
            @BindView(R.id.trip_history_vtype)
            public TextView vtypeTxt;
            @BindView(R.id.trip_history_date)
            public TextView dateTxt;
            @BindView(R.id.trip_history_pickup)
            public TextView pickUpTxt;
            @BindView(R.id.trip_history_pickup_time)
            public TextView pickUpTime;
            @BindView(R.id.trip_history_drop)
            public TextView dropTxt;
            @BindView(R.id.trip_history_drop_time)
            public TextView dropTime;
            @BindView(R.id.trip_history_discount)
            public TextView discountTxt;
            @BindView(R.id.trip_history_trip_fare)
            public TextView tripFareTxt;
            @BindView(R.id.trip_history_sub_total)
            public TextView subTotalTxt;
            @BindView(R.id.historyLay)
            public LinearLayout historyLay;
            @BindView(R.id.tripTypeIndicator)
            public CardView tripTypeIndicator;

            @BindView(R.id.trip_history_date_lay)
            public LinearLayout dateRowLay;

            @BindView(R.id.trip_history_tip)
            public TextView trip_history_tip;

            @BindView(R.id.lay_tip)
            public LinearLayout lay_tip;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                // Fills the @BindView fields below; the typeface calls that follow depend on it.
                ButterKnife.bind(this, itemView);

                // The fonts are loaded from assets for each new holder, that is, once per created
                // row view rather than once per bind.
                Typeface robotoMono = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotomono.ttf");
                Typeface robotoMonoBold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotomonobold.ttf");
                Typeface robotoReguler = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotoregular.ttf");


                distanceTxt.setTypeface(robotoMono);
                dateTxt.setTypeface(robotoMono);
                pickUpTime.setTypeface(robotoMono);
                dropTime.setTypeface(robotoMono);
                tripFareTxt.setTypeface(robotoMono);
                discountTxt.setTypeface(robotoMono);

                subTotalTxt.setTypeface(robotoMonoBold);

                // The second setTypeface call on dateTxt overrides the monospace font set above,
                // so the date ends up in the regular font.
                dateTxt.setTypeface(robotoReguler);
                vtypeTxt.setTypeface(robotoReguler);

                pickUpTxt.setTypeface(robotoReguler);
                dropTxt.setTypeface(robotoReguler);

                trip_history_tip.setTypeface(robotoMono);

                historyLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapses the row that is currently expanded if its holder is attached.
                        // findViewHolderForAdapterPosition gives null for -1 or an off-screen row,
                        // and onBindViewHolder resets that row's state when it comes back.
                        HistoryViewHolder holder = (HistoryViewHolder) recyclerView.findViewHolderForAdapterPosition(expandedPosition);
                        if (holder != null) {
                            holder.tripIdTxt.setSelected(false);
                            holder.expandableLayout.collapse();
                        }

                        // Tapping the expanded row collapses it and sets expandedPosition to -1;
                        // tapping any other row expands it and records its position.
                        int position = getAdapterPosition();
                        if (position == expandedPosition) {
                            expandedPosition = -1;
                        } else {
                            tripIdTxt.setSelected(true);
                            expandableLayout.expand();
                            expandedPosition = position;
                        }
                    }
                });
            }
        }
    }



    /**
     * Pads a "yyyy-M-d" string to yyyy-MM-dd so it can be compared with getTodayDate.
     */
    String normalizeDate(String inputDate){

        DateFormat inputFormat = new SimpleDateFormat("yyyy-M-d");

        Date date = null;

        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    /**
     * Parses a space-separated "year month day" string and returns "MMM dd"; for example month 3
     * and day 7 give "Mar 07" under an English locale.
     */
    String formatDisplayDate(String inputDate){

        DateFormat inputFormat = new SimpleDateFormat("yyyy M d");

        Date date = null;

        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DateFormat formatter = new SimpleDateFormat("MMM dd");
        return formatter.format(date);
    }

    /**
     * Current date in the default time zone as yyyy-MM-dd; it serves as the initial filter and as
     * the reference for the "today" label.
     */
    String getTodayDate(){
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }


    /**
     * Safe to call before any dialog was created, which onDestroy relies on.
     */
    void hideLoadingDialog(){
        if(progressDialog!=null){
           progressDialog.dismiss();
        }
    }

    /**
     * Opens the range picker with today preselected; the selectable window runs from three months
     * ago (the Calendar named maxDate is the lower bound) to today. Its onDateSet callback is this
     * activity.
     */
    void showDateRangePicker(){

        Calendar calendar =  Calendar.getInstance();

        com.borax12.materialdaterangepicker.date.DatePickerDialog datePickerDialog = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(TripHistoryActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));


        Calendar maxDate = Calendar.getInstance();

        maxDate.add(Calendar.MONTH, -3);

        datePickerDialog.vibrate(true);

        datePickerDialog.setAccentColor(Color.parseColor("#ffa800"));
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.setMinDate(maxDate);

        datePickerDialog.show(getFragmentManager(), "Daterangepickerdialog");

        datePickerDialog.setStartTitle(getResources().getString(R.string.trip_history_cal_from));
        datePickerDialog.setEndTitle(getResources().getString(R.string.trip_history_cal_to));
    }

    /**
     * Opens the platform single-date picker over the same three-month window; its callback sets a
     * single-day filter and fetches the first page.
     */
    void showSingleDatePicker(){

        Calendar calendar =  Calendar.getInstance();

        int dy = calendar.get(Calendar.YEAR);
        int mn = calendar.get(Calendar.MONTH);
        int dy_ = calendar.get(Calendar.DATE);

      DatePickerDialog datePickerDialog = new DatePickerDialog(TripHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

              dateChanged = true;

              pageNumber = 1;
              pageSize = 20;

              // fromDate stays unpadded for the request, while todayDate holds the "MMM dd" label
              // used when the pick is not today.
              fromDate = year + "-" + (month+1) + "-"  + dayOfMonth;
              String todayDate = formatDisplayDate(year + " " + (month + 1)  + " " + dayOfMonth);

              hideDateRow = true;

              // The unpadded date is normalised before the comparison; otherwise a single-digit
              // month or day would never match today and the "today" label would not show.
              if(getTodayDate().equalsIgnoreCase(normalizeDate(fromDate))){
                  dateRangeText.setText(getResources().getString(R.string.trip_history_today_dr));
              }
              else{
                  dateRangeText.setText(todayDate);
              }

              toDate = "";
              // The empty toDate makes this a single-day request, matching the cleared field
              // above.
              fetchTripHistory(SessionCache.getString("Security_token", TripHistoryActivity.this) , Integer.parseInt(SessionCache.getString("Id", TripHistoryActivity.this)),0, 20, fromDate, "" );

              Log.d("SingleDate" , fromDate);
          }
      }, dy, mn,dy_);


        Calendar start_date = Calendar.getInstance();

      start_date.add(Calendar.MONTH, -3);

      // The picker allows dates from three months ago up to the current moment.
      datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
      datePickerDialog.getDatePicker().setMinDate(start_date.getTimeInMillis());

      datePickerDialog.show();

    }

}
