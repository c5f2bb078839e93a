/*
 * Shows an incoming forwarded hire offer with its pickup and drop addresses, a seconds countdown
 * and an alert sound, and reports the driver's answer back to the caller. onCreate reads the offer
 * from the intent extras and starts the timers. Accepting calls acceptHire, while declining or
 * letting the countdown reach zero calls rejectHire. Each path stops the timers and sound, calls
 * TripRemoteDataSource, then sets an "isSuccess" result and finishes. All timing runs on one
 * main-thread Handler, and the screen can also be closed early by a cancel broadcast registered in
 * onResume.
 */
package com.melrara.driver.activity.trip;

import app.api.TripRemoteDataSource;
import app.callback.Callback;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrara.driver.nepal.R;

public class ForwardHireActivity extends Activity {

    /**
     * tripId is the only offer value from the extras that the accept and reject calls send; the
     * driver id and token for those calls are read from SessionCache.
     */
    int tripId;
    String driverId;
    String taxiId;
    String companyId;
    String securityToken;


    private ProgressDialog progressDialog;

    /**
     * Runs when the cancel broadcast arrives. It dismisses a showing progress dialog so it does
     * not outlive the window, then finishes without setting a result.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finish(); // close the whole activity
        }
    };


    private Ringtone ringtone;

    /**
     * Shared by countdownTask and onCreate. The default is used only until onCreate replaces it
     * with notify_time + 1, and stays unused when there are no extras because the timers never
     * start.
     */
    private int secondsLeft = 21;
    /**
     * Counts repeatTask runs and caps its replays; onCreate resets it to 0 before startTimers.
     */
    private int repeatCount = 0;

    private final Handler handler = new Handler();

    private AnalyticsLogger analytics;


    /**
     * Decrements first, then shows the value. With notify_time 20, secondsLeft starts at 21, the
     * first run shows "20", later runs show "19" down to "01" one second apart, and the next run
     * reaches 0 and rejects with reason 0 about 20 seconds after the start. Values under 10 get a
     * leading zero.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;

            if (secondsLeft > 0) {
                TextView counterText = (TextView) findViewById(R.id.secTxt);
                counterText.setText((secondsLeft < 10 ? "0" : "") + secondsLeft);
                handler.postDelayed(this, 1000);
            } else {
                rejectHire(false, 0);
            }
        }
    };

    /**
     * The first run (repeatCount 1) replays the alert and reposts itself for 5 seconds later. The
     * second run (repeatCount 2) does nothing and does not repost, so the chain ends after one
     * replay.
     */
    private Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            repeatCount++;
            if (repeatCount < 2) {
                playAlert();
                handler.postDelayed(this, 5000 ); // 5 seconds
            }
        }
    };

    String pickupAddress = "";
    String dropAddress   = "";

    /**
     * Sends the accept request, and the callback turns the server's answer into the activity
     * result.
     */
    private void acceptHire(){
        // Keeps the countdown from firing a timeout reject while the accept is in flight. The
        // accept click has already stopped the timers, so this matters only for other callers.
        if(handler != null) handler.removeCallbacks(countdownTask);

        TripRemoteDataSource tripRemoteDataSource;
        tripRemoteDataSource = new TripRemoteDataSource(this);

        // onSuccess returns isSuccess true and onError returns false, both with RESULT_OK, and
        // both finish the screen. onLoading opens the progress dialog that the other outcomes
        // close.
        Callback acceptTripCallback = new Callback() {

            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(Object data) {
                dismissProgress();
                Intent intent = getIntent();
                intent.putExtra("isSuccess", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String message) {
                dismissProgress();
                Intent intent = getIntent();
                intent.putExtra("isSuccess", false);
                setResult(RESULT_OK, intent);
                finish();
            }

            // Only the dialog is closed; the screen stays open with no result set and the timers
            // already stopped.
            @Override
            public void onFailure() {
                dismissProgress();
            }

            @Override
            public void onLoading() {
                progressDialog = ProgressDialog.show(ForwardHireActivity.this, "",
                        "Loading...", true);
            }
        };

        // Integer.parseInt throws NumberFormatException if the cached driver id is not a plain
        // integer.
        tripRemoteDataSource.acceptTrip(acceptTripCallback, Integer.parseInt(SessionCache.getDriverId(this)), tripId,  SessionCache.getSecurityToken(this));
    }

    /**
     * reason is sent to the server as given: 0 when the countdown runs out, 1 from the decline
     * button. withRejectMsg is not read here.
     */
    private void rejectHire(boolean withRejectMsg, int reason){

        TripRemoteDataSource tripRemoteDataSource;
        tripRemoteDataSource = new TripRemoteDataSource(this);

        Callback rejectTripCallback = new Callback() {
            @Override
            public void onCancelled() {

            }

            // A completed reject and an errored one both return isSuccess false with RESULT_OK, so
            // the caller gets the same result as a failed accept.
            @Override
            public void onSuccess(Object data) {
                dismissProgress();
                Intent intent = getIntent();
                intent.putExtra("isSuccess", false);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String message) {
                dismissProgress();
                Intent intent = getIntent();
                intent.putExtra("isSuccess", false);
                setResult(RESULT_OK, intent);
                finish();
            }

            // No action on failure; any progress dialog from onLoading stays open.
            @Override
            public void onFailure() {

            }

            @Override
            public void onLoading() {
                progressDialog = ProgressDialog.show(ForwardHireActivity.this, "",
                        "Loading...", true);
            }
        };

        tripRemoteDataSource.rejectTrip(rejectTripCallback,  Integer.parseInt(SessionCache.getDriverId(this)), tripId, reason, SessionCache.getSecurityToken(this));
    }
    /**
     * playAlert starts the sound at once. The posted repeatTask then runs and plays it again from
     * the start, and the posted countdownTask shows the first value.
     */
    private void startTimers() {
        handler.post(countdownTask);
        handler.post(repeatTask);
        playAlert();
    }

    /**
     * Null check is needed because a callback outcome can arrive before onLoading has created the
     * dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forward_hire);

        // Full screen
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // The transparent window background combines with the full-screen layout to let the offer
        // layout draw over what is behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        analytics = new AnalyticsLogger(this);

        Bundle extras = getIntent().getExtras();
        Log.i("FORWARD", "INNNNNNN");

        // Without extras no addresses are shown and startTimers is never called, so the offer
        // neither counts down nor rings.
        if (extras != null) {
            Log.i("FORWARD", "extras not null");
            tripId = extras.getInt("tripId");
            driverId = extras.getString("driverId");
            taxiId = extras.getString("taxiId");
            companyId = extras.getString("companyId");
            securityToken = extras.getString("security_token");

            pickupAddress = extras.getString("pickup_address");
            dropAddress = extras.getString("drop_address");

            secondsLeft = extras.getInt("notify_time") + 1; // one extra tick, the countdown decrements before showing
            repeatCount = 0;
            Log.i("FORWARDHIRE", "Count "+secondsLeft);
            Log.i("FORWARD", ""+pickupAddress);
            Log.i("FORWARD", ""+dropAddress);
            TextView addresspick = (TextView) findViewById(R.id.fh_resturant_address_accept);
            TextView addressdrop = (TextView)findViewById(R.id.deliveries_customer_address_accept);
            addresspick.setText(pickupAddress);
            addressdrop.setText(dropAddress);
            startTimers();
        }

        // Stops the countdown and sound before the network call, so a timeout reject cannot race
        // with the accept.
        LinearLayout clicklay = (LinearLayout)findViewById(R.id.forward_hire_btn_accept);
        clicklay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("FORWARD_HIRE_ACCEPT");
                stopTimers();
                acceptHire();


            }
        });

        // Decline sends reject reason 1, which tells it apart from the timeout's reason 0.
        LinearLayout declineButton = (LinearLayout) findViewById(R.id.forward_hire_btn_decline);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("FORWARD_HIRE_REJECT");
                stopTimers();
                rejectHire(false, 1);
            }
        });

    }

    /**
     * The repeatTask callback is removed only when a ringtone is actually playing. Because
     * playAlert calls this before every play, a pending repeatTask is dropped there too, and
     * repeatTask reposts itself only after playAlert returns.
     */
    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            handler.removeCallbacks(repeatTask);
        }
    }

    /**
     * Clears both Handler tasks before stopping the sound, so neither can restart playback
     * afterwards.
     */
    private void stopTimers() {
        handler.removeCallbacks(countdownTask);
        handler.removeCallbacks(repeatTask);
        stopRingtone();
    }

    /**
     * Chooses whether and how to play the trip request sound from the current ringer mode. The
     * Ringtone is created once and reused on later calls.
     */
    private void playAlert() {
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // Normal and vibrate modes always play. Silent mode plays only under the check below.
            // Any other mode plays nothing.
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp","Normal mode");
                    if(ringtone == null){
                        // Builds an android.resource URI from the package name and the raw
                        // resource id.
                        String path = "android.resource://com.melrara.driver.nepal/" + R.raw.sound_trip_request;
                        Uri notification = Uri.parse(path);

                        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                        // Writes the ring stream's current volume back with flags 0, so no volume
                        // UI is shown.
                        audioManager.setStreamVolume(AudioManager.STREAM_RING,  audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    }
                    // Stopping first makes each call restart the sound from the beginning instead
                    // of overlapping it.
                    stopRingtone();
                    ringtone.play();
                    break;

                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp","Silent mode");

                    // In silent mode the sound plays only below Android 6 or when the app has
                    // notification policy access; otherwise this case plays nothing.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    //for android 6
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted()) {
                        if(ringtone == null){
                            String path = "android.resource://com.melrara.driver.nepal/" + R.raw.sound_trip_request;
                            Uri notification = Uri.parse(path);

                            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING,  audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                            ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        }

                        stopRingtone();
                        ringtone.play();
                    }

                    break;

                // Vibrate mode plays the sound exactly as normal mode does.
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp","Vibrate mode");

                    //play ringtone if vibrate mode

                    if(ringtone == null){
                        String path = "android.resource://com.melrara.driver.nepal/" + R.raw.sound_trip_request;
                        Uri notification = Uri.parse(path);

                        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING,  audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    }
                    stopRingtone();
                    ringtone.play();

                    break;

            }

        } catch (Exception e) {
            // Any exception from the audio or notification calls is logged here, so the offer
            // screen keeps working without sound.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first and the Handler tasks cleared, so neither a late broadcast
        // nor a countdown tick acts on a destroyed activity.
        unregisterCancelReceiver();
        stopTimers();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registration happens on every resume, while removal happens only in onDestroy.
        registerCancelReceiver();
        super.onResume();
    }

    /**
     * Only broadcasts with this exact action string close the offer.
     */
    private void registerCancelReceiver() {
        IntentFilter filter = new IntentFilter("com.melrara.driver.FORWARD_HIRE_CANCELLED");
        registerReceiver(cancelReceiver, filter);
    }

    private void unregisterCancelReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if onResume never ran, so the exception is swallowed.
        try {
            unregisterReceiver(cancelReceiver);
        } catch (Exception ignored) {}
    }

}
