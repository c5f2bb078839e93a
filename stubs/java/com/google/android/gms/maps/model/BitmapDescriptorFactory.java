// Stand-in (see com.google.android.gms.maps.GoogleMap): replaces the served class at run time; keeps what it is given.
// Unlike the served factory it needs no MapsInitializer.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_ORANGE = 30.0f;
    public static final float HUE_YELLOW = 60.0f;
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_CYAN = 180.0f;
    public static final float HUE_AZURE = 210.0f;
    public static final float HUE_BLUE = 240.0f;
    public static final float HUE_VIOLET = 270.0f;
    public static final float HUE_MAGENTA = 300.0f;
    public static final float HUE_ROSE = 330.0f;

    private BitmapDescriptorFactory() { }

    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor("resource", resourceId, null, null, 0f); }
    public static BitmapDescriptor fromAsset(String assetName) { return new BitmapDescriptor("asset", 0, assetName, null, 0f); }
    public static BitmapDescriptor fromFile(String fileName) { return new BitmapDescriptor("file", 0, fileName, null, 0f); }
    public static BitmapDescriptor fromPath(String absolutePath) { return new BitmapDescriptor("path", 0, absolutePath, null, 0f); }
    public static BitmapDescriptor defaultMarker() { return defaultMarker(HUE_RED); }
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0f || hue >= 360f) throw new IllegalArgumentException("Hue must be in [0, 360)");
        return new BitmapDescriptor("default", 0, null, null, hue);
    }
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image must not be null");
        return new BitmapDescriptor("bitmap", 0, null, image, 0f);
    }
}
