package com.melrara.driver.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.melrara.driver.TestServer;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.activity.dialog.PassengerTripCancelDialog;
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.activity.referrals.DriverRefferalLearnMoreActivity;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.tripscanner.activity.TripScannerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.config.AppState;
import app.mqtt.DriverMqttService;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The background jobs: the GPS service with its status receivers, the MQTT dispatch of trip events, the floating bubble's trip offer. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        // High-accuracy mode, so a location warning can only come from what a test does, such as
        // sending poor-accuracy readings.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        AppState.dimensions.update(0, 0, 0, 0); // the status flags are static: all clear, as in a new process
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * The home starts the GPS service, whose foreground notification becomes the online notification on going online;
     * GPS fixes are recorded and told to the app (ME_AT); a poor mean accuracy reaches the open screen as the location
     * warning; the notification's Exit stops the service.
     */
    @Test
    public void gpsServiceShowsTheOnlineNotificationRecordsFixesAndReportsPoorAccuracy() throws Exception {
        // The permission is granted up front; the test then expects LocationService to be the next
        // service the home starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Accuracy check on, with a window of two readings; the loop below sends exactly two
        // readings of 120 m, so the mean over the window is 120.
        SessionCache.putString("gps_accuracy_check_is_enabled", "ON", app);
        SessionCache.putString("gps_accuracy_check_array_size", "2", app);
        // The shift is out first, so the home opens offline and its offline button leads through
        // the temperature check to going online.
        ShiftStatusCache.getInstance(app).updateShiftStatus(ShiftStatusCache.STATUS_SHIFT_OUT);
        // Splash runs its startup steps and hands over to the dashboard; the returned home is what
        // the later clicks act on.
        DashBoardActivityNew home = TestServer.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // The service is built from the recorded intent, and create alone puts up the notification
        // that is read next under id 476.
        LocationService service = Robolectric.buildService(LocationService.class, started).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While the driver is still offline, id 476 carries ic_notify_proc; after going online the
        // same id switches to ic_notify_up.
        assertEquals(R.drawable.ic_notify_proc, shadowOf(notifications).getNotification(476).getSmallIcon().getResId());

        // Going online: tick the mask box, pick the first temperature, confirm; the shift turns
        // STATUS_SHIFT_IN only after the server answers, hence the wait.
        DriverTemperatureActivity temperature = TestServer.click(home, R.id.btn_offline_button);
        ((CheckBox) temperature.findViewById(R.id.chk_mask_on)).setChecked(true);
        shadowOf((GridView) temperature.findViewById(R.id.temp_grid_view)).performItemClick(0);
        TestServer.tap(temperature.findViewById(R.id.confirm_btn));
        TestServer.waitUntil(() -> ShiftStatusCache.getInstance(app).getShiftStatus() == ShiftStatusCache.STATUS_SHIFT_IN);
        // Moves main-looper time on by six seconds, so that delayed work posted by the service
        // runs before the notification is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Notification online = shadowOf(notifications).getNotification(476);
        assertEquals(476, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.app_name), online.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.online_notification_online), online.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notify_up, online.getSmallIcon().getResId());
        // The content intent reopens DashBoardActivityNew, the notification's channel must exist
        // on the manager, and action 0 is Exit, which is sent at the end.
        assertEquals(DashBoardActivityNew.class.getName(), shadowOf(online.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(online.getChannelId() != null && notifications.getNotificationChannel(online.getChannelId()) != null);
        assertEquals("Exit", online.actions[0].title);

        // An ordinary screen is opened so that the poor-accuracy warning is looked for on a window
        // other than the dashboard.
        DriverRefferalLearnMoreActivity screen = Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup().get();
        // Each reading is stamped with the current wall-clock and elapsed-realtime values, and six
        // seconds of looper time pass after each one.
        for (int i = 0; i < 2; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(27.7172);
            fix.setLongitude(85.324);
            fix.setAccuracy(120);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }

        // The last position is kept as JSON text in the Location preferences, so a substring check
        // on the latitude is enough.
        assertTrue(app.getSharedPreferences("Location", 0).getString("MyLocation", "").contains("27.7172"));
        // Keeps the last ME_AT broadcast; if none was sent, meAt stays null and the longitude read
        // below throws.
        Intent meAt = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) if ("com.melrara.driver.ME_AT".equals(sent.getAction())) meAt = sent;
        assertEquals(85.324, meAt.getDoubleExtra("my_lng", 0), 1e-9);
        List<String> texts = TestServer.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.error_notice_unable_to_detect_location)));
        // Fires the Exit action's PendingIntent and idles the looper so the service handles it;
        // isStoppedBySelf then shows that it called stopSelf.
        online.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Driver away with Home: an MQTT offer goes to the bubble's overlay, whose accept reaches the server and closes it;
     * scanner offers' overlays close, and a bidding one's bid (layout A) or trip card (B) opens the bidding options.
     */
    @Test
    public void offerWhileAwayShowsOnTheBubbleAndAcceptClosesIt() throws Exception {
        // Trip 601 is recorded as accepted under driver 1001 before the offer arrives; the accept
        // below must then finish without any toast.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .add("trip", JsonParser.parseString("{\"601\":{\"accepted\":{}}}"));
        // Overlay drawing is allowed, otherwise the bubble has no windows to show an offer in.
        ShadowSettings.setCanDrawOverlays(true);
        ShiftStatusCache.getInstance(app).updateShiftStatus(1); // online: the bubble starts on leaving (the holder outlives earlier tests)
        android.animation.ValueAnimator.setDurationScale(0); // else the host's clock runs with the overlay's progress animation through the countdown
        ActivityController<DriverRefferalLearnMoreActivity> screen = Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup();
        // userLeaving followed by pause is how the screen sees the driver go away; other started
        // services are skipped until the bubble's intent turns up.
        screen.userLeaving().pause();
        Intent started = shadowOf(app).getNextStartedService();
        while (!MelraRaFloatingViewService.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MelraRaFloatingViewService.class, started).create().startCommand(0, 1);
        // Lists the bubble as a running service in the shadow ActivityManager, so any
        // running-service query made during dispatch finds it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // Dispatch is called directly on the driver's trip topic, with no broker; the rating 4.8
        // in the body is what the overlay must show.
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", "{\"header\":{\"type\":\"TRIP_REQUEST\"},\"body\":{\"tripId\":601,"
                + "\"passengerName\":\"Sita\",\"pickupAddress\":\"Thamel\",\"pickupLat\":27.71,\"pickupLng\":85.31,\"travelStatus\":1,\"passengerRating\":4.8}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the overlay ignores a tap within its first second
        // The offer overlay is the window that holds the accept layout.
        View offer = overlayWith(R.id.new_request_accept_lay);
        assertTrue(TestServer.visibleTexts(offer).contains("4.8"));
        TestServer.tap(offer.findViewById(R.id.new_request_accept_lay));
        // The overlay goes away only after the accept request completes, so the test polls instead
        // of checking at once.
        TestServer.waitUntil(() -> overlayWith(R.id.new_request_accept_lay) == null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        DriverMqttService.scannerTrips.clear(); // a listed trip's repeat shows nothing
        // A scanner offer for trip 602 without bidding shows accept and see-more; its close button
        // must remove the overlay at once.
        View scanner = scannerOffer(602, false);
        for (int id : new int[] {R.id.cvTripAcceptButton, R.id.card_see_more}) TestServer.assertShown(scanner.findViewById(id));
        TestServer.tap(scanner.findViewById(R.id.card_close));
        assertEquals(null, overlayWith(R.id.card_close));
        // layouts, shown and opens are read with the same index i: entry 0 belongs to layout A and
        // entry 1 to layout B.
        String[] layouts = {"A", "B"};
        int[][] shown = {{R.id.cvTripAcceptButton, R.id.card_close, R.id.card_see_more, R.id.trip_card},
                {R.id.trip_card, R.id.card_close, R.id.card_see_more}}; // B offers no accept or bid button: its card opens the bid
        int[] opens = {R.id.cvTripBiddingButton, R.id.trip_card};
        for (int i = 0; i < 2; i++) {
            // The layout is read from the session cache, so it is set before each offer is
            // dispatched.
            SessionCache.putString("bidding_hailing_layout", layouts[i], app);
            // Trip ids 603 and 604 keep these offers apart from the one already shown.
            View bidding = scannerOffer(603 + i, true);
            for (int id : shown[i]) TestServer.assertShown(bidding.findViewById(id));
            TestServer.tap(bidding.findViewById(opens[i]));
            // Opening the bidding options both starts TripBiddingOptionsActivity and removes the
            // overlay.
            assertTrue(started(com.melrara.driver.activity.bidding.TripBiddingOptionsActivity.class) != null);
            assertEquals(null, overlayWith(R.id.card_close));
        }
    }

    /** A scanner offer by MQTT while away, and the overlay it shows. */
    private View scannerOffer(int tripId, boolean bidding) {
        // Builds a SCANNER_TRIP message with the given id and bidding flag, dispatches it, moves
        // past the overlay's one-second tap guard and returns the window holding card_close, or
        // null if none was added.
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", "{\"header\":{\"type\":\"SCANNER_TRIP\"},\"body\":{\"tripId\":" + tripId
                + ",\"passengerName\":\"Hari\",\"pickupAddress\":\"Thamel\",\"pickupLat\":27.71,\"pickupLng\":85.31,\"travelStatus\":1,"
                + "\"isBiddingEnabled\":" + bidding + "}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return overlayWith(R.id.card_close);
    }

    /** A passenger cancel by MQTT opens the cancel notice with the passenger's text. */
    @Test
    public void passengerCancelOpensTheCancelNotice() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound_trip_cancel)),
                new ShadowMediaPlayer.MediaInfo());
        Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup();
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", "{\"header\":{\"type\":\"TRIP_CANCELLED\"},"
                + "\"body\":{\"trip_id\":601,\"cancellation_type\":\"passenger\"}}");
        PassengerTripCancelDialog notice = Robolectric.buildActivity(PassengerTripCancelDialog.class, started(PassengerTripCancelDialog.class)).setup().get();
        assertEquals(notice.getString(R.string.passenger_trip_cancel), ((TextView) notice.findViewById(R.id.txt_message)).getText().toString());
    }

    /** A scanner offer opens the trip scanner and stays listed until its notification time runs out. */
    @Test
    public void scannerOfferOpensTheScannerUntilItExpires() {
        DriverMqttService.scannerTrips.clear(); // the list and the bidding screen's flag live as long as the process
        // The flag is cleared so that the scanner opens as a new screen.
        com.melrara.driver.activity.bidding.TripBiddingOptionsActivity.isActivityVisible = false;
        Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup();
        // A notificationTime of 20 pairs with the 20 seconds of looper time below, after which the
        // list must be empty.
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", "{\"header\":{\"type\":\"SCANNER_TRIP\"},"
                + "\"body\":{\"tripId\":602,\"passengerName\":\"Hari\",\"notificationTime\":20}}");
        assertTrue(started(TripScannerActivity.class) != null);
        // The newest scanner trip is the last entry in the list.
        assertEquals(602, DriverMqttService.scannerTrips.get(DriverMqttService.scannerTrips.size() - 1).getTripId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(DriverMqttService.scannerTrips.isEmpty());
    }

    /** Away, a second offer (two drops across town) while the first counts down: it shows its stops and runs its own full time. */
    @Test
    public void secondOfferWhileAwayShowsItsStopsAndGetsItsFullTime() throws Exception {
        // Same bubble setup as the first offer test: overlay allowed, shift online, animations
        // off, a screen left, the started bubble built and listed as running.
        ShadowSettings.setCanDrawOverlays(true);
        ShiftStatusCache.getInstance(app).updateShiftStatus(1);
        android.animation.ValueAnimator.setDurationScale(0);
        Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup().userLeaving().pause();
        Intent started = shadowOf(app).getNextStartedService();
        while (!MelraRaFloatingViewService.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MelraRaFloatingViewService.class, started).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // %d takes the trip id and %s the drop-point JSON array; the first offer has no drops and
        // the second has two.
        String offer = "{\"header\":{\"type\":\"TRIP_REQUEST\"},\"body\":{\"tripId\":%d,\"passengerName\":\"Sita\",\"pickupAddress\":\"Thamel\","
                + "\"pickupLat\":27.71,\"pickupLng\":85.31,\"travelStatus\":1,\"passengerDropPoints\":%s}}";
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", String.format(offer, 611, "[]"));
        // The second offer arrives five seconds into the first offer's countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", String.format(offer, 612,
                "[{\"address\":\"Patan\",\"lat\":27.67,\"lng\":85.32},{\"address\":\"Bhaktapur\",\"lat\":27.67,\"lng\":85.43}]"));
        // Ten more seconds: the first offer has now run 15 s and the second 10 s of its own time,
        // and the second must still be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(1000); // the server's answer to a decline (which closes the offer) has come by now
        shadowOf(Looper.getMainLooper()).idle();
        View second = overlayWith(R.id.new_request_accept_lay);
        // Two drop points give the stops label followed by a space and 2.
        assertEquals(app.getString(R.string.new_req_stops) + " 2", ((TextView) second.findViewById(R.id.txt_multistop)).getText().toString());
    }

    /**
     * Idles the main looper so queued starts are recorded, then takes started activities one by
     * one until one names this class; the intents skipped on the way are used up, and null means
     * no match.
     */
    private Intent started(Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /**
     * Returns the first view added to the window manager whose tree contains the id, or null;
     * offer overlays are found by new_request_accept_lay and scanner overlays by card_close.
     */
    private View overlayWith(int id) {
        for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(id) != null) return view;
        }
        return null;
    }
}
