// Stand-in for the unserved ImageBadgeView library (ru.nikartm.support): an image view that draws a
// counter badge in one of its corners; every setter returns the view so calls can be chained.
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageBadgeView extends AppCompatImageView {

    /** Badge corners for setBadgePosition. */
    public static final int TOP_RIGHT = 0;
    public static final int TOP_LEFT = 1;
    public static final int BOTTOM_RIGHT = 2;
    public static final int BOTTOM_LEFT = 3;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();
    private int badgeValue;
    private int maxBadgeValue = 99;
    private int badgeColor = Color.RED;
    private float badgeTextSize = 12f;
    private int badgeTextStyle = Typeface.NORMAL;
    private int badgePadding = 2;
    private int badgePosition = TOP_RIGHT;
    private boolean ovalAfterFirst;
    private boolean showCounter = true;

    public ImageBadgeView(Context context) {
        super(context);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageBadgeView setBadgeValue(int value) {
        this.badgeValue = value;
        invalidate();
        return this;
    }

    /** Values above this are shown as "max+". */
    public ImageBadgeView setMaxBadgeValue(int max) {
        this.maxBadgeValue = max;
        invalidate();
        return this;
    }

    public ImageBadgeView setBadgeColor(int color) {
        this.badgeColor = color;
        invalidate();
        return this;
    }

    /** Text size in sp. */
    public ImageBadgeView setBadgeTextSize(float size) {
        this.badgeTextSize = size;
        invalidate();
        return this;
    }

    /** A Typeface style (Typeface.NORMAL, BOLD, ...). */
    public ImageBadgeView setBadgeTextStyle(int style) {
        this.badgeTextStyle = style;
        invalidate();
        return this;
    }

    /** Padding around the text in dp. */
    public ImageBadgeView setBadgePadding(int padding) {
        this.badgePadding = padding;
        invalidate();
        return this;
    }

    /** One of TOP_RIGHT, TOP_LEFT, BOTTOM_RIGHT, BOTTOM_LEFT. */
    public ImageBadgeView setBadgePosition(int position) {
        this.badgePosition = position;
        invalidate();
        return this;
    }

    /** A one-character badge is a circle; with this set, longer text stretches it to an oval. */
    public ImageBadgeView setBadgeOvalAfterFirst(boolean oval) {
        this.ovalAfterFirst = oval;
        invalidate();
        return this;
    }

    /** Whether the badge is drawn at all (it is hidden while the value is 0 or less). */
    public ImageBadgeView setShowCounter(boolean show) {
        this.showCounter = show;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showCounter || badgeValue <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        String text = badgeValue > maxBadgeValue ? maxBadgeValue + "+" : String.valueOf(badgeValue);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(badgeTextSize * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTypeface(Typeface.defaultFromStyle(badgeTextStyle));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float pad = badgePadding * density;
        float height = (metrics.descent - metrics.ascent) + 2 * pad;
        float width = height;
        if (ovalAfterFirst && text.length() > 1) {
            width = Math.max(height, textPaint.measureText(text) + 2 * pad + height / 2f);
        }
        boolean left = badgePosition == TOP_LEFT || badgePosition == BOTTOM_LEFT;
        boolean bottom = badgePosition == BOTTOM_RIGHT || badgePosition == BOTTOM_LEFT;
        float x = left ? 0 : getWidth() - width;
        float y = bottom ? getHeight() - height : 0;
        badge.set(x, y, x + width, y + height);
        badgePaint.setColor(badgeColor);
        canvas.drawRoundRect(badge, height / 2f, height / 2f, badgePaint);
        float baseline = badge.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, badge.centerX(), baseline, textPaint);
    }
}
