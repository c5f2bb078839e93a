package notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

/**
 * Notification channels exist from API 26 on; callers check the version first.
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationChannels {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
