// Stand-in (see GoogleMap): replaces the served class at run time.
// Web Mercator against the map's camera and view size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) { this.map = map; }

    static double x(double lng) { return (lng + 180) / 360; }
    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
    private double scale() { return 256 * Math.pow(2, map.getCameraPosition().zoom); }

    /**
     * Screen points are converted here as for a north-up, untilted camera: bearing and tilt are
     * ignored, unlike the real Projection, which takes both into account.
     */
    public final LatLng fromScreenLocation(Point point) {
        CameraPosition c = map.getCameraPosition();
        double wx = x(c.target.longitude) + (point.x - map.width() / 2.0) / scale();
        double wy = y(c.target.latitude) + (point.y - map.height() / 2.0) / scale();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360 - 180);
    }

    public final Point toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        return new Point((int) Math.round(map.width() / 2.0 + (x(latLng.longitude) - x(c.target.longitude)) * scale()),
                (int) Math.round(map.height() / 2.0 + (y(latLng.latitude) - y(c.target.latitude)) * scale()));
    }

    public final VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, map.height())), nearRight = fromScreenLocation(new Point(map.width(), map.height()));
        LatLng farLeft = fromScreenLocation(new Point(0, 0)), farRight = fromScreenLocation(new Point(map.width(), 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
