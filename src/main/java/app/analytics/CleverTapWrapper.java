package app.analytics;

import android.content.Context;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events and profile updates to CleverTap's default instance. When the SDK has no instance
 * (no account configured), every call is logged and dropped.
 */
public class CleverTapWrapper {

    private CleverTapAPI cleverTap;

    public CleverTapWrapper(Context context) {
        this.cleverTap = CleverTapAPI.getDefaultInstance(context);
    }

    public void pushEvent(String name) {
        if (cleverTap == null) {
            Log.d("CleverTapWrapper", "no CleverTap instance, dropped " + name);
            return;
        }
        cleverTap.pushEvent(name);
    }

    /**
     * The properties are copied, so later changes to the caller's map are not sent.
     */
    public void pushEventWithProperties(String name, Map<String, ?> properties) {
        if (cleverTap == null) {
            Log.d("CleverTapWrapper", "no CleverTap instance, dropped " + name);
            return;
        }
        cleverTap.pushEvent(name, new HashMap<String, Object>(properties));
    }

    public void pushProfile(Map<String, ?> profile) {
        if (cleverTap == null) {
            Log.d("CleverTapWrapper", "no CleverTap instance, dropped profile update");
            return;
        }
        cleverTap.pushProfile(new HashMap<String, Object>(profile));
    }

    public void logEvent(String name) {
        pushEvent(name);
    }
}
