/*
 * Touch listener that passes every event to a GestureDetector and turns each fling into one of
 * four callbacks. The callback is chosen by the larger axis of movement between the fling's first
 * and last events. Subclasses override the empty onSwipe methods they need.
 */
package app.config;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A touch listener that reports flings as swipes in four directions. */
public class SwipeListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public SwipeListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down claims the gesture. Without it the later events would not
                // arrive and onFling would never fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the down event was not seen, so no direction can be worked
                // out.
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                // Ties go to the vertical branch. For example, dx=-120, dy=40 is a left swipe, and
                // dx=30, dy=-30 is a top swipe. No distance or velocity threshold applies.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) onSwipeRight(); else onSwipeLeft();
                } else {
                    if (dy > 0) onSwipeBottom(); else onSwipeTop();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
