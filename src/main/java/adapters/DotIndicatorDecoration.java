/*
 * Draws a row of page dots below a horizontal RecyclerView, one dot per adapter item, with a
 * darker dot that slides toward the next position as the user swipes. getItemOffsets reserves a
 * strip under each item. onDraw centres the row in that strip, paints every dot in the inactive
 * color and then paints the active dot over it. The active dot's place comes from the first
 * visible child of the LinearLayoutManager the list must use.
 */
package adapters;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DotIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Screen density, read once for the class, turns the dp sizes below into pixels; at density 2
     * the dots are 8 px wide with 16 px gaps and a 32 px strip.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    private final int bottomOffset;
    private final float dotStrokeWidth;
    private final float dotSize;
    private final float dotGap;

    private int activeColor = 0xDE000000;
    private int inactiveColor = 0x33000000;

    private final Interpolator interpolator;
    private final Paint paint;

    public DotIndicatorDecoration() {
        this.bottomOffset = (int) (16 * density);

        this.dotStrokeWidth = 4 * density;
        this.dotSize = 4 * density;
        this.dotGap = 8 * density;

        this.interpolator = new AccelerateDecelerateInterpolator();

        this.paint = new Paint();
        paint.setStrokeWidth(dotStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves room below every item for the dots; onDraw places them in the middle of this
        // strip.
        outRect.bottom = bottomOffset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int itemCount = parent.getAdapter().getItemCount();

        /**
         * // center horizontally, calculate width and subtract half from center
         */
        float totalLength = dotSize * itemCount;
        // n dots need n-1 gaps, and max keeps this at 0 for an empty adapter. With 3 items at
        // density 2 the row is 3*8 + 2*16 = 56 px wide and starts at (width - 56) / 2.
        float paddingBetweenItems = Math.max(0, itemCount - 1) * dotGap;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        /**
         * place the dots bottom of the screen with defined offset
         */
        float indicatorPosY = parent.getHeight() - bottomOffset / 2F;

        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);

        /**
         * find active dot position
         */
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The cast requires a LinearLayoutManager; an empty list gives NO_POSITION, and then only
        // the inactive dots are drawn.
        int activePosition = layoutManager.findFirstVisibleItemPosition();

        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        /**
         * find offset of active page (if the user is scrolling)
         */
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();
        activeChild.getRight();

        /**
         * on swipe the active item will be positioned from [-width, 0]
         * interpolate offset for smooth animation
         */
        float progress = interpolator.getInterpolation(left * -1 / (float) width);

        // progress is how far the first visible child has scrolled off to the left, from 0 to 1. A
        // left of -100 on a 200 px child gives 0.5, which the accelerate-decelerate curve also
        // maps to 0.5 while it slows the motion near both ends.
        drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition, progress);
    }

    private void drawInactiveDots(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        /**
         * width of item indicator including padding
         */
        final float itemWidth = dotSize + dotGap;

        float start = indicatorStartX;

        paint.setColor(inactiveColor);

        /**
         * draw all the dots
         */
        for (int i = 0; i < itemCount; i++) {
            // Circles are centred on start, so the centres sit one itemWidth apart: 0, 24 and 48
            // px from the row start at density 2.
            c.drawCircle(start, indicatorPosY, dotSize / 2F, paint);
            start += itemWidth;
        }
    }

    private void drawActiveDot(Canvas c, float indicatorStartX, float indicatorPosY, int highlightPosition, float progress) {
        /**
         * width of item indicator including padding
         */
        final float itemWidth = dotSize + dotGap;

        paint.setColor(activeColor);

        // progress 0 means no swipe, so the dot sits exactly on its item.
        if (progress == 0F) {

            /**
             * no swipe, draw a normal indicator
             */
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            c.drawCircle(highlightStart, indicatorPosY, dotSize / 2F, paint);

        } else {

            float highlightStart = indicatorStartX + itemWidth * highlightPosition;

            /**
             * calculate partial highlight
             */
            float partialLength = dotSize * progress + dotGap * progress;

            // Moves the dot part of one step toward the next item; at 24 px per step and progress
            // 0.5 it sits 12 px past its own item.
            c.drawCircle(highlightStart + partialLength, indicatorPosY, dotSize / 2F, paint);

        }
    }

}
