// Stand-in (see com.google.android.gms.maps.GoogleMap): replaces the served class at run time; keeps what it is given.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private static int next;
    private final GoogleMap map;
    private final String id = "pg" + (next++);
    private List<LatLng> points;
    private List<List<LatLng>> holes;
    private float strokeWidth, zIndex;
    private int strokeColor, fillColor, strokeJointType;
    private List<PatternItem> strokePattern;
    private boolean visible, geodesic, clickable;
    private Object tag;

    public Polygon(GoogleMap map, PolygonOptions o) {
        this.map = map;
        points = new ArrayList<>(o.getPoints()); holes = new ArrayList<>(o.getHoles()); strokeWidth = o.getStrokeWidth();
        strokeColor = o.getStrokeColor(); fillColor = o.getFillColor(); strokeJointType = o.getStrokeJointType();
        strokePattern = o.getStrokePattern(); zIndex = o.getZIndex(); visible = o.isVisible(); geodesic = o.isGeodesic();
        clickable = o.isClickable();
    }

    public final void remove() { map.removeShape(this); }
    public final String getId() { return id; }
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
    public final void setZIndex(float z) { zIndex = z; }
    public final float getZIndex() { return zIndex; }
    public final void setVisible(boolean v) { visible = v; }
    public final boolean isVisible() { return visible; }
    public final void setGeodesic(boolean g) { geodesic = g; }
    public final boolean isGeodesic() { return geodesic; }
    public final void setClickable(boolean c) { clickable = c; }
    public final boolean isClickable() { return clickable; }
    public final void setTag(Object t) { tag = t; }
    public final Object getTag() { return tag; }
}
