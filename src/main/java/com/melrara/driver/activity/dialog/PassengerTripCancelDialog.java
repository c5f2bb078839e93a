/*
 * Shows a full-screen trip-cancellation notice and then leaves it, either when the countdown
 * finishes or when the driver taps the button. The notice text depends on the "cancellation_type"
 * intent extra. On each countdown tick the screen plays an alert tone (only in normal ringer
 * mode), vibrates, and animates the progress bar one step further. Both ways out open the splash
 * screen and finish this activity. The shared AppState flags are set in onCreate: isRunning is
 * cleared by every exit and stop path, and appContext is cleared in onDestroy.
 */
package com.melrara.driver.activity.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

import app.config.AppState;
import app.config.CountdownTimer;

import app.prefs.SessionCache;

public class PassengerTripCancelDialog extends FragmentActivity {

    private android.widget.LinearLayout cancelButton;
    private ProgressBar progressBar;
    private CountdownTimer countDownTimer;
    private Context context;
    private Ringtone ringtone;

    /**
     * Runs on every countdown tick whatever the ringer mode, so the device vibrates even when
     * playAlertSound stays silent. Any failure getting or using the vibrator is only logged.
     */
    private void vibrateDevice() {
        try {

            Vibrator v = (Vibrator) this.context.getSystemService(VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            v.vibrate(500);
        } catch (Exception e) {
            Log.d("ËRR", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen as the shared app context and marks it running. The button, the
        // timer's finish, onStop and onDestroy all set isRunning back to false.
        AppState.appContext = this;
        AppState.isRunning = true;
        // Clears the stored trip type as soon as the cancellation screen opens.
        SessionCache.putString("tripType", "", PassengerTripCancelDialog.this);
        setContentView(R.layout.trip_req_cancelled_lay);
        context = this;

        Intent i = getIntent();
        // A missing intent or a missing extra leaves an empty type, which the check below treats
        // as a passenger cancellation.
        String cancellationType = "";
        if (i != null) {
            cancellationType = i.getStringExtra("cancellation_type");
            if (cancellationType == null) {
                cancellationType = "";
            }
        }


        TextView txtMessage = (TextView) findViewById(R.id.txt_message);
        // Only an empty or "passenger" type shows the passenger message; any other value shows the
        // normal cancellation text.
        if (cancellationType.equals("") || cancellationType.equals("passenger")) {
            //passenger cancel
            txtMessage.setText(getResources().getString(R.string.passenger_trip_cancel));
        } else {
            //default
            txtMessage.setText(getResources().getString(R.string.trip_cancel_normal));
        }

        progressBar = (ProgressBar) findViewById(R.id.trip_req_cancel_progress);

        cancelButton = (android.widget.LinearLayout) findViewById(R.id.trip_cancel_btn);

        // Must run here, because the click listener, onStop and onDestroy all call cancel on
        // countDownTimer without a null check.
        startCountdown();
        if (ringtone != null) {
            countDownTimer.cancel();
            ringtone.stop();
        }

        // Ends the countdown early and takes the same exit as the timer's finish: stop the tone,
        // open the splash screen and close this one.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppState.isRunning = false;
                countDownTimer.cancel();
                if (ringtone != null) {
                    ringtone.stop();
                }
                context.startActivity(SplashActivity.createIntent(context));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("CNCLDG","onDestroy");
        AppState.isRunning = false;
        this.countDownTimer.cancel();
        this.stopRingtone();
        AppState.appContext = null;
    }

    @Override
    public void onStart() {
        // The activity is about to become visible.
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Hiding the screen cancels the countdown and stops the tone, so the alert does not keep
        // sounding in the background.
        super.onStop();
        AppState.isRunning = false;
        this.countDownTimer.cancel();
        this.stopRingtone();
        Log.d("CNCLDG","onStop");
    }

    void playAlertSound() {
        AudioManager myAudioManager = (AudioManager) getSystemService(
                Context.AUDIO_SERVICE);
        int ringerMode = myAudioManager.getRingerMode();
        // Vibrate mode only logs, and silent mode has no case, so the tone plays only in normal
        // mode. Vibration still happens through vibrateDevice.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // The ringtone is built once, from this app's raw sound resource, and reused on
                // later ticks.
                if (ringtone == null) {

                    Uri ringtoneUri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_trip_cancel);
                    AudioManager audioManager =
                            (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_RING,
                            audioManager.getStreamVolume(AudioManager.STREAM_RING),
                            0);

                    ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
                    ringtone.play();
                }
                ringtone.play();
                Log.i("MyApp", "Normal mode");
                break;
        }
    }

    void startCountdown() {
        (countDownTimer = new CountdownTimer(10100L) {
            @Override
            public void onSecondElapsed(int second) {
                playAlertSound();
                vibrateDevice();

                // Animates from the bar's current progress to 100 per elapsed tick. For example,
                // second 2 targets 300, eased over 500 ms.
                ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), 100 * (second + 1));
                animation.setDuration(500);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();

            }

            @Override
            public void onFinish() {
                stopRingtone();
                AppState.isRunning = false;
                context.startActivity(SplashActivity.createIntent(context));
                finish();
            }
        }).start();
    }

    /**
     * The ringtone exists only after a tick in normal ringer mode, so stop is guarded.
     */
    void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }
}
