// Stand-in (see com.google.android.gms.maps.GoogleMap): replaces the served class at run time; keeps what it is given.
// It says what image it stands for: a resource, an asset, a file, a bitmap or the default marker's hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final String kind;
    public final int resourceId;
    public final String path;
    public final Bitmap bitmap;
    public final float hue;

    BitmapDescriptor(String kind, int resourceId, String path, Bitmap bitmap, float hue) {
        this.kind = kind; this.resourceId = resourceId; this.path = path; this.bitmap = bitmap; this.hue = hue;
    }
}
