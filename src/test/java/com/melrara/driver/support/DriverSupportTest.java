/*
 * Drives DriverSupportActivity, the screen for cancelling the current trip, against the local test
 * server that setUp starts. Before each test, setUp logs in and puts trip 501 of service group
 * RIDES into the TripStateManager singleton. The reasons list fills asynchronously, so the tests
 * poll with TestServer.waitUntil instead of asserting right after setup. Some tests first edit the
 * server's records, to get an empty reason list or a reason without sub-reasons. One test stops
 * the server so that the load fails. tearDown stops the server after every test.
 */
package com.melrara.driver.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.DriverSupportActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.Trip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.trip.state.TripStateManager;

/** Cancelling the current trip through driver support: reasons from the server, then the cancel request. */
@RunWith(RobolectricTestRunner.class)
public class DriverSupportTest {
    private Application app;
    /**
     * Kept so that tests can rewrite the server's recorded responses through records() before the
     * screen requests them.
     */
    private stubs.server.StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        // The tripId 501 matches the id every test passes to newIntent. RIDES is the group under
        // which the tests below edit the server's reasons.
        TripStateManager.getInstance().setTrip(new Gson().fromJson("{\"tripId\":501,\"serviceGroup\":\"RIDES\"}", Trip.class));
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Opens the screen for trip 501 and waits until the reasons dropdown holds exactly one entry.
     * It checks that entry and selects it by calling the item click listener directly with
     * position 0.
     */
    private DriverSupportActivity openWithReasons() throws Exception {
        DriverSupportActivity screen = Robolectric.buildActivity(DriverSupportActivity.class,
                DriverSupportActivity.newIntent(app, 501)).setup().get();
        AutoCompleteTextView reasons = screen.findViewById(R.id.cancel_support_filled_exposed_dropdown);
        // The adapter stays null until the reasons response arrives, so it is checked before its
        // count; a count of 1 is the server's single default reason.
        TestServer.waitUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 1);
        assertEquals("Passenger did not come", reasons.getAdapter().getItem(0));
        // Selecting the reason is what gives callers the sub-reason dropdown to work with.
        reasons.getOnItemClickListener().onItemClick(null, null, 0, 0);
        return screen;
    }

    @Test
    public void cancelTripWithReasonAndSubReason() throws Exception {
        DriverSupportActivity screen = openWithReasons();
        AutoCompleteTextView subReasons = screen.findViewById(R.id.cancel_reason_filled_exposed_dropdown);
        // There is no wait here, because the sub-reason list is expected to be ready as soon as
        // the reason has been selected.
        assertEquals("Waited 10 minutes", subReasons.getAdapter().getItem(0));
        subReasons.getOnItemClickListener().onItemClick(null, null, 0, 0);

        // With both selections made, sending cancels the trip. The screen then finishes, shows
        // "Success", starts SplashActivity and leaves no pending items in the trip state.
        screen.findViewById(R.id.btn_send).performClick();
        TestServer.waitUntil(screen::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, TripStateManager.getInstance().getPendingCount());
    }

    @Test
    public void sendWithoutSubReasonAsksToSelect() throws Exception {
        DriverSupportActivity screen = openWithReasons();
        // Only the reason is chosen, so the screen must refuse locally with the plzselect text and
        // stay open.
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals(screen.getString(R.string.plzselect), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void noReasonsFromTheServerLeaveTheListEmpty() throws Exception {
        // Replaces the RIDES reason array with an empty one, so the screen gets an adapter whose
        // count is 0.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("support").getAsJsonObject("reasons")
                .getAsJsonObject("RIDES").add("reason", new com.google.gson.JsonArray());
        DriverSupportActivity screen = Robolectric.buildActivity(DriverSupportActivity.class,
                DriverSupportActivity.newIntent(app, 501)).setup().get();
        AutoCompleteTextView reasons = screen.findViewById(R.id.cancel_support_filled_exposed_dropdown);
        // Waits only for the adapter to exist, since the count is expected to be zero.
        TestServer.waitUntil(() -> reasons.getAdapter() != null);
        assertEquals(0, reasons.getAdapter().getCount());
    }

    @Test
    public void reasonWithoutSubReasonsClosesTheLoadingDialog() throws Exception {
        // Removes sub_reason from the first reason. The test passes only if the loading dialog is
        // dismissed anyway.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("support").getAsJsonObject("reasons")
                .getAsJsonObject("RIDES").getAsJsonArray("reason").get(0).getAsJsonObject().remove("sub_reason");
        Robolectric.buildActivity(DriverSupportActivity.class, DriverSupportActivity.newIntent(app, 501)).setup();
        TestServer.waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noTripShowsTheNoTripsDialog() throws Exception {
        // A trip id of 0 in the intent means there is no trip, so the latest dialog must show the
        // no-trips description.
        Robolectric.buildActivity(DriverSupportActivity.class, DriverSupportActivity.newIntent(app, 0)).setup();
        assertTrue(TestServer.visibleTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.driver_sup_no_trips_desc)));
    }

    @Test
    public void reasonsThatCannotLoadCloseTheLoadingDialog() throws Exception {
        // Stopping the server before the screen opens makes the reasons request fail, and the
        // loading dialog must still close.
        TestServer.stop();
        Robolectric.buildActivity(DriverSupportActivity.class, DriverSupportActivity.newIntent(app, 501)).setup();
        TestServer.waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
