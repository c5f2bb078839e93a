package gpslog;

import android.util.Log;

/**
 * Debug logging under the caller's tag. d, debug and log are the same call.
 */
public class AppLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
