/*
 * Reads call-related values from the app's private "sendbird_calls" shared preferences. Each
 * getter returns an empty string when its key has never been stored.
 */
package callui;

import android.content.Context;
import android.content.SharedPreferences;

public class CallPrefs {
    public static String getAccessToken(Context context) {
        return getPrefs(context).getString("access_token", "");
    }

    public static String getPushToken(Context context) {
        return getPrefs(context).getString("push_token", "");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("sendbird_calls", Context.MODE_PRIVATE);
    }

    public static String getUserId(Context context) {
        return getPrefs(context).getString("user_id", "");
    }
}
