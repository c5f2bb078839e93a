/*
 * Receives fused-provider fixes, optionally replaces their coordinates with a running median from
 * SampleBuffer, logs raw versus used coordinates through GpsLogger, and writes the result into one
 * shared LocationState that it also saves as JSON. The constructor registers with LocationStore
 * and starts requesting updates at once. getState ages out stale fixes and, while satellites stay
 * missing, asks the GPS provider to inject assistance data; onGpsStatusChanged refreshes the
 * counts that drive that decision. stop withdraws the fused request and nulls locationManager,
 * which turns later injections into no-ops.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import app.analytics.AppConstants;
import app.config.AppState;
import app.prefs.SessionCache;
import app.sampling.SampleBuffer;
import location.LocationStore;
import app.trip.state.TripStateManager;
import gpslog.GpsLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocationTracker implements LocationListener, GpsStatus.Listener {

    Context context;
    private LocationManager locationManager;
    private com.google.android.gms.location.FusedLocationProviderClient locationClient;

    /**
     * Single instance for the tracker's lifetime; getState returns it directly, so callers see
     * later in-place updates.
     */
    LocationState state = new LocationState();
    private Location lastLocation;
    /**
     * Wall-clock millis of the last accepted fix or last assistance injection; 0 means no fix yet,
     * which makes getState skip its aging checks.
     */
    private long lastFixTime;
    /**
     * True after the first injection in a no-satellite episode; cleared once a satellite is used
     * in a fix or after the 25 s retry.
     */
    public boolean xtraRequested = false;

    private com.google.android.gms.location.LocationCallback locationCallback;

    /**
     * Defaults of 30 s, replaced in startLocationUpdates when SessionCache holds values in
     * seconds.
     */
    private int intervalMs = 30 * 1000;
    private int fastIntervalMs = 30 * 1000;

    ArrayList<Location> locationHistory = new ArrayList<>();
    private int sampleCount = 0;


    /**
     * Registration happens before updates start, so LocationStore holds the tracker even if the
     * permission check ends startLocationUpdates early.
     */
    public LocationTracker(Context context) {

        this.context = context;
        this.lastFixTime = 0;
        LocationStore.register(LocationTracker.this);
        startLocationUpdates();

    }

    /**
     * Returns the same Location, with latitude and longitude overwritten by the middle of the
     * sorted sample lists once SampleBuffer holds bufferSize samples; until then coordinates pass
     * through unchanged.
     */
    private Location applyMedianFilter(Location loc) {
        if (lastLocation != null) {

            // An empty "clear_stack_interval" disables gap detection, so samples are never cleared
            // here.
            if(SessionCache.getString("clear_stack_interval",context).equals("")){

            } else {

                int time = Integer.parseInt(SessionCache.getString("clear_stack_interval", context));

                long epochTimeDiffInSeconds = (loc.getTime() - lastLocation.getTime());

                // The gap is in milliseconds: with an interval of "60", a gap above 60000 ms
                // empties the buffer so the median restarts from fresh samples.
                if (epochTimeDiffInSeconds > time * 1000) {

                    SampleBuffer.clearSamples();
                }

            }
        }

        lastLocation = loc;

        SampleBuffer.addPrimarySample(loc.getLatitude());
        SampleBuffer.addSecondarySample(loc.getLongitude());

        if (SampleBuffer.getPrimarySampleCount() >= SampleBuffer.bufferSize) {

            ArrayList<Double> latest = (ArrayList<Double>) SampleBuffer.getPrimarySamples();
            ArrayList<Double> lastest_speed = (ArrayList<Double>) SampleBuffer.getSecondarySamples();

            SampleBuffer.removePrimarySample();
            SampleBuffer.removeSecondarySample();

            Collections.sort(latest);
            Collections.sort(lastest_speed);

            // With bufferSize 5 the sorted index is 2, the middle of five values; longitude is
            // taken the same way from the secondary samples.
            loc.setLatitude(latest.get(SampleBuffer.bufferSize / 2));
            loc.setLongitude(lastest_speed.get(SampleBuffer.bufferSize / 2));

            Log.i("MEDIAN Lat", latest.get(SampleBuffer.bufferSize / 2) + "");
            Log.i("MEDIAN Lng", lastest_speed.get(SampleBuffer.bufferSize / 2) + "");

        }

        return loc;
    }

    /**
     * Any exception, including NumberFormatException from a non-numeric interval string, is
     * swallowed, and then no fused request is made.
     */
    private void startLocationUpdates() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
            // Below Android 6 permissions are granted at install, so the runtime check runs only
            // from M on; either fine or coarse permission is enough to continue.
            if (locationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            if (SessionCache.getString("vip_gps_interval", context).equals("")) {

            } else {

                // The stored value is in seconds; "20" becomes 20000 ms.
                this.intervalMs = Integer.parseInt(SessionCache.getString("vip_gps_interval", context)) * 1000;
                Log.i("WIDGETNEW", "Interval " + intervalMs);
            }

            if (SessionCache.getString("vip_gps_fast_interval", context).equals("")) {

            } else {

                this.fastIntervalMs = Integer.parseInt(SessionCache.getString("vip_gps_fast_interval", context)) * 1000;
                Log.i("WIDGETNEW", "fast Interval " + fastIntervalMs);
            }


            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(intervalMs); // normal interval
            locationRequest.setFastestInterval(fastIntervalMs); // fast interval
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // When a result batches several fixes, only the newest, last in the list, is handled;
            // an empty batch is ignored.
            locationCallback = new com.google.android.gms.location.LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    List<Location> locations = locationResult.getLocations();
                    if (locations.size() > 0) {
                        Location location = locations.get(locations.size() - 1);
                        onLocationChanged(location);
                    }
                }
            };

            // Callbacks run on the Looper of the thread that constructs the tracker.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            injectGpsAssist();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing without a locationManager. stop() sets it to null.
     */
    private void injectGpsAssist() {
        Log.i("MQTT getGpsResult", "xtra");
        if (locationManager == null) {
            return;
        }
        Bundle extras = new Bundle();
        locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", extras);
        locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", extras);
    }

    /**
     * Checks here run only when a caller asks for state, not on a timer, and only while
     * pendingFlag is 0.
     */
    public LocationState getState() {
        // A fix older than 15 s is discarded by reset, which also zeroes the satellite counts used
        // by the checks below.
        if (lastFixTime > 0 && Calendar.getInstance().getTimeInMillis() - lastFixTime > 15000) {
            if (state.pendingFlag == 0) {
                state.reset();
            }
        }
        if ((state != null) && (lastFixTime > 0)) {
            if (state.pendingFlag == 0) {
                // Elapsed time is read once, so both checks below see the same value even if the
                // first resets lastFixTime.
                long analize100And1 = Calendar.getInstance().getTimeInMillis() - lastFixTime;

                // First injection: no satellite used and more than 10 s since the last fix;
                // lastFixTime restarts so the next windows count from this injection.
                if (!xtraRequested && state.usedSatellites == 0 && analize100And1 > 10000) {
                    xtraRequested = true;
                    lastFixTime = Calendar.getInstance().getTimeInMillis();
                    injectGpsAssist();
                }
                // Retry: still flagged, more than 25 s elapsed and no satellite with SNR above
                // zero. With 30000 ms elapsed, no satellites and the flag clear, both branches
                // fire in one call: two injections, and the flag ends false.
                if (xtraRequested && analize100And1 > 25000 && state.visibleSatellites == 0) {
                    xtraRequested = false;
                    lastFixTime = Calendar.getInstance().getTimeInMillis();
                    injectGpsAssist();
                }
            }

        }
        return state;
    }

    /**
     * Returns without removing anything when neither location permission is granted.
     */
    public void stop() {
        Log.i("MQTT stop", "stop");
        if ((androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        locationManager.removeUpdates(this);
        try {
            locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception e) {
        }
        // After this, onGpsStatusChanged throws on getGpsStatus and its catch leaves the counts
        // unchanged.
        locationManager = null;
        Log.i("ALEX", "locationManagerGPS onStop");
    }

    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try {
                GpsStatus gpsStatus = this.locationManager.getGpsStatus(null);
                Iterable<GpsSatellite> lSatellites = gpsStatus.getSatellites();
                // Counts restart from zero each event; entries in satellites past the new visible
                // count keep values from earlier events.
                state.totalSatellites = 0;
                state.usedSatellites = 0;
                state.visibleSatellites = 0;
                Iterator<GpsSatellite> lIterator = lSatellites.iterator();
                while (lIterator.hasNext()) {
                    GpsSatellite lSatellite = lIterator.next();
                    state.totalSatellites++;
                    if (lSatellite.usedInFix()) {
                        state.usedSatellites++;
                    }
                    // Only satellites with SNR above zero are copied, packed from index 0 in
                    // iteration order; a 101st such satellite would index past the array, and the
                    // catch keeps the counts tallied up to that point.
                    if (lSatellite.getSnr() > 0.0f) {
                        state.satellites[state.visibleSatellites].usedInFix = lSatellite.usedInFix();
                        state.satellites[state.visibleSatellites].prn = lSatellite.getPrn();
                        state.satellites[state.visibleSatellites].snr = lSatellite.getSnr();
                        state.visibleSatellites++;
                    }
                }
                // Any satellite used in a fix ends the assistance episode, so getState may inject
                // again later.
                if (state.usedSatellites > 0) {
                    xtraRequested = false;
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Handles each fix from the fused callback; the LocationManager provider callbacks below do
     * nothing.
     */
    public void onLocationChanged(Location loc) {

        // Captured before filtering because applyMedianFilter rewrites loc in place and returns
        // the same object.
        String oldLatlng = loc.getLatitude() + "," + loc.getLongitude();

        Location returnLoc = loc;
        if (!SessionCache.getString("median_flag", context).equals("")) {

            returnLoc = applyMedianFilter(loc);
        }

        try {
            TripStateManager manager = TripStateManager.getInstance();
            if (manager != null) {
                // The entry reads time, "-BACKGROUND-", raw "lat,lng", "-", then the used
                // "lat,lng"; it is written only while a TripStateManager instance exists, and
                // logging errors are ignored.
                String json = loc.getTime() + "-BACKGROUND-" + oldLatlng + "-" + returnLoc.getLatitude() + "," + returnLoc.getLongitude();
                GpsLogger.writeLog(manager.getPendingCount() + "", json, context);
            }
        } catch (Exception e) {
        }

        Log.i("WIDGETNEW", "LS location lat " + returnLoc.getLatitude());
        Log.i("WIDGETNEW", "LS location lon " + returnLoc.getLongitude());
        // With logging enabled, mock fixes never update state or lastFixTime. setMockLocationDetected is
        // called only when AppState.isReady flips. This branch does not send the ME_AT broadcast.
        if (AppConstants.logEnabled) {

            if (returnLoc.isFromMockProvider()) {


                if (!AppState.isReady) {
                    AppState.serviceHandler.setMockLocationDetected(true);
                }
                AppState.isReady = true;

                Log.d("MKSENSE", "Mock Location Detected - " + returnLoc.getLatitude() + " " + returnLoc.getLongitude());



            } else {

                if (AppState.isReady) {
                    AppState.serviceHandler.setMockLocationDetected(false);
                }
                AppState.isReady = false;

                Log.i("MQTT onLocationChanged", "11111");
                Log.i("MQTT onLocation", "onLocationChanged");
                lastFixTime = Calendar.getInstance().getTimeInMillis();
                Log.i("MQTT onLocation 1", "onLocationChanged 1");

                try {
                    state.fixValid = 1;
                    state.timeMillis = returnLoc.getTime();
                    // Speed converts m/s to km/h and truncates: 12.5 m/s gives 45, 13.9 m/s gives
                    // 50.
                    state.speedKmh = (int) (((returnLoc.getSpeed() * 3600) / 1000));
                    state.accuracy = returnLoc.getAccuracy();
                    state.latitude = returnLoc.getLatitude();
                    state.longitude = returnLoc.getLongitude();
                    state.altitude = returnLoc.getAltitude();
                    state.bearing = returnLoc.getBearing();
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Location", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Gson serializes the whole LocationState, satellites array included; commit
                    // writes synchronously on this thread.
                    editor.putString("MyLocation", new com.google.gson.Gson().toJson(state));
                    editor.commit();

                    Log.i("MQTT onLoc ex", "Saved");
                } catch (Exception ex) {
                    Log.i("MQTT onLoc ex", "" + ex.toString());
                }

            }

        } else {
            Log.i("MQTT onLocationChanged", "11111");
            Log.i("MQTT onLocation", "onLocationChanged");
            // With logging disabled, mock fixes are not checked, so every fix advances
            // lastFixTime.
            lastFixTime = Calendar.getInstance().getTimeInMillis();
            Log.i("MQTT onLocation 1", "onLocationChanged 1");

            try {
                state.fixValid = 1;
                state.timeMillis = returnLoc.getTime();
                state.speedKmh = (int) (((returnLoc.getSpeed() * 3600) / 1000));
                state.accuracy = returnLoc.getAccuracy();
                state.latitude = returnLoc.getLatitude();
                state.longitude = returnLoc.getLongitude();
                state.altitude = returnLoc.getAltitude();
                state.bearing = returnLoc.getBearing();

                // Unlike the logging branch, fixes here are also broadcast; my_speed carries the
                // raw m/s value, not speedKmh.
                Intent localIntent = new Intent("com.melrara.driver.ME_AT");
                localIntent.putExtra("my_lat", returnLoc.getLatitude());
                localIntent.putExtra("my_lng", returnLoc.getLongitude());
                localIntent.putExtra("my_speed", returnLoc.getSpeed());

                context.sendBroadcast(localIntent);

                SharedPreferences sharedPreferences = context.getSharedPreferences("Location", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("MyLocation", new com.google.gson.Gson().toJson(state));
                editor.commit();

                Log.i("MQTT onLoc ex", "Saved");
            } catch (Exception ex) {
                Log.i("MQTT onLoc ex", "" + ex.toString());
            }

        }

    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }


}
