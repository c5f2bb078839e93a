package com.melrara.driver.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.doc_expiry.DocExpHomeActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryDetailActivity;
import com.melrara.driver.activity.v_inspection.VInspectionHomeActivity;
import com.melrara.driver.activity.newdash.DashBoardV2Activity;
import com.melrara.driver.activity.driverfatigue.FatigueAlertActivity;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.activity.referrals.DriverRefferalLearnMoreActivity;
import com.melrara.driver.config.firebase.DriverFCMService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.activity.trip.MeterActivity;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.mqtt.DriverMqttService;
import app.analytics.AppConstants;
import app.config.MockLocationDialog;
import app.imageupload.FoodInstructionsSheet;
import app.prefs.SessionCache;
import app.config.AppState;
import app.trip.state.TripStateManager;

/** BaseActivity's app-wide jobs on any screen: push dialogs (GOT_FCM) and the GPS/network warnings. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAlertsTest {
    private Application app;
    /**
     * The screen opened in setUp; tests read its started activities and visible texts, and the
     * mock-location test replaces it.
     */
    private DriverRefferalLearnMoreActivity screen;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        TripStateManager.getInstance().setPendingCount(0); // a trip screen of an earlier test leaves its trip pending
        // High accuracy, so the screen opens with no location warning; the status-receiver test
        // later lowers it and then restores it.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        screen = Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppState.dimensions.update(0, 0, 0, 0); // the status flags are static: the next test's screens start with none
        TestServer.stop();
    }

    /** A heat push reaches the open screen through DriverFCMService and GOT_FCM and opens its dialog. */
    @Test
    public void heatPushOpensItsDialogOnTheScreen() {
        // Goes through the service itself: data of type HEAT makes the screen's GOT_FCM receiver
        // open the heat dialog filled from heat_value and heat_description.
        Robolectric.buildService(DriverFCMService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("1001@fcm.googleapis.com").addData("title", "Demand").addData("body", "Demand is high")
                        .addData("data", "{\"type\":\"HEAT\",\"heat_value\":\"x2.5\",\"heat_description\":\"Busy around Thamel\"}").build());
        // Idles so that the GOT_FCM broadcast reaches the screen's receiver before the dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("x2.5", ((TextView) dialog.findViewById(R.id.txt_heat_value)).getText().toString());
        assertEquals("Busy around Thamel", ((TextView) dialog.findViewById(R.id.txt_heat_description)).getText().toString());
        dialog.findViewById(R.id.btn_ok_gcm).performClick();
        assertTrue(!dialog.isShowing());
    }

    /** A fatigue push opens the break reminder with the time driven. */
    @Test
    public void fatiguePushOpensTheBreakReminder() {
        // Sends GOT_FCM directly, without the service; tag FATIGUE with 4 hours and 30 minutes
        // makes the screen start FatigueAlertActivity.
        app.sendBroadcast(new Intent("com.melrara.driver.GOT_FCM").putExtra("message", "Take a break").putExtra("tag", "FATIGUE")
                .putExtra("data", "{\"hours\":4,\"minutes\":30}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity is built from that intent; its dialog puts the time, formatted as
        // "4 h 30 min", into fatigue_alert_message.
        Robolectric.buildActivity(FatigueAlertActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.fatigue_alert_message, "4 h 30 min"), message.getText().toString());
    }

    /** A push whose data the code drops ("success") opens nothing. */
    @Test
    public void pushWithSuccessDataOpensNothing() {
        // Data of "success" must lead to no dialog at all, so getLatestDialog stays null.
        app.sendBroadcast(new Intent("com.melrara.driver.GOT_FCM").putExtra("message", "Paid").putExtra("data", "success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The location service reports no GPS: the app's receiver flags it and the screen shows the location warning. */
    @Test
    public void noGpsErrorShowsTheLocationWarning() {
        // NO_GPS_VALUE 1 raises the no-location flag, and the screen's views then include the
        // unable-to-detect-location text.
        app.sendBroadcast(new Intent("com.melrara.driver.NO_GPS_ERROR").putExtra("NO_GPS_VALUE", 1));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = TestServer.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.error_notice_unable_to_detect_location)));
    }

    /** A fake-GPS health alert by MQTT (screen_type 0) forces the driver out: the session ends, the language screen opens. */
    @Test
    public void fakeGpsHealthAlertLogsTheDriverOut() {
        // Health topic, key fake_gps, screen_type 0: isFakeGps is stored as "true", the security
        // token becomes empty, LaunchActivity starts and the screen finishes.
        DriverMqttService.dispatch(app, "drivers/1001/notify/health", "{\"header\":{\"type\":\"HEALTH\"},\"body\":"
                + "{\"notification_type\":2,\"key\":\"fake_gps\",\"screen_type\":0}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", app.getSharedPreferences("fakeGpsLogoutPrefs", 0).getString("isFakeGps", ""));
        assertEquals("", SessionCache.getString("Security_token", app));
        assertEquals(LaunchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Leaving a screen starts the floating bubble; a chat count shows on its badge; a tap on it opens the app; UPDATE_WIDGET stopwidget ends it. */
    @Test
    public void leavingTheScreenStartsTheBubbleAndStopwidgetEndsIt() {
        // Pausing a second screen starts the bubble; other started services are skipped, and if no
        // bubble start is recorded, the assertion below fails.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup().pause();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !MelraRaFloatingViewService.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(app).getNextStartedService();
        assertTrue(started != null);
        // Built from the recorded intent, since Robolectric does not run started services on its
        // own.
        ServiceController<MelraRaFloatingViewService> bubble = Robolectric.buildService(MelraRaFloatingViewService.class, started).create().startCommand(0, 1);
        // chat_count 2 with a message shows a toast with a fixed prefix, then a newline, then the
        // message.
        app.sendBroadcast(new Intent("com.melrara.driver.UPDATE_WIDGET").putExtra("chat_count", 2).putExtra("message", "On my way"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rideway: Customer Says \n On my way", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // reduce keeps the last added window that holds the chat-alert icon, in case more than one
        // such window exists.
        View window = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews().stream()
                .filter(v -> v.findViewById(R.id.collapsed_iv_with_chat_alert_test) != null).reduce((a, b) -> b).get();
        // Tapping the collapsed icon opens SplashActivity and stops the bubble.
        TestServer.tap(window.findViewById(R.id.collapsed_iv_with_chat_alert_test));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
        bubble = Robolectric.buildService(MelraRaFloatingViewService.class, started).create().startCommand(0, 1); // started again
        // stopwidget set to true on UPDATE_WIDGET ends the new bubble as well.
        app.sendBroadcast(new Intent("com.melrara.driver.UPDATE_WIDGET").putExtra("stopwidget", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
    }

    /**
     * Opens a MeterActivity for trip 5001, parsed from JSON into TripDetailsSummaryResponse and
     * passed as TRIP_REQ_DETAILS; bookedBy, serviceGroup and travelStatus choose the case under
     * test. The drop point 27.69, 85.33 is what the navigation test expects.
     */
    private MeterActivity meter(int bookedBy, String serviceGroup, int travelStatus) {
        TripDetailsSummaryResponse trip = new com.google.gson.Gson().fromJson("{\"tripId\":5001,\"pickupLat\":27.71,\"pickupLng\":85.31,"
                + "\"dropLat\":27.69,\"dropLng\":85.33,\"dropAddress\":\"Patan\",\"travelStatus\":" + travelStatus + ",\"serviceGroup\":\""
                + serviceGroup + "\",\"bookedBy\":" + bookedBy + "}", TripDetailsSummaryResponse.class);
        return Robolectric.buildActivity(MeterActivity.class, new Intent(app, MeterActivity.class).putExtra("TRIP_REQ_DETAILS", trip)).setup().get();
    }

    /** A trip screen's toolbar: a road pickup's QR item shows my QR from the server; a food trip's details item its stage's instructions. */
    @Test
    public void tripToolbarShowsMyQrAndTheFoodInstructions() throws Exception {
        // bookedBy 2 with a rides group and travel status 3 is the road pickup whose toolbar has
        // the QR item.
        MeterActivity roadPickup = meter(2, "RIDES_CATEGORY", 3);
        ((Toolbar) roadPickup.findViewById(R.id.id_toolbar)).getMenu().performIdentifierAction(R.id.action_qr, 0);
        // The QR code comes from the server, so the test waits until the dialog shows and holds
        // the QR view.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.img_only_qr_code) != null);
        assertTrue(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_only_qr_code)).getDrawable() != null);

        // bookedBy 1, delivery group, status 9: the instructions sheet must show the accepted
        // stage and hide the started one.
        MeterActivity food = meter(1, "DELIVERY_CATEGORY", 9);
        ((Toolbar) food.findViewById(R.id.id_toolbar)).getMenu().performIdentifierAction(R.id.action_food_detail_hail, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the FoodInstructionsSheet fragment among the activity's fragments and reads its
        // view.
        View sheet = food.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FoodInstructionsSheet).findFirst().get().getView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.lay_accepted).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.lay_started).getVisibility());
    }

    /** Navigating without the overlay permission asks for it (2084); once granted, Google Maps navigation opens. */
    @Test
    public void navigationAsksForOverlayPermissionThenOpensGoogleMaps() {
        // With overlay drawing not allowed, a tap on navigation first starts the
        // overlay-permission settings for a result.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(false);
        SessionCache.putString("driver_service_id", "2", app);
        MeterActivity meter = meter(1, "RIDES_CATEGORY", 3);
        meter.findViewById(R.id.backend_meter_navigation_lay).performClick();
        Intent ask = shadowOf(meter).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // Returning RESULT_OK lets the meter go on; the maps URI takes the drop coordinates to six
        // decimals, so 27.69 becomes 27.690000.
        shadowOf(meter).receiveResult(ask, android.app.Activity.RESULT_OK, null);
        assertEquals("google.navigation:q=27.690000, 85.330000", shadowOf(meter).getNextStartedActivity().getDataString());
    }

    /** A health alert by MQTT (screen_type 1) shows its instructions in a dialog; its button closes it and keeps the snackbar's payload. */
    @Test
    public void healthAlertShowsItsInstructionsAndItsButtonClosesIt() {
        // screen_type 1 with title, content, button and action lists: the dialog shows the title
        // and each action message, and the snackbar details are kept once OK is tapped.
        DriverMqttService.dispatch(app, "drivers/1001/notify/health", "{\"header\":{\"type\":\"HEALTH\"},\"body\":{\"notification_type\":2,"
                + "\"key\":\"battery_saver\",\"screen_type\":1,\"title\":[\"Battery saver is on\"],\"content\":[\"Trips may be missed\"],"
                + "\"cdn_link\":\"\",\"button_title\":[\"Fix it\"],\"button_visibility\":true,\"action_message_list\":[\"Open settings\",\"Turn battery saver off\"],"
                + "\"action_list\":[\"2\"],\"snack_bar_details\":{\"title\":[\"Battery saver\"],\"cdnLink\":\"https://cdn.example/b.png\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = TestServer.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Battery saver is on", "Open settings", "Turn battery saver off")));
        // The OK button closes the dialog, and snackBarBodyObject in SnackBarPrefs must then hold
        // the alert's key, battery_saver.
        dialog.findViewById(R.id.edit_okay_tv).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(app.getSharedPreferences("SnackBarPrefs", 0).getString("snackBarBodyObject", "").contains("battery_saver"));
    }

    /** A home screen whose last fix is older than timestamp_age shows the location warning; its countdown restarts the app. */
    @Test
    public void staleLocationWarningCountsDownThenRestartsTheApp() {
        // Both location permissions are granted before the home opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        SessionCache.putString("driver_service_id", "1", app);
        // The saved position is stamped 120000 ms, two minutes, before now; the home compares this
        // age with timestamp_age.
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.715,\"longitude\":85.327,\"timeMillis\":"
                + (System.currentTimeMillis() - 120000) + "}").commit();
        DashBoardV2Activity home = Robolectric.buildActivity(DashBoardV2Activity.class).setup().get();
        // Picks, from every dialog shown so far, the AlertDialog whose message is
        // houston_we_have_a_problem; get() fails if there is none.
        androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof androidx.appcompat.app.AlertDialog && d.findViewById(android.R.id.message) != null
                        && home.getString(R.string.houston_we_have_a_problem).contentEquals(((TextView) d.findViewById(android.R.id.message)).getText()))
                .findFirst().get();
        // Five seconds in, the negative button's label ends with (15); 16 more seconds run past
        // the end of the count, which closes the dialog, finishes the home and starts
        // SplashActivity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(warning.getButton(Dialog.BUTTON_NEGATIVE).getText().toString().endsWith("(15)"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        assertTrue(!warning.isShowing() && home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** With the health kill switch on (and the build's location log on), a mock fix on the bubble shows the mock-location alert; a real fix hides it. */
    @Test
    public void mockFixShowsTheMockLocationAlertUntilARealFix() {
        // The kill switch set to true and logEnabled set are both needed for the mock alert;
        // logEnabled is static, so the finally block resets it for later tests.
        SessionCache.putString("health_service_kill_switch", "true", app);
        AppConstants.logEnabled = true;
        try {
            screen = Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup().get();
            // The bubble is created but not started, and onLocationChanged is called on it
            // directly with a fused-provider location.
            MelraRaFloatingViewService bubble = Robolectric.buildService(MelraRaFloatingViewService.class).create().get();
            android.location.Location fix = new android.location.Location("fused");
            fix.setLatitude(27.7);
            fix.setLongitude(85.3);
            // The same location object is flagged as mock and then as real, and
            // MockLocationDialog's static dialog must show and then hide.
            fix.setMock(true);
            bubble.onLocationChanged(fix);
            assertTrue(MockLocationDialog.dialog.isShowing());
            fix.setMock(false);
            bubble.onLocationChanged(fix);
            assertTrue(!MockLocationDialog.dialog.isShowing());
        } finally {
            AppConstants.logEnabled = false;
        }
    }

    /**
     * Sends the intent, idles the main looper so the receivers run, and returns the visible texts
     * of the screen from setUp.
     */
    private List<String> afterBroadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return TestServer.visibleTexts(screen.getWindow().getDecorView());
    }

    /** The status receivers registered at the app's start: network lost, data back (NO_DATA_ERROR 0), location mode on battery saving, then high accuracy. */
    @Test
    public void statusReceiversShowAndClearTheWarnings() {
        String noInternet = app.getString(R.string.error_notice_no_internet_connection), noLocation = app.getString(R.string.error_notice_unable_to_detect_location);
        // A null active network makes the connectivity check find no connection.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(afterBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)).contains(noInternet));
        // NO_DATA_VALUE 0 means data is back, so the no-internet text goes away.
        assertTrue(!afterBroadcast(new Intent("com.melrara.driver.NO_DATA_ERROR").putExtra("NO_DATA_VALUE", 0)).contains(noInternet));
        // Battery-saving mode must count as location unavailable and high accuracy as available;
        // each PROVIDERS_CHANGED_ACTION makes the receiver read the mode again.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        assertTrue(afterBroadcast(new Intent(android.location.LocationManager.PROVIDERS_CHANGED_ACTION)).contains(noLocation));
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(!afterBroadcast(new Intent(android.location.LocationManager.PROVIDERS_CHANGED_ACTION)).contains(noLocation));
    }

    /**
     * Sends GOT_FCM with a fixed title and message plus the given tag and data, idles, and returns
     * the latest dialog's decor view for lookups.
     */
    private View push(String tag, String data) {
        app.sendBroadcast(new Intent("com.melrara.driver.GOT_FCM").putExtra("title", "Notice").putExtra("message", "Renew soon").putExtra("tag", tag).putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The other push dialogs: document expiry and inspection open their screens, image, boost and tip (whose OK opens the trip). */
    @Test
    public void documentInspectionImageBoostAndTipPushesShowTheirNotices() {
        // Tags DOCUMENT_EXPIRY and VEHICLE_INSPECTION with empty data each show a dialog whose
        // check button opens the matching screen.
        push("DOCUMENT_EXPIRY", "").findViewById(R.id.btn_check_gcm).performClick();
        assertEquals(DocExpHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        push("VEHICLE_INSPECTION", "").findViewById(R.id.btn_check_gcm).performClick();
        assertEquals(VInspectionHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // With an empty tag the data type decides: IMAGE shows its title and BOOST shows its
        // boost_value.
        assertEquals("Festival", ((TextView) push("", "{\"type\":\"IMAGE\",\"title\":\"Festival\",\"url\":\"http://localhost/i.png\"}")
                .findViewById(R.id.img_title)).getText().toString());
        assertEquals("x1.5", ((TextView) push("", "{\"type\":\"BOOST\",\"boost_value\":\"x1.5\",\"boost_description\":\"Evening boost\"}")
                .findViewById(R.id.txt_boost_value)).getText().toString());
        // TIP appears in the screen's own views rather than in a dialog, so its title is looked
        // for among the screen's texts; its OK opens the history detail of trip 5001.
        app.sendBroadcast(new Intent("com.melrara.driver.GOT_FCM").putExtra("title", "Tip received").putExtra("message", "NPR 50").putExtra("data", "{\"type\":\"TIP\",\"trip_id\":5001}"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = TestServer.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Tip received"));
        TestServer.tap(screen.findViewById(R.id.btn_missed_ok));
        Intent trip = shadowOf(screen).getNextStartedActivity();
        assertEquals(FinanceTripHistoryDetailActivity.class.getName(), trip.getComponent().getClassName());
        // The trip_id from the data JSON is passed on as an int extra.
        assertEquals(5001, trip.getIntExtra("trip_id", 0));
    }
}
