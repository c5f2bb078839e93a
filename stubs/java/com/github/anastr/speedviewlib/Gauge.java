// Stand-in for the unserved SpeedView library (com.github.anastr.speedviewlib): base of the gauges,
// holding the speed (0 to 100 here), the unit and the coloured sections; subclasses draw them.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.github.anastr.speedviewlib.components.Section;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Gauge extends View {

    protected final float minSpeed = 0f;
    protected final float maxSpeed = 100f;
    protected float speed;
    protected String unit = "Km/h";
    protected int speedTextColor = Color.BLACK;
    private final List<Section> sections = new ArrayList<>();

    public Gauge(Context context) {
        super(context);
    }

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Section> getSections() {
        return new ArrayList<>(sections);
    }

    public void clearSections() {
        sections.clear();
        invalidate();
    }

    public void addSections(Section... newSections) {
        addSections(Arrays.asList(newSections));
    }

    public void addSections(List<Section> newSections) {
        sections.addAll(newSections);
        invalidate();
    }

    /** Sets the speed to percent (clamped to 0..100) of the range between min and max speed. */
    public void speedPercentTo(int percent) {
        int p = Math.max(0, Math.min(100, percent));
        speed = minSpeed + (maxSpeed - minSpeed) * p / 100f;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setSpeedTextColor(int color) {
        this.speedTextColor = color;
        invalidate();
    }
}
