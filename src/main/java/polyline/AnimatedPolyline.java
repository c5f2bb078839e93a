package polyline;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.TimeInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * A route drawn on the map point by point: each start() draws the line from the first point to the
 * last over the given time (the previous line is removed first); the listener hears the animation.
 */
public class AnimatedPolyline {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final PolylineOptions options;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final Animator.AnimatorListener listener;
    private Polyline line;
    private ValueAnimator animator;

    public AnimatedPolyline(GoogleMap map, List<LatLng> points, PolylineOptions options, long duration,
                            TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        this.map = map;
        this.points = points;
        this.options = options;
        this.duration = duration;
        this.interpolator = interpolator;
        this.listener = listener;
    }

    public void start() {
        if (animator != null) {
            // The old run is stopped without telling the listener, which hears only the new run.
            animator.removeAllListeners();
            animator.cancel();
        }
        if (line != null) line.remove();
        line = map.addPolyline(options);
        animator = ValueAnimator.ofInt(1, points.size());
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            if (line != null) line.setPoints(points.subList(0, (int) a.getAnimatedValue()));
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }
}
