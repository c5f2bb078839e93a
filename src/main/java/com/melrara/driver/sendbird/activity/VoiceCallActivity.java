/*
 * Runs one data call on screen: handle reads the intent's flags and either dials a callee or looks
 * up an existing call by id and ends or accepts it. attach stores the call here and in
 * CallService.currentCall and listens to it; onConnected starts a once-a-second duration tick on
 * the main-thread handler, and onEnded reports to CallService and runs showEnded. showEnded stops
 * the tick, shows the end result and finishes the screen 1.5 seconds later; onDestroy drops every
 * pending post.
 */
package com.melrara.driver.sendbird.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import callui.CallResultText;
import callui.DurationFormatter;
import callui.UserDisplay;

import com.melrara.driver.nepal.R;
import com.melrara.driver.sendbird.service.CallService;
import com.sendbird.calls.AcceptParams;
import com.sendbird.calls.CallOptions;
import com.sendbird.calls.DialParams;
import com.sendbird.calls.DirectCall;
import com.sendbird.calls.DirectCallEndResult;
import com.sendbird.calls.SendBirdCall;
import com.sendbird.calls.handler.DirectCallListener;

/**
 * The in-call screen of a data call. Its extras (call_state, call_id, is_video_call,
 * callee_id_to_dial, do_dial, do_accept, do_local_video_start, do_end) say what to do: dial the
 * callee, accept the ringing call, or end it (decline). It shows the other side, the call's state
 * and duration, and mute / end buttons; when the call ends it shows the end result and closes.
 */
public class VoiceCallActivity extends AppCompatActivity {
    /**
     * The tick and the delayed finish are posted to the main looper, so they run on the UI thread;
     * onDestroy clears this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DirectCall call;
    private TextView statusView;
    private TextView durationView;

    /**
     * Copies every CallInfo field into extras, and doEnd decides whether handle ends the call
     * rather than accepting it.
     */
    public static Intent createIntent(Context context, CallService.CallInfo callInfo, boolean doEnd) {
        Intent i = new Intent(context, VoiceCallActivity.class);
        i.putExtra("call_state", callInfo.callState);
        i.putExtra("call_id", callInfo.callId);
        i.putExtra("is_video_call", callInfo.isVideoCall);
        i.putExtra("callee_id_to_dial", callInfo.calleeIdToDial);
        i.putExtra("do_dial", callInfo.doDial);
        i.putExtra("do_accept", callInfo.doAccept);
        i.putExtra("do_local_video_start", callInfo.doLocalVideoStart);
        i.putExtra("do_end", doEnd);
        return i;
    }

    private final Runnable durationTick = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the call is gone or ended, so the loop stops even if
            // showEnded never runs.
            if (call == null || call.isEnded()) return;
            durationView.setText(DurationFormatter.formatDuration(call.getDuration()));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call);
        statusView = findViewById(R.id.text_view_call_status);
        durationView = findViewById(R.id.text_view_call_duration);
        Button muteButton = findViewById(R.id.button_call_mute);
        muteButton.setOnClickListener(v -> {
            if (call == null) return;
            // Flips the microphone and then labels the button from the new state: the mute text
            // while audio is on, the unmute text while muted.
            if (call.isLocalAudioEnabled()) call.muteMicrophone(); else call.unmuteMicrophone();
            muteButton.setText(call.isLocalAudioEnabled() ? R.string.voice_call_mute_support : R.string.voice_call_unmute_support);
        });
        findViewById(R.id.button_call_end).setOnClickListener(v -> {
            // Until a dial has returned a call there is nothing to end, so the screen just closes.
            if (call != null) call.end(); else finish();
        });
        // Only a fresh start acts on the intent; a recreated screen reattaches to the stored call,
        // so it does not dial or accept a second time.
        if (savedInstanceState == null) {
            handle(getIntent());
        } else if (CallService.currentCall != null) {
            attach(CallService.currentCall);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean video = intent.getBooleanExtra("is_video_call", false);
        if (intent.getBooleanExtra("do_dial", false)) {
            statusView.setText(R.string.voice_call_calling_support);
            setRemote(intent.getStringExtra("callee_id_to_dial"));
            DialParams params = new DialParams(intent.getStringExtra("callee_id_to_dial"))
                    .setVideoCall(video)
                    .setCallOptions(new CallOptions().setAudioEnabled(true).setVideoEnabled(video));
            // A failed dial shows the dial-failed result and closes the screen; a dialled call is
            // attached so its listener can report connect and end.
            SendBirdCall.dial(params, (dialled, e) -> {
                if (e != null || dialled == null) {
                    showEnded(DirectCallEndResult.DIAL_FAILED);
                    return;
                }
                attach(dialled);
            });
            return;
        }
        // A call id the SDK no longer knows shows the unknown result and closes the screen.
        DirectCall found = SendBirdCall.getCall(intent.getStringExtra("call_id"));
        if (found == null) {
            showEnded(DirectCallEndResult.UNKNOWN);
            return;
        }
        // Attaching first puts the listener in place before end or accept, so their onEnded or
        // onConnected reaches this screen.
        attach(found);
        // do_end wins over do_accept when both are set.
        if (intent.getBooleanExtra("do_end", false)) {
            found.end();
        } else if (intent.getBooleanExtra("do_accept", false)) {
            statusView.setText(R.string.voice_call_connecting_support);
            found.accept(new AcceptParams().setCallOptions(new CallOptions().setAudioEnabled(true).setVideoEnabled(video)));
        }
    }

    private void attach(DirectCall directCall) {
        call = directCall;
        CallService.currentCall = directCall;
        setRemote(UserDisplay.getDisplayName(directCall.getRemoteUser()));
        directCall.setListener(new DirectCallListener() {
            @Override
            public void onConnected(DirectCall c) {
                statusView.setText(R.string.voice_call_connected_support);
                handler.post(durationTick);
            }

            @Override
            public void onEnded(DirectCall c) {
                // CallService clears its current call, broadcasts the end and stops the service
                // before this screen shows the result.
                CallService.onEnded(VoiceCallActivity.this, c);
                showEnded(c.getEndResult());
            }
        });
    }

    private void setRemote(String name) {
        ((TextView) findViewById(R.id.text_view_call_user)).setText(name);
    }

    private void showEnded(DirectCallEndResult result) {
        handler.removeCallbacks(durationTick);
        statusView.setText(CallResultText.getEndResultText(this, result));
        // The 1.5 second delay leaves the end result readable before the screen closes.
        handler.postDelayed(this::finish, 1500);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
