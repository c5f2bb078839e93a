package com.melrara.driver.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.TestServer;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.triplist.PresentTripsActivity;
import com.melrara.driver.activity.triplist.TripHistoryActivity;
import com.melrara.driver.activity.triplist.TripListActivity;
import com.melrara.driver.activity.triplist.new_trip_history.NewTripHistoryDetailActivity;
import com.melrara.driver.activity.triplist.new_trip_history.NewTripHistoryFeedbackActivity;
import com.melrara.driver.activity.triplist.new_trip_history.NewTripHistoryMainActivity;
import com.melrara.driver.nepal.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Trip history: the side menu's trip list and history, a past trip's details and its rating; the present trips. */
@RunWith(RobolectricTestRunner.class)
public class TripHistoryTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        SessionCache.putString("driver_service_id", "1", app);
        // the records' trips, dated as the lists ask for them: trip 4901 now (v1 and v2), v2's 4891 a day before
        com.google.gson.JsonObject routes = server.records().getAsJsonObject("routes");
        TestServer.dated(routes.getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("trip_history").get("native"), java.time.LocalDateTime.now());
        com.google.gson.JsonArray trips = routes.getAsJsonObject("v2").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("trip_history").getAsJsonArray("data");
        TestServer.dated(trips.get(0), java.time.LocalDateTime.now());
        TestServer.dated(trips.get(1), java.time.LocalDateTime.now().minusDays(1));
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The side menu's row showing a text: its list item. */
    static View drawerRow(View view, String name) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(name)) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View row = drawerRow(((android.view.ViewGroup) view).getChildAt(i), name);
            if (row != null) return row;
        }
        return null;
    }

    /** Opens the side menu's trips group on a screen and taps one of its rows: the screen it starts. */
    static Intent fromTripsMenu(Activity screen, int row) throws Exception {
        View root = screen.getWindow().getDecorView();
        String name = screen.getString(row);
        drawerRow(root, screen.getString(R.string.m_menu_trips)).performClick();
        TestServer.waitUntil(() -> drawerRow(root, name) != null);
        drawerRow(root, name).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void tripListShowsTheServersTrips() throws Exception {
        Activity home = Robolectric.buildActivity(NoticeboardActivity.class).setup().get();
        Intent next = fromTripsMenu(home, R.string.m_trip_list);
        assertEquals(TripHistoryActivity.class.getName(), next.getComponent().getClassName());
        TripHistoryActivity list = Robolectric.buildActivity(TripHistoryActivity.class, next).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(list.getWindow().getDecorView()).contains("New Road, Kathmandu"));
        assertEquals("1", ((TextView) list.findViewById(R.id.totTripCountTxt)).getText().toString());
    }

    @Test
    public void tripListServerErrorShowsTheMessage() throws Exception {
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001").remove("trip_history");
        Robolectric.buildActivity(TripHistoryActivity.class).setup();
        TestServer.waitUntil(() -> "Something went wrong. Please Try Again!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tripListMenuOpensThePastTrips() throws Exception {
        TripListActivity menu = Robolectric.buildActivity(TripListActivity.class).setup().get(); // manifest entry: nothing starts it
        TestServer.tap(menu.findViewById(R.id.pastTripsBtn));
        assertEquals(TripHistoryActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** The side menu's history -> the most recent trip's details, with the server's record given this passenger rating. */
    private NewTripHistoryDetailActivity mostRecentTripRated(String passengerRating) throws Exception {
        com.google.gson.JsonObject trip = server.records().getAsJsonObject("routes").getAsJsonObject("v2").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject("trip_history").getAsJsonArray("data").get(0).getAsJsonObject();
        trip.add("rating", com.google.gson.JsonParser.parseString("{\"passenger\":" + passengerRating + "}"));
        Activity home = Robolectric.buildActivity(NoticeboardActivity.class).setup().get();
        Intent next = fromTripsMenu(home, R.string.m_history);
        NewTripHistoryMainActivity main = Robolectric.buildActivity(NewTripHistoryMainActivity.class, next).setup().get();
        View first = main.findViewById(R.id.lay_first);
        TextView address = main.findViewById(R.id.address_tv); // the layout shows a placeholder until the server's trips come
        TestServer.waitUntil(() -> address.getText().toString().equals("New Road, Kathmandu")); // the newer of the server's two trips
        View below = main.findViewById(R.id.new_trip_history_rv);
        TestServer.waitUntil(() -> TestServer.visibleTexts(below).contains("Trip ID - 4891")); // the older one in the list below
        assertTrue(!TestServer.visibleTexts(below).contains("Trip ID - 4901"));
        TestServer.tap(first);
        NewTripHistoryDetailActivity detail = Robolectric.buildActivity(NewTripHistoryDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.page_title)).getText().toString().contains("4901"));
        return detail;
    }

    @Test
    public void ratedTripShowsItsRatingReadOnly() throws Exception {
        NewTripHistoryDetailActivity detail = mostRecentTripRated("{\"is_rated\":true,\"value\":4}");
        assertEquals(R.id.rd_btn_good, ((android.widget.RadioGroup) detail.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        assertTrue(!detail.findViewById(R.id.rd_btn_good).isEnabled());
        assertTrue(!detail.findViewById(R.id.btn_rate_trip).isShown()); // a rated trip offers no rating
        assertTrue(!detail.findViewById(R.id.btn_tip).isShown()); // a trip with no tip shows no tip amount
    }

    @Test
    public void historyOpensAPastTripAndRatesIt() throws Exception {
        NewTripHistoryDetailActivity detail = mostRecentTripRated("{\"is_rated\":false,\"value\":0}");
        detail.findViewById(R.id.btn_rate_trip).performClick();
        NewTripHistoryFeedbackActivity feedback = Robolectric.buildActivity(NewTripHistoryFeedbackActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TestServer.waitUntil(() -> ((TextView) feedback.findViewById(R.id.rd_btn_very_good)).getText().toString().equals("Very good"));
        ((android.widget.RadioGroup) feedback.findViewById(R.id.radioGroup1)).check(R.id.rd_btn_very_good);
        feedback.findViewById(R.id.btn_save_rating_n_feedback).performClick();
        TestServer.waitUntil(feedback::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 15 trips, more than a page (13): the card shows the newest, the list the next 12; scrolled to its bottom, the history
     * adds the other 2, each trip once. The filter's road pickups show only those; a day with no trips shows none.
     */
    @Test
    public void historyLoadsTheNextPageAtTheBottom() throws Exception {
        com.google.gson.JsonArray served = server.records().getAsJsonObject("routes").getAsJsonObject("v2").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject("trip_history").getAsJsonArray("data");
        for (int id = 4800; id < 4813; id++) served.add(trip(served, id)); // 13 more, between 4901 (now) and 4891 (a day before)
        served.get(0).getAsJsonObject().addProperty("is_rpp", true); // 4901: a road pickup
        NewTripHistoryMainActivity main = Robolectric.buildActivity(NewTripHistoryMainActivity.class).setup().get();
        View below = main.findViewById(R.id.new_trip_history_rv);
        TextView address = main.findViewById(R.id.address_tv);
        TestServer.waitUntil(() -> tripIds(below).size() == 12);
        List<String> others = new ArrayList<>();
        for (int id = 4812; id > 4800; id--) others.add("Trip ID - " + id);
        assertEquals(others, tripIds(below)); // the first page: 4901 in the card, the next 12 below
        androidx.core.widget.NestedScrollView page = main.findViewById(R.id.nsted_view);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        TestServer.waitUntil(() -> TestServer.visibleTexts(below).contains("Trip ID - 4800"));
        assertEquals("New Road, Kathmandu", address.getText().toString()); // trip 4901
        others.add("Trip ID - 4800");
        others.add(0, "Trip ID - 4891");
        assertEquals(others, tripIds(below)); // each other trip once, by id
        TestServer.tap(main.findViewById(R.id.btn_filter));
        tapDialogRow(2); // road pickups
        TestServer.waitUntil(() -> tripIds(below).isEmpty());
        assertEquals("New Road, Kathmandu", address.getText().toString());
        TestServer.tap(main.findViewById(R.id.btn_calender));
        tapDialogRow(0); // one day
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.time.LocalDate day = java.time.LocalDate.now().minusDays(5); // no trips
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        TestServer.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        TestServer.waitUntil(() -> !main.findViewById(R.id.lay_first).isShown());
        assertTrue(tripIds(below).isEmpty());
    }

    /** A drag at the list's bottom gives several scroll events before the next page comes: that page is added once. */
    @Test
    public void historyDraggedAtTheBottomAddsTheNextPageOnce() throws Exception {
        com.google.gson.JsonArray served = server.records().getAsJsonObject("routes").getAsJsonObject("v2").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject("trip_history").getAsJsonArray("data");
        for (int id = 4800; id < 4813; id++) served.add(trip(served, id));
        NewTripHistoryMainActivity main = Robolectric.buildActivity(NewTripHistoryMainActivity.class).setup().get();
        View below = main.findViewById(R.id.new_trip_history_rv);
        TestServer.waitUntil(() -> tripIds(below).size() == 12);
        androidx.core.widget.NestedScrollView page = main.findViewById(R.id.nsted_view);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        page.scrollTo(0, page.getScrollY() - 10);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        TestServer.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        assertEquals(14, tripIds(below).size());
    }

    /** A range picked in the history's calendar: its trips, the newest in the card and the others below. */
    @Test
    public void historyShowsThePickedRange() throws Exception {
        NewTripHistoryMainActivity main = Robolectric.buildActivity(NewTripHistoryMainActivity.class).setup().get();
        TextView address = main.findViewById(R.id.address_tv);
        View below = main.findViewById(R.id.new_trip_history_rv);
        java.time.LocalDate today = java.time.LocalDate.now();
        pickRange(main, today.minusDays(3), today.minusDays(1));
        TestServer.waitUntil(() -> address.getText().toString().equals("Thamel, Kathmandu")); // 4891 alone
        assertTrue(tripIds(below).isEmpty());
        pickRange(main, today.minusDays(1), today);
        TestServer.waitUntil(() -> tripIds(below).contains("Trip ID - 4891"));
        assertEquals("New Road, Kathmandu", address.getText().toString()); // 4901
    }

    /** Picks a range in the history's calendar as a finger would: the range option, the from and the to day, OK. */
    private static void pickRange(NewTripHistoryMainActivity main, java.time.LocalDate from, java.time.LocalDate to) {
        TestServer.tap(main.findViewById(R.id.btn_calender));
        tapDialogRow(1); // a range
        android.view.ViewGroup root = (android.view.ViewGroup) main.getFragmentManager().findFragmentByTag("Daterangepickerdialog").getView();
        android.view.ViewGroup tabs = (android.view.ViewGroup) root.getChildAt(0), pages = (android.view.ViewGroup) root.getChildAt(1);
        ((android.widget.DatePicker) pages.getChildAt(0)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        TestServer.tap(tabs.getChildAt(1));
        ((android.widget.DatePicker) pages.getChildAt(1)).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        TestServer.tap(((android.view.ViewGroup) root.getChildAt(2)).getChildAt(1)); // OK
    }

    /** A copy of trip 4891 with this id, dated the later the higher the id. */
    private static com.google.gson.JsonObject trip(com.google.gson.JsonArray served, int id) {
        com.google.gson.JsonObject trip = served.get(1).getAsJsonObject().deepCopy();
        trip.addProperty("id", id);
        trip.addProperty("trip_id", id);
        TestServer.dated(trip, java.time.LocalDateTime.now().minusMinutes(5000 - id));
        return trip;
    }

    /** Taps a row of the dialog's list as a finger would: the list takes it once the press has shown (its pressed-state time). */
    private static void tapDialogRow(int row) {
        TestServer.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(row));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    private static List<String> tripIds(View list) {
        List<String> ids = new ArrayList<>();
        for (String text : TestServer.visibleTexts(list)) if (text.startsWith("Trip ID - ")) ids.add(text);
        return ids;
    }

    /** No present trips: the notice's OK closes it and the screen, and opens the start screen. */
    @Test
    public void presentTripsWithNoneGoBackToTheStart() throws Exception {
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("assigned")
                .getAsJsonObject("trips").add("ongoing", new com.google.gson.JsonArray());
        PresentTripsActivity screen = Robolectric.buildActivity(PresentTripsActivity.class).setup().get();
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        TestServer.tap(notice.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(!notice.isShowing() && screen.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void presentTripsListsTheAssignedTrips() throws Exception {
        PresentTripsActivity screen = Robolectric.buildActivity(PresentTripsActivity.class).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(screen.findViewById(R.id.stuck_trips_recycler_view)).contains("Trip ID : 5001"));
    }
}
