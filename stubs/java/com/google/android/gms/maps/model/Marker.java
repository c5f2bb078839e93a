// Stand-in (see com.google.android.gms.maps.GoogleMap): replaces the served class at run time; keeps what it is given.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private static int next;
    private final GoogleMap map;
    private final String id = "m" + (next++);
    private LatLng position;
    private float zIndex, rotation, alpha, anchorU, anchorV;
    private BitmapDescriptor icon;
    private String title, snippet;
    private boolean draggable, visible, flat, infoWindowShown;
    private Object tag;

    public Marker(GoogleMap map, MarkerOptions o) {
        this.map = map;
        position = o.getPosition(); zIndex = o.getZIndex(); rotation = o.getRotation(); alpha = o.getAlpha();
        anchorU = o.getAnchorU(); anchorV = o.getAnchorV(); icon = o.getIcon(); title = o.getTitle(); snippet = o.getSnippet();
        draggable = o.isDraggable(); visible = o.isVisible(); flat = o.isFlat();
    }

    public final void remove() { map.removeShape(this); }
    public final String getId() { return id; }
    public final void setPosition(LatLng p) { position = p; }
    public final LatLng getPosition() { return position; }
    public final void setZIndex(float z) { zIndex = z; }
    public final float getZIndex() { return zIndex; }
    public final void setIcon(BitmapDescriptor d) { icon = d; }
    /** The icon last given (the host's view of it). */
    public final BitmapDescriptor getIcon() { return icon; }
    public final void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    /**
     * Ignored in this stub: the anchor is not kept, whereas the real Marker moves its info window
     * to this point of the icon.
     */
    public final void setInfoWindowAnchor(float u, float v) { }
    public final void setTitle(String t) { title = t; }
    public final String getTitle() { return title; }
    public final void setSnippet(String s) { snippet = s; }
    public final String getSnippet() { return snippet; }
    public final void setDraggable(boolean d) { draggable = d; }
    public final boolean isDraggable() { return draggable; }
    /**
     * Only sets the flag read by isInfoWindowShown; no window appears, unlike the real Marker,
     * which opens the info window on the map.
     */
    public final void showInfoWindow() { infoWindowShown = true; }
    public final void hideInfoWindow() { infoWindowShown = false; }
    public final boolean isInfoWindowShown() { return infoWindowShown; }
    public final void setVisible(boolean v) { visible = v; }
    public final boolean isVisible() { return visible; }
    public final void setFlat(boolean f) { flat = f; }
    public final boolean isFlat() { return flat; }
    public final void setRotation(float r) { rotation = r; }
    public final float getRotation() { return rotation; }
    public final void setAlpha(float a) { alpha = a; }
    public final float getAlpha() { return alpha; }
    public final void setTag(Object t) { tag = t; }
    public final Object getTag() { return tag; }
}
