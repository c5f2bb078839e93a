// Stand-in for the unserved MPAndroidChart library: what the chart reads from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor(int index);

    /** The dash pattern of the line, or null for a solid line. */
    DashPathEffect getDashPathEffect();

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    float getValueTextSize();
}
