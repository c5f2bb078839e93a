/*
 * Ends the driver's stored session. logout blanks the known session keys, clears the session
 * cache, disconnects MQTT and then opens the launch screen as a fresh task. clearLocal only blanks
 * the keys and leaves the cache, the connection and the current screen alone.
 */
package app.config;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.prefs.SessionCache;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;

public class SessionHelper {

    /**
     * The stored values are cleared before the launch screen starts, so it reads an empty session.
     */
    public static void logout(Context context){
        clearStoredPrefs(context);
        SessionCache.clearAll(context);
        MqttManager.disconnect(context);

        Intent intent = new Intent(context, LaunchActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LaunchActivity in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void clearLocal(Context context){
        clearStoredPrefs(context);
    }

    public static void clearStoredPrefs(Context context){
        // Keys are overwritten with empty strings rather than removed, so readers get "" instead
        // of a missing value. A failure part way through is printed and swallowed, so later keys
        // and the directional flag may stay set.
        try {
            SessionCache.putString("status", "", context);
            SessionCache.putString("Id", "", context);
            SessionCache.putString("Security_token", "", context);
            SessionCache.putString("Driver_locations", "", context);
            SessionCache.putString("trip_id", "", context);
            SessionCache.putString("driver_id", "", context);
            SessionCache.putString("Name", "", context);
            SessionCache.putString("company_id", "", context);
            SessionCache.putString("bookedby", "", context);
            SessionCache.putString("p_image", "", context);
            SessionCache.putString("Email", "", context);
            SessionCache.putString("driver_block", "", context);
            SessionCache.putString("driver_block_reason", "", context);
            SessionCache.putString("Directional_Destination", "", context);
            SessionCache.putString("Security_token", "", context);

            // commit writes synchronously, so the flag is saved before logout clears the cache and
            // starts the next screen.
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("directional_active", false)
                    .commit();

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
