// Stand-in (see GoogleMap): replaces the served class at run time.
// Web Mercator: at zoom z the world is 256 * 2^z pixels wide (the map's view size, else 1080x1920).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() { }

    private static CameraPosition with(CameraPosition c, LatLng target, float zoom) { return new CameraPosition(target, zoom, c.tilt, c.bearing); }

    public static CameraUpdate zoomIn() { return zoomBy(1f); }
    public static CameraUpdate zoomOut() { return zoomBy(-1f); }
    public static CameraUpdate scrollBy(float x, float y) {
        return new CameraUpdate(m -> {
            Projection p = m.getProjection();
            return with(m.getCameraPosition(), p.fromScreenLocation(new Point(m.width() / 2 + (int) x, m.height() / 2 + (int) y)), m.getCameraPosition().zoom);
        });
    }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(m -> with(m.getCameraPosition(), m.getCameraPosition().target, zoom)); }
    public static CameraUpdate zoomBy(float amount) { return new CameraUpdate(m -> with(m.getCameraPosition(), m.getCameraPosition().target, m.getCameraPosition().zoom + amount)); }
    /**
     * Ignores the focus point and zooms about the camera target, while the library keeps the focus
     * point fixed on screen.
     */
    public static CameraUpdate zoomBy(float amount, Point focus) { return zoomBy(amount); }
    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(m -> position); }
    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(m -> with(m.getCameraPosition(), latLng, m.getCameraPosition().zoom)); }
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(m -> with(m.getCameraPosition(), latLng, zoom)); }
    /**
     * Uses the map's view size, or 1080x1920 before the view has a size, where the library throws
     * IllegalStateException if the map has not been laid out.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) { return new CameraUpdate(m -> fit(m, bounds, m.width(), m.height(), padding)); }
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) { return new CameraUpdate(m -> fit(m, bounds, width, height, padding)); }

    private static CameraPosition fit(GoogleMap m, LatLngBounds b, int width, int height, int padding) {
        double dx = Projection.x(b.northeast.longitude) - Projection.x(b.southwest.longitude);
        if (dx < 0) dx += 1;
        double dy = Math.abs(Projection.y(b.southwest.latitude) - Projection.y(b.northeast.latitude));
        double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
        double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
        float zoom = scale == Double.MAX_VALUE ? m.getMaxZoomLevel() : (float) (Math.log(scale / 256) / Math.log(2));
        return with(m.getCameraPosition(), b.getCenter(), Math.min(zoom, m.getMaxZoomLevel()));
    }
}
