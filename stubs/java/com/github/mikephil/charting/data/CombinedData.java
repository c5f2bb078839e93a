// Stand-in for the unserved MPAndroidChart library: bar and line data drawn together, with the
// value range they span.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData {

    private BarData barData;
    private LineData lineData;

    public void setData(BarData data) {
        this.barData = data;
    }

    public void setData(LineData data) {
        this.lineData = data;
    }

    public BarData getBarData() {
        return barData;
    }

    public LineData getLineData() {
        return lineData;
    }

    /** Every entry of every data set, bars first. */
    public List<Entry> getAllEntries() {
        List<Entry> all = new ArrayList<>();
        if (barData != null) {
            for (BarDataSet set : barData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    all.add(set.getEntryForIndex(i));
                }
            }
        }
        if (lineData != null) {
            for (ILineDataSet set : lineData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    all.add(set.getEntryForIndex(i));
                }
            }
        }
        return all;
    }

    /**
     * With no entries each range getter gives 0 in this stub, where the library keeps its starting
     * extremes of Float.MAX_VALUE and -Float.MAX_VALUE.
     */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : getAllEntries()) {
            min = Math.min(min, e.getX());
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : getAllEntries()) {
            max = Math.max(max, e.getX());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : getAllEntries()) {
            min = Math.min(min, e.getY());
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : getAllEntries()) {
            max = Math.max(max, e.getY());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
