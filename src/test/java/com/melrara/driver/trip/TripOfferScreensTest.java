package com.melrara.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import com.melrara.driver.activity.bidding.TripBiddingOptionsActivity;
import com.melrara.driver.activity.trip.ForwardHireActivity;
import com.melrara.driver.activity.trip.TripRequestingActivityTmp;
import com.melrara.driver.activity.trip.TripRequestingV2Activity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.tripscanner.activity.TripScannerActivity;

import app.mqtt.DriverMqttService;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The offer screens nothing in the app starts (from their manifest entries), and a bid from the trip scanner. */
@RunWith(RobolectricTestRunner.class)
public class TripOfferScreensTest {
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

    private Intent offer(Class<?> screen) {
        TripDetailsSummaryResponse trip = new Gson().fromJson(String.format(TripRunTest.TRIP, 1), TripDetailsSummaryResponse.class);
        return new Intent(app, screen).putExtra("TRIP_REQ_DETAILS", trip);
    }

    private String serverState() {
        return TripTests.driver(server).getAsJsonObject("trip").has("501")
                ? TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("501").get("state").getAsString() : null;
    }

    /** A forwarded hire: its addresses show; accept takes the trip on the server and hands back success. */
    @Test
    public void forwardedHireIsAccepted() throws Exception {
        Intent intent = new Intent(app, ForwardHireActivity.class).putExtra("tripId", 501).putExtra("notify_time", 30)
                .putExtra("pickup_address", "Thamel").putExtra("drop_address", "Patan Durbar Square");
        ForwardHireActivity screen = Robolectric.buildActivity(ForwardHireActivity.class, intent).setup().get();
        assertTrue(TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("Patan Durbar Square"));
        TripTests.advance(1);
        TestServer.assertShown(screen.findViewById(R.id.forward_hire_btn_decline));
        TestServer.tap(screen.findViewById(R.id.forward_hire_btn_accept));
        TripTests.runUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isSuccess", false));
        assertEquals("accepted", serverState());
    }

    /** The second offer screen: accept takes the trip and opens the start screen. */
    @Test
    public void offerScreenV2Accepts() throws Exception {
        TripRequestingV2Activity screen = Robolectric.buildActivity(TripRequestingV2Activity.class, offer(TripRequestingV2Activity.class)).setup().get();
        TripTests.advance(1);
        TestServer.assertShown(screen.findViewById(R.id.trip_decline_container_lay));
        TestServer.assertShown(screen.findViewById(R.id.trip_offline_container_lay));
        TripTests.tapOnceShown(screen.findViewById(R.id.new_request_accept_lay));
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
        assertEquals("accepted", serverState());
    }

    /** The older offer screen: its accept slide takes the trip and opens the start screen. */
    @Test
    public void olderOfferScreenAcceptsBySlide() throws Exception {
        TripRequestingActivityTmp screen = Robolectric.buildActivity(TripRequestingActivityTmp.class, offer(TripRequestingActivityTmp.class)).setup().get();
        TripTests.advance(1);
        TripOldScreensTest.slide(screen, R.id.trip_req_accept_btn);
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
        assertEquals("accepted", serverState());
    }

    /** The older offer screen, for a service group set to auto-accept: the trip is taken when its time runs out. */
    @Test
    public void olderOfferScreenAutoAccepts() throws Exception {
        SessionCache.putString("shuttle_auto_accept_json", "{\"RIDES_CATEGORY\":{\"feature\":\"AUTO_ACCEPT\",\"status\":true}}", app);
        TripRequestingActivityTmp screen = Robolectric.buildActivity(TripRequestingActivityTmp.class, offer(TripRequestingActivityTmp.class)).setup().get();
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
        assertEquals("accepted", serverState());
    }

    /** The older offer screen, left unanswered: the offer is declined when its time runs out. */
    @Test
    public void olderOfferScreenDeclinesWhenTimeRunsOut() throws Exception {
        TripRequestingActivityTmp screen = Robolectric.buildActivity(TripRequestingActivityTmp.class, offer(TripRequestingActivityTmp.class)).setup().get();
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
        assertEquals("rejected", serverState());
    }

    /** A scanner trip open to bids at a higher fare, with no bidding layout chosen: it is listed with its higher-fare mark. */
    @Test
    public void higherFareBidTripIsListedWithoutAChosenLayout() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", TripOfferTest.OFFER.replace("TRIP_REQUEST", "SCANNER_TRIP")
                .replace("\"tripId\":501,", "\"tripId\":501,\"isBiddingEnabled\":true,\"isHigherFare\":true,"));
        TripScannerActivity scanner = Robolectric.buildActivity(TripScannerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = scanner.findViewById(R.id.recyclerView);
        TripTests.runUntil(() -> list.getChildCount() > 0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.llHigherFare).getVisibility());
        TestServer.assertShown(list.getChildAt(0).findViewById(R.id.cvTripBiddingButton));
    }

    /** A scanner trip open to bids: its bid button opens the bidding options for that trip (another trip coming in shows its card there), whose bid reaches the server. */
    @Test
    public void scannerTripBidIsPlaced() throws Exception {
        SessionCache.putString("bidding_hailing_layout", "A", app);
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class).setup().get(); // loads the bidding wait from the driver config
        TripTests.runUntil(() -> !SessionCache.getString("bidding_waiting_time", app).isEmpty());
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip",
                TripOfferTest.OFFER.replace("TRIP_REQUEST", "SCANNER_TRIP").replace("\"tripId\":501,", "\"tripId\":501,\"isBiddingEnabled\":true,"));
        TripScannerActivity scanner = Robolectric.buildActivity(TripScannerActivity.class, TripTests.startIntent(start, TripScannerActivity.class)).setup().get();
        RecyclerView list = scanner.findViewById(R.id.recyclerView);
        TripTests.runUntil(() -> list.getChildCount() > 0);
        TripTests.advance(1);
        TripTests.tap(list.getChildAt(0).findViewById(R.id.cvTripBiddingButton));
        Intent bidding = TripTests.startIntent(scanner, TripBiddingOptionsActivity.class);
        assertEquals(501, ((TripDetailsSummaryResponse) bidding.getSerializableExtra("TRIP_REQ_DETAILS")).getTripId());
        TripBiddingOptionsActivity screen = Robolectric.buildActivity(TripBiddingOptionsActivity.class, bidding).setup().get();
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", TripOfferTest.OFFER.replace("TRIP_REQUEST", "SCANNER_TRIP").replace("501", "502"));
        TripTests.runUntil(() -> screen.findViewById(R.id.cvNewTripCard).isShown()); // another trip: its card shows in place of the back button
        TripTests.advance(1);
        TestServer.assertShown(screen.findViewById(R.id.cvNewTripCard));
        TestServer.tap(screen.findViewById(R.id.new_request_accept_lay));
        TripTests.runUntil(() -> TripTests.driver(server).getAsJsonObject("trip").has("501"));
    }
}
