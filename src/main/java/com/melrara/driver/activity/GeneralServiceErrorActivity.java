/*
 * Blocks the driver while the backend is unreachable and retries the driver-status call with
 * growing delays. Retry intervals come from the session cache as a bracketed list, defaulting to
 * 5, 10, 60 and 300 seconds. The attempt count and the remaining countdown are written back to the
 * cache, so reopening the screen resumes the countdown. A one-second Timer updates the countdown
 * on the UI thread and then shows the retry text. A successful status call resets the attempt
 * count to 0 and closes the screen.
 */
package com.melrara.driver.activity;

import app.api.DriverRemoteRepository;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callback.Callback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.nepal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import app.prefs.SessionCache;

public class GeneralServiceErrorActivity extends BaseActivity {
    @BindView(R.id.txtRetry)
    TextView txtRetry;
    @BindView(R.id.txtCountDown)
    TextView txtCountDown;
    /**
     * Holds the interval strings as split from the config; entries are parsed to int only when a
     * delay is needed.
     */
    ArrayList retryIntervals;
    Timer countdownTimer;
    /**
     * Mirrors DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS, which is reread from the cache before each use.
     */
    int retryAttempts;
    /**
     * Seconds left before retry is offered; it is saved to the cache on every tick.
     */
    int countdownSeconds;

    /**
     * Silent check made on each onStart. Only success has an effect: it resets the attempt count
     * and closes the screen.
     */
    private void verifyService()
    {
        DriverRemoteRepository repository = new DriverRemoteRepository(this);
        repository.fetchDriverStatus(new Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                SessionCache.putString("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "0", GeneralServiceErrorActivity.this);
                finish();
            }

            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }


        });
    }

    /**
     * Example: 125 seconds gives 2 minutes and 5 seconds, formatted "2 minutes and 05 seconds". 45
     * seconds has minutes 0, so it gives "45 seconds".
     */
    private String formatCountdown() {
        String formatted;
        int minutes = countdownSeconds / 60;
        int seconds = countdownSeconds % 60;


        formatted = minutes == 0 ?
            String.format("%02d seconds", seconds) :
            String.format("%d minutes and %02d seconds", minutes, seconds);
        return formatted;
    }

    private void loadRetryConfig() {
        try {
            // The default "[5,10,60,300]" loses its brackets and splits on commas into "5", "10",
            // "60" and "300". Spaces are not trimmed, so "[5, 10]" would leave " 10" and make the
            // later parseInt throw.
            String retryConf = SessionCache.getStringOrDefault("service_error_retry_intervals", "[5,10,60,300]", this);
            retryConf = retryConf.replace("[", "");
            retryConf = retryConf.replace("]", "");
            String[] retries = retryConf.split(",");

            retryIntervals = new ArrayList<String>(Arrays.asList(retries));
            retryAttempts = Integer.parseInt(SessionCache.getStringOrDefault("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "0", this));
            countdownSeconds = Integer.parseInt(SessionCache.getStringOrDefault("DRIVER_SERVICE_ERROR_RETRY_COUNTDOWN", "0", this));

            // A countdown saved from a previous visit resumes here. With 0, the layout's initial
            // visibility decides what shows.
            if (countdownSeconds > 0) {
                startCountdown();
            }
        } catch (Exception exception) {
            // we'll fail silently
        }
    }

    /**
     * The cached attempt count indexes the interval list, and the last entry is reused once
     * attempts run past it. With the default list, attempt 2 gives 60 and attempt 7 gives 300.
     */
    private int nextRetryDelay() {
        int delay;
        retryAttempts = Integer.parseInt(SessionCache.getStringOrDefault("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "0", this));
        if (retryAttempts < retryIntervals.size()) {
            delay = Integer.parseInt(retryIntervals.get(retryAttempts).toString());
        } else {
            delay = Integer.parseInt(retryIntervals.get(retryIntervals.size() - 1).toString());
        }

        return delay;
    }

    /**
     * Shows the countdown text and hides the retry text before the timer starts.
     */
    private void startCountdown() {
        txtCountDown.setText(String.format(getString(R.string.g_error_countdown), formatCountdown()));
        txtCountDown.setVisibility(View.VISIBLE);
        txtRetry.setVisibility(View.GONE);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                tickCountdown();
            }
        };

        // The old timer is cancelled first, so repeated calls never leave two timers decrementing
        // the same counter.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // The first tick runs immediately, then once per second, on the Timer's own background
        // thread.
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * nextRetryDelay also refreshes retryAttempts from the cache, and retryService relies on that
     * to store the next attempt number.
     */
    private void onRetryClicked(View view) {
        countdownSeconds = nextRetryDelay();
        retryService();
    }

    private void retryService() {
        // Stores attempts plus one before the request, so the next failure picks the following
        // interval.
        int retries = retryAttempts + 1;
        SessionCache.putString("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", String.valueOf(retries), this);

        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        DriverRemoteRepository repository = new DriverRemoteRepository(this);
        repository.fetchDriverStatus(new Callback() {
            @Override
            public void onStart() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object result) {
                SessionCache.putString("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "0", GeneralServiceErrorActivity.this);
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                // On failure the countdown restarts from the delay chosen in onRetryClicked.
                startCountdown();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }


        });
    }

    private void setupListeners() {
        txtRetry.setOnClickListener(this::onRetryClicked);
    }

    /**
     * Timer callbacks run off the main thread, so view updates are posted to the UI thread. At 0
     * the timer stops and the retry text replaces the countdown.
     */
    private void tickCountdown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    --countdownSeconds;
                    txtCountDown.setText(String.format(getString(R.string.g_error_countdown), formatCountdown()));
                } else {
                    countdownTimer.cancel();
                    txtCountDown.setVisibility(View.GONE);
                    txtRetry.setVisibility(View.VISIBLE);
                }

                // Saved on every tick, including the final 0, so reopening the screen later does
                // not restart an expired countdown.
                SessionCache.putString("DRIVER_SERVICE_ERROR_RETRY_COUNTDOWN", String.valueOf(countdownSeconds), GeneralServiceErrorActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_service_error);
        ButterKnife.bind(this);

        setupListeners();
        // The listener is set before the config loads, but tapping retry only makes sense once
        // retryIntervals is filled.
        loadRetryConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the screen becomes visible, the status call may close it without any user
        // action.
        verifyService();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so no tick touches views or the cache after the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
