package com.melrara.driver.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.config.broadcast_receivers.ShuttleExpiryBroadcastReceiver;
import com.melrara.driver.config.broadcast_receivers.TripActionsReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The receivers that start from their manifest entries: the shuttle-expiry alarm, trip actions. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {
    /**
     * The records() tree of this server is read and changed by the app's requests, so a test can
     * seed it and then inspect it.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before login, and stopped again in tearDown, so each test works
        // against a fresh server.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Walks records down routes, v1 and shuttle; the expiry test adds a subscription here and
     * expects the receiver's cancel to remove it.
     */
    private JsonObject shuttle() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("shuttle");
    }

    /**
     * True if any broadcast the application has sent so far, as recorded by Robolectric, carries
     * this action; order and count are ignored.
     */
    private boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /** The dashboard's alarm fires: the subscription is cancelled on the server and the app is told. */
    @Test
    public void shuttleExpiryAlarmCancelsSubscriptionAndTellsTheApp() throws Exception {
        JsonObject sub = new JsonObject();
        sub.addProperty("routeID", 3);
        shuttle().add("subscription", sub);
        Intent alarm = new Intent(app, ShuttleExpiryBroadcastReceiver.class);
        // Exactly one receiver resolves for the explicit intent, which shows the manifest entry
        // exists before the alarm path runs.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(alarm, 0).size());
        // As DashBoardActivityNew schedules it (the PendingIntent AlarmManager fires).
        PendingIntent.getBroadcast(app, 234324243, alarm, PendingIntent.FLAG_IMMUTABLE).send();
        // The receiver finishes its work after onReceive returns, so the test polls for the
        // SHUTTLE broadcast rather than asserting at once.
        TestServer.waitUntil(() -> sent("com.melrara.driver.SHUTTLE"));
        assertFalse(shuttle().has("subscription"));
        // shuttle_active defaults to true in this read, so the assertion passes only if the extra
        // is present and false.
        Intent told = shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.melrara.driver.SHUTTLE".equals(i.getAction())).findFirst().get();
        assertFalse(told.getBooleanExtra("shuttle_active", true));
    }
    /** Without a subscription the server answers 404 and nothing is broadcast. */
    @Test
    public void shuttleExpiryWithoutSubscriptionTellsNothing() throws Exception {
        // Calls onReceive directly instead of going through the manifest; no subscription is
        // seeded, so the server's cancel has nothing to remove.
        new ShuttleExpiryBroadcastReceiver().onReceive(app, new Intent(app, ShuttleExpiryBroadcastReceiver.class));
        // Nothing is expected to happen, so there is no event to wait on; a fixed pause gives the
        // background request time to finish.
        Thread.sleep(500);
        TestServer.waitUntil(() -> true);
        assertFalse(sent("com.melrara.driver.SHUTTLE"));
    }
    /** A trip action from a notification reaches its receiver through the manifest; it only logs. */
    @Test
    public void tripActionReachesItsReceiver() {
        // Logging is the receiver's only effect, so the one thing to check is that no activity
        // starts once the main looper has handled the broadcast.
        Intent action = new Intent(app, TripActionsReceiver.class);
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(action, 0).size());
        app.sendBroadcast(action);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
