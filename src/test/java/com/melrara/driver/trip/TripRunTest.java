package com.melrara.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.Multihire.MoreTripDetailsActivity;
import com.melrara.driver.activity.Multihire.MultiJobSplashActivity;
import com.melrara.driver.activity.Multihire.MultihireActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.chat.ChatActivity;
import com.melrara.driver.activity.dialog.PassengerTripCancelDialog;
import com.melrara.driver.activity.shuttle.ShuttleMultihireActivity;
import com.melrara.driver.activity.trip.PaymentActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.mqtt.DriverMqttService;
import app.prefs.SessionCache;
import app.trip.state.TripStateManager;
import stubs.server.StandInServer;

/** An accepted trip: the start screen routes it by travel status to MultihireActivity; arrive, then start; a passenger cancel. */
@RunWith(RobolectricTestRunner.class)
public class TripRunTest {
    /**
     * Trip 501 as JSON, with its travelStatus left as a %d placeholder. For example,
     * String.format(TRIP, 5) yields "travelStatus":5, the ended cash trip TripPaymentTest builds;
     * the tests below that use trip 5001 take their data from the server instead.
     */
    static final String TRIP = "{\"tripId\":501,\"model_Id\":3,\"passengerId\":\"77\",\"passengerName\":\"Sita\","
            + "\"pickupAddress\":\"Thamel\",\"pickupLat\":27.71,\"pickupLng\":85.31,\"dropLat\":27.69,\"dropLng\":85.33,"
            + "\"travelStatus\":%d,\"serviceGroup\":\"RIDES_CATEGORY\",\"serviceGroupCode\":\"RIDES\",\"bookedBy\":1,"
            + "\"passengerDropPoints\":[{\"address\":\"Patan Durbar Square\",\"latitude\":27.67,\"longitude\":85.32}]}";

    /**
     * Returned by TestServer.start in setUp and used to edit the server's records before a screen
     * asks for them.
     */
    private StandInServer server;
    private Application app;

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

    /** Makes the server's trip 5001 (stubs/server/data.json) the driver's active trip, in the given travel status. */
    static void activeTrip(StandInServer server, int travelStatus) {
        // activeJob first marks 5001 as the driver's job. The status goes into trip_details, which
        // the tests read back as the trip's stage: 9 shows the arrive card, 3 the shuttle start
        // card, and 2 the meter of a started trip.
        TripTests.activeJob(server, 5001);
        JsonObject trip = TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001");
        trip.getAsJsonObject("trip_details").addProperty("status", travelStatus);
    }

    /** The app's start with a session and an active trip: SplashActivity -> TripStateManager.routeByTravelStatus. */
    static Intent routedScreen(Application app) throws Exception {
        // setup() takes the splash screen through create, start and resume, but its routing
        // finishes later. runUntil therefore polls until some activity is queued as started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TripTests.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // peekNextStartedActivity only looks, while getNextStartedActivity removes the intent from
        // the queue. Later checks in the same test therefore see only screens started after this
        // one.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void arrivedTripOpensMultihireThenArriveAndStart() throws Exception {
        // At status 9 the routed screen must be MultihireActivity with its arrive card showing.
        activeTrip(server, 9);
        Intent routed = routedScreen(app);
        assertEquals(MultihireActivity.class.getName(), routed.getComponent().getClassName());
        MultihireActivity screen = Robolectric.buildActivity(MultihireActivity.class, routed).setup().get();
        // The expected address comes from the server's record for 5001, not from the "Thamel" in
        // TRIP.
        assertEquals("Thamel Chowk, Kathmandu", ((TextView) screen.findViewById(R.id.i_have_arrived_normal_address)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_i_have_arrived).getVisibility());

        TripTests.advance(1);
        // The arrive click is answered asynchronously, so the test waits for the start card rather
        // than checking right away.
        screen.findViewById(R.id.i_have_arrived_btn_trip_fuctions).performClick();
        TripTests.runUntil(() -> screen.findViewById(R.id.card_start_trip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.card_i_have_arrived).getVisibility());
        assertTrue(!screen.findViewById(R.id.i_have_arrived_btn_trip_fuctions).isShown()); // the arrive button went with its card

        // Start opens an AlertDialog; its positive button confirms. Only then does
        // MultiJobSplashActivity open and the fare type become "A".
        screen.findViewById(R.id.start_trip_btn_trip_fuctions).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TripTests.runUntil(() -> TripTests.started(screen, MultiJobSplashActivity.class));
        assertEquals("A", TripStateManager.getInstance().getFareType());

        // The resume screen asks for the ongoing jobs, loads the active one's details (started on the server) and opens its screen.
        TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").getAsJsonObject("trip_details").addProperty("status", 2);
        MultiJobSplashActivity resume = Robolectric.buildActivity(MultiJobSplashActivity.class, TripTests.startIntent(screen, MultiJobSplashActivity.class)).setup().get();
        TripTests.runUntil(() -> TripTests.started(resume, MultihireActivity.class));
        assertEquals(2, ((TripDetailsSummaryResponse) TripTests.startIntent(resume, MultihireActivity.class).getSerializableExtra("TRIP_REQ_DETAILS")).getTravelStatus());
        assertEquals(5001, TripStateManager.getInstance().getActiveTripId());
    }

    /** A delivery trip (service code FD) just accepted: its screen shows the food instructions of the accepted stage; close hides them. */
    @Test
    public void deliveryTripShowsTheAcceptedStageInstructions() throws Exception {
        activeTrip(server, 9);
        // Service code FD turns the same trip into a delivery, which makes the screen show its
        // hail sheet.
        TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").getAsJsonObject("trip_details").addProperty("service_code", "FD");
        MultihireActivity screen = Robolectric.buildActivity(MultihireActivity.class, routedScreen(app)).setup().get();
        // The sheet fragment and its view are created after setup, so both are awaited before any
        // field is read.
        TripTests.runUntil(() -> screen.hailSheet != null && screen.hailSheet.getView() != null);
        View sheet = screen.hailSheet.getView();
        // At status 9 only the accepted-stage layout may be visible; the arrived and started
        // layouts stay gone.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.lay_accepted).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.lay_arrived).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.lay_started).getVisibility());
        sheet.findViewById(R.id.button_close).performClick();
        // Close removes the fragment asynchronously; isAdded turning false marks it done.
        TripTests.runUntil(() -> !screen.hailSheet.isAdded());
    }

    /** Trip details from the started trip's meter card: the server's call row dials the passenger; chat opens the trip's chat. */
    @Test
    public void tripDetailsCallAndChatWithThePassenger() throws Exception {
        activeTrip(server, 2);
        // The call permission is granted up front, so tapping the call row can lead straight to
        // the dial intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // A screen whose chat the server enables (chat configuration) starts the trip's chat session.
        java.util.function.BooleanSupplier chatStarted = () -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) if ("5001".equals(started.getStringExtra("tripId"))) return true;
            return false;
        };
        MultihireActivity screen = Robolectric.buildActivity(MultihireActivity.class, routedScreen(app)).setup().get();
        // The trip screen must start the chat service for 5001 before the details screen is
        // opened.
        TripTests.runUntil(chatStarted);
        TripTests.advance(1);
        // The meter card's details button starts MoreTripDetailsActivity, built next from the
        // captured intent.
        screen.findViewById(R.id.end_trip_btn_meter_details).performClick();
        MoreTripDetailsActivity details = Robolectric.buildActivity(MoreTripDetailsActivity.class, TripTests.startIntent(screen, MoreTripDetailsActivity.class)).setup().get();
        RecyclerView rows = details.findViewById(R.id.additional_details_rv);
        // Rows arrive from the server after setup, so the test waits for at least one bound row.
        TripTests.runUntil(() -> rows.getChildCount() > 0);
        assertEquals(View.GONE, details.findViewById(R.id.lay_parcel).getVisibility()); // a ride has no parcel rows
        // The first row is the server's call row. The wait keeps taking started activities until
        // one is a tel: intent for the expected number, dropping the others.
        TestServer.tap(rows.getChildAt(0).findViewById(R.id.background_lay));
        TripTests.runUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && "tel:9800003001".equals(next.getDataString());
        });
        // The details screen starts the chat service for 5001 again, which the drained queue now
        // shows.
        TripTests.runUntil(chatStarted);
        details.findViewById(R.id.lay_chat).performClick();
        Intent chat = TripTests.startIntent(details, ChatActivity.class);
        // The chat intent must carry the trip's own details, so its id is 5001.
        assertEquals(5001, ((TripDetailsSummaryResponse) chat.getSerializableExtra("TRIP_REQ_DETAILS")).getTripId());
    }

    /** Trip details: a heading row that the server sends with a value shows its title among the rows. */
    @Test
    public void tripDetailsShowAHeadingRowThatHasAValue() throws Exception {
        activeTrip(server, 2);
        JsonObject driver = TripTests.driver(server);
        // The row is added to the trip's additional details with a non-empty value. Its key also
        // goes into the keys of the third trip_state_config entry of the first screen config; this
        // test makes both edits.
        driver.getAsJsonObject("trip").getAsJsonObject("5001").getAsJsonObject("detail_screen").getAsJsonArray("additional")
                .add(com.google.gson.JsonParser.parseString("{\"key\": \"drop_heading\", \"title\": \"Drop-off\", \"value\": \"Patan\", \"type\": \"heading\", \"icon\": \"\", \"bg\": \"\"}"));
        driver.getAsJsonObject("config").getAsJsonArray("detail_screen_config").get(0).getAsJsonObject().getAsJsonArray("trip_state_config")
                .get(2).getAsJsonObject().getAsJsonArray("keys").add("drop_heading");
        MultihireActivity screen = Robolectric.buildActivity(MultihireActivity.class, routedScreen(app)).setup().get();
        TripTests.advance(1);
        screen.findViewById(R.id.end_trip_btn_meter_details).performClick();
        MoreTripDetailsActivity details = Robolectric.buildActivity(MoreTripDetailsActivity.class, TripTests.startIntent(screen, MoreTripDetailsActivity.class)).setup().get();
        RecyclerView rows = details.findViewById(R.id.additional_details_rv);
        // More than one row is awaited, since the added heading comes after the rows already in
        // the server's data.
        TripTests.runUntil(() -> rows.getChildCount() > 1);
        assertTrue(TestServer.visibleTexts(rows).contains("Drop-off"));
    }

    /** A shuttle trip (service code SH) routes to ShuttleMultihireActivity; arrive shows the start card, whose start starts it. */
    @Test
    public void shuttleTripOpensShuttleScreenThenArriveAndStart() throws Exception {
        activeTrip(server, 9);
        // Service code SH makes the splash routing choose ShuttleMultihireActivity instead of
        // MultihireActivity.
        TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").getAsJsonObject("trip_details").addProperty("service_code", "SH");
        Intent routed = routedScreen(app);
        assertEquals(ShuttleMultihireActivity.class.getName(), routed.getComponent().getClassName());
        ShuttleMultihireActivity screen = Robolectric.buildActivity(ShuttleMultihireActivity.class, routed).setup().get();
        TripTests.advance(1);
        screen.findViewById(R.id.i_have_arrived_btn_trip_fuctions).performClick();
        TripTests.runUntil(() -> screen.findViewById(R.id.card_start_trip).getVisibility() == View.VISIBLE);
        // The server's record for 5001 moves to "arrived" once the arrive request is handled.
        assertEquals("arrived", TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").get("state").getAsString());
        assertTrue(!screen.findViewById(R.id.i_have_arrived_btn_trip_fuctions).isShown());
        screen.findViewById(R.id.start_trip_btn_trip_fuctions).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TripTests.runUntil(() -> TripTests.started(screen, MultiJobSplashActivity.class));
        // After the confirmed start the server's record reads "started".
        assertEquals("started", TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").get("state").getAsString());
    }

    /** A shuttle trip at its pickup: start asks for one confirmation, not two. */
    @Test
    public void shuttleTripStartAsksOnce() throws Exception {
        // Status 3 puts the shuttle trip at its pickup, with its start button in place.
        activeTrip(server, 3);
        TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").getAsJsonObject("trip_details").addProperty("service_code", "SH");
        ShuttleMultihireActivity screen = Robolectric.buildActivity(ShuttleMultihireActivity.class, routedScreen(app)).setup().get();
        TripTests.advance(1);
        // Counts the dialogs showing before the click. Exactly one more may show after it, so a
        // second confirmation stacked on the first fails the test.
        long asked = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        screen.findViewById(R.id.start_trip_btn_trip_fuctions).performClick();
        assertEquals(asked + 1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    /** A started shuttle trip: its drop card's end, confirmed, ends it on the server and opens the payment. */
    @Test
    public void startedShuttleTripEndsAtItsDrop() throws Exception {
        activeTrip(server, 2);
        TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").getAsJsonObject("trip_details").addProperty("service_code", "SH");
        // A heartbeat count of 3 and a location fix stamped with the current time are written
        // before the screen opens.
        SessionCache.putString("heartbeat_counter_for_trip", "3", app);
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.69,\"longitude\":85.33,\"timeMillis\":"
                + System.currentTimeMillis() + "}").commit();
        ShuttleMultihireActivity screen = Robolectric.buildActivity(ShuttleMultihireActivity.class, routedScreen(app)).setup().get();
        TripTests.advance(1);
        View recenter = screen.findViewById(R.id.shuttle_recenter);
        // hostMaps lists the maps made so far; the last one is taken as the shuttle screen's map.
        // Moving its camera away from the trip makes the recenter button show, and tapping it must
        // hide it again.
        List<com.google.android.gms.maps.GoogleMap> maps = com.google.android.gms.maps.GoogleMap.hostMaps();
        maps.get(maps.size() - 1).hostGestureTo(new com.google.android.gms.maps.model.CameraPosition(
                new com.google.android.gms.maps.model.LatLng(27.7, 85.3), 15, 0, 0)); // the driver drags the shuttle's map: recenter shows
        TripTests.tap(recenter);
        assertEquals(View.GONE, recenter.getVisibility());
        // End on the drop card asks for confirmation; after the positive button the payment screen
        // opens and the server's record reads "ended".
        TripTests.tap(screen.findViewById(R.id.end_trip_btn_trip_drop_fuctions));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TripTests.runUntil(() -> TripTests.started(screen, PaymentActivity.class));
        assertEquals("ended", TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").get("state").getAsString());
    }

    /** A started trip: the meter card's end, confirmed, ends it on the server (with a fresh fix and enough heartbeats) and opens the payment. */
    @Test
    public void startedTripEndsFromTheMeterAndOpensPayment() throws Exception {
        activeTrip(server, 2);
        SessionCache.putString("heartbeat_counter_for_trip", "3", app);
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.69,\"longitude\":85.33,\"timeMillis\":"
                + System.currentTimeMillis() + "}").commit();
        MultihireActivity screen = Robolectric.buildActivity(MultihireActivity.class, routedScreen(app)).setup().get();
        TripTests.advance(1);
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.meter_viewpager)).setCurrentItem(1, false); // the meter card
        TripTests.tap(screen.findViewById(R.id.end_trip_btn_meter));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TripTests.runUntil(() -> TripTests.started(screen, PaymentActivity.class));
        assertEquals("ended", TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001").get("state").getAsString());
    }

    /** A passenger cancel by MQTT during the trip: the cancel notice opens once, the trip screen closes, no trip is current. */
    @Test
    public void passengerCancelDuringTripShowsNoticeAndClosesTrip() throws Exception {
        activeTrip(server, 2);
        MultihireActivity screen = Robolectric.buildActivity(MultihireActivity.class, routedScreen(app)).setup().get();
        // The current trip id is set to 5001 so the cancel for 5001 matches it.
        TripStateManager.getInstance().setCurrentTripId(5001); // as the accept left it
        // The message goes through the MQTT service's dispatch on the driver's cancel topic, with
        // trip 5001 and a passenger cancellation type.
        DriverMqttService.dispatch(app, "drivers/1001/notify/cancel",
                "{\"header\":{\"type\":\"TRIP_CANCELLED\"},\"body\":{\"trip_id\":5001,\"cancellation_type\":\"PASSENGER\"}}");
        // The trip screen must finish on its own once the cancel is handled.
        TripTests.runUntil(screen::isFinishing);
        List<Intent> notices = new ArrayList<>();
        // Drains every started activity and keeps only the cancel notices. Exactly one means the
        // notice opened once, not once per listener.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && PassengerTripCancelDialog.class.getName().equals(next.getComponent().getClassName())) notices.add(next);
        }
        assertEquals(1, notices.size());
        assertEquals("PASSENGER", notices.get(0).getStringExtra("cancellation_type"));
        // After the cancel no trip is current: the id is back to 0.
        assertEquals(0, TripStateManager.getInstance().getCurrentTripId());
    }
}
