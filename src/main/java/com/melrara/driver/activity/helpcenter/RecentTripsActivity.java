/*
 * Shows one day's trips for the signed-in driver, fetched from TripHistoryRepository a page at a
 * time and listed in a RecyclerView, with a horizontal strip of seven day cells and a date picker
 * for earlier days. Several activity fields are shared by fetchTrips, the scroll listener and both
 * adapters: selectedDate, clickedDayPosition, tripList, pageStart and loading. Picking a day
 * replaces tripList with an empty list before calling fetchTrips, so the page offset restarts at
 * zero. Scrolling to the last row of a full page requests the next page, and that page is appended
 * to the list. Tapping a trip returns its id and the highlighted day position as RESULT_OK, then
 * closes the activity.
 */
package com.melrara.driver.activity.helpcenter;

import app.api.TripHistoryRepository;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import app.prefs.SessionCache;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.NewTripHistory.TripHistoryReq;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RecentTripsActivity extends BaseActivity {
    private Context context;
    private TextView dayHeadingTv;
    private ImageView goBackIv;
    private RecyclerView daysRv;
    /**
     * Index of the highlighted day cell, from 0 to 6; the intent default of -1 matches no
     * position, so no cell starts highlighted.
     */
    private int clickedDayPosition;
    /**
     * Expected as three dash-separated parts, year-month-day, because formatDateHeading splits it
     * that way.
     */
    private String selectedDate;
    private ImageView dateRangeIv;
    private RecyclerView tripsRv;
    /**
     * Holds every page loaded so far for the current day, and its size is the offset sent for the
     * next page; picking a new day replaces it rather than clearing it.
     */
    ArrayList<TripHistoryItemNew> tripList = new ArrayList<>();
    /**
     * Set to true only by the scroll listener before it requests a page, and reset by the finish,
     * error, success and session-ended callbacks, so scrolling triggers at most one page request
     * at a time.
     */
    boolean loading = false;
    int pageStart;
    /**
     * Page size; a list size that is an exact multiple of this means another page may exist.
     */
    int perPage = 13;
    /**
     * Static, but only filled in onCreate, so formatDateHeading relies on onCreate having run.
     */
    private static String[] monthNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE treats the window as secure content, which blocks screenshots and display on
        // non-secure outputs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_recent_trips);
        context = this;

        dayHeadingTv = findViewById(R.id.day_heading_tv);
        tripsRv = findViewById(R.id.trips_rv);
        // Index 0 is January, matching the month-minus-one lookup in formatDateHeading.
        monthNames=new String[]{getResources().getString(R.string.january),getResources().getString(R.string.february),
                getResources().getString(R.string.march),getResources().getString(R.string.april),
        getResources().getString(R.string.may),getResources().getString(R.string.june),
        getResources().getString(R.string.july),getResources().getString(R.string.august),
        getResources().getString(R.string.september),getResources().getString(R.string.october),
        getResources().getString(R.string.november),getResources().getString(R.string.december)};

        Intent intent = getIntent();
        selectedDate = intent.getStringExtra("AROSE_DATE");
        clickedDayPosition = intent.getIntExtra("CLICKED_DAY_POSITION", -1);


        // Loads the first page for the date passed in; the stored Id is parsed as an int, so a
        // non-numeric value throws NumberFormatException here.
        fetchTrips(SessionCache.getString("Security_token", context), Integer.parseInt(SessionCache.getString("Id", context)), selectedDate, "","");

        goBackIv = findViewById(R.id.go_back);
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentTripsActivity.this.finish();
            }
        });

        daysRv = findViewById(R.id.days_rv);
        // The day strip shows a fixed set of seven cells and does not depend on the trip results.
        DayAdapter dayAdapter = new DayAdapter(context);
        daysRv.setAdapter(dayAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        daysRv.setLayoutManager(layoutManager);



        dateRangeIv = findViewById(R.id.date_range_select);
        dateRangeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();

            }
        });

    }

    /**
     * Turns a year-month-day string into "day monthName". For example, parts "yyyy", "03" and "07"
     * give "07 " followed by monthNames[2]; the day part is kept as written, including any leading
     * zero.
     */
    private String formatDateHeading(String selectedDate) {
        int monthIndex;
        StringBuilder strBuilder = new StringBuilder();
        // The limit of 3 keeps any extra dashes inside the day part, so index 2 always exists when
        // the input has two dashes.
        String[]dateSplit = selectedDate.split("-",3);
        strBuilder.append(dateSplit[2]).append(" ");
        monthIndex =Integer.parseInt(dateSplit[1])-1;
        strBuilder.append(monthNames[monthIndex]);
        return strBuilder.toString();
    }

    private void fetchTrips(String securityToken, int firebaseId, String selectedDate, String toDate,String filterStatus) {
        // Both branches of the ternary yield tripList.size(). After two full pages of 13, for
        // example, the offset sent is 26.
        pageStart = tripList.size() == 0 ? 0 : tripList.size();

        TripHistoryReq helpCenterDetailTripReq = new TripHistoryReq();
        helpCenterDetailTripReq.setFrom(selectedDate);
        helpCenterDetailTripReq.setTo(toDate);
        helpCenterDetailTripReq.setPageStart(pageStart);
        helpCenterDetailTripReq.setPerPage(perPage);
        helpCenterDetailTripReq.setFilter(filterStatus);
        Gson jsonParser = new GsonBuilder().create();
        Log.d("HelpCenterNEWHISTORY", "json string : " + jsonParser.toJson(helpCenterDetailTripReq));
        TripHistoryRepository helpCenterTripRepository;
        // A blocking indeterminate dialog is shown for each request; each of the four callbacks
        // with a dismiss step dismisses it only if it is still showing.
        final ProgressDialog mProgressDialog = ProgressDialog.show(context, "", "Loading...", true);
        helpCenterTripRepository = new TripHistoryRepository(context);
        helpCenterTripRepository.fetchTripHistory(new Callback() {
            @Override
            public void onSessionEnded() {
                loading = false;
                // Callbacks can arrive after the activity is destroyed, and this guard skips
                // dialog and view work in that case.
                if (isDestroyed()) return;
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();

            }

            @Override
            public void onComplete() {
                mProgressDialog.show();
            }

            @Override
            public void onFinish() {
                loading = false;
                if (isDestroyed()) return;
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                loading = false;
                if (isDestroyed()) return;
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Object data) {
                loading=false;

                if (isDestroyed()) return;
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                HashMap<String, Object> response = (HashMap<String, Object>) data;
                // Reads the activity field rather than the fetchTrips parameter, so the heading
                // shows the most recently selected day.
                dayHeadingTv.setText(formatDateHeading(RecentTripsActivity.this.selectedDate));

                if (response.containsKey("trip_list")) {
                    ArrayList<TripHistoryItemNew>trips=(ArrayList<TripHistoryItemNew>)response.get("trip_list");
                    // Each page is appended, and a new adapter is bound over the whole accumulated
                    // list.
                    tripList.addAll(trips);
                    TripAdapter tripsAdapter = new TripAdapter(context, tripList);
                    tripsRv.setAdapter(tripsAdapter);

                    // An empty list after appending means the day has no trips at all, not just an
                    // empty later page.
                    if (tripList.size() == 0) {
                        showToast(getResources().getString(R.string.no_data), Toast.LENGTH_LONG);
                    }

                    // Listeners are cleared first so that one listener is active, rather than one
                    // more per loaded page; lists shorter than one page get no listener.
                    if(tripList.size()>=perPage){
                        tripsRv.clearOnScrollListeners();
                        tripsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);


                                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                                // Loads more only when idle, when the last trip is visible, when
                                // the size is a multiple of perPage and when the last request
                                // added rows. For example, 13 rows with pageStart 0 loads offset
                                // 13. If that page returns 5 rows, the size is 18 and 18 % 13 is
                                // not 0, so loading stops. If it returns 0 rows, the size is 13
                                // and pageStart is 13, so loading also stops.
                                if(!loading && layoutManager!=null &&layoutManager.findLastVisibleItemPosition() == tripList.size()-1 && tripList.size()%perPage==0 && pageStart< tripList.size()){
                                    loading = true;
                                    // Reuses the filterStatus given to the enclosing call, so
                                    // later pages keep the same filter.
                                    fetchTrips(SessionCache.getString("Security_token", context), Integer.parseInt(SessionCache.getString("Id", context)), RecentTripsActivity.this.selectedDate, "",filterStatus);

                                }
                            }
                        });
                    }

                }


            }
        },firebaseId,jsonParser.toJson(helpCenterDetailTripReq),securityToken);
    }

    /**
     * Opens a calendar that defaults to today and only allows dates from two weeks ago up to now.
     */
    private void showDatePicker() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(RecentTripsActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // A fresh empty list makes fetchTrips send offset 0 for the newly chosen
                        // day.
                        tripList=new ArrayList<>();
                        // The picker's month is zero-based, hence the +1. The result is unpadded,
                        // such as year-3-7, and parseDate pads it to year-03-07.
                        selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        selectedDate = parseDate(selectedDate);
                        fetchTrips(SessionCache.getString("Security_token", context), Integer.parseInt(SessionCache.getString("Id", context)), selectedDate, "","");

                    }
                }, mYear, mMonth, mDay);

        final Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.WEEK_OF_YEAR, -2);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.getDatePicker().setMinDate(c2.getTimeInMillis());
        datePickerDialog.show();


    }

    /**
     * Reads a date in y-M-d form and writes it back as yyyy-MM-dd, so single-digit months and days
     * gain a leading zero.
     */
    String parseDate(String selectedDate) {
        SimpleDateFormat df_given = new SimpleDateFormat("yyyy-M-d");
        SimpleDateFormat df_formated = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df_given.parse(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String formated = df_formated.format(date);
        return formated;
    }

    /**
     * Takes epoch milliseconds and renders them on a 12-hour clock in the device's default time
     * zone.
     */
    public String formatTime(long dTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dTime);
        Calendar now = Calendar.getInstance();
        return DateFormat.format("h:mm aaa", calendar).toString();
    }

    /**
     * Shares the activity's tripList reference, so items appended to that list are the items this
     * adapter binds.
     */
    class TripAdapter extends RecyclerView.Adapter<TripAdapter.TripViewHolder> {
        Context context;
        ArrayList<TripHistoryItemNew> trips;

        public TripAdapter(Context context, ArrayList<TripHistoryItemNew> trips) {
            this.context = context;
            this.trips = trips;
        }

        @Override
        public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_recent_trips_listitem, parent, false);
            TripViewHolder vh = new TripViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(TripViewHolder holder, int position) {
            TripHistoryItemNew trip = trips.get(position);
            holder.tripIdTv.setText(getResources().getString(R.string.trip_id) + " - " + trip.getTripId());
            Log.i("CMSTrip",trip.getTripId()+"");
            holder.tripAmountTv.setText(trip.getCurrencyCode() + " " + trip.getFare());

            // Shows the first pickup and the last drop, so a trip with several drops displays its
            // final stop. Both lists must be non-empty, and the times are epoch seconds,
            // multiplied by 1000 for formatTime.
            holder.startAddressTv.setText(trip.getPickup().get(0).getAddress()+"");
            holder.startTimeTv.setText(formatTime(Long.parseLong(trip.getPickup().get(0).getTime()) * 1000)+"");
            int noDrops = trip.getDrop().size();
            holder.endAddressTv.setText(trip.getDrop().get(noDrops-1).getAddress()+"");
            holder.endTimeTv.setText(formatTime(Long.parseLong(trip.getDrop().get(noDrops-1).getTime()) * 1000)+"");
        }

        @Override
        public int getItemCount() {
            return trips.size();
        }

        class TripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView tripIdTv, tripAmountTv, startAddressTv, startTimeTv, endAddressTv, endTimeTv;

            public TripViewHolder(View itemView) {
                super(itemView);
                // The font is loaded from assets each time a holder is created.
                Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
                tripIdTv = itemView.findViewById(R.id.trip_id_tv);
                tripIdTv.setTypeface(typeFace);
                tripAmountTv = itemView.findViewById(R.id.trip_amount_tv);
                tripAmountTv.setTypeface(typeFace);
                startAddressTv = itemView.findViewById(R.id.start_address_tv);
                startAddressTv.setTypeface(typeFace);
                startTimeTv = itemView.findViewById(R.id.start_time_tv);
                startTimeTv.setTypeface(typeFace);
                endAddressTv = itemView.findViewById(R.id.end_address_tv);
                endAddressTv.setTypeface(typeFace);
                endTimeTv = itemView.findViewById(R.id.end_time_tv);
                endTimeTv.setTypeface(typeFace);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                // Sends back the tapped trip's id together with the highlighted day, so the caller
                // can restore that day's selection.
                returnIntent.putExtra("TRIP_ID", trips.get(new Integer(getAdapterPosition())).getTripId());
                returnIntent.putExtra("CLICKED_DAY_POSITION",clickedDayPosition);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    }


    /**
     * Seven fixed cells: 0 is today, 1 is yesterday, 2 to 5 take names from
     * HelpCenterStepThreeActivity.dayNames, and 6 is the "earlier" footer that opens the date
     * picker.
     */
    class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {
        Context context;



        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


        public DayAdapter(Context context) {
            this.context = context;
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            if (viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_recent_trips_days_listitem, parent, false);
                DayViewHolder vh = new DayViewHolder(v);
                return vh;
            }

            if (viewType == 2) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_recent_trips_days_footer, parent, false);
                DayViewHolder vh = new DayViewHolder(v);
                return vh;
            }

            return null;
        }

        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {

           // The highlight depends on the activity's clickedDayPosition, so after that value
           // changes, each affected cell must be rebound to update its colour.
           if (position == clickedDayPosition) {
                holder.dayCv.setCardBackgroundColor(context.getResources().getColor(R.color.dark_grey));
            } else {
                holder.dayCv.setCardBackgroundColor(context.getResources().getColor(R.color.bg_color));
            }



            switch (position) {
                case 0:
                    holder.dayTv.setText(getResources().getString(R.string.today));
                    break;
                case 1:
                    holder.dayTv.setText(getResources().getString(R.string.yesterday));
                    break;
                case 6:

                    holder.dayTv.setText(getResources().getString(R.string.earlier) + " +");
                    break;
                default:
                    // Indexed directly by position, so dayNames needs at least six entries.
                    holder.dayTv.setText(HelpCenterStepThreeActivity.dayNames[position]);

            }
        }

        @Override
        public int getItemCount() {
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            // the last cell is the "earlier" footer that opens the date picker
            if (position == 6) {
                return 2;
            }
            return 1;
        }

        public class DayViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            private TextView dayTv;
            private CardView dayCv;


            public DayViewHolder(View itemView) {
                super(itemView);
                dayTv = itemView.findViewById(R.id.day_tv);
                Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
                dayTv.setTypeface(typeFace);
                dayCv = itemView.findViewById(R.id.day_cv);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Keeps the old position so that both the old cell and the new cell are rebound.
                // This moves the highlight, even onto the footer cell.
                int switchPos=clickedDayPosition;
                clickedDayPosition = new Integer(getAdapterPosition());
                notifyItemChanged(switchPos);
                notifyItemChanged(getRecentTripsActivity().clickedDayPosition);
                // Any cell except the footer loads its day directly; the footer defers to the date
                // picker instead.
                if(clickedDayPosition!=6){
                    tripList = new ArrayList<>();
                    // Writes the activity's selectedDate field, taking the date for this cell from
                    // HelpCenterStepThreeActivity.recentDates at the same index.
                    selectedDate=dateFormat.format(HelpCenterStepThreeActivity.recentDates[clickedDayPosition]);
                    Log.i("HCST",selectedDate);
                    getRecentTripsActivity().fetchTrips(SessionCache.getString("Security_token", context), Integer.parseInt(SessionCache.getString("Id", context)), selectedDate, "","");
                }else{
                    // Any exception thrown while opening the picker is logged rather than allowed
                    // to crash the click handler.
                    try {
                        showDatePicker();
                    }catch (Exception e){
                        Log.wtf("SingleDateP",e.toString());
                    }

                }
            }
        }

        /**
         * Returns the enclosing activity, which lets the holder reach the activity's fields and
         * call fetchTrips.
         */
        final RecentTripsActivity getRecentTripsActivity() {
            return RecentTripsActivity.this;
        }
    }
}
