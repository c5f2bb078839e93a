/*
 * Shows a lock-screen incoming-call prompt for the call held in CallService's static fields, with
 * the remote user's display name and profile image. The accept and decline buttons each log an
 * analytics event with trip and call details. Each then starts VoiceCallActivity with extras
 * copied from CallService.callInfo and closes this screen. The two intents differ only in do_end.
 * A receiver for the call-end broadcast also closes the screen; it is registered in onResume and
 * unregistered in onDestroy.
 */
package com.melrara.driver.sendbird.activity;

import app.analytics.CleverTapWrapper;
import callui.ImageLoader;
import callui.UserDisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.sendbird.service.CallService;
import com.sendbird.calls.DirectCall;

import java.util.HashMap;

public class IncomingCallActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Closing here covers the case where the caller hangs up before the driver answers. Without it
     * the prompt would stay on screen for a dead call.
     */
    private BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Only doEnd differs between the accept and decline intents; every other extra comes from
     * callInfo. CLEAR_TOP with SINGLE_TOP makes Android reuse a VoiceCallActivity already at the
     * top of its task, through onNewIntent. NEW_TASK with EXCLUDE_FROM_RECENTS keeps the call
     * screen out of the recents list.
     */
    private static Intent createVoiceCallIntent(Context context, CallService.CallInfo callInfo, boolean doEnd) {
        // Voice and video calls both go to VoiceCallActivity, which reads is_video_call
        Intent i = new Intent(context, VoiceCallActivity.class);
        i.putExtra("call_state", callInfo.callState);
        i.putExtra("call_id", callInfo.callId);
        i.putExtra("is_video_call", callInfo.isVideoCall);
        i.putExtra("callee_id_to_dial", callInfo.calleeIdToDial);
        i.putExtra("do_dial", callInfo.doDial);
        i.putExtra("do_accept", callInfo.doAccept);
        i.putExtra("do_local_video_start", callInfo.doLocalVideoStart);
        i.putExtra("do_end", doEnd);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return i;
    }

    /**
     * Returns an empty string when there is no current call, so the name label is cleared rather
     * than failing.
     */
    private String getRemoteUserId(DirectCall call) {
        return call != null ? UserDisplay.getDisplayName(call.getRemoteUser()) : "";
    }


    /**
     * With back ignored, the screen closes only through a button tap or the call-end broadcast.
     */
    @Override
    public void onBackPressed() {
        // disable back pressing
    }

    /**
     * IMMERSIVE_STICKY with HIDE_NAVIGATION hides the navigation bar; a swipe shows it only
     * briefly, after which it hides again.
     */
    private static int getFullscreenUiFlags() {

        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // These flags let the prompt appear over the keyguard, wake the display and keep it on
        // while ringing.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(getFullscreenUiFlags());

        setContentView(R.layout.activity_incoming_call);
        // If CallService.currentCall is null, the name becomes empty, but reading the profile URL
        // throws. The catch then leaves the image view as the layout defines it.
        try {
            ImageView imageViewProfile = findViewById(R.id.image_view_profile);
            TextView textViewUserId = findViewById(R.id.text_view_user_id);
            textViewUserId.setText(getRemoteUserId(CallService.currentCall));

            String profileUrl = CallService.currentCall.getRemoteUser().getProfileUrl();
            // A null or empty URL both count as empty for TextUtils.isEmpty, so either one gets
            // the placeholder.
            if (TextUtils.isEmpty(profileUrl)) {
                imageViewProfile.setBackgroundResource(R.drawable.ic_call_profile_placeholder);
            } else {
                ImageLoader.loadProfileImage(this, profileUrl, imageViewProfile);
            }
        } catch (Exception e) {
        }

        System.currentTimeMillis();

        // Both intents are built once, from callInfo as it is at creation, so later changes to
        // CallService.callInfo are not picked up. callInfo must be non-null at this point.
        Intent acceptIntent = createVoiceCallIntent(this, CallService.callInfo, false/*accept*/);
        Intent declineIntent = createVoiceCallIntent(this, CallService.callInfo, true/*decline*/);

        ImageView imageViewAccept = findViewById(R.id.btn_accept);
        ImageView imageViewDecline = findViewById(R.id.btn_decline);

        imageViewAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics failures, such as a null currentCall, are swallowed so they cannot
                // stop the call screen from opening.
                try {
                    CleverTapWrapper clevertap = new CleverTapWrapper(IncomingCallActivity.this);
                    HashMap<String, Object> event = new HashMap<>();
                    event.put("TripId", CallService.tripId);
                    event.put("PassengerId", CallService.passengerId);
                    event.put("TravelStatus", CallService.travelStatus);
                    event.put("ServiceGroup", CallService.serviceGroup);
                    event.put("Caller", CallService.currentCall.getCaller().getUserId());
                    event.put("Callee", CallService.currentCall.getCallee().getUserId());
                    clevertap.pushEventWithProperties("Accept_Call", event);
                } catch (Exception ignored) {
                }
                // Finishing after the launch removes the prompt from the back stack.
                startActivity(acceptIntent);
                finish();
            }
        });
        // Mirrors the accept handler but logs Reject_Call and uses the intent with do_end true, so
        // VoiceCallActivity carries out the decline.
        imageViewDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CleverTapWrapper clevertap = new CleverTapWrapper(IncomingCallActivity.this);
                    HashMap<String, Object> event = new HashMap<>();
                    event.put("TripId", CallService.tripId);
                    event.put("PassengerId", CallService.passengerId);
                    event.put("TravelStatus", CallService.travelStatus);
                    event.put("ServiceGroup", CallService.serviceGroup);
                    event.put("Caller", CallService.currentCall.getCaller().getUserId());
                    event.put("Callee", CallService.currentCall.getCallee().getUserId());
                    clevertap.pushEventWithProperties("Reject_Call", event);
                } catch (Exception ignored) {
                }
                startActivity(declineIntent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCallEndReceiver();
    }

    @Override
    protected void onResume() {
        try {
            // Sent on every resume with stopwidget set to true; any failure to send is ignored.
            Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
            intent.putExtra("stopwidget", true);
            sendBroadcast(intent);
        } catch (Exception e) {
        }
        registerCallEndReceiver();
        super.onResume();

    }

    private void registerCallEndReceiver() {
        // On Android 14 and above, for apps targeting it, registering a runtime receiver needs an
        // explicit export flag. RECEIVER_EXPORTED lets broadcasts from other apps reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(callEndReceiver, new IntentFilter("com.melrara.driver.data_call_end"), RECEIVER_EXPORTED);
        } else {
            registerReceiver(callEndReceiver, new IntentFilter("com.melrara.driver.data_call_end"));
        }
    }

    private void unregisterCallEndReceiver() {
        try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // ignored here.
            unregisterReceiver(callEndReceiver);
        } catch (Exception ignored) {
        }
    }
}
