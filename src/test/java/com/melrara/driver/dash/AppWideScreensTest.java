package com.melrara.driver.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.dialog.ConnectionErrorDialog;
import com.melrara.driver.activity.ApkDeprecatedActivity;
import com.melrara.driver.activity.GeneralServiceErrorActivity;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.repository.api.response.BlockReasonResponse;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.GlobalOfflineActivity;
import com.melrara.driver.activity.dialog.PassengerTripCancelDialog;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dashboard.sheets.BlockReasonsSheet;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The app-wide screens nothing in the code starts: they run from their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class AppWideScreensTest {
    /**
     * Robolectric's application, used as the Context for SessionCache, ShiftStatusCache and system
     * services.
     */
    private Application app;
    /**
     * Kept so a test can edit the server's records before a screen reads them.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Login runs after the server starts and before any screen is built, so every test begins
        // with a logged-in session.
        TestServer.login(app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void serviceErrorClosesWhenServerAnswers() throws Exception {
        // Seeding 2 rather than leaving it unset lets the "0" check show that the screen reset the
        // count after the server answered.
        SessionCache.putString("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "2", app);
        GeneralServiceErrorActivity screen = Robolectric.buildActivity(GeneralServiceErrorActivity.class).setup().get();
        TestServer.waitUntil(screen::isFinishing);
        assertEquals("0", SessionCache.getString("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", app));
    }

    @Test
    public void serviceErrorRetryCountsDownWhenServerFails() throws Exception {
        // Stopped before the screen is built so its calls fail; tearDown stops the server again.
        TestServer.stop();
        GeneralServiceErrorActivity screen = Robolectric.buildActivity(GeneralServiceErrorActivity.class).setup().get();
        TextView countDown = screen.findViewById(R.id.txtCountDown);
        assertEquals(View.GONE, countDown.getVisibility()); // no countdown before a retry
        screen.findViewById(R.id.txtRetry).performClick();
        // With the server down, the retry click shows the countdown and raises the stored attempts
        // to "1" without finishing the screen.
        TestServer.waitUntil(() -> countDown.getVisibility() == View.VISIBLE);
        assertEquals("1", SessionCache.getString("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", app));
        assertTrue(!screen.isFinishing());
        Thread.sleep(300); // the first call's failure too, before the next test
        // Runs whatever the late failure posted to the main thread, so it does not land in the
        // next test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void globalOfflineScreenShowsTripAndGoesOnline() throws Exception {
        // Status 2 is where the screen offers the offline button; after the click the test expects
        // status 1, the value DashboardHomeTest's online button leaves behind.
        ShiftStatusCache.getInstance(app).updateShiftStatus(2);
        TripDetailsSummaryResponse trip = new TripDetailsSummaryResponse();
        trip.setPickupAddress("Thamel");
        trip.setDropAddress("Patan");
        // The trip travels as the "TRIP_REQ_DETAILS" extra, and its pickup address must appear in
        // the pickup text.
        GlobalOfflineActivity screen = Robolectric.buildActivity(GlobalOfflineActivity.class,
                new Intent(app, GlobalOfflineActivity.class).putExtra("TRIP_REQ_DETAILS", trip)).setup().get();
        assertEquals("Thamel", ((TextView) screen.findViewById(R.id.txt_global_offline_pickup)).getText().toString());
        screen.findViewById(R.id.offline_button_global_shift).performClick();
        View online = screen.findViewById(R.id.online_button_global_shift);
        TestServer.waitUntil(() -> online.getVisibility() == View.VISIBLE);
        assertEquals(1, ShiftStatusCache.getInstance(app).getShiftStatus());
    }

    @Test
    public void passengerCancelNoticeReturnsToStart() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        PassengerTripCancelDialog notice = Robolectric.buildActivity(PassengerTripCancelDialog.class,
                new Intent(app, PassengerTripCancelDialog.class).putExtra("cancellation_type", "passenger")).setup().get();
        assertEquals(app.getString(R.string.passenger_trip_cancel), ((TextView) notice.findViewById(R.id.txt_message)).getText().toString());
        TestServer.tap(notice.findViewById(R.id.trip_cancel_btn));
        // The notice's button leads to SplashActivity, the app's start.
        assertEquals(SplashActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passengerCancelNoticeOpensWithoutACancellationType() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // No "cancellation_type" extra here; the notice must still show the passenger-cancel
        // message.
        PassengerTripCancelDialog notice = Robolectric.buildActivity(PassengerTripCancelDialog.class,
                new Intent(app, PassengerTripCancelDialog.class)).setup().get();
        assertEquals(app.getString(R.string.passenger_trip_cancel), ((TextView) notice.findViewById(R.id.txt_message)).getText().toString());
    }

    @Test
    public void outdatedAppIsSentFromTheStartToTheUpdateScreen() throws Exception {
        // Raising the server's minimum version code to 2 makes the splash route to
        // ApkDeprecatedActivity, which the next check expects.
        server.records().getAsJsonObject("settings").addProperty("min_version_code", 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Peek leaves the intent queued, so getNextStartedActivity below can still take it.
        TestServer.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ApkDeprecatedActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, because Robolectric only records the start.
        ApkDeprecatedActivity screen = Robolectric.buildActivity(ApkDeprecatedActivity.class, next).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** Back from the store without updating: the update dialog shows again. */
    @Test
    public void forcedUpdateDialogShowsAgainOnReturn() {
        // The controller is kept, not just the activity, so the lifecycle can be driven below.
        org.robolectric.android.controller.ActivityController<ApkDeprecatedActivity> screen = Robolectric.buildActivity(ApkDeprecatedActivity.class).setup();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving for the store and coming back; the same dialog instance must be showing
        // afterwards.
        screen.pause().stop().restart().start().resume();
        assertTrue(update.isShowing());
    }

    @Test
    public void expiredSessionAtStartReturnsToLanguageScreen() throws Exception {
        // A token the server did not sign; the splash must send the driver to LaunchActivity and
        // store "" in its place.
        SessionCache.putString("Security_token", "not-signed-by-the-server", app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestServer.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SessionCache.getString("Security_token", app));
    }

    /** Without the mask tick the temperature is refused; going offline skips the check. */
    @Test
    public void temperatureWithoutMaskTickIsRefused() throws Exception {
        DriverTemperatureActivity screen = Robolectric.buildActivity(DriverTemperatureActivity.class).setup().get();
        // Picks the first temperature without ticking the mask checkbox.
        shadowOf((GridView) screen.findViewById(R.id.temp_grid_view)).performItemClick(0);
        TestServer.tap(screen.findViewById(R.id.confirm_btn));
        // Matched exactly, trailing space included.
        assertEquals("Mask Check Not selected! ", ShadowToast.getTextOfLatestToast());
        // Null means the refused confirm started no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        TestServer.tap(screen.findViewById(R.id.go_offline_btn)); // skips the check: the shift goes out, the app restarts
        assertEquals(SplashActivity.class.getName(), TestServer.nextScreen(screen).getComponent().getClassName());
        // The skipped check still ends the shift.
        assertEquals(ShiftStatusCache.STATUS_SHIFT_OUT, ShiftStatusCache.getInstance(app).getShiftStatus());
    }

    /** Nothing in the app opens the block-reasons sheet: it is shown here over the temperature screen, with a reply as the server would send it. */
    @Test
    public void blockReasonRowOpensItsFix() {
        // One reason of type "PD" with an empty url; its row must show "Pending dues" and open
        // HelpCenterHomeActivity.
        BlockReasonResponse reasons = new Gson().fromJson("{\"block_message\":\"Blocked\",\"reason_array\":"
                + "[{\"redirect_type\":\"PD\",\"sub_reason_message\":\"Pending dues\",\"url\":\"\"}]}", BlockReasonResponse.class);
        DriverTemperatureActivity host = Robolectric.buildActivity(DriverTemperatureActivity.class).setup().get();
        new BlockReasonsSheet(reasons).show(host.getSupportFragmentManager(), "block");
        // Idling commits the sheet's fragment transaction, so the lookup by tag below finds it
        // with a view.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = host.getSupportFragmentManager().findFragmentByTag("block").getView().findViewById(R.id.recycler_block_reasons);
        // The string form of the collected texts shows exactly one visible text.
        assertEquals("[Pending dues]", TestServer.visibleTexts(rows).toString());
        rows.getChildAt(0).performClick();
        assertEquals(HelpCenterHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectionErrorRestartsAppWhenNetworkIsBack() throws Exception {
        // Connectivity is left as Robolectric sets it up, with an active network, so the dialog
        // restarts the app without further setup.
        ConnectionErrorDialog screen = Robolectric.buildActivity(ConnectionErrorDialog.class).setup().get();
        TestServer.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectionErrorWaitsWhileOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ConnectionErrorDialog screen = Robolectric.buildActivity(ConnectionErrorDialog.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Even after the main looper idles, nothing was started while offline.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void connectionErrorChecksAgainAfterComingBackFromTheBackground() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network is saved so it can be restored while the screen is stopped.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<ConnectionErrorDialog> screen = Robolectric.buildActivity(ConnectionErrorDialog.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The network returns only while the screen is in the background, so the restart must
        // trigger the check again.
        screen.pause().stop();
        shadowOf(cm).setActiveNetworkInfo(online);
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
