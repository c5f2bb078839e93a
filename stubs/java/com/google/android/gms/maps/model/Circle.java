// Stand-in (see com.google.android.gms.maps.GoogleMap): replaces the served class at run time; keeps what it is given.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Circle {
    private static int next;
    private final GoogleMap map;
    private final String id = "c" + (next++);
    private LatLng center;
    private double radius;
    private float strokeWidth, zIndex;
    private int strokeColor, fillColor;
    private List<PatternItem> strokePattern;
    private boolean visible, clickable;
    private Object tag;

    public Circle(GoogleMap map, CircleOptions o) {
        this.map = map;
        center = o.getCenter(); radius = o.getRadius(); strokeWidth = o.getStrokeWidth(); strokeColor = o.getStrokeColor();
        fillColor = o.getFillColor(); strokePattern = o.getStrokePattern(); zIndex = o.getZIndex(); visible = o.isVisible();
        clickable = o.isClickable();
    }

    public final void remove() { map.removeShape(this); }
    public final String getId() { return id; }
    public final void setCenter(LatLng c) { center = c; }
    public final LatLng getCenter() { return center; }
    public final void setRadius(double r) { radius = r; }
    public final double getRadius() { return radius; }
    public final void setStrokeWidth(float w) { strokeWidth = w; }
    public final float getStrokeWidth() { return strokeWidth; }
    public final void setStrokeColor(int c) { strokeColor = c; }
    public final int getStrokeColor() { return strokeColor; }
    public final void setStrokePattern(List<PatternItem> p) { strokePattern = p; }
    public final List<PatternItem> getStrokePattern() { return strokePattern; }
    public final void setFillColor(int c) { fillColor = c; }
    public final int getFillColor() { return fillColor; }
    public final void setZIndex(float z) { zIndex = z; }
    public final float getZIndex() { return zIndex; }
    public final void setVisible(boolean v) { visible = v; }
    public final boolean isVisible() { return visible; }
    public final void setClickable(boolean c) { clickable = c; }
    public final boolean isClickable() { return clickable; }
    public final void setTag(Object t) { tag = t; }
    public final Object getTag() { return tag; }
}
