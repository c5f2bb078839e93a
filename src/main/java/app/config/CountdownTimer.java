/*
 * Wraps the platform countdown timer so it ticks once per second and reports whole seconds
 * elapsed, not time remaining.
 */
package app.config;

import android.os.CountDownTimer;

public abstract class CountdownTimer extends CountDownTimer {

    private final long totalMillis;

    protected CountdownTimer(long millisInFuture) {
        super(millisInFuture, 1000);
        this.totalMillis = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With a 10000 ms total and 7400 ms left, this gives 2600 / 1000 = 2.
        onSecondElapsed((int) ((totalMillis - millisUntilFinished) / 1000));
    }

    public abstract void onSecondElapsed(int secondsTillNow);
}
