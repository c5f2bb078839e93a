package com.melrara.driver.config.location.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import java.util.ArrayDeque;

import app.location.LocationTracker;
import app.location.NotificationHelper;
import app.prefs.SessionCache;
import location.LocationStore;

/**
 * The foreground GPS service that runs while the driver is online or on a trip (started by the
 * dashboards, MeterActivity, MultihireActivity and ShuttleMultihireActivity).
 *
 * Fixes come from Android's LocationManager (GPS provider, on the main looper, every
 * vip_gps_fast_interval seconds, 5 by default and at most 10 so that LocationTracker's 15-second
 * no-fix watchdog does not blank a working GPS). Each fix goes to a LocationTracker, created here
 * and registered with LocationStore, which filters it (median_flag), writes the GPS trace, stores
 * it as Gson JSON under "MyLocation" in the "Location" preferences and sends ME_AT (my_lat,
 * my_lng, my_speed). Each fix also adds one to the session value heartbeat_counter_for_trip, which
 * the trip screens require to be above 2 before a trip can end (DriverMqttService sets it to "0"
 * when a trip is assigned).
 *
 * Every CHECK_INTERVAL_MS it sends, only when the value changes from the last one sent (all start
 * as "no problem", so nothing is sent while all is well):
 * <ul>
 * <li>com.melrara.driver.LOCATION_PROBLEMS, int "type": 2 while location permission is missing or
 * the GPS provider is off, 1 when both are back;</li>
 * <li>com.melrara.driver.NO_GPS_ERROR, int NO_GPS_VALUE: 1 when the session value notify_gps_error
 * is "ON" and there is no permission, no GPS provider or no fix for NO_FIX_TIMEOUT_MS; else 0;</li>
 * <li>com.melrara.driver.GPS_ACCURACY_ERROR, int GPS_ACCU_VALUE: 1 when
 * gps_accuracy_check_is_enabled is "ON" and the mean accuracy of the last
 * gps_accuracy_check_array_size fixes (5 by default) is worse than
 * gps_accuracy_check_accuracy_level metres (50 by default); else 0;</li>
 * <li>com.melrara.driver.NO_DATA_ERROR, int NO_DATA_VALUE: 1 while there is no connected network,
 * else 0.</li>
 * </ul>
 * Its foreground notification is NotificationHelper's (id 476), which each check keeps to the shift
 * status (online: "waiting for trips" with the online icon); its Exit action stops the service.
 * The broadcasts are addressed to the app's own package. Without location permission the service
 * still runs and starts the updates as soon as the permission is granted.
 */
public class LocationService extends Service implements LocationListener {

    public static final String ACTION_LOCATION_PROBLEMS = "com.melrara.driver.LOCATION_PROBLEMS";
    public static final String ACTION_NO_GPS_ERROR = "com.melrara.driver.NO_GPS_ERROR";
    public static final String ACTION_GPS_ACCURACY_ERROR = "com.melrara.driver.GPS_ACCURACY_ERROR";
    public static final String ACTION_NO_DATA_ERROR = "com.melrara.driver.NO_DATA_ERROR";

    static final int NOTIFICATION_ID = 476; // NotificationHelper's
    static final long CHECK_INTERVAL_MS = 5000;
    static final long NO_FIX_TIMEOUT_MS = 30000;
    static final long DEFAULT_UPDATE_INTERVAL_MS = 5000;
    static final long MAX_UPDATE_INTERVAL_MS = 10000;
    static final int DEFAULT_ACCURACY_SAMPLES = 5;
    static final int DEFAULT_ACCURACY_LEVEL_METRES = 50;

    private static final String TAG = "LocationService";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Float> accuracies = new ArrayDeque<>();
    private LocationManager locationManager;
    private LocationTracker tracker;
    private boolean updatesRequested;
    private long startedAt;
    private long lastFixAt;

    private int sentProblemsType = 1;
    private int sentNoGps = 0;
    private int sentAccuracy = 0;
    private int sentNoData = 0;

    /** NotificationHelper's Exit action (BROADCAST_TYPE 1) stops the service and so its notification. */
    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("BROADCAST_TYPE", 0) == 1) {
                stopSelf();
            }
        }
    };

    private final Runnable checker = new Runnable() {
        @Override
        public void run() {
            check();
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        startInForeground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(exitReceiver, new IntentFilter("doe.john.gpsup"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(exitReceiver, new IntentFilter("doe.john.gpsup"));
        }
        startedAt = SystemClock.elapsedRealtime();
        LocationStore.init(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        tracker = new LocationTracker(this);
        requestUpdates();
        handler.postDelayed(checker, CHECK_INTERVAL_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(exitReceiver);
        if (locationManager != null && updatesRequested) {
            try {
                locationManager.removeUpdates(this);
            } catch (Exception e) {
                Log.w(TAG, "removeUpdates: " + e);
            }
        }
        updatesRequested = false;
        if (tracker != null) {
            try {
                tracker.stop();
            } catch (Exception e) {
                Log.w(TAG, "tracker stop: " + e);
            }
            tracker = null;
        }
        LocationStore.clear();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastFixAt = SystemClock.elapsedRealtime();
        if (location.hasAccuracy()) {
            accuracies.addLast(location.getAccuracy());
            while (accuracies.size() > accuracySamples()) {
                accuracies.removeFirst();
            }
        }
        countHeartbeat();
        if (tracker != null) {
            tracker.onLocationChanged(location);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        check();
    }

    @Override
    public void onProviderDisabled(String provider) {
        check();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private void startInForeground() {
        try {
            Notification notification = showOnlineNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            // E.g. no location permission on Android 14: the service then runs in the background.
            Log.w(TAG, "not in the foreground: " + e);
        }
    }

    private void requestUpdates() {
        if (updatesRequested || locationManager == null || !hasPermission()) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateIntervalMs(), 0f, this,
                    Looper.getMainLooper());
            updatesRequested = true;
        } catch (Exception e) {
            Log.w(TAG, "no GPS updates: " + e);
        }
    }

    /** NotificationHelper's notification for the shift status; it is also the foreground notification (same id). */
    private Notification showOnlineNotification() {
        boolean online = ShiftStatusCache.getInstance(this).getShiftStatus() == ShiftStatusCache.STATUS_SHIFT_IN;
        return NotificationHelper.showNotification(this, getString(R.string.app_name), getString(online
                ? R.string.online_notification_online : R.string.online_notification_offline), online);
    }

    /** One round of the status checks; see the class comment. */
    void check() {
        showOnlineNotification();
        boolean permitted = hasPermission();
        if (permitted) {
            requestUpdates();
        }
        boolean gpsOn = false;
        try {
            gpsOn = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            Log.w(TAG, "provider state: " + e);
        }

        int problemsType = permitted && gpsOn ? 1 : 2;
        if (problemsType != sentProblemsType) {
            sentProblemsType = problemsType;
            send(new Intent(ACTION_LOCATION_PROBLEMS).putExtra("type", problemsType));
        }

        long since = lastFixAt > 0 ? lastFixAt : startedAt;
        boolean noFix = !permitted || !gpsOn || SystemClock.elapsedRealtime() - since > NO_FIX_TIMEOUT_MS;
        int noGps = noFix && "ON".equals(SessionCache.getString("notify_gps_error", this)) ? 1 : 0;
        if (noGps != sentNoGps) {
            sentNoGps = noGps;
            send(new Intent(ACTION_NO_GPS_ERROR).putExtra("NO_GPS_VALUE", noGps));
        }

        int accuracy = 0;
        if ("ON".equals(SessionCache.getString("gps_accuracy_check_is_enabled", this))
                && accuracies.size() >= accuracySamples()) {
            float sum = 0;
            for (Float value : accuracies) {
                sum += value;
            }
            accuracy = sum / accuracies.size() > accuracyLevel() ? 1 : 0;
        }
        if (accuracy != sentAccuracy) {
            sentAccuracy = accuracy;
            send(new Intent(ACTION_GPS_ACCURACY_ERROR).putExtra("GPS_ACCU_VALUE", accuracy));
        }

        int noData = isOnline() ? 0 : 1;
        if (noData != sentNoData) {
            sentNoData = noData;
            send(new Intent(ACTION_NO_DATA_ERROR).putExtra("NO_DATA_VALUE", noData));
        }
    }

    private void countHeartbeat() {
        int count = 0;
        try {
            count = Integer.parseInt(SessionCache.getString("heartbeat_counter_for_trip", this));
        } catch (NumberFormatException e) {
            // "" (never set) or unreadable: counting starts again.
        }
        SessionCache.putString("heartbeat_counter_for_trip", String.valueOf(count + 1), this);
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private long updateIntervalMs() {
        long seconds = sessionNumber("vip_gps_fast_interval", 0);
        long interval = seconds > 0 ? seconds * 1000 : DEFAULT_UPDATE_INTERVAL_MS;
        return Math.min(interval, MAX_UPDATE_INTERVAL_MS);
    }

    private int accuracySamples() {
        return (int) Math.max(1, sessionNumber("gps_accuracy_check_array_size", DEFAULT_ACCURACY_SAMPLES));
    }

    private long accuracyLevel() {
        return sessionNumber("gps_accuracy_check_accuracy_level", DEFAULT_ACCURACY_LEVEL_METRES);
    }

    private long sessionNumber(String key, long fallback) {
        try {
            return Long.parseLong(SessionCache.getString(key, this).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
