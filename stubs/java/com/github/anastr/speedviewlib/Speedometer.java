// Stand-in for the unserved SpeedView library (com.github.anastr.speedviewlib): a gauge drawn as a
// 270-degree arc of its sections, with tick labels, evenly spaced marks, a needle at the speed and
// the speed with its unit below the centre.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.anastr.speedviewlib.components.Section;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function2;

public class Speedometer extends Gauge {

    /**
     * The arc always starts at 135 degrees and sweeps 270 degrees in this stub, while the
     * SpeedView library lets the start and end degrees be set and uses these values only as its
     * defaults.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float speedometerWidth;
    private List<Float> ticks = new ArrayList<>();
    private Function2<? super Integer, ? super Float, ? extends CharSequence> onPrintTickLabel;
    private int marksNumber = 0;

    public Speedometer(Context context) {
        super(context);
        speedometerWidth = 30 * getResources().getDisplayMetrics().density;
    }

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        speedometerWidth = 30 * getResources().getDisplayMetrics().density;
    }

    /** Width of the arc, in pixels. */
    public void setSpeedometerWidth(float width) {
        this.speedometerWidth = width;
        invalidate();
    }

    /** Tick positions as fractions (0 to 1) of the arc. */
    public void setTicks(List<Float> ticks) {
        this.ticks = ticks == null ? new ArrayList<Float>() : new ArrayList<>(ticks);
        invalidate();
    }

    /** Gives the label of each tick from its index and its speed value. */
    public void setOnPrintTickLabel(Function2<? super Integer, ? super Float, ? extends CharSequence> onPrintTickLabel) {
        this.onPrintTickLabel = onPrintTickLabel;
        invalidate();
    }

    /** Number of small marks spread evenly along the arc. */
    public void setMarksNumber(int marksNumber) {
        this.marksNumber = marksNumber;
        invalidate();
    }

    private float angleOf(float offset) {
        return START_ANGLE + SWEEP * offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f - speedometerWidth / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(speedometerWidth);
        for (Section section : getSections()) {
            paint.setColor(section.getColor());
            float start = Math.max(0f, section.getStartOffset());
            float end = Math.min(1f, section.getEndOffset());
            if (end > start) {
                canvas.drawArc(arcRect, angleOf(start), SWEEP * (end - start), false, paint);
            }
        }

        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.DKGRAY);
        float inner = radius - speedometerWidth / 2f;
        for (int i = 1; i <= marksNumber; i++) {
            double a = Math.toRadians(angleOf(i / (float) (marksNumber + 1)));
            canvas.drawLine(cx + (float) Math.cos(a) * inner, cy + (float) Math.sin(a) * inner,
                    cx + (float) Math.cos(a) * (inner - 6 * density), cy + (float) Math.sin(a) * (inner - 6 * density), paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
        float labelRadius = inner - 14 * density;
        for (int i = 0; i < ticks.size(); i++) {
            float offset = ticks.get(i);
            float tickSpeed = minSpeed + (maxSpeed - minSpeed) * offset;
            CharSequence label = onPrintTickLabel != null
                    ? onPrintTickLabel.invoke(i, tickSpeed)
                    : String.format(Locale.getDefault(), "%.0f", tickSpeed);
            if (label == null) {
                continue;
            }
            double a = Math.toRadians(angleOf(offset));
            canvas.drawText(label.toString(), cx + (float) Math.cos(a) * labelRadius,
                    cy + (float) Math.sin(a) * labelRadius + 4 * density, paint);
        }

        float fraction = (speed - minSpeed) / (maxSpeed - minSpeed);
        double needle = Math.toRadians(angleOf(fraction));
        // This stub always draws the needle as a fixed red line with a centre dot, while the
        // library draws whichever indicator object has been set on the gauge.
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * inner, cy + (float) Math.sin(needle) * inner, paint);
        canvas.drawCircle(cx, cy, 5 * density, paint);

        paint.setColor(speedTextColor);
        paint.setTextSize(18 * density);
        String text = String.format(Locale.getDefault(), "%.0f", speed) + (unit.isEmpty() ? "" : " " + unit);
        canvas.drawText(text, cx, cy + radius * 0.6f, paint);
    }
}
