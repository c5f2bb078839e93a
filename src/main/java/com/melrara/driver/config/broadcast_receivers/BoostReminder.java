/*
 * Handles a boost reminder broadcast that carries a Boost plus a notification title and text. If
 * TripStateManager reports pending items, the boost is kept as JSON in SessionCache under
 * "brn_boost" instead of interrupting. Otherwise a high-priority notification is posted with two
 * actions: one opens BoostDetailsActivity with the boost, and the other opens
 * BoostNavigateActivity with its geometry. The channel is registered before each notification so
 * it exists on Android 8 and later.
 */
package com.melrara.driver.config.broadcast_receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melrara.driver.activity.boost_new.BoostDetailsActivity;
import com.melrara.driver.activity.boost_new.BoostNavigateActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.boost_new.Boost;

import com.google.gson.Gson;

import notification.NotificationChannels;

import app.prefs.SessionCache;

import app.trip.state.TripStateManager;

public class BoostReminder extends BroadcastReceiver {

    private void createNotificationChannel(Context context, String title, String content) {
        // Channels exist only from API 26. Registering the same id again does not change an
        // existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = NotificationChannels.create("channel_id01", "My Notification", importance);
            channel.setDescription("My notification description");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void showBoostNotification(Context context, String title, String content, Boost boost){
        createNotificationChannel(context, title, content);

        // start boost details Activity
        Intent intent = new Intent(context, BoostDetailsActivity.class);
        // The details screen receives the boost itself and a "class" extra set to this receiver's
        // name.
        intent.putExtra("boost", boost);
        intent.putExtra("class", "BoostReminder");
        // Each action starts its activity in a fresh task, clearing any existing task of the app
        // first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 1073741824 | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // start boost navigation Activity
        Intent intent2 = new Intent(context, BoostNavigateActivity.class);
        intent2.putExtra("poly", boost.getGeometry());
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both pending intents use request code 0 but target different activities, so they stay
        // separate. On later reminders FLAG_UPDATE_CURRENT only refreshes the extras of each.
        PendingIntent pending2 = PendingIntent.getActivity(context, 0, intent2, 1073741824 | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id01");

        builder.setSmallIcon(R.drawable.ic_arrow);

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        builder.addAction(R.id.boostView, context.getResources().getString(R.string.shuttle_radio_view_details), pending);
        builder.addAction(R.id.boostView, context.getResources().getString(R.string.br_navigate), pending2);
        builder.setSound(null);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(true);
        builder.setDefaults(3);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        // With the fixed id 95, a newer boost notification replaces an earlier one still showing
        // rather than adding a second.
        notificationManagerCompat.notify(95, builder.build());

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NewBoost", "BoostReminder");

        // Any exception, such as a missing or non-Boost extra, is caught and logged, and neither a
        // notification nor a stored boost results.
        try{
            // The boost must arrive as a Serializable under "br_boost" for the cast to succeed.
            Boost boost   = (Boost) intent.getSerializableExtra("br_boost");
            String title  = intent.getStringExtra("br_notification_title");
            String content= intent.getStringExtra("br_notification_description");
            // While the pending count is above zero no notification is shown, and the latest boost
            // replaces any earlier value under that key.
            if(TripStateManager.getInstance().getPendingCount() > 0 ){
                SessionCache.putString("brn_boost", new Gson().toJson(boost),  context);
            } else {
                showBoostNotification(context, title, content,  boost);
            }
        } catch (Exception e){
            Log.e("NewBoost", "BoostReminder failed to handle boost alarm", e);
        }

    }
}
