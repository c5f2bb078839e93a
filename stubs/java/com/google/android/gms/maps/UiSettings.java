// Stand-in (see GoogleMap): replaces the served class at run time.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControls, compass = true, myLocationButton = true, indoorLevelPicker = true, scroll = true,
            zoom = true, tilt = true, rotate = true, scrollDuringRotateOrZoom = true, mapToolbar = true;

    UiSettings() { }

    /**
     * Setters here only store the flag for the matching getter; no controls or gestures on the map
     * change, unlike the real UiSettings.
     */
    public final void setZoomControlsEnabled(boolean v) { zoomControls = v; }
    public final void setCompassEnabled(boolean v) { compass = v; }
    public final void setMyLocationButtonEnabled(boolean v) { myLocationButton = v; }
    public final void setIndoorLevelPickerEnabled(boolean v) { indoorLevelPicker = v; }
    public final void setScrollGesturesEnabled(boolean v) { scroll = v; }
    public final void setZoomGesturesEnabled(boolean v) { zoom = v; }
    public final void setTiltGesturesEnabled(boolean v) { tilt = v; }
    public final void setRotateGesturesEnabled(boolean v) { rotate = v; }
    public final void setScrollGesturesEnabledDuringRotateOrZoom(boolean v) { scrollDuringRotateOrZoom = v; }
    public final void setAllGesturesEnabled(boolean v) { scroll = zoom = tilt = rotate = v; }
    public final void setMapToolbarEnabled(boolean v) { mapToolbar = v; }
    public final boolean isZoomControlsEnabled() { return zoomControls; }
    public final boolean isCompassEnabled() { return compass; }
    public final boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public final boolean isIndoorLevelPickerEnabled() { return indoorLevelPicker; }
    public final boolean isScrollGesturesEnabled() { return scroll; }
    public final boolean isScrollGesturesEnabledDuringRotateOrZoom() { return scrollDuringRotateOrZoom; }
    public final boolean isZoomGesturesEnabled() { return zoom; }
    public final boolean isTiltGesturesEnabled() { return tilt; }
    public final boolean isRotateGesturesEnabled() { return rotate; }
    public final boolean isMapToolbarEnabled() { return mapToolbar; }
}
