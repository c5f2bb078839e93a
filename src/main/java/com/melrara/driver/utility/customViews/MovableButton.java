/*
 * Lets the badge image be dragged around inside its parent with a finger while still reporting
 * taps as clicks. The view is its own touch listener. A down event stores the raw touch point and
 * the gap between the view's position and that point. Move events reposition the view to keep that
 * gap, and an up event chooses between click and drag from the total distance moved since the
 * down.
 */
package com.melrara.driver.utility.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ru.nikartm.support.ImageBadgeView;

public class MovableButton extends ImageBadgeView implements View.OnTouchListener {

    private float downX;
    private float downY;
    private float offsetX;
    private float offsetY;

    public MovableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }

    private void initTouch() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                downX = event.getRawX();
                downY = event.getRawY();
                // Keeping this finger-to-view offset stops the view from jumping so that its
                // corner sits under the finger on the first move.
                offsetX = view.getX() - downX;
                offsetY = view.getY() - downY;
                return true; // Consumed

            case MotionEvent.ACTION_MOVE:

                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View)view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = event.getRawX() + offsetX;
                // The position is held between the left margin and the parent width less the view
                // width and right margin. The min is applied last, so when the parent is too
                // narrow for both margins the right bound wins.
                newX = Math.max(lParams.leftMargin, newX);
                newX = Math.min(parentWidth - viewWidth - lParams.rightMargin, newX);

                float newY = event.getRawY() + offsetY;
                newY = Math.max(lParams.topMargin, newY);
                newY = Math.min(parentHeight - viewHeight - lParams.bottomMargin, newY);

                // A zero-duration animation moves the view at once through its x and y properties,
                // without touching its layout params.
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true; // Consumed

            case MotionEvent.ACTION_UP:

                float upX = event.getRawX();
                float upY = event.getRawY();

                float upDX = upX - downX;
                float upDY = upY - downY;

                // Example: a down at (100, 200) and an up at (105, 208) give 5 and 8, both under
                // 10 raw pixels, so this is a click. A move of 10 pixels on either axis counts as
                // a drag.
                if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) {
                    return performClick();
                } else {
                    // A drag
                    return true; // Consumed

                }

            default:
                return super.onTouchEvent(event);
        }


    }
}
