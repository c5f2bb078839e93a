/*
 * Starts a phone call to a number from an Activity. When the CALL_PHONE permission is missing it
 * only requests it, with request code 123, and returns, so the caller has to call again once the
 * permission is granted. A device reporting two or more SIM slots gets the dialer with the number
 * filled in, so the user can choose the SIM. Other devices place the call directly.
 */
package app.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CallHelper {
    public static void dialNumber(Activity activity, String mobile) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {
            Intent callIntent;
            if (CallHelper.isDualSim(activity.getApplicationContext())) {
                callIntent = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + mobile));
            } else {
                callIntent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + mobile));
            }
            activity.startActivity(callIntent);
        }
    }

    /**
     * getPhoneCount exists only from API 23, so the version check keeps it from being called on
     * older releases. A device there, or one with no telephony service, counts as single-SIM and
     * gets ACTION_CALL.
     */
    private static boolean isDualSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telephonyManager.getPhoneCount() >= 2;
    }
}
