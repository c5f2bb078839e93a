// Stand-in for the fused location client of Google Play services (play-services-location), whose served
// class needs the Google Play services app, which this host lacks. It replaces the served class at run
// time (javac writes it over the class unpacked from the AAR). It hands on the fixes of Android's
// LocationManager (GPS and network providers), so that the host (Robolectric's ShadowLocationManager)
// can feed positions.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    public static final String KEY_VERTICAL_ACCURACY = "verticalAccuracy";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager manager;
    private final Map<Object, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public FusedLocationProviderClient(Activity activity) { this((Context) activity); }

    /**
     * Takes the newest last-known fix of the enabled GPS and network providers, as a task that is
     * already complete; the library's task may complete later.
     */
    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            Location l = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return Tasks.forResult(best);
    }

    /**
     * The task's result is null here, while the library gives a LocationAvailability.
     */
    public Task<LocationAvailability> getLocationAvailability() { return Tasks.forResult(null); }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return request(request, callback, location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))), looper);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
        return request(request, intent, location -> {
            try {
                intent.send(context, 0, new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                        LocationResult.create(Collections.singletonList(location))));
            } catch (PendingIntent.CanceledException ignored) {
            }
        }, Looper.getMainLooper());
    }

    /**
     * Uses only the request's interval and smallest displacement; other settings such as priority
     * are not applied.
     */
    private Task<Void> request(LocationRequest request, Object key, LocationListener listener, Looper looper) {
        remove(key);
        for (String provider : PROVIDERS) {
            if (manager.getProvider(provider) != null) {
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener,
                        looper != null ? looper : Looper.getMainLooper());
            }
        }
        listeners.put(key, listener);
        return Tasks.forResult(null);
    }

    private void remove(Object key) {
        LocationListener listener = listeners.remove(key);
        if (listener != null) manager.removeUpdates(listener);
    }

    public Task<Void> removeLocationUpdates(PendingIntent intent) { remove(intent); return Tasks.forResult(null); }
    public Task<Void> removeLocationUpdates(LocationCallback callback) { remove(callback); return Tasks.forResult(null); }
    /**
     * These three do nothing but give a completed task.
     */
    public Task<Void> setMockMode(boolean mockMode) { return Tasks.forResult(null); }
    public Task<Void> setMockLocation(Location location) { return Tasks.forResult(null); }
    public Task<Void> flushLocations() { return Tasks.forResult(null); }
}
