package location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;

import app.location.LocationState;
import app.location.LocationTracker;

import java.util.List;
import java.util.Locale;

/**
 * Static access to the driver's position. A registered LocationTracker gives the live state;
 * otherwise the last fix stored as Gson JSON under "MyLocation" in the "Location" preferences (as
 * LocationTracker and MelraRaFloatingViewService write it) is read. With neither, an empty
 * LocationState (latitude and longitude 0) is returned, never null.
 */
public class LocationStore {

    private static Context appContext;
    private static LocationTracker tracker;

    /**
     * Keeps the application context, used when a caller passes a null context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void register(LocationTracker locationTracker) {
        tracker = locationTracker;
    }

    /**
     * Drops the registered tracker. The stored fix stays, so later reads fall back to it.
     */
    public static void clear() {
        tracker = null;
    }

    public static LocationState getLocation(Context context) {
        if (tracker != null) {
            return tracker.getState();
        }
        return getLastLocation(context);
    }

    public static LocationState getInstance(Context context) {
        return getLocation(context);
    }

    public static LocationState getCurrentLocation(Context context) {
        return getLocation(context);
    }

    public static LocationState getLocationState(Context context) {
        return getLocation(context);
    }

    /**
     * The last fix stored in the preferences. An unreadable value reads as no fix.
     */
    public static LocationState getLastLocation(Context context) {
        Context c = context != null ? context : appContext;
        if (c != null) {
            String json = c.getSharedPreferences("Location", Context.MODE_PRIVATE).getString("MyLocation", "");
            if (!json.isEmpty()) {
                try {
                    LocationState state = new Gson().fromJson(json, LocationState.class);
                    if (state != null) {
                        return state;
                    }
                } catch (Exception e) {
                    Log.e("LocationStore", "stored location unreadable: " + e);
                }
            }
        }
        return new LocationState();
    }

    public static LocationState getCachedLocation(Context context) {
        return getLastLocation(context);
    }

    /**
     * Metres from the current position to target.
     */
    public static double distanceTo(Context context, Location target) {
        LocationState state = getLocation(context);
        Location here = new Location("");
        here.setLatitude(state.latitude);
        here.setLongitude(state.longitude);
        return here.distanceTo(target);
    }

    /**
     * The first address line for the current position, or an empty string when there is no fix or
     * the geocoder finds nothing. The lookup blocks while the geocoder runs.
     */
    public static String getAddress(Context context) {
        LocationState state = getLocation(context);
        if (state.latitude == 0 && state.longitude == 0) {
            return "";
        }
        try {
            Context c = context != null ? context : appContext;
            List<Address> addresses = new Geocoder(c, Locale.getDefault()).getFromLocation(state.latitude, state.longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.e("LocationStore", "geocoder failed: " + e);
        }
        return "";
    }

    public static String getCurrentAddress(Context context) {
        return getAddress(context);
    }
}
