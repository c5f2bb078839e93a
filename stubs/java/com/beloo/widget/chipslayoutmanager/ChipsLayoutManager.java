// Stand-in for the unserved ChipsLayoutManager library (com.beloo.widget.chipslayoutmanager): a
// RecyclerView layout manager that flows its items into rows (HORIZONTAL) or columns (VERTICAL),
// starting a new row or column when the next item no longer fits.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    /** Rows keep their items packed at the start; the only row strategy laid out here. */
    public static final int STRATEGY_DEFAULT = 1;

    private int orientation = HORIZONTAL;
    private int rowStrategy = STRATEGY_DEFAULT;
    private boolean scrollingEnabled = true;
    private int scrollOffset;
    private int contentExtent;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    public class Builder {

        public Builder setOrientation(int orientation) {
            ChipsLayoutManager.this.orientation = orientation;
            return this;
        }

        /**
         * The value is stored, but onLayoutChildren never reads it, so rows stay packed at the
         * start whatever is passed, while the library lays rows out by the chosen strategy.
         */
        public Builder setRowStrategy(int rowStrategy) {
            ChipsLayoutManager.this.rowStrategy = rowStrategy;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            ChipsLayoutManager.this.scrollingEnabled = enabled;
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        boolean rows = orientation != VERTICAL;
        // Main axis: along a row (x) or a column (y); cross axis: the other one.
        int mainStart = rows ? getPaddingLeft() : getPaddingTop();
        int mainEnd = rows ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom();
        int crossStart = rows ? getPaddingTop() : getPaddingLeft();
        int main = mainStart;
        int cross = crossStart;
        int lineExtent = 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child) + margins(child, true);
            int h = getDecoratedMeasuredHeight(child) + margins(child, false);
            int along = rows ? w : h;
            int across = rows ? h : w;
            if (main > mainStart && main + along > mainEnd && mainEnd > mainStart) {
                main = mainStart;
                cross += lineExtent;
                lineExtent = 0;
            }
            int left = rows ? main : cross;
            int top = rows ? cross : main;
            if (rows) {
                top -= scrollOffset;
            } else {
                left -= scrollOffset;
            }
            layoutDecoratedWithMargins(child, left, top, left + w, top + h);
            main += along;
            lineExtent = Math.max(lineExtent, across);
        }
        contentExtent = cross + lineExtent - crossStart;
    }

    private static int margins(View child, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && orientation != VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && orientation == VERTICAL;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int applied = clampScroll(dy, getHeight() - getPaddingTop() - getPaddingBottom());
        offsetChildrenVertical(-applied);
        return applied;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int applied = clampScroll(dx, getWidth() - getPaddingLeft() - getPaddingRight());
        offsetChildrenHorizontal(-applied);
        return applied;
    }

    private int clampScroll(int delta, int visible) {
        int max = Math.max(0, contentExtent - visible);
        int target = Math.max(0, Math.min(max, scrollOffset + delta));
        int applied = target - scrollOffset;
        scrollOffset = target;
        return applied;
    }
}
