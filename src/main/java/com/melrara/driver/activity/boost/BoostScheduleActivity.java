/*
 * Lists upcoming boost periods for the driver. On every resume it reads the stored location and,
 * when both coordinates are positive, fetches boost tiles from BoostService using the session
 * token, driver id and service id, behind a progress dialog. A non-empty result builds a
 * BoostTileAdapter, which flags the first tile of each calendar day so that only that row shows a
 * date header; an expired session disconnects MQTT, clears the session cache and returns to
 * LaunchActivity. Tapping a row opens BoostScheduleDetailsActivity for that tile. The private
 * helpers format millisecond timestamps in English and compare calendar days.
 */
package com.melrara.driver.activity.boost;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.BoostTile;

import app.api.BoostService;
import app.callback.Callback;
import app.config.DrawerMenu;
import app.location.LocationState;
import app.prefs.SessionCache;
import location.LocationStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BoostScheduleActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private BoostTileAdapter adapter;
    /**
     * Short dates already given a header; the adapter constructor resets and refills it on each
     * load.
     */
    private List<String> dateLabels = new ArrayList<>();

    private void loadBoostTiles(){
        LocationState locationState = LocationStore.getLocation(this);
        if(locationState!=null){
            // A latitude or longitude of zero or below, or no stored location, skips the fetch
            // entirely, leaving the list as it was.
            if (!(locationState.latitude > 0) || !(locationState.longitude > 0)) {
                return;
            }
        }else {
            return;
        }

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        BoostService boostService = new BoostService(this);
        boostService.fetchBoostTiles(new Callback<ArrayList<BoostTile>>() {
            @Override
            public void onSuccess(ArrayList<BoostTile> tiles) {
                progressDialog.dismiss();
                // An empty result keeps any previous adapter and only shows the no-data toast.
                if (tiles.size() > 0){
                    adapter = new BoostTileAdapter(tiles);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else {
                    showToast(getResources().getString(R.string.nodata), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(BoostScheduleActivity.this);
                SessionCache.clearAll(BoostScheduleActivity.this);
                startActivity(LaunchActivity.createIntent(BoostScheduleActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();

            }
            @Override
            public void onFinish() {
                progressDialog.dismiss();

            }
        }, SessionCache.getString("Security_token", BoostScheduleActivity.this)
                , SessionCache.getString("Id", BoostScheduleActivity.this)
                , SessionCache.getString("driver_service_id", BoostScheduleActivity.this)
                , locationState.latitude, locationState.longitude);
    }

    public class BoostTileAdapter extends RecyclerView.Adapter<BoostTileAdapter.BoostTileViewHolder> {
        private List<BoostTile> tiles;
        private View currentView;

        /**
         * Walks tiles in list order and marks the first one seen for each dd-MM-yyyy date. For
         * example, tiles at 9 AM and 2 PM on one day and 8 AM the next give headers on the first
         * and third. The tiles passed in are modified in place.
         */
        public BoostTileAdapter(final List<BoostTile> tiles) {
            dateLabels = new ArrayList<>();
            // Only the first tile of each day shows the date header
            for(int i=0; i < tiles.size(); i++){
                if(!dateLabels.contains(formatShortDate(tiles.get(i).getFromTime()))) {
                    dateLabels.add(formatShortDate(tiles.get(i).getFromTime()));
                    tiles.get(i).setShowdate(true);
                }
            }
            this.tiles = tiles;
        }

        public class BoostTileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView descriptionView;
            public TextView dateView;

            public BoostTileViewHolder(View itemView) {
                super(itemView);
                currentView = itemView;
                itemView.setOnClickListener(this);
                titleView = itemView.findViewById(R.id.txt_boost_title);
                descriptionView = itemView.findViewById(R.id.txt_boost_descrption);
                dateView = itemView.findViewById(R.id.txt_boost_date);
            }

            public void clearItemAnimation(){
                currentView.clearAnimation();
            }

            @Override
            public void onClick(View view) {
                // Uses the holder's current adapter position to pick the tile, then passes it to
                // the details screen.
                int position = getAdapterPosition();
                Log.i("shuttle clicked", tiles.get(position).getTitle() + "");
                Context context = getOuter();
                context.startActivity(BoostScheduleDetailsActivity.createIntent(context, tiles.get(position)));
            }
        }


        @Override
        public BoostTileAdapter.BoostTileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.boost_list_item, parent, false);
            return new BoostTileViewHolder(root);
        }

        @Override
        public void onBindViewHolder(BoostTileViewHolder holder, int position) {
            BoostTile boostTile = tiles.get(position);
            holder.titleView.setText(boostTile.getTitle());
            String boostPrice = "";
            // Peak type "F" shows a fixed amount with its currency, such as "50 <currency> boost";
            // any other type shows a multiplier, such as "1.5X boost".
            if (boostTile.getPeakType().equals("F")){
                boostPrice = boostTile.getPeakAmount() + " " + boostTile.getCurrency() + " boost";
            }else {
                boostPrice = boostTile.getPeakAmount() + "X boost";
            }
            String timeSlot = "";
            // A slot that starts and ends on the same day shows only times; one that crosses
            // midnight shows the date on both ends.
            if (isSameDay(boostTile.getFromTime(), boostTile.getToTime())){
                timeSlot = formatTime(boostTile.getFromTime()) + " - " + formatTime(boostTile.getToTime()) + ", " + boostPrice;
            }else {
                timeSlot = formatDateTime(boostTile.getFromTime()) + " - " + formatDateTime(boostTile.getToTime()) + ", " + boostPrice;
            }
            holder.descriptionView.setText(timeSlot);

            // Both branches set visibility because recycled holders may have shown a header for
            // another tile.
            if(!boostTile.isShowdate()){
                holder.dateView.setVisibility(View.GONE);
            }else {
                holder.dateView.setVisibility(View.VISIBLE);
                // Today and tomorrow get localized labels; any other day shows the full date, such
                // as "Mon, 3 Feb 2025".
                if (isToday(boostTile.getFromTime())){
                    holder.dateView.setText(getResources().getString(R.string.boost_today));
                }else if (isTomorrow(boostTile.getFromTime())){
                    holder.dateView.setText(getResources().getString(R.string.boost_tomorrow));
                }else {
                    holder.dateView.setText(formatFullDate(boostTile.getFromTime()));
                }
            }
        }

        @Override
        public int getItemCount() {
            return tiles.size();
        }

        @Override
        public void onViewAttachedToWindow(BoostTileViewHolder holder) {
            holder.clearItemAnimation();
        }

        BoostScheduleActivity getOuter() {
            return BoostScheduleActivity.this;
        }
    }

    private String formatFullDate(long unixTime){
        // Timestamps are milliseconds; the English locale keeps day and month names and AM/PM in
        // English, in the device's default time zone.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(unixTime);
        String date = DateFormat.format("EEE, d MMM yyyy", cal).toString();
        return date;
    }

    private String formatDateTime(long unixTime){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(unixTime);
        String date = DateFormat.format("dd-MM-yyyy hh:mm aa", cal).toString();
        return date;
    }

    private String formatShortDate(long unixTime){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(unixTime);
        String date = DateFormat.format("dd-MM-yyyy", cal).toString();
        return date;
    }

    private String formatTime(long unixTime){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(unixTime);
        String date = DateFormat.format("hh:mm aa", cal).toString();
        return date;
    }

    private boolean isSameDay(long fromUnixTime, long toUnixTime){
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(fromUnixTime);
        cal2.setTimeInMillis(toUnixTime);
        // Two times count as the same day only when both day-of-year and year match, so 1 Jan of
        // two different years does not match.
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    private boolean isToday(long unixTime){
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(unixTime);
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    private boolean isTomorrow(long unixTime){
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        // Adding one day to now rolls the year over, so on 31 Dec this matches 1 Jan of the next
        // year.
        cal1.add(Calendar.DAY_OF_YEAR, 1);
        cal2.setTimeInMillis(unixTime);
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);

       setContentView(R.layout.activity_boost_schedule);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle(getResources().getString(R.string.boost_schedule));
        setSupportActionBar(toolbar);

        // Highlights the future-boost entry in the navigation drawer.
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.futureBoostId);
    }

    @Override
    protected void onResume(){
        // Reloads on each resume, so the list is refetched when returning from the details screen.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_boost_list);
        loadBoostTiles();
        super.onResume();
    }
}
