package com.melrara.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.trip.MeterActivity;
import com.melrara.driver.activity.trip.PaymentActivity;
import com.melrara.driver.activity.trip.RoadPickupActivity;
import com.melrara.driver.activity.trip.RoadPickupQRActivity;
import com.melrara.driver.activity.trip.TripAcceptArriveActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.ncorti.slidetoact.SlideToActView;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Street hail (road pickup) and the older single-trip screens: arrive, start, meter, end. */
@RunWith(RobolectricTestRunner.class)
public class TripOldScreensTest {
    private StandInServer server;
    private Application app;

    /**
     * Runs before each test, so no test sees a session or trip state left by another.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        TripTests.resetTripState();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Completes the slider by calling its slide-complete listener directly, with no drag. The id
     * must name a SlideToActView whose listener is already set.
     */
    static void slide(android.app.Activity screen, int id) {
        SlideToActView slider = screen.findViewById(id);
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
    }

    /**
     * Formats the travel status into TripRunTest.TRIP and replaces each "501" with "5001". For
     * example, trip(TripAcceptArriveActivity.class, 1) gives trip 5001 at status 1. The passenger
     * contact set here is the number the call and message assertions expect.
     */
    private Intent trip(Class<?> screen, int travelStatus) {
        TripDetailsSummaryResponse trip = new Gson().fromJson(String.format(TripRunTest.TRIP, travelStatus).replace("501", "5001"),
                TripDetailsSummaryResponse.class);
        trip.setPassengerContact("9800003001");
        trip.setPassengerContactCountryCode("+977");
        return new Intent(app, screen).putExtra("TRIP_REQ_DETAILS", trip);
    }

    /**
     * Trip 5001 must already have a record on the server. The result is null while that record has
     * no state field yet.
     */
    private String serverState() {
        com.google.gson.JsonElement state = TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").get("state");
        return state == null ? null : state.getAsString();
    }

    /** Taps a navigation control: the navigation opens (or first the overlay permission its floating window needs). */
    private static void tapNavigation(android.app.Activity screen, android.view.View control) {
        while (org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity() != null) ;
        // The loop above empties the queue of started activities, so the check after the tap sees
        // only what this tap started.
        TripTests.tap(control);
        assertTrue(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity() != null);
    }

    /** A road pickup in progress (travel status 3, flagged road pickup) opens its QR screen from the app's start; the slide starts it. */
    @Test
    public void roadPickupFromTheStartIsStartedByItsQrScreen() throws Exception {
        TripRunTest.activeTrip(server, 3);
        // With the road pickup flag on this status 3 trip, the test expects the app's start to
        // route to the QR screen.
        TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").getAsJsonObject("trip_details")
                .getAsJsonObject("flags").addProperty("is_road_pickup", true);
        Intent routed = TripRunTest.routedScreen(app);
        assertEquals(RoadPickupQRActivity.class.getName(), routed.getComponent().getClassName());
        RoadPickupQRActivity screen = Robolectric.buildActivity(RoadPickupQRActivity.class, routed).setup().get();
        TripTests.advance(1);
        TripTests.tap(screen.findViewById(R.id.lay_enter_phone_number)); // the passenger's number: its prompt opens
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Closes the phone prompt before the slide, so the slide acts on the screen itself.
        prompt.findViewById(R.id.btn_close).performClick();
        slide(screen, R.id.btn_qr_roadpickup_start);
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
        assertEquals("started", serverState());
    }

    /** The road pickup's passenger number, entered in its prompt, is sent for the trip. */
    @Test
    public void roadPickupNumberIsSent() throws Exception {
        TripRunTest.activeTrip(server, 3);
        TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").getAsJsonObject("trip_details")
                .getAsJsonObject("flags").addProperty("is_road_pickup", true);
        RoadPickupQRActivity screen = Robolectric.buildActivity(RoadPickupQRActivity.class, TripRunTest.routedScreen(app)).setup().get();
        TripTests.advance(1);
        TripTests.tap(screen.findViewById(R.id.lay_enter_phone_number));
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) prompt.findViewById(R.id.phoneEdt)).setText("9800003002");
        // The OK sends the entered number; the test then waits until the screen shows its
        // confirmation text.
        TripTests.tap(prompt.findViewById(R.id.btn_okay));
        TripTests.runUntil(() -> TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("Number Added!"));
    }

    /** The older road pickup screen (manifest entry): its slide starts the trip and opens the meter. */
    @Test
    public void roadPickupScreenStartsTheMeter() throws Exception {
        // Built directly from an intent with status 3, without the app's routing.
        RoadPickupActivity screen = Robolectric.buildActivity(RoadPickupActivity.class, trip(RoadPickupActivity.class, 3)).setup().get();
        slide(screen, R.id.btn_start_rp_slide);
        TripTests.runUntil(() -> TripTests.started(screen, MeterActivity.class));
    }

    /** The old single trip (manifest entry): arrive, start -> meter, whose end opens the payment with the server's fare. */
    @Test
    public void oldSingleTripArrivesStartsAndEndsFromTheMeter() throws Exception {
        TripAcceptArriveActivity screen = Robolectric.buildActivity(TripAcceptArriveActivity.class, trip(TripAcceptArriveActivity.class, 1)).setup().get();
        TripTests.advance(1);
        tapNavigation(screen, screen.findViewById(R.id.accepted_navigation));
        TripTests.tap(screen.findViewById(R.id.accepted_tele_Btn)); // the passenger's call sheet: call, message
        android.app.Dialog contact = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // CALL_PHONE is granted before the call button is tapped, and the started intent is
        // expected to be a tel: URI with the contact set in trip().
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        TripTests.tap(contact.findViewById(R.id.customer_call));
        assertEquals("tel:9800003001", org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getDataString());
        TripTests.tap(contact.findViewById(R.id.customer_message));
        assertEquals("sms:9800003001", org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getDataString());
        // The contact sheet is dismissed before the arrive slide.
        contact.dismiss();
        slide(screen, R.id.btn_driver_arrived_slide);
        // Waiting for the close control to show stands for the screen having received the server's
        // answer to the arrive.
        TripTests.runUntil(() -> screen.findViewById(R.id.closebtnll).isShown()); // the screen has the server's answer
        assertEquals("arrived", serverState());
        TripTests.advance(1);
        TestServer.assertShown(screen.findViewById(R.id.closebtnll)); // the arrived card's swipe handle
        slide(screen, R.id.btn_start_trip_slide);
        TripTests.runUntil(() -> TripTests.started(screen, MeterActivity.class));
        // The heartbeat counter and a location stamped with the current time are stored before the
        // meter screen is built from the intent the start slide produced.
        SessionCache.putString("heartbeat_counter_for_trip", "3", app);
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.69,\"longitude\":85.33,\"timeMillis\":"
                + System.currentTimeMillis() + "}").commit();
        MeterActivity meter = Robolectric.buildActivity(MeterActivity.class, TripTests.startIntent(screen, MeterActivity.class)).setup().get();
        TripTests.advance(1);
        tapNavigation(meter, meter.findViewById(R.id.backend_meter_navigation_lay));
        // The end slide's result is checked twice: the payment screen must start and the server's
        // state must read ended.
        slide(meter, R.id.btn_lay_upfront_end_trip_confirm);
        TripTests.runUntil(() -> TripTests.started(meter, PaymentActivity.class));
        assertEquals("ended", serverState());
    }
}
