/*
 * Full-screen alarm screen for a boost alert. onCreate fills the title and description from the
 * starting intent's extras, wires the dismiss button, and starts a countdown whose per-second
 * callback plays the alarm sound, vibrates and advances the progress bar. When the countdown
 * finishes, the button is tapped, or the activity stops or is destroyed, the timer is cancelled
 * and the ringtone stopped. The ringtone is created on the first tick in normal ringer mode and
 * reused on later ticks, so stopRingtone acts only once a tick has created it.
 */
package com.melrara.driver.activity.boost;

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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import app.config.CountdownTimer;

public class BoostAlarmReceiverActivity extends BaseActivity {
    /**
     * Created lazily by playRingtone and shared with every path that stops the alarm; it stays
     * null until a tick runs in normal ringer mode.
     */
    private Ringtone ringtone;
    private CountdownTimer countdownTimer;
    private ProgressBar progressBar;

    /**
     * Runs on every tick whatever the ringer mode, so silent and vibrate modes still vibrate.
     */
    private void vibrate() {
        try {
            Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            v.vibrate(500);
        } catch (Exception e) {
            Log.d("ËRR", e.getMessage());
        }
    }

    void playRingtone() {
        AudioManager am =  (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode only logs, and silent mode matches no case, so the sound plays only in
        // normal mode.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp","Vibrate mode");
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if(ringtone == null) {
                    // Builds a resource URI to the app's bundled alarm sound, so the ringtone
                    // plays that file rather than the system default.
                    Uri alarmSound = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_boost_alarm);
                    AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
                    ringtone = RingtoneManager.getRingtone(this, alarmSound);
                    ringtone.play();
                }
                ringtone.play();
                Log.i("MyApp","Normal mode");
                break;
        }
    }

    void startCountdown(){
        countdownTimer = new CountdownTimer(10100) {
            @Override
            public void onSecondElapsed(int seconds) {
                playRingtone();
                vibrate();
                // Animates from the bar's current value to (seconds+1)*100 over 500 ms; for
                // example, seconds = 4 moves the bar to 500.
                ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), (seconds+1)*100);
                animation.setDuration(500); // 0.5 second
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();
            }

            @Override
            public void onFinish() {
                stopRingtone();
                finish();
            }
        };
        countdownTimer.start();
    }

    void stopRingtone(){
        if (ringtone != null){
            ringtone.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is added (BaseActivity's onCreate adds some), or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boost_alarm_receiver);
        Intent intent = getIntent();

        // Text, button and countdown are all set up only when an intent is present.
        if(intent != null ) {
            Log.i("BOOSTPR", "" + intent.getStringExtra("boost_title"));
            Log.i("BOOSTPR", "" + intent.getStringExtra("boost_des"));
            TextView boost_title = (TextView) findViewById(R.id.boost_title);
            boost_title.setText(intent.getStringExtra("boost_title"));
            TextView boost_des = (TextView) findViewById(R.id.boost_des);
            boost_des.setText(intent.getStringExtra("boost_des"));

            LinearLayout btnAccept = (LinearLayout) findViewById(R.id.trip_cancel_btn);
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    countdownTimer.cancel();
                    if (ringtone != null){
                        ringtone.stop();
                    }
                    finish();
                }
            });
            progressBar = (ProgressBar) findViewById(R.id.boost_alert_progress);
            startCountdown();

            if (ringtone != null){
                countdownTimer.cancel();
                ringtone.stop();
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        countdownTimer.cancel();
        stopRingtone();
    }

    /**
     * Leaving the screen ends the alarm, so it does not keep ringing in the background.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        countdownTimer.cancel();
        stopRingtone();
    }
}
