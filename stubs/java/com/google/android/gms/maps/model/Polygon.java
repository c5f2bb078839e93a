// Stand-in (see com.google.android.gms.maps.GoogleMap): replaces the served class at run time; keeps what it is given.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends HostShape {
    private List<LatLng> points;
    private List<List<LatLng>> holes;
    private float strokeWidth;
    private int strokeColor, fillColor, strokeJointType;
    private List<PatternItem> strokePattern;
    private boolean geodesic;

    public Polygon(GoogleMap map, PolygonOptions o) {
        super(map, "pg", o.getZIndex(), o.isVisible(), o.isClickable());
        points = new ArrayList<>(o.getPoints()); holes = new ArrayList<>(o.getHoles()); strokeWidth = o.getStrokeWidth();
        strokeColor = o.getStrokeColor(); fillColor = o.getFillColor(); strokeJointType = o.getStrokeJointType();
        strokePattern = o.getStrokePattern(); geodesic = o.isGeodesic();
    }

    /**
     * Setters here only store a value for the matching getter; nothing is redrawn, whereas the
     * real Polygon updates the shape shown on the map.
     */
    public final void setPoints(List<LatLng> p) { points = new ArrayList<>(p); }
    public final List<LatLng> getPoints() { return new ArrayList<>(points); }
    public final void setHoles(List<? extends List<LatLng>> h) { holes = new ArrayList<>(h); }
    public final List<List<LatLng>> getHoles() { return new ArrayList<>(holes); }
    public final void setStrokeWidth(float w) { strokeWidth = w; }
    public final float getStrokeWidth() { return strokeWidth; }
    public final void setStrokeColor(int c) { strokeColor = c; }
    public final int getStrokeColor() { return strokeColor; }
    public final void setStrokeJointType(int j) { strokeJointType = j; }
    public final int getStrokeJointType() { return strokeJointType; }
    public final void setStrokePattern(List<PatternItem> p) { strokePattern = p; }
    public final List<PatternItem> getStrokePattern() { return strokePattern; }
    public final void setFillColor(int c) { fillColor = c; }
    public final int getFillColor() { return fillColor; }
    public final void setGeodesic(boolean g) { geodesic = g; }
    public final boolean isGeodesic() { return geodesic; }
}
