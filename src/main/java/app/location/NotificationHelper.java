/*
 * Builds and posts one ongoing status notification under id 476, whose tap opens
 * DashBoardActivityNew and whose Exit action sends the "doe.john.gpsup" broadcast. The two
 * PendingIntents are built on first need and then reused, and the last title, text and online flag
 * are kept in static fields so identical calls skip rebuilding. repeatChar and isServiceRunning
 * are standalone helpers.
 */
package app.location;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.nepal.R;

import java.util.Arrays;

import notification.NotificationChannels;

public class NotificationHelper {

    /**
     * Shared by every call; its BROADCAST_TYPE extra is set once, just before exitIntent is first
     * built.
     */
    static final Intent toggleIntent = new Intent("doe.john.gpsup");
    static PendingIntent contentIntent, exitIntent=null;
    private static String lastTitle, lastText;
    private static boolean lastOnline;
    private static Notification lastNotification;

    /**
     * Returns length copies of c, or an empty string for zero or negative length; for example (3,
     * '-') gives "---".
     */
    public static String repeatChar(int length, char c) {
        if (length > 0) {
            char[] chars = new char[length];
            Arrays.fill(chars, c);
            return new String(chars);
        } else {
            return "";
        }
    }

    /**
     * Matches on the fully qualified class name against each running service the system reports.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Notification showNotification(Context context, String title, String text, boolean online) {
        // title and text must be non-null. Repeating the last content does nothing, so frequent
        // calls don't re-post; it hands back the notification already posted.
        if (title.equals(lastTitle) && text.equals(lastText) && online == lastOnline) {
            return lastNotification;
        }
        lastTitle = title;
        lastText = text;
        lastOnline = online;
        // Built once per process; later calls reuse it even with a different context.
        if (exitIntent == null) {
            toggleIntent.putExtra("BROADCAST_TYPE", 1);
            // From Android 12 a PendingIntent must declare mutability, hence FLAG_IMMUTABLE there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                exitIntent = PendingIntent.getBroadcast(context, 1,
                        toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                exitIntent = PendingIntent.getBroadcast(context, 1,
                        toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

        }
        if (contentIntent == null) {
            Intent intent = new Intent(context, DashBoardActivityNew.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

        }
        // The icon switches on online; setOnlyAlertOnce keeps updates to the same id from sounding
        // again.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(
                        online ? R.drawable.ic_notify_up : R.drawable.ic_notify_proc
                )
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        // From Android 8 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating the existing "online" channel id does not add a second channel, so this
            // runs on every post.
            context.getSystemService(NotificationManager.class).createNotificationChannel(NotificationChannels.create(
                    "online", context.getString(R.string.online_notification_channel), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("online");
        }
        builder.addAction(R.drawable.close_icon, "Exit", exitIntent);
        Notification notification = builder.build();
        // The fixed id 476 makes each post replace the previous notification rather than add
        // another.
        NotificationManagerCompat.from(context).notify(476, notification);
        return lastNotification = notification;
    }

}
