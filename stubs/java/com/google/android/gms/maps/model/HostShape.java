// Stand-in (see com.google.android.gms.maps.GoogleMap): what Polygon, Polyline and Circle keep alike; the served
// classes have no such base.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public abstract class HostShape {
    private static int next;
    private final GoogleMap map;
    private final String id;
    private float zIndex;
    private boolean visible, clickable;
    private Object tag;

    HostShape(GoogleMap map, String idPrefix, float zIndex, boolean visible, boolean clickable) {
        this.map = map;
        id = idPrefix + (next++);
        this.zIndex = zIndex; this.visible = visible; this.clickable = clickable;
    }

    public final void remove() { map.removeShape(this); }
    public final String getId() { return id; }
    public final void setZIndex(float z) { zIndex = z; }
    public final float getZIndex() { return zIndex; }
    public final void setVisible(boolean v) { visible = v; }
    public final boolean isVisible() { return visible; }
    public final void setClickable(boolean c) { clickable = c; }
    public final boolean isClickable() { return clickable; }
    public final void setTag(Object t) { tag = t; }
    public final Object getTag() { return tag; }
}
