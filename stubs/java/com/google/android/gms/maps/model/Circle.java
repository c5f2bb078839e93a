// Stand-in (see com.google.android.gms.maps.GoogleMap): replaces the served class at run time; keeps what it is given.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Circle extends HostShape {
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor, fillColor;
    private List<PatternItem> strokePattern;

    public Circle(GoogleMap map, CircleOptions o) {
        super(map, "c", o.getZIndex(), o.isVisible(), o.isClickable());
        center = o.getCenter(); radius = o.getRadius(); strokeWidth = o.getStrokeWidth(); strokeColor = o.getStrokeColor();
        fillColor = o.getFillColor(); strokePattern = o.getStrokePattern();
    }

    /**
     * Setters here only store the value for the matching getter; nothing is redrawn, whereas the
     * real Circle updates the circle shown on the map.
     */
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
}
