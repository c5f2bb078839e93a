/*
 * Coordinator behavior that fades a view out and slides it upward as a sibling bottom sheet
 * expands. layoutDependsOn registers any sibling whose layout params carry a BottomSheetBehavior.
 * On each change of that sibling, onDependentViewChanged turns the sheet's position into a 0-to-1
 * slide fraction. It then sets the view's alpha and its offset from a starting Y, which is
 * captured on the first change and kept in initialY.
 */
package com.melrara.driver.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class HidingViewWithBottomSheetBehavior extends AppBarLayout.ScrollingViewBehavior {


    /**
     * Float.MAX_VALUE marks that no starting Y has been recorded yet.
     */
    private float initialY = Float.MAX_VALUE;


    private BottomSheetBehavior findBottomSheetBehavior(View view) {
        final CoordinatorLayout.Behavior behavior
                = ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            return (BottomSheetBehavior) behavior;
        }
        return null;
    }


    /**
     * Works out (parentHeight - peek - sheetY) / (sheetHeight - peek). With parent 1000, peek 200
     * and sheet 600: collapsed Y 800 gives 0, expanded Y 400 gives 1, and Y 600 gives 0.5. If
     * sheet height equals peek, the divisor is zero.
     */
    private float computeSlideFraction(CoordinatorLayout parent, View child, BottomSheetBehavior behavior) {
        float parentMeasuredHeight = parent.getMeasuredHeight();
        float currentY = child.getY();
        float peekHeight = behavior.getPeekHeight();
        float childMeasuredHeight = child.getHeight();

        float total = parentMeasuredHeight - peekHeight;
        float numerator = total - currentY;
        float subtrahend = parentMeasuredHeight - childMeasuredHeight;
        float actualMovedAmount = total - subtrahend;
        return numerator / actualMovedAmount;
    }

    // Required constructors.
    public HidingViewWithBottomSheetBehavior() {
        super();
    }

    public HidingViewWithBottomSheetBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return findBottomSheetBehavior(dependency) != null;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Here child is the view being moved, and dependency is the bottom sheet whose position
        // drives it.
        BottomSheetBehavior bottomSheetBehavior = findBottomSheetBehavior(dependency);
        if (bottomSheetBehavior != null) {
            float slideFraction = computeSlideFraction(parent, dependency, bottomSheetBehavior);
            // Fully opaque while the sheet is collapsed, and fully transparent once it is
            // expanded.
            child.setAlpha(1 - slideFraction);
            if (initialY == Float.MAX_VALUE) {
                initialY = child.getY();
            }
            // At fraction 1 the view has moved up by its own measured height from the recorded
            // start.
            float moveAmount = child.getMeasuredHeight();
            float newY = initialY - moveAmount * slideFraction;
            child.setY(newY);
        }
        return true;
    }
}
