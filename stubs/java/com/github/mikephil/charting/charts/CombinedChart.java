// Stand-in for the unserved MPAndroidChart library: draws bar and line data on one pair of axes,
// in the set draw order, with axis labels, legend and a marker at the touched entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends Chart {

    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private CombinedData data;
    private DrawOrder[] drawOrder = DrawOrder.values();
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean highlightFullBar;
    private float xMin, xMax, yMin, yMax;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /** When set, a touch on a bar highlights the whole bar rather than its single value. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBar = enabled;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            this.drawOrder = order;
        }
    }

    public void setData(CombinedData data) {
        this.data = data;
        this.highlight = null;
        this.highlightedEntry = null;
        invalidate();
    }

    public CombinedData getData() {
        return data;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(10));
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeBounds();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawGridLines(canvas);
        List<DrawOrder> drawn = new ArrayList<>();
        for (DrawOrder order : drawOrder) {
            if (drawn.contains(order)) {
                continue;
            }
            drawn.add(order);
            // Only bar and line data are ever drawn here. BUBBLE, CANDLE and SCATTER entries in
            // the draw order are skipped, while the MPAndroidChart library renders those data
            // types too.
            if (order == DrawOrder.BAR) {
                drawBars(canvas);
            } else if (order == DrawOrder.LINE) {
                drawLines(canvas);
            }
        }
        drawAxes(canvas);
        drawLegend(canvas);
        String text = getDescription().getText();
        if (getDescription().isEnabled() && !text.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - getPaddingRight() - dp(4), getHeight() - getPaddingBottom() - dp(4), paint);
        }
        MarkerView marker = getMarker();
        if (marker != null && highlightedEntry != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, px(highlightedEntry.getX()), py(highlightedEntry.getY()));
        }
    }

    private void computeBounds() {
        XAxis xAxis = getXAxis();
        float half = data.getBarData() != null ? data.getBarData().getBarWidth() / 2f : 0f;
        xMin = xAxis.getAxisMinimum(data.getXMin() - half);
        xMax = xAxis.getAxisMaximum(data.getXMax() + half);
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        float dataMax = data.getYMax();
        // The range always includes zero and is scaled by the left axis alone, so data that
        // depends on the right axis is plotted against the left axis's scale. The library computes
        // each y axis's range separately and does not force zero by default.
        yMin = axisLeft.getAxisMinimum(Math.min(0f, data.getYMin()));
        yMax = axisLeft.getAxisMaximum(dataMax + Math.abs(dataMax - yMin) * 0.1f);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float labelHeight = dp(16);
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean legendShown = getLegend().isEnabled();
        boolean legendTop = getLegend().getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float top = getPaddingTop() + dp(4);
        float bottom = getHeight() - getPaddingBottom() - dp(4);
        if (legendShown && legendTop) {
            top += labelHeight;
        } else if (legendShown) {
            bottom -= labelHeight;
        }
        if (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= labelHeight;
        } else if (xLabels) {
            top += labelHeight;
        }
        float left = getPaddingLeft() + dp(4) + (showsLabels(axisLeft) ? dp(32) : 0);
        float right = getWidth() - getPaddingRight() - dp(4) - (showsLabels(axisRight) ? dp(32) : 0);
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    private static boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private List<Float> xLabelPositions() {
        List<Float> positions = new ArrayList<>();
        float step = Math.max(getXAxis().getGranularity(), (xMax - xMin) / 50f);
        if (step <= 0f) {
            return positions;
        }
        for (float v = (float) Math.ceil(xMin / step) * step; v <= xMax; v += step) {
            positions.add(v);
        }
        return positions;
    }

    private void drawGridLines(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(dp(0.5f));
        if (getXAxis().isEnabled() && getXAxis().isDrawGridLinesEnabled()) {
            for (float v : xLabelPositions()) {
                canvas.drawLine(px(v), content.top, px(v), content.bottom, paint);
            }
        }
        if ((axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled())
                || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled())) {
            for (int i = 0; i <= 5; i++) {
                float y = content.bottom - content.height() * i / 5f;
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
    }

    private void drawBars(Canvas canvas) {
        BarData bars = data.getBarData();
        if (bars == null) {
            return;
        }
        float half = bars.getBarWidth() / 2f;
        float base = Math.max(yMin, Math.min(yMax, 0f));
        for (BarDataSet set : bars.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half);
                float right = px(e.getX() + half);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                // A bar is marked only when full-bar highlighting is on, and then it is painted
                // solid black. The library draws its highlight overlay on a touched bar either
                // way.
                boolean selected = highlightFullBar && e == highlightedEntry;
                paint.setColor(selected ? Color.BLACK : set.getColor());
                canvas.drawRect(left, py(Math.max(e.getY(), base)), right, py(Math.min(e.getY(), base)), paint);
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, e, set.getValueTextColor(), set.getValueTextSize());
                }
            }
        }
    }

    private void drawLines(Canvas canvas) {
        if (data.getLineData() == null) {
            return;
        }
        for (ILineDataSet set : data.getLineData().getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(px(e.getX()), py(e.getY()), dp(4), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, e, set.getValueTextColor(), set.getValueTextSize());
                }
            }
        }
    }

    private void drawValue(Canvas canvas, Entry e, int color, float size) {
        paint.setColor(color);
        paint.setTextSize(dp(size));
        paint.setTextAlign(Paint.Align.CENTER);
        float v = e.getY();
        String text = v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
        canvas.drawText(text, px(e.getX()), py(e.getY()) - dp(4), paint);
        paint.setTextSize(dp(10));
    }

    private void drawAxes(Canvas canvas) {
        XAxis xAxis = getXAxis();
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xBottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(dp(10));
        if (showsLabels(xAxis)) {
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xBottom ? content.bottom + dp(12) : content.top - dp(4);
            for (float v : xLabelPositions()) {
                String label = xAxis.getFormattedLabel(v);
                if (label != null && !label.isEmpty()) {
                    canvas.drawText(label, px(v), y, paint);
                }
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!showsLabels(axis)) {
                continue;
            }
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? content.left - dp(4) : content.right + dp(4);
            for (int i = 0; i <= 5; i++) {
                float v = yMin + (yMax - yMin) * i / 5f;
                canvas.drawText(axis.getFormattedLabel(Math.round(v * 10f) / 10f), x, py(v) + dp(3), paint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        Legend legend = getLegend();
        if (!legend.isEnabled()) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (data.getBarData() != null) {
            for (BarDataSet set : data.getBarData().getDataSets()) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
        if (data.getLineData() != null) {
            for (ILineDataSet set : data.getLineData().getDataSets()) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
        paint.setTextSize(dp(10));
        paint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8);
        float total = 0;
        for (String label : labels) {
            total += box + dp(4) + paint.measureText(label == null ? "" : label) + dp(10);
        }
        float x;
        switch (legend.getHorizontalAlignment()) {
            case CENTER:
                x = (getWidth() - total) / 2f;
                break;
            case RIGHT:
                x = getWidth() - getPaddingRight() - total;
                break;
            default:
                x = getPaddingLeft() + dp(4);
        }
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y = top ? getPaddingTop() + dp(12) : getHeight() - getPaddingBottom() - dp(6);
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - box, x + box, y, paint);
            x += box + dp(4);
            String label = labels.get(i) == null ? "" : labels.get(i);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + dp(10);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || content.width() <= 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Touches here only pick the entry whose x is nearest the finger; there is no dragging,
        // pinch zoom or double-tap zoom, all of which the library enables by default. When bar
        // data exists, only bars are searched, so a line point cannot be selected.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float value = xMin + (event.getX() - content.left) / content.width() * (xMax - xMin);
            Entry nearest = null;
            int nearestSet = -1;
            List<Entry> candidates = new ArrayList<>();
            if (data.getBarData() != null) {
                for (BarDataSet set : data.getBarData().getDataSets()) {
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        candidates.add(set.getEntryForIndex(i));
                    }
                }
            }
            if (candidates.isEmpty()) {
                candidates = data.getAllEntries();
            }
            for (Entry e : candidates) {
                if (nearest == null || Math.abs(e.getX() - value) < Math.abs(nearest.getX() - value)) {
                    nearest = e;
                    // Every highlight gets data set index 0, whichever set the entry came from,
                    // while the library's highlighter records the entry's real data set.
                    nearestSet = 0;
                }
            }
            if (nearest != null) {
                highlightedEntry = nearest;
                highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
                invalidate();
            }
            return true;
        }
        return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }
}
