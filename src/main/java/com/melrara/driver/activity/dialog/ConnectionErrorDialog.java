/*
 * Shown while the network is unavailable; it keeps checking and leaves as soon as a network is
 * present. Two paths do this. A Handler runnable polls every five seconds and opens
 * SplashActivity. A listener on AppState.dimensions checks the network each time it is called and
 * relaunches the package's launch intent with CLEAR_TOP. Both paths clear that listener before
 * leaving.
 */
package com.melrara.driver.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppState;
import app.config.DimensionHolder;
import app.config.NetworkUtils;

import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

public class ConnectionErrorDialog extends AppCompatActivity {

    /**
     * The no-argument Handler constructor binds to the thread that creates it, here the main
     * thread, so checks and navigation run on the UI thread.
     */
    Handler handler;
    Runnable checkRunnable;
    private final int checkIntervalMs = 5000; // 5 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.connection_issue_dialog);

        handler = new Handler();

        // Whenever this callback fires, its arguments are ignored and it only checks connectivity.
        AppState.dimensions.setListener(new DimensionHolder.DimensionListener() {

            @Override
            public void onDimensionsChanged(int portrait, int landscape, int busy, int foreground_size) {
                if (NetworkUtils.isNetworkAvailable(ConnectionErrorDialog.this)) {
                    Context context = getBaseContext();
                    PackageManager packageManager = context.getPackageManager();
                    Intent mStartActivity = packageManager.getLaunchIntentForPackage(getBaseContext().getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The listener is cleared before finishing so later callbacks cannot start the
                    // app a second time.
                    AppState.dimensions.setListener(null);
                    finish();
                    startActivity(mStartActivity);
                }
            }
        });

        // Start checking for network availability
        startPeriodicCheck();
    }

    /**
     * Creates the polling runnable only once, so repeated calls do not stack extra loops; the
     * first check runs at once through post.
     */
    private void startPeriodicCheck() {
        if (checkRunnable == null) {
            checkRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each run checks the network, opens SplashActivity if it is available, and
                    // posts itself again five seconds later.
                    if (NetworkUtils.isNetworkAvailable(ConnectionErrorDialog.this)) {
                        // Network is available, navigate to SplashActivity
                        Intent intent = new Intent(ConnectionErrorDialog.this, SplashActivity.class);
                        AppState.dimensions.setListener(null);
                        startActivity(intent);
                        finish();
                    }
                    // Schedule next check
                    handler.postDelayed(this, checkIntervalMs);
                }
            };
            handler.post(checkRunnable);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes polling after onStop removed the pending check.
        handler.post(checkRunnable);
    }

    @Override
    protected void onStop() {
        // Removes every pending post of the runnable so no checks run while the screen is stopped.
        handler.removeCallbacks(checkRunnable); // Clean up
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored so the user stays on this screen
    }

}
