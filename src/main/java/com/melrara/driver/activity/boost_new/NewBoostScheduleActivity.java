/*
 * Shows the driver's boost schedule for one region across a five-day strip of tabs starting today.
 * The region comes either from the launching intent or from a region lookup on the last stored
 * location, and the schedule is then fetched for that region. When the schedule arrives, the day
 * tabs are built first and then five boost sections, which show the first day. Tapping a tab swaps
 * that day's lists into the same sections. A single expanded section and a single selected tab are
 * tracked in activity fields, and saved reminder entries whose time has already passed are pruned
 * from the session cache on creation.
 */
package com.melrara.driver.activity.boost_new;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.login.HelpActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import com.melrara.driver.repository.api.response.boost_new.BoostSchedule;
import com.melrara.driver.repository.api.response.boost_new.CurrentBoostScheduleResponse;
import com.melrara.driver.repository.api.response.boost_new.CurrentRegionResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.api.BoostService;
import app.callback.Callback;
import app.location.LocationState;
import app.prefs.SessionCache;
import boost.BoostReminderAdapter;
import location.LocationStore;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class NewBoostScheduleActivity extends BaseActivity {

    /**
     * Holds the activity itself, so the anonymous listeners and callbacks can start activities and
     * check isDestroyed through it.
     */
    private Context context;
    /**
     * Shared by the region lookup and the schedule load. When the region lookup succeeds, the
     * schedule load replaces this field with a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the schedule request succeeds. Tab clicks index into its schedule list, so tabs
     * only get listeners after it is set.
     */
    private CurrentBoostScheduleResponse boostScheduleResponse;

    private LinearLayout locationLay, mainLay, day1Lay, day2Lay, day3Lay, day4Lay, day5Lay;
    private LinearLayout noBoostLay;
    private LinearLayout ongoingNowLay, laterLay, morningLay, afternoonLay, eveningLay;

    private DayTab selectedDayTab;
    private DayTab day1Tab, day2Tab, day3Tab, day4Tab, day5Tab;

    private BoostSection ongoingNowSection, laterSection, morningSection, afternoonSection, eveningSection;

    /**
     * The one section whose list is open, or null. expand collapses the previous one before taking
     * this slot, so at most one section is open at a time.
     */
    private BoostSection expandedSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_schedule_rev);

        context = this;

        locationLay = findViewById(R.id.location_lay);
        mainLay = findViewById(R.id.main_lay);
        noBoostLay = findViewById(R.id.no_boost_lay);

        day1Lay = findViewById(R.id.day1_lay);
        day2Lay = findViewById(R.id.day2_lay);
        day3Lay = findViewById(R.id.day3_lay);
        day4Lay = findViewById(R.id.day4_lay);
        day5Lay = findViewById(R.id.day5_lay);

        ongoingNowLay = findViewById(R.id.ongoing_now_lay);
        laterLay = findViewById(R.id.later_lay);
        morningLay = findViewById(R.id.morning_lay);
        afternoonLay = findViewById(R.id.afternoon_lay);
        eveningLay = findViewById(R.id.evening_lay);

        // Runs before any network call, so the cached reminder list is trimmed even if the region
        // or schedule load fails.
        removeExpiredAlarms();

        setupBackButton();
        setupHelpButton();

        Intent intent = getIntent();
        if (intent != null) {

            // -2 is the default when no region_id extra was passed, and it sends the flow to the
            // location-based region lookup instead.
            int currentRegionId = intent.getIntExtra("region_id", -2);

            if (currentRegionId == -2) {
                loadRegionFromLocation();
            } else {
                String currentRegionName = intent.getStringExtra("region_name");
                TextView locationTv = findViewById(R.id.location_tv);
                locationTv.setText(currentRegionName);
                setupLocationChange(currentRegionId);
                loadCurrentBoostSchedule(currentRegionId);
            }

        }

    }

    private void setupHelpButton() {
        ImageView helpIv = findViewById(R.id.help_iv);
        helpIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(context, HelpActivity.class));
            }
        });
    }

    private void setupBackButton() {
        ImageView backIv = findViewById(R.id.go_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(SplashActivity.createIntent(context));
                finish();
            }
        });
    }

    /**
     * Each cached entry has the form time_rest, with time in yyyy-MM-dd HH:mm. Entries whose time
     * is still in the future are re-joined, each with a leading comma, and written back. All
     * others are dropped. An empty cache splits into one empty entry, which parseAlarmTime cannot
     * parse, so it is compared against the current time.
     */
    private void removeExpiredAlarms() {

        String[] alarms = SessionCache.getString("boost_alarms", context).split(",");

        String activeAlarmsString = "";

        for (int i=0;i<alarms.length;i++) {
            String time = alarms[i].split("_")[0];
            if (System.currentTimeMillis() < parseAlarmTime(time)) {
                activeAlarmsString += "," + alarms[i];
            }
        }

        SessionCache.putString("boost_alarms", activeAlarmsString, context);

    }

    private void loadRegionFromLocation() {

        LocationState locationState = LocationStore.getLastLocation(context);
        // Both coordinates must be strictly positive. Otherwise no request is sent, no dialog is
        // shown and neither the tabs nor the sections are built.
        if (locationState != null && locationState.latitude > 0 && locationState.longitude > 0) {

            progressDialog = ProgressDialog.show(context, "", "Loading...", true);

            BoostService boostService = new BoostService(context);
            boostService.fetchCurrentRegion(new Callback<CurrentRegionResponse>() {
                // An expired session clears the MQTT state and every cached session value, then
                // sends the user to LaunchActivity and closes this screen.
                @Override public void onSessionExpired() {

                    if (((Activity) context).isDestroyed()) {
                        return;
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    MqttManager.clear(context);
                    SessionCache.clearAll(context);
                    startActivity(LaunchActivity.createIntent(context));
                    finish();
                }
                @Override public void onComplete() {
                    progressDialog.show();
                }
                // The isDestroyed check keeps a late response from touching views of a closed
                // activity. On success, the region name is shown and both the change-location link
                // and the schedule load use the returned id.
                @Override public void onSuccess(CurrentRegionResponse details) {

                    if (((Activity) context).isDestroyed()) {
                        return;
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    TextView locationTv = findViewById(R.id.location_tv);
                    locationTv.setText(details.getRegionName());

                    setupLocationChange(details.getRegionId());

                    loadCurrentBoostSchedule(details.getRegionId());

                }
                @Override public void onFinish() {
                    if (((Activity) context).isDestroyed()) {
                        return;
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                @Override public void onError(String errorMsg) {

                    if (((Activity) context).isDestroyed()) {
                        return;
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    showToast(errorMsg, Toast.LENGTH_LONG);
                }
            }, locationState.latitude, locationState.longitude);


        }

    }

    /**
     * The response is stored before setupDayTabs and setupSections run, because both read it. Only
     * after they are built is the main layout made visible.
     */
    private void loadCurrentBoostSchedule(final int regionId) {

        progressDialog = ProgressDialog.show(context, "", "Loading...", true);

        BoostService boostService = new BoostService(context);
        boostService.fetchCurrentBoostSchedule(new Callback<CurrentBoostScheduleResponse>() {
            @Override public void onSessionExpired() {

                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                MqttManager.clear(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
            @Override public void onComplete() {
                progressDialog.show();
            }
            @Override public void onSuccess(CurrentBoostScheduleResponse details) {

                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                boostScheduleResponse = details;

                setupDayTabs();
                setupSections();

                mainLay.setVisibility(View.VISIBLE);
            }
            @Override public void onFinish() {

                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
            @Override public void onError(String errorMsg) {

                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showToast(errorMsg, Toast.LENGTH_LONG);
            }
        }, regionId);

    }

    /**
     * The target intent carries the current region id to AreaSelectionActivity. Both change links
     * get click listeners only when the cached flag equals ON exactly. Any other value hides both
     * links.
     */
    private void setupLocationChange(final int currentRegionId) {

        TextView changeTv, changeLocationTv;

        changeTv = findViewById(R.id.change_tv);
        changeLocationTv = findViewById(R.id.change_location_tv);

        final Intent intent = new Intent(this, AreaSelectionActivity.class);
        intent.putExtra("region_id", currentRegionId);

        if (SessionCache.getString("location_change_disabled",context).equals("ON")){

            changeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });

            changeLocationTv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
        else {

            changeTv.setVisibility(View.GONE);
            changeLocationTv.setVisibility(View.GONE);
        }

    }

    /**
     * showSchedule must run before expand, because expand calls refreshList, which reads the boost
     * list that setBoosts assigns. Expanding first would dereference a null list.
     */
    private void setupSections() {

        ongoingNowSection = new BoostSection(ongoingNowLay);
        laterSection = new BoostSection(laterLay);
        morningSection = new BoostSection(morningLay);
        afternoonSection = new BoostSection(afternoonLay);
        eveningSection = new BoostSection(eveningLay);

        ongoingNowSection.setTitle(getResources().getString(R.string.br_ongoing_now));
        laterSection.setTitle(getResources().getString(R.string.br_later));
        morningSection.setTitle(getResources().getString(R.string.br_morning));
        afternoonSection.setTitle(getResources().getString(R.string.br_afternoon));
        eveningSection.setTitle(getResources().getString(R.string.br_evening));

        // Stops the pulse animation for the view with id pulsator. Each BoostSection looks this
        // view up on the whole activity, so every section points at the first such view.
        ongoingNowSection.stopPulse();

        // Entry 0 is today's schedule and matches day1Tab, which is selected just before this
        // runs.
        BoostSchedule boostSchedule = boostScheduleResponse.getSchedule().get(0);
        showSchedule(boostSchedule);

        // 'Ongoing Now' section is expanded first
        ongoingNowSection.expand();

    }

    /**
     * The tabs are bound to today plus 0 through 4 days, with the one Calendar advanced by a day
     * between bindings. Tab index i therefore maps to schedule entry i, so the schedule list needs
     * at least five entries for every tab to work.
     */
    private void setupDayTabs() {

        day1Tab = new DayTab(day1Lay);
        day2Tab = new DayTab(day2Lay);
        day3Tab = new DayTab(day3Lay);
        day4Tab = new DayTab(day4Lay);
        day5Tab = new DayTab(day5Lay);

        day1Tab.select();
        selectedDayTab = day1Tab;

        Calendar calendar = Calendar.getInstance();

        bindDayTab(day1Tab, calendar, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        bindDayTab(day2Tab, calendar, 1);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        bindDayTab(day3Tab, calendar, 2);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        bindDayTab(day4Tab, calendar, 3);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        bindDayTab(day5Tab, calendar, 4);

    }

    /**
     * Both date views get the same two-digit day of month, for example 7 becomes 07. Only their
     * visibility differs between the selected and deselected states.
     */
    private void bindDayTab(final DayTab tab, Calendar calendar, final int index) {

        tab.dayTv.setText(formatDayOfWeek(calendar.getTime()));

        tab.selectedDateTv.setText(formatDayOfMonth(calendar.getTime()));
        tab.deselectedDateTv.setText(formatDayOfMonth(calendar.getTime()));

        tab.dayLay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping the tab that is already selected does nothing. Any other tab swaps the
                // highlight and reloads all five sections from that day's entry.
                if (selectedDayTab != tab) {
                    selectedDayTab.deselect();
                    selectedDayTab = tab;
                    selectedDayTab.select();

                    showSchedule(boostScheduleResponse.getSchedule().get(index));
                }
            }
        });

    }

    /**
     * The empty-state layout appears only when all five lists are empty. Each section still
     * receives its list, so sections with no boosts hide themselves.
     */
    private void showSchedule(BoostSchedule boostSchedule) {

        if (boostSchedule.getOnGoing().size() == 0 && boostSchedule.getLater().size() == 0 &&
            boostSchedule.getMorning().size() == 0 && boostSchedule.getAfternoon().size() == 0 &&
            boostSchedule.getEvening().size() == 0) {
            noBoostLay.setVisibility(View.VISIBLE);
        } else {
            noBoostLay.setVisibility(View.GONE);
        }

        ongoingNowSection.setBoosts(boostSchedule.getOnGoing());
        laterSection.setBoosts(boostSchedule.getLater());
        morningSection.setBoosts(boostSchedule.getMorning());
        afternoonSection.setBoosts(boostSchedule.getAfternoon());
        eveningSection.setBoosts(boostSchedule.getEvening());

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // CLASSES

    private class DayTab {

        LinearLayout dayLay;
        TextView dayTv;
        TextView selectedDateTv;
        TextView deselectedDateTv;

        public DayTab(LinearLayout dayLay) {
            this.dayLay = dayLay;
            dayTv = dayLay.findViewById(R.id.day_tv);
            selectedDateTv = dayLay.findViewById(R.id.selected_date_tv);
            deselectedDateTv = dayLay.findViewById(R.id.deselected_date_tv);
        }

        public void deselect() {
            dayTv.setTextColor(getResources().getColor(R.color.finance_s_grey_4));
            selectedDateTv.setVisibility(View.GONE);
            deselectedDateTv.setVisibility(View.VISIBLE);
        }

        public void select() {
            dayTv.setTextColor(getResources().getColor(R.color.br_orange));
            selectedDateTv.setVisibility(View.VISIBLE);
            deselectedDateTv.setVisibility(View.GONE);
        }

    }

    /**
     * Wraps one section layout: a title, an available count, a paged RecyclerView and a see-more
     * card. The list pages in steps of maxVisible. For example, with 10 boosts it shows 4 with 6
     * more, then 8 with 2 more, then all 10 once 8 + 4 reaches 10 or more, at which point the card
     * hides.
     */
    private class BoostSection {

        final int maxVisible = 4;
        private List<Boost> boosts, visibleBoosts;
        private BoostReminderAdapter adapter;
        private LinearLayout sectionLay, recyclerLay;
        private TextView titleTv, availableTv, seeMoreTv;
        private PulsatorLayout pulsator;
        private ImageView expandIv;
        private CardView seeMoreCv;
        private RecyclerView boostRv;

        public BoostSection(LinearLayout sectionLay) {

            visibleBoosts = new ArrayList<>();

            this.sectionLay = sectionLay;
            this.recyclerLay = sectionLay.findViewById(R.id.recycler_lay);
            titleTv = sectionLay.findViewById(R.id.title_tv);
            availableTv = sectionLay.findViewById(R.id.available_tv);
            seeMoreTv = sectionLay.findViewById(R.id.see_more_tv);
            expandIv = sectionLay.findViewById(R.id.expand_iv);
            seeMoreCv = sectionLay.findViewById(R.id.see_more_cv);
            boostRv = sectionLay.findViewById(R.id.boost_rv);
            // Looked up on the activity rather than on sectionLay.
            pulsator = findViewById(R.id.pulsator);

            expandIv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // isShown is true only if recyclerLay and all of its ancestors are visible, so
                    // the arrow toggles between the open and closed states.
                    if (recyclerLay.isShown()) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            });

            boostRv.setLayoutManager(new LinearLayoutManager(context));

            seeMoreCv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // boosts is set by setBoosts, which must run before the card can be tapped.
                    // The visible list is a subList view of boosts, and a new adapter is built on
                    // each tap instead of updating the old one.
                    if (visibleBoosts.size() + maxVisible >= boosts.size()) {
                        visibleBoosts = boosts;
                        seeMoreCv.setVisibility(View.GONE);
                    } else {
                        visibleBoosts = boosts.subList(0, visibleBoosts.size() + maxVisible);
                        seeMoreTv.setText(String.format(getResources().getString(R.string.br_see_x_more), "" + (boosts.size() - visibleBoosts.size())));
                        seeMoreCv.setVisibility(View.VISIBLE);
                    }
                    adapter = new BoostReminderAdapter(context, visibleBoosts);
                    boostRv.setAdapter(adapter);
                }
            });

        }

        /**
         * refreshList runs first, which resets paging to the first maxVisible items whenever a new
         * day is shown. The count text always uses the full list size, not the visible part.
         */
        private void setBoosts(List<Boost> boosts) {
            this.boosts = boosts;
            refreshList();
            availableTv.setText(String.format(getResources().getString(R.string.br_x_boosts_available), "" + this.boosts.size()));

            if (this.boosts.size() == 0) {
                sectionLay.setVisibility(View.GONE);
            } else {
                sectionLay.setVisibility(View.VISIBLE);
            }
        }

        private void setTitle(String title) {
            titleTv.setText(title);
        }

        /**
         * Clears expandedSection whichever section holds it. When called from expand on the
         * previous section, the slot is empty for a moment before expand fills it again.
         */
        private void collapse() {
            if (expandedSection != null) expandedSection = null;
            expandIv.setRotation(0);
            availableTv.setVisibility(View.VISIBLE);
            recyclerLay.setVisibility(View.GONE);
        }

        /**
         * Rotating the arrow 180 degrees and hiding the count marks the open state. refreshList
         * rebuilds the adapter so the list starts again at its first page.
         */
        private void expand() {
            if (expandedSection != null) expandedSection.collapse();
            expandedSection = this;
            expandIv.setRotation(180);
            availableTv.setVisibility(View.GONE);
            recyclerLay.setVisibility(View.VISIBLE);
            refreshList();
        }

        /**
         * More than maxVisible boosts shows the first 4 and a see-more label with the remainder.
         * For example, 6 boosts gives 4 shown and 2 more. Four or fewer shows all of them and
         * hides the card.
         */
        private void refreshList() {

            if (boosts.size() > maxVisible) {
                visibleBoosts = boosts.subList(0, maxVisible);
                seeMoreTv.setText(String.format(getResources()
                        .getString(R.string.br_see_x_more), "" + (boosts.size() - maxVisible)));
                seeMoreCv.setVisibility(View.VISIBLE);
            } else {
                visibleBoosts = boosts;
                seeMoreCv.setVisibility(View.GONE);
            }

            adapter = new BoostReminderAdapter(context, visibleBoosts);
            boostRv.setAdapter(adapter);

        }

        private void stopPulse() {
            pulsator.stop();
        }

    }

    /**
     * Parses yyyy-MM-dd HH:mm in the default time zone. If parsing fails, it returns the time of
     * the Date created at the start of this call, so a bad entry counts as the present moment.
     */
    public long parseAlarmTime(String time) {

        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            date = f.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /**
     * EEE gives the short weekday name in the default locale.
     */
    private String formatDayOfWeek(Date d) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE");
        return simpleDateformat.format(d);
    }

    private String formatDayOfMonth(Date d) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd");
        return simpleDateformat.format(d);
    }

}
