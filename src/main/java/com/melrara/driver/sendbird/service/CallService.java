package com.melrara.driver.sendbird.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.melrara.driver.sendbird.activity.IncomingCallActivity;
import com.melrara.driver.sendbird.activity.VoiceCallActivity;
import com.sendbird.calls.DirectCall;

/**
 * The data call's state (the current call, what the call screen must do with it, the trip it belongs
 * to) and the service that keeps an ongoing call in the foreground. An incoming call (onRinging)
 * opens IncomingCallActivity; a call placed from the app (placeCall, dial) opens VoiceCallActivity,
 * which dials. onEnded sends com.melrara.driver.data_call_end, which closes the call screens.
 */
public class CallService extends Service {
    public static final String ACTION_CALL_END = "com.melrara.driver.data_call_end";
    private static final String CHANNEL_ID = "data_calls";

    public static DirectCall currentCall;
    public static CallInfo callInfo = new CallInfo();
    public static String tripId = "";
    public static String passengerId = "";
    public static int travelStatus;
    public static String serviceGroup = "";

    /** What the call screen does with the call (the extras of VoiceCallActivity). */
    public static class CallInfo {
        public boolean isVideoCall;
        public String callState = "";
        public String callId = "";
        public String calleeIdToDial = "";
        public boolean doDial;
        public boolean doAccept;
        public boolean doLocalVideoStart;
    }

    /** A data call to the passenger of the current trip, dialled under the id given. */
    public static void placeCall(AppCompatActivity activity, String passengerId, String name, boolean video) {
        CallService.passengerId = passengerId;
        dial(activity, passengerId, video);
    }

    public static void dial(Context context, String calleeId, boolean video) {
        CallInfo info = new CallInfo();
        info.isVideoCall = video;
        info.callState = "dialing";
        info.calleeIdToDial = calleeId;
        info.doDial = true;
        info.doLocalVideoStart = video;
        callInfo = info;
        currentCall = null;
        Intent intent = VoiceCallActivity.createIntent(context, info, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        start(context);
    }

    /** An incoming call rings: it becomes the current call and the incoming prompt opens. */
    public static void onRinging(Context context, DirectCall call) {
        currentCall = call;
        CallInfo info = new CallInfo();
        info.isVideoCall = call.isVideoCall();
        info.callState = "ringing";
        info.callId = call.getCallId();
        info.doAccept = true;
        info.doLocalVideoStart = call.isVideoCall();
        callInfo = info;
        start(context);
        context.startActivity(new Intent(context, IncomingCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The call is over: the call screens close and the service stops. */
    public static void onEnded(Context context, DirectCall call) {
        if (currentCall == call) currentCall = null;
        context.sendBroadcast(new Intent(ACTION_CALL_END).setPackage(context.getPackageName()));
        context.stopService(new Intent(context, CallService.class));
    }

    private static void start(Context context) {
        try {
            context.startService(new Intent(context, CallService.class));
        } catch (Exception ignored) {
            // A background start can be refused; the call goes on without the ongoing notification.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(callInfo.callState)
                .setOngoing(true)
                .build();
        startForeground(1, notification);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
