/*
 * Stores one boolean flag in the private "preference" SharedPreferences file through static
 * methods. init must run first, because isAutoStartRebooting and setAutoStartRebooting both use
 * mPrefs, which stays null until then.
 */
package app.location;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoStartPrefs {

    /**
     * Shared by every caller; replaced on each init call.
     */
    private static SharedPreferences mPrefs;


    private static final String KEY_AUTO_START_REBOOTING = "auto_start_rebooting";


    public static boolean isAutoStartRebooting() {
        return mPrefs.getBoolean(KEY_AUTO_START_REBOOTING, false);
    }

    public static void setAutoStartRebooting(boolean autoStartRebooting) {

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(KEY_AUTO_START_REBOOTING, autoStartRebooting);
        editor.apply();
    }

    public static void init(Context context) {
        mPrefs = context.getSharedPreferences("preference",
                Context.MODE_PRIVATE);
    }
}
