package com.melrara.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonParser;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.tripscanner.activity.TripScannerActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import app.imageupload.ActionDialog;

import app.api.DriverRemoteRepository;
import app.mqtt.DriverMqttService;
import app.trip.state.TripStateManager;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** A trip offer: MQTT TRIP_REQUEST -> TripRequestingActivity -> accept -> the ongoing check -> SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class TripOfferTest {
    static final String OFFER = "{\"header\":{\"type\":\"TRIP_REQUEST\"},\"body\":{\"tripId\":501,\"model_Id\":3,"
            + "\"passengerName\":\"Sita\",\"pickupAddress\":\"Thamel\",\"pickupLat\":27.71,\"pickupLng\":85.31,"
            + "\"dropAddress\":\"Patan Durbar Square\",\"dropLat\":27.69,\"dropLng\":85.33,\"travelStatus\":1,\"estimateFare\":420.0,\"eta\":4,"
            + "\"passengerDropPoints\":[{\"address\":\"Patan Durbar Square\",\"latitude\":27.67,\"longitude\":85.32}]}}";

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

    /** The running app (any BaseActivity) gets the offer by MQTT and opens the offer screen. */
    private ActivityController<TripRequestingActivity> offerScreen() throws Exception {
        return offerScreen(OFFER);
    }

    private ActivityController<TripRequestingActivity> offerScreen(String message) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", message);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(TripRequestingActivity.class.getName(), offer.getComponent().getClassName());
        return Robolectric.buildActivity(TripRequestingActivity.class, offer).setup();
    }

    @Test
    public void offerShowsDropFareAndEtaAndAcceptOpensSplashForTheActiveTrip() throws Exception {
        TripTests.activeJob(server, 501);
        // The driver config, as the start loads it: its service groups' features are what the offer screen reads first.
        new DriverRemoteRepository(app).updateDeviceToken(new app.callback.Callback<Object>() {
            @Override public void onSuccess(Object data) { }
            @Override public void onError(String message) { }
        }, SessionCache.getSecurityToken(app), "1001");
        TripTests.runUntil(() -> SessionCache.getString("shuttle_auto_accept_json", app).contains("AUTO_ACCEPT"));
        TripRequestingActivity screen = offerScreen().get();
        assertTrue(((TextView) screen.findViewById(R.id.txt_drop_address)).getText().toString().startsWith("Patan Durbar Square"));
        assertEquals("420.00", ((TextView) screen.findViewById(R.id.txt_pickup_eta)).getText().toString());
        assertEquals("4 mins", ((TextView) screen.findViewById(R.id.txt_pickup_distance)).getText().toString());

        TripTests.tapOnceShown(screen.findViewById(R.id.new_request_accept_lay));
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
        assertEquals(501, TripStateManager.getInstance().getCurrentTripId());
    }

    /** The accept's ongoing check finds no active trip: its dialog's retry checks again and, once the server has it, opens the start screen. */
    @Test
    public void acceptWithNoActiveTripYetOffersARetry() throws Exception {
        TripRequestingActivity screen = offerScreen().get();
        TripTests.tapOnceShown(screen.findViewById(R.id.new_request_accept_lay));
        TripTests.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("No Active trips", ((TextView) retry.findViewById(R.id.tv_message)).getText().toString());
        TripTests.activeJob(server, 501);
        retry.findViewById(R.id.button_1).performClick();
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
    }

    /** An offer another driver took first: the accept shows the server's message and goes back to the start screen. */
    @Test
    public void takenOfferShowsTheServerMessage() throws Exception {
        TripTests.driver(server).add("trip", JsonParser.parseString("{\"501\":{\"taken\":true}}"));
        TripRequestingActivity screen = offerScreen().get();
        TripTests.tapOnceShown(screen.findViewById(R.id.new_request_accept_lay));
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
        assertEquals("This trip was taken by another driver", ShadowToast.getTextOfLatestToast());
    }

    /** Many offers at once: an MQTT scanner trip opens the trip scanner listing it; two more show the new-trips card, whose tap lists them; the first one's accept goes on to the start screen. */
    @Test
    public void scannerTripIsListedAndAccepted() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", OFFER.replace("TRIP_REQUEST", "SCANNER_TRIP"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TripScannerActivity.class.getName(), next.getComponent().getClassName());
        TripScannerActivity screen = Robolectric.buildActivity(TripScannerActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TripTests.runUntil(() -> list.getChildCount() > 0);
        for (int trip : new int[] {502, 503}) DriverMqttService.dispatch(app, "drivers/1001/notify/trip", OFFER.replace("TRIP_REQUEST", "SCANNER_TRIP").replace("501", "" + trip));
        TripTests.runUntil(() -> screen.findViewById(R.id.cvNewTripCard).isShown());
        TripTests.advance(1);
        TestServer.tap(screen.findViewById(R.id.cvNewTripCard));
        TripTests.runUntil(() -> list.getAdapter().getItemCount() == 3);
        TripTests.advance(1);
        TripTests.tap(list.getChildAt(0).findViewById(R.id.cvTripAcceptButton));
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
        assertEquals("accepted", TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("501").get("state").getAsString());
    }

    /** The scanner wakes the screen and lifts the keyguard while it is open; closed, it lets the screen sleep and lock again. */
    @Test
    public void closedScannerLetsTheScreenSleepAndLock() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).create();
        DriverMqttService.dispatch(app, "drivers/1001/notify/trip", OFFER.replace("TRIP_REQUEST", "SCANNER_TRIP"));
        ActivityController<TripScannerActivity> scanner = Robolectric.buildActivity(TripScannerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());
        TripTests.advance(1);
        TripTests.tap(scanner.get().findViewById(R.id.iv_goBack));
        TripTests.runUntil(scanner.get()::isFinishing);
        scanner.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());
    }

    /** No answer within the countdown: the offer is declined as timed out, a miss is counted, the start screen opens; the home tells of the miss. */
    @Test
    public void unansweredOfferIsDeclinedAndCountedAsMissed() throws Exception {
        TripRequestingActivity screen = offerScreen().get();
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
        assertEquals("1", SessionCache.getString("missed_counter", app));
        assertEquals("rejected", TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("501").get("state").getAsString());
        // The home's missed-trips notice: its OK clears the count.
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, TripTests.startIntent(screen, SplashActivity.class)).setup().get();
        TripTests.runUntil(() -> TripTests.started(start, DashBoardActivityNew.class));
        Robolectric.buildActivity(DashBoardActivityNew.class, TripTests.startIntent(start, DashBoardActivityNew.class)).setup();
        TripTests.advance(1);
        TestServer.tap(ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.btn_missed_ok) != null)
                .findFirst().get().findViewById(R.id.btn_missed_ok));
        TripTests.advance(1); // with the frames paused, the tap's click runs as the clock moves on
        assertEquals("", SessionCache.getString("missed_counter", app));
    }

    /** An offer with no destination, on a start with no auto-accept settings stored: its fare and ETA show. */
    @Test
    public void offerWithoutDestinationShowsFareAndEta() throws Exception {
        TripRequestingActivity screen = offerScreen(OFFER.replace("Patan Durbar Square", "").replaceAll("\\[\\{.*\\}\\]", "[]")).get();
        assertEquals("420.00", ((TextView) screen.findViewById(R.id.txt_pickup_eta)).getText().toString());
        assertEquals("4 mins", ((TextView) screen.findViewById(R.id.txt_pickup_distance)).getText().toString());
    }

    /** The offer screen closed before its countdown ends: the trip is not declined and no miss is counted. */
    @Test
    public void closedOfferIsNotDeclinedNorCountedAsMissed() throws Exception {
        offerScreen().pause().stop().destroy();
        TripTests.advance(20);
        assertEquals("", SessionCache.getString("missed_counter", app));
        assertTrue(!TripTests.driver(server).getAsJsonObject("trip").has("501"));
    }

    /** The miss that reaches max_timeout_count forces the driver offline (shift OUT); its success clears the count. */
    @Test
    public void missReachingTheLimitForcesOffline() throws Exception {
        SessionCache.putString("max_timeout_count", "3", app);
        SessionCache.putString("missed_counter", "2", app);
        offerScreen();
        TripTests.runUntil(() -> SessionCache.getString("missed_counter", app).isEmpty());
    }
}
