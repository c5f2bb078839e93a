// Stand-in (see com.google.android.gms.maps.GoogleMap): replaces the served class at run time; keeps what it is given.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends HostShape {
    private List<LatLng> points;
    private float width;
    private int color, jointType;
    private Cap startCap, endCap;
    private List<PatternItem> pattern;
    private boolean geodesic;

    public Polyline(GoogleMap map, PolylineOptions o) {
        super(map, "pl", o.getZIndex(), o.isVisible(), o.isClickable());
        points = new ArrayList<>(o.getPoints()); width = o.getWidth(); color = o.getColor(); startCap = o.getStartCap();
        endCap = o.getEndCap(); jointType = o.getJointType(); pattern = o.getPattern();
        geodesic = o.isGeodesic();
    }

    /**
     * Setters here only store a value for the matching getter; nothing is redrawn, whereas the
     * real Polyline updates the line shown on the map.
     */
    public final void setPoints(List<LatLng> p) { points = new ArrayList<>(p); }
    public final List<LatLng> getPoints() { return new ArrayList<>(points); }
    public final void setWidth(float w) { width = w; }
    public final float getWidth() { return width; }
    public final void setColor(int c) { color = c; }
    public final int getColor() { return color; }
    public final void setStartCap(Cap c) { startCap = c; }
    public final Cap getStartCap() { return startCap; }
    public final void setEndCap(Cap c) { endCap = c; }
    public final Cap getEndCap() { return endCap; }
    public final void setJointType(int j) { jointType = j; }
    public final int getJointType() { return jointType; }
    public final void setPattern(List<PatternItem> p) { pattern = p; }
    public final List<PatternItem> getPattern() { return pattern; }
    public final void setGeodesic(boolean g) { geodesic = g; }
    public final boolean isGeodesic() { return geodesic; }
}
