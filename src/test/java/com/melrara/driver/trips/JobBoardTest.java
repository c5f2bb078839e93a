package com.melrara.driver.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.melrara.driver.TestServer;
import com.melrara.driver.activity.jobboard.JobBoardActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SessionCache;
import app.trip.state.TripStateManager;

/** The job board from the side menu: closed while a trip is on, else it lists the server's open jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the side menu lays out the job board row below the trip rows
public class JobBoardTest {
    /**
     * The Robolectric application, which setUp fetches after the server starts and before login.
     */
    private Application app;

    private stubs.server.StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started here and stopped in tearDown, so each test's record edits happen between these
        // two points and before any screen asks for them.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        // Stored before any screen is built, so each test's screens start with the same service
        // id.
        SessionCache.putString("driver_service_id", "1", app);
    }

    @After
    public void tearDown() {
        // TripStateManager is a singleton shared across tests, so a count left at 5001 would make
        // later tests see a trip in progress.
        TripStateManager.getInstance().setPendingCount(0);
        TestServer.stop();
    }

    @Test
    public void menuOpensTheBoardOnlyOffTrip() throws Exception {
        // The board's pre-booking list under the key 1001 in the served records; it is grown
        // before the board asks for it.
        com.google.gson.JsonArray served = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("job")
                .getAsJsonObject("boards").getAsJsonObject("1001").getAsJsonArray("pre_booking");
        for (int id = 6002; id <= 6003; id++) { // three jobs on the board
            // Each copy of the first served job gets a new trip_id, 6002 then 6003, so the two
            // copies and the first entry give three distinct jobs.
            com.google.gson.JsonObject job = served.get(0).getAsJsonObject().deepCopy();
            job.addProperty("trip_id", id);
            served.add(job);
        }
        Activity home = Robolectric.buildActivity(NoticeboardActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        // A nonzero pending count is what this test expects to block the board, as the toast check
        // below shows.
        TripStateManager.getInstance().setPendingCount(5001);
        // The job board row sits under the trips group, so the group is opened first and the wait
        // gives the row time to appear.
        TripHistoryTest.drawerRow(root, home.getString(R.string.m_menu_trips)).performClick();
        TestServer.waitUntil(() -> TripHistoryTest.drawerRow(root, home.getString(R.string.myfinance_jobboard)) != null);
        TripHistoryTest.drawerRow(root, home.getString(R.string.myfinance_jobboard)).performClick();
        assertEquals("Jobboard unavailable while in trip!", ShadowToast.getTextOfLatestToast());
        // While blocked, the click starts nothing, so no intent is recorded.
        assertNull(shadowOf(home).getNextStartedActivity());

        TripStateManager.getInstance().setPendingCount(0);
        // The drawer is still open, so the same row is clicked again with no trip pending.
        TripHistoryTest.drawerRow(root, home.getString(R.string.myfinance_jobboard)).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(JobBoardActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the board is built here from that
        // intent.
        JobBoardActivity board = Robolectric.buildActivity(JobBoardActivity.class, next).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(board.getWindow().getDecorView()).contains("Pickup: Baneshwor"));
        ((androidx.viewpager.widget.ViewPager) board.findViewById(R.id.job_board_view_pager)).setCurrentItem(1, false); // the pre-bookings
        androidx.recyclerview.widget.RecyclerView jobs = board.findViewById(R.id.prebookings_recyclerView);
        // More than one child means the later rows have been laid out, not just the first.
        TestServer.waitUntil(() -> jobs.getChildCount() > 1);
        assertEquals(3, wholeJobs(jobs)); // the three show one under another
    }

    /** Jobs on the board and rides of the driver's own: both answers come, and each tab shows once. */
    @Test
    public void boardAndOwnRidesShowEachTabOnce() throws Exception {
        // Adds one of the driver's own rides, rideId 7001 with pickup Thamel, which the wait for
        // "Pickup: Thamel" below depends on.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("self_jobs").getAsJsonObject("Data").getAsJsonArray("jobs").add(com.google.gson.JsonParser.parseString(
                "{\"ride\": {\"rideId\": 7001, \"serviceCode\": \"RIDES\", \"passenger\": {\"note\": {\"note\": \"\"}}}, \"location\": {"
                + "\"pickup\": [{\"time\": \"2026-12-15 18:00\", \"address\": \"Thamel\", \"coordinate\": {\"latitude\": 27.715, \"longitude\": 85.312}}],"
                + " \"drop\": [{\"address\": \"Patan Durbar Square\", \"latitude\": 27.673, \"longitude\": 85.325}]}}"));
        JobBoardActivity board = Robolectric.buildActivity(JobBoardActivity.class).setup().get();
        View root = board.getWindow().getDecorView();
        TestServer.waitUntil(() -> TestServer.visibleTexts(root).contains("Pickup: Baneshwor")); // the board's answer
        TestServer.waitUntil(() -> TestServer.visibleTexts(root).contains("Pickup: Thamel")); // the rides tab asks after the screen's own rides request
        // Three tabs after both answers have arrived shows that neither answer added its tab a
        // second time.
        assertEquals(3, ((com.google.android.material.tabs.TabLayout) board.findViewById(R.id.job_board_tabs)).getTabCount());
    }

    /** The job rows that show whole on the screen. */
    private static int wholeJobs(androidx.recyclerview.widget.RecyclerView jobs) {
        // Counts rows that have a pickup address view and are not clipped, so header or other rows
        // are left out.
        int shown = 0;
        for (int i = 0; i < jobs.getChildCount(); i++) {
            View row = jobs.getChildAt(i);
            android.graphics.Rect seen = new android.graphics.Rect();
            // getGlobalVisibleRect is false for a row fully off screen, and a partly clipped row
            // gives a shorter rectangle: a row 200 px tall with 120 px visible is not counted.
            if (row.findViewById(R.id.jobboard_pickup_address_txt) != null && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight()) shown++;
        }
        return shown;
    }
}
