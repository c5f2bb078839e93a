package app.mqtt;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.config.BiddingAcceptance;
import app.location.NotificationHelper;
import app.prefs.SessionCache;
import app.trip.state.TripStateManager;

/**
 * The MQTT dispatcher. MelraRaApplication registers it for MqttManager.getBroadcastAction(); it
 * turns each MqttManager broadcast into what the screens, the trip scanner and the floating
 * widget already listen for.
 *
 * <h3>Connection events (from MqttManager, not from the broker)</h3>
 * EVENT_CONNECTED sends MQTT_EVENT 100 (status true) and MQTT_EVENT 104 (reason "check", which
 * closes BaseActivity's no-connection dialog). EVENT_STATUS (the answer to
 * MqttManager.getConnectionStatus) sends MQTT_EVENT 104 (reason "check") when connected.
 * EVENT_CONNECTION_LOST sends MQTT_EVENT 100 (status false) and MQTT_EVENT 104 with the cause as
 * reason.
 *
 * <h3>Message format</h3>
 * Each message on drivers/{id}/notify/+ or secure/driver/job/{id}/notify/+ is a UTF-8 JSON
 * object {"header": {"type": NAME, ...}, "body": {...}}; the topic is not used for dispatch. A
 * message without "header" may carry "type" at the top level. Trip bodies are a trip summary in
 * the field names of TripDetailsSummaryResponse (tripId, passengerName, pickupLat,
 * notificationTime, isBiddingEnabled, ...). Unknown types and unreadable messages are logged and
 * dropped.
 * <table>
 * <tr><th>header.type</th><th>body</th><th>what happens</th></tr>
 * <tr><td>TRIP_REQUEST</td><td>trip summary</td><td>sequential offer: TripStateManager.handleTripRequest,
 * or, while the widget runs and the app is minimized, UPDATE_WIDGET {trip} (the widget's offer
 * overlay)</td></tr>
 * <tr><td>SCANNER_TRIP</td><td>trip summary</td><td>added to scannerTrips (scannerTimeReal set),
 * scannerTripsSource updated, scanner.trip.update ADD {trip}, UPDATE_WIDGET {isScanner, trip,
 * isDeviceLocked}, and TripStateManager.handleTripRequestWithScanner unless the widget runs and the
 * app is minimized. After notificationTime seconds (15, or 45 for a bidding trip, when 0) the trip
 * expires as for SCANNER_TRIP_EXPIRED.</td></tr>
 * <tr><td>SCANNER_TRIP_EXPIRED</td><td>trip_id</td><td>removed from scannerTrips, scanner.trip.update
 * REMOVE {trip}</td></tr>
 * <tr><td>SCANNER_TRIP_CANCELLED</td><td>trip_id</td><td>removed, scanner.trip.update CANCELLED
 * {tripId (long)}</td></tr>
 * <tr><td>SCANNER_TRIP_LOST</td><td>trip_id</td><td>(taken by another driver) removed,
 * scanner.trip.update LOST {tripId (long)}</td></tr>
 * <tr><td>TRIP_CANCELLED</td><td>trip_id, cancellation_type</td><td>passenger cancel: for a trip in
 * scannerTrips as SCANNER_TRIP_CANCELLED; otherwise MQTT_EVENT 1 {trip_id, cancellation_type} and
 * TripStateManager.cancelTripByPassenger</td></tr>
 * <tr><td>TRIP_CHANGE</td><td>trip summary</td><td>MQTT_EVENT 2 {TRIP_REQ_DETAILS}</td></tr>
 * <tr><td>DH_STATUS</td><td>dh_enabled</td><td>MQTT_EVENT 3 {dh_enabled}</td></tr>
 * <tr><td>TRIP_ASSIGNED</td><td>-</td><td>MQTT_EVENT 8; heartbeat_counter_for_trip restarts at "0"
 * (LocationService counts the fixes of the trip)</td></tr>
 * <tr><td>OFFLINE_REQUEST</td><td>force_offline, reason</td><td>MQTT_EVENT 101 {status, reason}</td></tr>
 * <tr><td>ADMIN_LOGOUT</td><td>-</td><td>MQTT_EVENT 102</td></tr>
 * <tr><td>HEALTH</td><td>notification_type, key, screen_type, title, content, ...</td><td>MQTT_EVENT
 * 103 {new_Full_fullObject = the whole message text}</td></tr>
 * <tr><td>BIDDING_PASSENGER_ACCEPT</td><td>status, pickupLocations, dropLocations</td><td>MQTT_EVENT
 * 105 {PassengerAccept = BiddingAcceptance}</td></tr>
 * <tr><td>TRIP_DISTANCE, PICKUP_DISTANCE, DROPOFF_DISTANCE</td><td>distance</td><td>MQTT_EVENT 600, 601,
 * 603 {distance}</td></tr>
 * <tr><td>DATA_ERROR</td><td>-</td><td>MQTT_EVENT 602</td></tr>
 * <tr><td>GPS_ERROR</td><td>-</td><td>MQTT_EVENT 700</td></tr>
 * <tr><td>LOCATION_ERROR</td><td>lat, lng</td><td>MQTT_EVENT 701 {lat, lng}</td></tr>
 * <tr><td>FORWARD_HIRE_CANCELLED, FOOD_NOTICE</td><td>-</td><td>broadcast
 * com.melrara.driver.FORWARD_HIRE_CANCELLED / FOOD_NOTICE</td></tr>
 * </table>
 * Example: {"header":{"type":"TRIP_CANCELLED"},"body":{"trip_id":42,"cancellation_type":"PASSENGER"}}.
 *
 * All broadcasts are addressed to the app's own package. onReceive runs on the main thread, and
 * so do the TripStateManager calls; they need TripStateManager.setActivity to have run (it does in
 * BaseActivity.onCreate), and a failure there is logged, not thrown.
 */
public class DriverMqttService extends BroadcastReceiver {

    public static final String ACTION_MQTT_EVENT = "com.melrara.driver.MQTT_EVENT";
    public static final String ACTION_SCANNER_UPDATE = "com.melrara.driver.scanner.trip.update";
    public static final String ACTION_UPDATE_WIDGET = "com.melrara.driver.UPDATE_WIDGET";
    public static final String ACTION_FORWARD_HIRE_CANCELLED = "com.melrara.driver.FORWARD_HIRE_CANCELLED";
    public static final String ACTION_FOOD_NOTICE = "com.melrara.driver.FOOD_NOTICE";

    private static final String TAG = "DriverMqttService";

    /** Trip offers of the scanner that are still open, oldest first. */
    public static final ArrayList<TripDetailsSummaryResponse> scannerTrips = new ArrayList<>();

    /** The list TripScannerActivity shows; it sets this itself. */
    public static ArrayList<TripDetailsSummaryResponse> scannerTripHistory = new ArrayList<>();

    /** Gets scannerTrips after each change (the adapter posts to it too). */
    public static final MutableLiveData<ArrayList<TripDetailsSummaryResponse>> scannerTripsSource = new MutableLiveData<>();

    /** scannerTripsSource, read-only; the floating widget observes it. */
    public static final LiveData<ArrayList<TripDetailsSummaryResponse>> scannerTripsLiveData = scannerTripsSource;

    /** Milliseconds a failed or taken scanner trip stays on screen before it goes. */
    public static long tripRemovalDelay = 3000;

    /** Milliseconds the widget's scanner and bidding overlays stay before they close. */
    public static long overlayRemovalDelay = 15000;

    static final long DEFAULT_OFFER_SECONDS = 15;
    static final long DEFAULT_BIDDING_OFFER_SECONDS = 45;

    private static final Gson gson = new Gson();
    private static final Map<Integer, Runnable> expiries = new HashMap<>();
    private static Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(MqttManager.EXTRA_EVENT);
        if (MqttManager.EVENT_MESSAGE.equals(event)) {
            dispatch(context, intent.getStringExtra(MqttManager.EXTRA_TOPIC), intent.getStringExtra(MqttManager.EXTRA_PAYLOAD));
        } else if (MqttManager.EVENT_CONNECTED.equals(event)) {
            send(context, newEvent(100).putExtra("status", true));
            send(context, newEvent(104).putExtra("reason", "check"));
        } else if (MqttManager.EVENT_STATUS.equals(event)) {
            if (MqttManager.STATUS_CONNECTED.equals(intent.getStringExtra(MqttManager.EXTRA_STATUS))) {
                send(context, newEvent(104).putExtra("reason", "check"));
            }
        } else if (MqttManager.EVENT_CONNECTION_LOST.equals(event)) {
            String reason = intent.getStringExtra(MqttManager.EXTRA_REASON);
            send(context, newEvent(100).putExtra("status", false));
            send(context, newEvent(104).putExtra("reason", reason != null ? reason : "connection lost"));
        }
    }

    /**
     * Handles one message; see the class comment for the format.
     */
    public static void dispatch(Context context, String topic, String payload) {
        String type = "";
        try {
            JSONObject full = new JSONObject(payload);
            JSONObject header = full.optJSONObject("header");
            type = header != null ? header.optString("type") : full.optString("type");
            JSONObject body = full.optJSONObject("body");
            if (body == null) {
                body = new JSONObject();
            }
            Log.i(TAG, "message " + type + " on " + topic);
            switch (type) {
                case "TRIP_REQUEST":
                    onTripRequest(context, readTrip(body));
                    break;
                case "SCANNER_TRIP":
                    onScannerTrip(context, readTrip(body));
                    break;
                case "SCANNER_TRIP_EXPIRED":
                    expireScannerTrip(context, body.optInt("trip_id"));
                    break;
                case "SCANNER_TRIP_CANCELLED":
                    endScannerTrip(context, body.optInt("trip_id"), "CANCELLED");
                    break;
                case "SCANNER_TRIP_LOST":
                    endScannerTrip(context, body.optInt("trip_id"), "LOST");
                    break;
                case "TRIP_CANCELLED":
                    onTripCancelled(context, body.optInt("trip_id"), body.optString("cancellation_type"));
                    break;
                case "TRIP_CHANGE":
                    send(context, newEvent(2).putExtra("TRIP_REQ_DETAILS", readTrip(body)));
                    break;
                case "DH_STATUS":
                    send(context, newEvent(3).putExtra("dh_enabled", body.optBoolean("dh_enabled")));
                    break;
                case "TRIP_ASSIGNED":
                    SessionCache.putString("heartbeat_counter_for_trip", "0", context);
                    send(context, newEvent(8));
                    break;
                case "OFFLINE_REQUEST":
                    send(context, newEvent(101).putExtra("status", body.optBoolean("force_offline"))
                            .putExtra("reason", body.optString("reason")));
                    break;
                case "ADMIN_LOGOUT":
                    send(context, newEvent(102));
                    break;
                case "HEALTH":
                    send(context, newEvent(103).putExtra("new_Full_fullObject", payload));
                    break;
                case "BIDDING_PASSENGER_ACCEPT":
                    send(context, newEvent(105).putExtra("PassengerAccept",
                            gson.fromJson(body.toString(), BiddingAcceptance.class)));
                    break;
                case "TRIP_DISTANCE":
                    send(context, newEvent(600).putExtra("distance", body.optDouble("distance")));
                    break;
                case "PICKUP_DISTANCE":
                    send(context, newEvent(601).putExtra("distance", body.optDouble("distance")));
                    break;
                case "DATA_ERROR":
                    send(context, newEvent(602));
                    break;
                case "DROPOFF_DISTANCE":
                    send(context, newEvent(603).putExtra("distance", body.optDouble("distance")));
                    break;
                case "GPS_ERROR":
                    send(context, newEvent(700));
                    break;
                case "LOCATION_ERROR":
                    send(context, newEvent(701).putExtra("lat", body.optDouble("lat"))
                            .putExtra("lng", body.optDouble("lng")));
                    break;
                case "FORWARD_HIRE_CANCELLED":
                    send(context, new Intent(ACTION_FORWARD_HIRE_CANCELLED));
                    break;
                case "FOOD_NOTICE":
                    send(context, new Intent(ACTION_FOOD_NOTICE));
                    break;
                default:
                    Log.w(TAG, "unknown message type '" + type + "' dropped");
            }
        } catch (Exception e) {
            Log.e(TAG, "message " + type + " on " + topic + " not handled", e);
        }
    }

    private static TripDetailsSummaryResponse readTrip(JSONObject body) {
        return gson.fromJson(body.toString(), TripDetailsSummaryResponse.class);
    }

    private static void onTripRequest(Context context, TripDetailsSummaryResponse trip) {
        if (isInBackground(context)) {
            send(context, new Intent(ACTION_UPDATE_WIDGET).putExtra("trip", trip));
        } else {
            TripStateManager.getInstance().handleTripRequest(trip);
        }
    }

    private static void onScannerTrip(Context context, TripDetailsSummaryResponse trip) {
        trip.setScannerTimeReal(SystemClock.elapsedRealtime());
        int index = indexOfScannerTrip(trip.getTripId());
        if (index >= 0) {
            // A repeated offer replaces the listed one and restarts its expiry, nothing more.
            scannerTrips.set(index, trip);
            scheduleExpiry(context, trip);
            scannerTripsSource.postValue(scannerTrips);
            return;
        }
        scannerTrips.add(trip);
        scheduleExpiry(context, trip);
        scannerTripsSource.postValue(scannerTrips);
        send(context, new Intent(ACTION_SCANNER_UPDATE).putExtra("type", "ADD").putExtra("trip", trip));
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = keyguard != null && keyguard.isKeyguardLocked();
        send(context, new Intent(ACTION_UPDATE_WIDGET).putExtra("isScanner", true).putExtra("trip", trip)
                .putExtra("isDeviceLocked", locked));
        if (!isInBackground(context)) {
            TripStateManager.getInstance().handleTripRequestWithScanner(trip);
        }
    }

    private static void onTripCancelled(Context context, int tripId, String cancellationType) {
        if (indexOfScannerTrip(tripId) >= 0) {
            endScannerTrip(context, tripId, "CANCELLED");
            return;
        }
        send(context, newEvent(1).putExtra("trip_id", tripId).putExtra("cancellation_type", cancellationType));
        TripStateManager.getInstance().cancelTripByPassenger(tripId, cancellationType);
    }

    /** Removes the trip and sends REMOVE with it; nothing when it is no longer listed. */
    static void expireScannerTrip(Context context, int tripId) {
        TripDetailsSummaryResponse trip = removeScannerTrip(tripId);
        if (trip != null) {
            send(context, new Intent(ACTION_SCANNER_UPDATE).putExtra("type", "REMOVE").putExtra("trip", trip));
        }
    }

    /** Removes the trip if listed and sends type (CANCELLED or LOST) with its id in any case. */
    private static void endScannerTrip(Context context, int tripId, String type) {
        removeScannerTrip(tripId);
        send(context, new Intent(ACTION_SCANNER_UPDATE).putExtra("type", type).putExtra("tripId", (long) tripId));
    }

    private static TripDetailsSummaryResponse removeScannerTrip(int tripId) {
        Runnable expiry = expiries.remove(tripId);
        if (expiry != null) {
            mainHandler().removeCallbacks(expiry);
        }
        Iterator<TripDetailsSummaryResponse> it = scannerTrips.iterator();
        while (it.hasNext()) {
            TripDetailsSummaryResponse trip = it.next();
            if (trip.getTripId() == tripId) {
                it.remove();
                scannerTripsSource.postValue(scannerTrips);
                return trip;
            }
        }
        return null;
    }

    private static int indexOfScannerTrip(int tripId) {
        for (int i = 0; i < scannerTrips.size(); i++) {
            if (scannerTrips.get(i).getTripId() == tripId) {
                return i;
            }
        }
        return -1;
    }

    private static void scheduleExpiry(Context context, TripDetailsSummaryResponse trip) {
        final int tripId = trip.getTripId();
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable previous = expiries.remove(tripId);
        if (previous != null) {
            mainHandler().removeCallbacks(previous);
        }
        long seconds = trip.getNotificationTime() > 0 ? trip.getNotificationTime()
                : (trip.isBiddingEnabled() ? DEFAULT_BIDDING_OFFER_SECONDS : DEFAULT_OFFER_SECONDS);
        Runnable expiry = new Runnable() {
            @Override
            public void run() {
                if (expiries.get(tripId) == this) {
                    expireScannerTrip(appContext, tripId);
                }
            }
        };
        expiries.put(tripId, expiry);
        mainHandler().postDelayed(expiry, seconds * 1000);
    }

    private static Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * True while the floating widget runs and the driver has left the app with Home: offers then go
     * to the widget's overlay instead of opening a screen.
     */
    private static boolean isInBackground(Context context) {
        return NotificationHelper.isServiceRunning(context, MelraRaFloatingViewService.class)
                && "true".equals(SessionCache.getString("is_app_minimized", context));
    }

    private static Intent newEvent(int type) {
        return new Intent(ACTION_MQTT_EVENT).putExtra("type", type);
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
