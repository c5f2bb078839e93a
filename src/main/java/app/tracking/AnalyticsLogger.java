/*
 * Logs analytics events, each tagged with the current driver ID. The constructor gets the
 * FirebaseAnalytics instance from the context. Each method builds a new Bundle, reads the driver
 * ID from SessionCache on every call, adds its own keys and logs the event under the caller's
 * name.
 */
package app.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs.SessionCache;

public class AnalyticsLogger {




    private FirebaseAnalytics analytics;
    private Context context;

    public AnalyticsLogger(Context context) {
        this.context = context;
        this.analytics = FirebaseAnalytics.getInstance(context);
        this.context = context;
    }

    /**
     * Marks the event as ERROR_TRIGGER and records the caller's trigger type.
     */
    public void logTriggerEvent(String name, String triggerType) {

        Bundle bundle = new Bundle();
        bundle.putString("DRIVER_ID", SessionCache.getDriverId(context));
        bundle.putString("TYPE_OF_EVENT", "ERROR_TRIGGER");
        bundle.putString("TRIGGER_TYPE", triggerType);
        analytics.logEvent(name, bundle);
    }

    public void logButtonPress(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("DRIVER_ID", SessionCache.getDriverId(context));
        bundle.putString("TYPE_OF_EVENT", "BUTTON_PRESS");
        analytics.logEvent(name, bundle);
    }

    /**
     * Unlike the other two methods, this sets no TYPE_OF_EVENT and stores the time as a long.
     */
    public void logTimeEvent(String name, long time) {
        Bundle bundle = new Bundle();
        bundle.putString("DRIVER_ID", SessionCache.getDriverId(context));
        bundle.putLong("TIME_OF_EVENT", time);
        analytics.logEvent(name, bundle);
    }
}
