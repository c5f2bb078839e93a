/*
 * Lays children out in rows that wrap when the next child would reach the available width, and
 * centres each row horizontally. onMeasure does all the work: it measures each child, decides the
 * row breaks and stores each child's final left and top in its FlowLayoutParams. onLayout only
 * places children at those stored positions, so it depends on a measure pass having run first. The
 * params overrides give every child a FlowLayoutParams, which the casts in both passes need.
 */
package com.melrara.driver.utility.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class OverFlowLayout extends ViewGroup {

    public OverFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FlowLayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public FlowLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    protected FlowLayoutParams generateLayoutParams(LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other params makes the framework convert them through
        // generateLayoutParams(LayoutParams), so the casts below succeed.
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            FlowLayoutParams lp = (FlowLayoutParams) v.getLayoutParams();
            // Stored positions are already in this view's own coordinates, so the l, t, r and b
            // bounds are not used.
            v.layout(lp.left, lp.top, lp.left + v.getMeasuredWidth(), lp.top + v.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        // Only the bottom padding is subtracted from the height; the top padding is never read.
        int verticalPadding = getPaddingBottom();
        int horizontalPadding = paddingRight + paddingLeft;

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Turning EXACTLY into AT_MOST lets each child take its own wrapped size up to the
        // available space instead of being forced to fill it.
        if (modeWidth == MeasureSpec.EXACTLY) {
            modeWidth = MeasureSpec.AT_MOST;
        }

        if (modeHeight == MeasureSpec.EXACTLY) {
            modeHeight = MeasureSpec.AT_MOST;
        }

        int widths = 0;
        int lineCount = 0;
        int childLeft = 0;
        int heightUsed = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            child.measure(
                    MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth),
                    MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight)
            );

            // Here childLeft still holds the left of child i-1, so the sum is where child i would
            // end on the same row. Reaching or passing sizeWidth starts a new row. The first child
            // never wraps.
            if (i != 0 && getChildAt(i - 1).getMeasuredWidth() + childLeft + child.getMeasuredWidth() >= sizeWidth) {
                // The child does not fit: centre the finished row and start a new one
                int lineWidth = 0;
                int lineHeight = 0;
                for (int j = i - lineCount; j < i; j++) {
                    lineWidth += getChildAt(j).getMeasuredWidth();
                    lineHeight = Math.max(lineHeight, getChildAt(j).getMeasuredHeight());
                }
                // Rows are centred within sizeWidth counted from 0. Example: sizeWidth 300 and a
                // row of widths 100 and 80 give diff 60, so the children sit at 60 and 160.
                int diff = (sizeWidth - lineWidth) / 2;

                for (int j = i - lineCount; j < i; j++) {
                    ((FlowLayoutParams) getChildAt(j).getLayoutParams()).setPosition(diff, heightUsed);
                    diff += getChildAt(j).getMeasuredWidth();
                }
                // The next row's top advances by the height of the tallest child in the finished
                // row.
                heightUsed += lineHeight;
                childLeft = paddingLeft;
                // The count is 1 because child i opens the new row. Its provisional position is
                // replaced when that row is centred.
                lineCount = 1;
            } else {
                if (i == 0) {
                    childLeft = paddingLeft;
                } else {
                    childLeft += getChildAt(i - 1).getMeasuredWidth();
                }
                lineCount++;
            }

            ((FlowLayoutParams) child.getLayoutParams()).setPosition(childLeft, heightUsed);

            if (i == getChildCount() - 1) {
                // Only the last child's height is added here, not the height of the tallest child
                // in the final row.
                heightUsed += child.getMeasuredHeight();
            }
        }

        // Centre the last row
        for (int j = (getChildCount() - lineCount); j < getChildCount(); j++) {
            widths += getChildAt(j).getMeasuredWidth();
        }
        // With no children lineCount is 0, so both last-row loops are skipped and the height comes
        // out as the bottom padding alone.
        int diff = (sizeWidth - widths) / 2;

        // Each last-row child's top is heightUsed minus its own height. The final row is therefore
        // bottom-aligned at the row top plus the last child's height.
        for (int j = getChildCount() - lineCount; j < getChildCount(); j++) {
            ((FlowLayoutParams) getChildAt(j).getLayoutParams()).setPosition(diff, heightUsed - getChildAt(j).getMeasuredHeight());
            diff += getChildAt(j).getMeasuredWidth();
        }

        // Only the right padding is added back to the reported width.
        setMeasuredDimension(resolveSize(sizeWidth + paddingRight, widthMeasureSpec), resolveSize(heightUsed + verticalPadding, heightMeasureSpec));
    }

    /**
     * Carries the position computed by onMeasure. left and top stay 0 until a measure pass sets
     * them.
     */
    public static class FlowLayoutParams extends LayoutParams {

        private int left;

        private int top;

        public FlowLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public void setPosition(int left, int top) {
            this.left = left;
            this.top = top;
        }

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(LayoutParams source) {
            super(source);
        }
    }
}
