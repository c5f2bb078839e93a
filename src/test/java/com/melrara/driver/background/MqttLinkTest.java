package com.melrara.driver.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import com.melrara.driver.TestServer;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.referrals.DriverRefferalLearnMoreActivity;
import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The MQTT link: a broker on this machine (mosquitto, on the port of the melrara.mqtt setting) -> MqttManager -> DriverMqttService. */
@RunWith(RobolectricTestRunner.class)
public class MqttLinkTest {
    private Process broker;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
    }

    @After
    public void tearDown() throws Exception {
        MqttManager.disconnect(app);
        ShiftStatusCache.getInstance(app).clearShiftStatus(); // a lost link forces the shift out; the holder outlives the test
        TestServer.stop();
        if (broker != null) {
            broker.destroy();
            broker.waitFor();
        }
    }

    /** The start stores the broker of the driver config; any later screen connects; an offer published for the driver opens the offer screen. */
    @Test
    public void tripOfferPublishedOnTheBrokerOpensTheOfferScreen() throws Exception {
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(URI.create(StandInServer.MQTT_BROKER).getPort()))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestServer.waitUntil(() -> !SessionCache.getString("mqtt_hashed_key", app).isEmpty());
        assertEquals(StandInServer.MQTT_BROKER, SessionCache.getString("mqtt_broker_url", app));
        Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup();

        // Retained: the broker hands it on when the app's subscription arrives.
        MqttClient passengerSide = new MqttClient(StandInServer.MQTT_BROKER, "stand-in-dispatch", new MemoryPersistence());
        TestServer.waitUntil(() -> {
            try {
                passengerSide.connect();
                return true;
            } catch (Exception brokerNotUpYet) {
                return false;
            }
        });
        passengerSide.publish("drivers/1001/notify/trip", ("{\"header\":{\"type\":\"TRIP_REQUEST\"},\"body\":{\"tripId\":601,"
                + "\"passengerName\":\"Sita\",\"pickupAddress\":\"Thamel\",\"pickupLat\":27.71,\"pickupLng\":85.31,\"travelStatus\":1}}")
                .getBytes(StandardCharsets.UTF_8), 1, true);
        TestServer.waitUntil(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && TripRequestingActivity.class.getName().equals(started.getComponent().getClassName());
        });
        passengerSide.publish("drivers/1001/notify/trip", new byte[0], 1, true); // clears the retained offer
        passengerSide.disconnect();
    }

    /** No broker: with the health kill switch off, the screen shows the no-connection notice and the shift is forced out on the server; its card logs out. */
    @Test
    public void brokerDownShowsTheConnectionLostNotice() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) { // a port where no broker listens
            SessionCache.putString("mqtt_broker_url", "tcp://localhost:" + closed.getLocalPort(), app);
        }
        SessionCache.putString("mqtt_hashed_key", "mqtt-1001", app);
        SessionCache.putString("health_service_kill_switch", "false", app);
        DriverRefferalLearnMoreActivity screen = Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class).setup().get();
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(TestServer.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.mqtt_connection_lost_title)));
        TestServer.waitUntil(() -> ShiftStatusCache.getInstance(app).getShiftStatus() == ShiftStatusCache.STATUS_SHIFT_OUT);
        TestServer.tap(ShadowDialog.getLatestDialog().findViewById(R.id.contactCallCenterCv));
        assertEquals(LaunchActivity.class.getName(), TestServer.nextScreen(screen).getComponent().getClassName());
    }
}
