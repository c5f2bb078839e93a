/*
 * Animation whose every frame sets the bar's progress to a linear mix of from and to at the
 * interpolated time, truncated to an int.
 */
package app.imageupload;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a ProgressBar's progress from one value to another over the animation's duration.
 */
public class ProgressBarAnimation extends Animation {
    private final ProgressBar progressBar;
    private final float from;
    private final float to;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // With from=20, to=80 and interpolatedTime 0.5, progress is (int)(20+60*0.5)=50. The cast
        // truncates, so 33.9 shows as 33.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
