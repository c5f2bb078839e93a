package com.melrara.driver.config.mqtt;

import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The app's one MQTT connection, over the Paho client (MqttAsyncClient, in-memory persistence).
 * Everything is static: BaseActivity calls connect on every screen, logout paths call disconnect
 * (or its aliases stop and clear).
 *
 * What it sends: every event is a broadcast on getBroadcastAction(), addressed to the app's own
 * package, with the String extras EXTRA_EVENT and EXTRA_STATUS (the getConnectionStatus value at
 * the time of sending):
 * <ul>
 * <li>EVENT_MESSAGE: a message arrived; EXTRA_TOPIC is its topic, EXTRA_PAYLOAD its payload read
 * as UTF-8 text.</li>
 * <li>EVENT_CONNECTED: the connection is up (after the first connect and each automatic
 * reconnect).</li>
 * <li>EVENT_STATUS: answer to getConnectionStatus; EXTRA_STATUS is its return value.</li>
 * <li>EVENT_CONNECTION_LOST: a connection attempt failed or the connection dropped; EXTRA_REASON
 * is the cause as text. Sent once per outage, not for each retry.</li>
 * </ul>
 * Paho calls back on its own threads, never the main thread; the broadcasts are then delivered to
 * the receiver (DriverMqttService) on the main thread.
 *
 * Reconnecting: after a first successful connect Paho reconnects by itself (backoff up to
 * MAX_RETRY_DELAY_MS) and the subscriptions are renewed on each connect. A first connect that
 * fails is retried here with the same backoff until it succeeds or disconnect is called. An
 * unusable broker URL (empty or of an unknown scheme) is not retried.
 */
public final class MqttManager {

    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_REASON = "reason";
    public static final String EXTRA_STATUS = "status";

    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_CONNECTED = "connected";
    public static final String EVENT_CONNECTION_LOST = "connection_lost";
    public static final String EVENT_STATUS = "status";

    /** Values of getConnectionStatus; "" means connect has not been called since the last disconnect. */
    public static final String STATUS_CONNECTED = "CONNECTED";
    public static final String STATUS_CONNECTING = "CONNECTING";
    public static final String STATUS_DISCONNECTED = "DISCONNECTED";

    static final int KEEP_ALIVE_SECONDS = 30;
    static final int CONNECT_TIMEOUT_SECONDS = 10;
    static final long FIRST_RETRY_DELAY_MS = 2000;
    static final int MAX_RETRY_DELAY_MS = 60000;

    private static final Object lock = new Object();

    /** Runs retries and the closing of old clients, which block; one daemon thread. */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "mqtt-manager");
        thread.setDaemon(true);
        return thread;
    });

    private static Context appContext;
    private static MqttAsyncClient client;
    private static Settings settings;
    private static String status = "";
    /** Bumped for each new client and on disconnect; callbacks of older clients are ignored. */
    private static int generation;
    private static ScheduledFuture<?> retry;
    private static long retryDelayMs = FIRST_RETRY_DELAY_MS;
    private static boolean lossReported;

    private MqttManager() {
    }

    /**
     * The action of every broadcast this class sends; MelraRaApplication registers
     * DriverMqttService for it.
     */
    public static String getBroadcastAction() {
        return MQTTService.packageName + ".mqtt.BROADCAST";
    }

    /**
     * Connects and subscribes to topics with the given QoS. A call with the same broker, client
     * id, user and password as the current connection keeps it (only new topics are subscribed);
     * other values replace the connection.
     *
     * @param cleanSession passed to Paho: true starts a fresh broker session on each connect
     */
    public static void connect(Context context, String brokerUrl, String clientId, String user, String password,
                               int qos, boolean cleanSession, String[] topics) {
        synchronized (lock) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Settings next = new Settings(brokerUrl, clientId, user, password, qos, cleanSession, topics);
            if (client != null && next.sameConnection(settings)) {
                Settings previous = settings;
                settings = next;
                if (STATUS_CONNECTED.equals(status) && !Arrays.equals(previous.topics, next.topics)) {
                    subscribe(client);
                }
                return;
            }
            closeClient();
            settings = next;
            openClient();
        }
    }

    /**
     * Closes the connection and forgets its settings: nothing reconnects until connect is called
     * again. No broadcast is sent.
     */
    public static void disconnect(Context context) {
        synchronized (lock) {
            settings = null;
            closeClient();
            status = "";
            MqttLogger.info("disconnected on request");
        }
    }

    /** Same as disconnect. */
    public static void stop(Context context) {
        disconnect(context);
    }

    /** Same as disconnect. */
    public static void clear(Context context) {
        disconnect(context);
    }

    /**
     * The current state: "" (not started), STATUS_CONNECTING, STATUS_CONNECTED or
     * STATUS_DISCONNECTED, also broadcast as EVENT_STATUS so that receivers can clear a
     * connection warning. While disconnected it first tries to connect again at once.
     */
    public static String getConnectionStatus(Context context) {
        synchronized (lock) {
            if (appContext == null && context != null) {
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
            if (client != null && client.isConnected()) {
                status = STATUS_CONNECTED;
            } else if (STATUS_DISCONNECTED.equals(status) && client != null && settings != null) {
                cancelRetry();
                retryDelayMs = FIRST_RETRY_DELAY_MS;
                startConnect(client, generation);
            }
            send(EVENT_STATUS, null, null, null);
            return status;
        }
    }

    // Called with lock held.
    private static void openClient() {
        final int gen = ++generation;
        lossReported = false;
        retryDelayMs = FIRST_RETRY_DELAY_MS;
        try {
            client = new MqttAsyncClient(settings.brokerUrl, settings.clientId, new MemoryPersistence());
        } catch (Exception e) {
            client = null;
            status = STATUS_DISCONNECTED;
            MqttLogger.error("unusable broker url " + settings.brokerUrl, e);
            reportLoss("unusable broker url: " + e.getMessage());
            return;
        }
        final MqttAsyncClient own = client;
        own.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                synchronized (lock) {
                    if (gen != generation) {
                        closeQuietly(own);
                        return;
                    }
                    status = STATUS_CONNECTED;
                    lossReported = false;
                    retryDelayMs = FIRST_RETRY_DELAY_MS;
                    MqttLogger.info((reconnect ? "reconnected to " : "connected to ") + serverURI);
                    subscribe(own);
                    send(EVENT_CONNECTED, null, null, null);
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                synchronized (lock) {
                    if (gen != generation) {
                        return;
                    }
                    // Paho's automatic reconnect takes over from here.
                    status = STATUS_CONNECTING;
                    MqttLogger.error("connection lost", cause);
                    reportLoss(cause != null && cause.getMessage() != null ? cause.getMessage() : "connection lost");
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // An exception thrown here would make Paho drop the connection.
                try {
                    synchronized (lock) {
                        if (gen != generation) {
                            return;
                        }
                    }
                    String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                    MqttLogger.debug("message on " + topic + ": " + payload);
                    send(EVENT_MESSAGE, topic, payload, null);
                } catch (Exception e) {
                    MqttLogger.error("message not passed on", e);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        startConnect(own, gen);
    }

    // Called with lock held.
    private static void startConnect(final MqttAsyncClient target, final int gen) {
        status = STATUS_CONNECTING;
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(settings.cleanSession);
        options.setAutomaticReconnect(true);
        options.setMaxReconnectDelay(MAX_RETRY_DELAY_MS);
        options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
        options.setConnectionTimeout(CONNECT_TIMEOUT_SECONDS);
        if (settings.user != null && !settings.user.isEmpty()) {
            options.setUserName(settings.user);
        }
        if (settings.password != null && !settings.password.isEmpty()) {
            options.setPassword(settings.password.toCharArray());
        }
        try {
            target.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // connectComplete does the work.
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    synchronized (lock) {
                        if (gen != generation) {
                            return;
                        }
                        status = STATUS_DISCONNECTED;
                        MqttLogger.error("connect failed", exception);
                        reportLoss(exception != null && exception.getMessage() != null ? exception.getMessage() : "connect failed");
                        scheduleRetry(target, gen);
                    }
                }
            });
        } catch (Exception e) {
            status = STATUS_DISCONNECTED;
            MqttLogger.error("connect not started", e);
            reportLoss(e.getMessage() != null ? e.getMessage() : "connect not started");
            scheduleRetry(target, gen);
        }
    }

    // Called with lock held.
    private static void scheduleRetry(final MqttAsyncClient target, final int gen) {
        cancelRetry();
        final long delay = retryDelayMs;
        retryDelayMs = Math.min(retryDelayMs * 2, MAX_RETRY_DELAY_MS);
        retry = worker.schedule(() -> {
            synchronized (lock) {
                if (gen == generation && settings != null && !target.isConnected()) {
                    MqttLogger.debug("retrying connect after " + delay + " ms");
                    startConnect(target, gen);
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private static void cancelRetry() {
        if (retry != null) {
            retry.cancel(false);
            retry = null;
        }
    }

    // Called with lock held.
    private static void subscribe(MqttAsyncClient target) {
        if (settings.topics == null || settings.topics.length == 0) {
            return;
        }
        int[] qos = new int[settings.topics.length];
        Arrays.fill(qos, settings.qos);
        try {
            target.subscribe(settings.topics, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    MqttLogger.info("subscribed to " + Arrays.toString(asyncActionToken.getTopics()));
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    MqttLogger.error("subscribe failed", exception);
                }
            });
        } catch (Exception e) {
            MqttLogger.error("subscribe not started", e);
        }
    }

    // Called with lock held.
    private static void reportLoss(String reason) {
        if (!lossReported) {
            lossReported = true;
            send(EVENT_CONNECTION_LOST, null, null, reason);
        }
    }

    // Called with lock held.
    private static void closeClient() {
        generation++;
        cancelRetry();
        if (client != null) {
            closeQuietly(client);
            client = null;
        }
        status = "";
    }

    /** Disconnects and closes target on the worker thread, since both may block. */
    private static void closeQuietly(final MqttAsyncClient target) {
        worker.execute(() -> {
            try {
                if (target.isConnected()) {
                    target.disconnect(0).waitForCompletion(1000);
                }
            } catch (Exception e) {
                MqttLogger.debug("disconnect: " + e);
            }
            try {
                target.close(true);
            } catch (Exception e) {
                MqttLogger.debug("close: " + e);
            }
        });
    }

    private static void send(String event, String topic, String payload, String reason) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(getBroadcastAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EVENT, event);
        intent.putExtra(EXTRA_STATUS, status);
        if (topic != null) {
            intent.putExtra(EXTRA_TOPIC, topic);
        }
        if (payload != null) {
            intent.putExtra(EXTRA_PAYLOAD, payload);
        }
        if (reason != null) {
            intent.putExtra(EXTRA_REASON, reason);
        }
        context.sendBroadcast(intent);
    }

    private static final class Settings {
        final String brokerUrl;
        final String clientId;
        final String user;
        final String password;
        final int qos;
        final boolean cleanSession;
        final String[] topics;

        Settings(String brokerUrl, String clientId, String user, String password, int qos, boolean cleanSession, String[] topics) {
            this.brokerUrl = brokerUrl == null ? "" : brokerUrl.trim();
            this.clientId = clientId == null ? "" : clientId;
            this.user = user;
            this.password = password;
            this.qos = qos;
            this.cleanSession = cleanSession;
            this.topics = topics == null ? new String[0] : topics.clone();
        }

        boolean sameConnection(Settings other) {
            return other != null
                    && brokerUrl.equals(other.brokerUrl)
                    && clientId.equals(other.clientId)
                    && String.valueOf(user).equals(String.valueOf(other.user))
                    && String.valueOf(password).equals(String.valueOf(other.password))
                    && cleanSession == other.cleanSession;
        }
    }
}
