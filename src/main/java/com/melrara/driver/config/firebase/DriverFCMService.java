/*
 * Handles Firebase Cloud Messaging pushes and token refreshes for the driver app.
 * onMessageReceived passes every message to SendBirdManager first. For a data message, it either
 * lets CleverTap render and track the push, or it parses title, body, tag and data, posts a local
 * notification through generateNotification and broadcasts the values. generateNotification picks
 * the tap target, builds the PendingIntent and notification, and on Android O and later calls
 * createChannel. That call reuses the builder and manager fields it has just set. onNewToken
 * stores the token and registers it with CleverTap.
 */
package com.melrara.driver.config.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import calls.SendBirdManager;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;
import com.melrara.driver.nepal.R;

import java.util.Map;

import notification.NotificationChannels;
import app.analytics.AppConstants;
import app.prefs.SessionCache;

public class DriverFCMService extends FirebaseMessagingService {

    private static final String TAG = AppConstants.fcmTokenKey;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    /**
     * The counter is static, so it is shared by every instance of the service.
     * generateNotification resets it to 0 once it exceeds 1073741824 (2^30).
     */
    public static int notificationId = 1;

    /**
     * These fields outlive a single message. They are cleared when each data message is read, so
     * a field that a message leaves out is empty.
     */
    String title = "";
    String body = "";
    String tag = "";
    String data = "";

    /**
     * Call this only after notificationBuilder is assigned, because it sets the channel id on that
     * builder. Re-creating an existing channel id can update its name and description, so each
     * message may relabel the same channel.
     */
    private void createChannel(NotificationManager notificationManager, String title, String message) {
        Log.d(AppConstants.fcmTokenKey, "createChannel");


        String id = getString(R.string.default_notification_channel_id);
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel bookingChannel1 = NotificationChannels.create(id, title, importance);
        bookingChannel1.setDescription(message);
        notificationManager.createNotificationChannel(bookingChannel1);
        notificationBuilder.setChannelId(id);
    }

    private void generateNotification(String title, String body, String tag, String data, Map<String, String> map_data) {
        Log.d(AppConstants.fcmTokenKey, "generateNotification");

        Intent intent = null;

        // Any exception while reading the map, such as equals on a null tag value, falls back to
        // the splash screen, so intent is never null after this block.
        try {
            if (map_data.containsKey("tag") && map_data.containsKey("url")) {

                // Only a NOTICE_BOARD tag together with a url opens the webview. For example, tag
                // "PROMO" with a url still opens the splash screen, as does a message missing
                // either key.
                if (map_data.get("tag").equals("NOTICE_BOARD")) {
                    String url = map_data.get("url");
                    intent = new Intent(this, NoticeboardWebview.class);
                    intent.putExtra("url", url);
                    intent.putExtra("time", "");
                } else {
                    intent = SplashActivity.createIntent(this);
                }
            } else {
                intent = SplashActivity.createIntent(this);
            }
        } catch (Exception e) {
            intent = SplashActivity.createIntent(this);
        }

        // CLEAR_TOP reuses an existing instance of the target activity and finishes the activities
        // above it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = null;
        Log.i("PENDINGINTENTTHING","Here");
        int apiVersion = Build.VERSION.SDK_INT;

        Log.i("PENDINGINTENTTHING",apiVersion+"");

        Log.i("PENDINGINTENTTHING",Build.VERSION_CODES.S+"");

        Log.i("PENDINGINTENTTHING",(apiVersion >= Build.VERSION_CODES.S)+"");

        // Android 12 (S) and later require a PendingIntent to declare its mutability, so
        // FLAG_IMMUTABLE is added only there. Request code 0 with FLAG_UPDATE_CURRENT means a
        // newer notification for the same activity overwrites the extras of the earlier pending
        // intent. FLAG_ONE_SHOT lets it fire once.
        if (apiVersion >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The builder gets no channel here. On O and later, createChannel attaches one before the
        // notification is built.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.push_icon_lollipop)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory("msg")
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent);

        // Notification channels exist only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(AppConstants.fcmTokenKey, "Build.VERSION_CODES.O");
            createChannel(notificationManager, title, body);
        }

        if (notificationId > 1073741824) {
            notificationId = 0;
        }
        Notification notification;
        // Rebuilding raises priority from DEFAULT to HIGH. Priority matters only before O, where
        // channel importance does not apply.
        notification = notificationBuilder.setOngoing(false).setSmallIcon(R.drawable.push_icon_lollipop)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory("msg")
                .build();
        // Posting with the same tag and id as a visible notification replaces it rather than
        // adding another.
        notificationManager.notify("tag", notificationId, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("PENDINGINTENTTHING","RemoteMessage");
        try {

            // This runs for every message, whatever its source. If it throws, the outer catch
            // skips all further handling of the message.
            SendBirdManager.handlePushMessage(remoteMessage);


            // A message without a data payload gets no handling beyond the SendBird call.
            if (remoteMessage.getData().size() > 0) {
                Bundle extras = new Bundle();
                // The map is copied into a Bundle because the CleverTap calls below take a Bundle.
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    extras.putString(key, value);
                }

                // CleverTap pushes are drawn and recorded as viewed by the SDK, and they are not
                // broadcast.
                if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                    //[CleverTap] CleverTap push notification received

                    Log.i("PENDINGINTENTTHING","RemoteMessage- "+extras);
                    CleverTapAPI.createNotification(getApplicationContext(), extras);
                    CleverTapAPI.getDefaultInstance(getApplicationContext()).pushNotificationViewedEvent(extras);


                } else {
                    Map<String, String> map_data = remoteMessage.getData();
                    title = ""; body = ""; tag = ""; data = "";
                    Log.d(AppConstants.fcmTokenKey, "MAP VALZ " + map_data.toString());

                    Log.d("FCM", "FCM DATA " + map_data.toString());
                    Log.d(AppConstants.fcmTokenKey, "MAP VALZ " + remoteMessage.toString());
                    // Notification-payload values are read first, then data keys override title
                    // and body. For example, a notification title "A" with data title "B" ends as
                    // "B". tag comes only from the notification payload and data only from the
                    // data payload.
                    if (remoteMessage.getNotification() != null) {
                        if (remoteMessage.getNotification().getTitle() != null) {
                            title = remoteMessage.getNotification().getTitle();
                        }
                        if (remoteMessage.getNotification().getBody() != null) {
                            body = remoteMessage.getNotification().getBody();
                        }
                        if (remoteMessage.getNotification().getTag() != null) {
                            tag = remoteMessage.getNotification().getTag();
                        }
                    }
                    if (remoteMessage.getData().containsKey("title")) {
                        title = remoteMessage.getData().get("title");
                    }
                    if (remoteMessage.getData().containsKey("body")) {
                        body = remoteMessage.getData().get("body");
                    }
                    if (remoteMessage.getData().containsKey("data")) {
                        data = remoteMessage.getData().get("data");
                    }

                    Log.d("FCM", "FCM Title " + title);
                    Log.d("FCM", "FCM Body " + body);
                    Log.d("FCM", "FCM Tag " + tag);
                    Log.d("FCM", "FCM data " + data);
                    // A body of "911", compared without case, posts no system notification but is
                    // still broadcast below.
                    if (!body.equalsIgnoreCase("911")) {
                        generateNotification(title, body, tag, data, map_data);
                    }

                    // Receivers read the body under the "message" extra, not "body".
                    Intent intent = new Intent("com.melrara.driver.GOT_FCM");
                    intent.putExtra("title", title);
                    intent.putExtra("message", body);
                    intent.putExtra("tag", tag);
                    intent.putExtra("data", data);
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, so a failed message is dropped without a notification
            // or broadcast.
            Log.d("FCM", "FCM Error " + e.toString());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token");

        // The same token is saved under two keys that differ only in case.
        SessionCache.putString("fcm_token_id", token, getApplicationContext());
        SessionCache.putString("FCM_TOKEN_ID", token, getApplicationContext());
        CleverTapAPI clevertap = CleverTapAPI.getDefaultInstance(getApplicationContext());

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Registers CleverTap's own channel with id "1" and maximum importance before the
            // token is sent.
            CleverTapAPI.createNotificationChannel(getApplicationContext(), "1", "ClevertapFcm", "CleverTap Push Messages", NotificationManager.IMPORTANCE_MAX, true);
        }
        // Sends the new token to CleverTap with the register flag set to true.
        clevertap.pushFcmRegistrationId(token, true);
    }
}
