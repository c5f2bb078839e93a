/*
 * Stores a size in pixels, dp or a dimension resource, with Integer.MIN_VALUE marking unset;
 * resolveSize returns the first one set in that order, or 0.
 */
package app.view;

import android.content.Context;

import com.mikepenz.materialize.util.UIUtils;

public class SizeSpec {

    private int pixelSize = Integer.MIN_VALUE;
    private int dpSize = Integer.MIN_VALUE;
    private int resSize = Integer.MIN_VALUE;

    public SizeSpec() {
    }

    public int resolveSize(Context context) {
        if (pixelSize != Integer.MIN_VALUE) return pixelSize;
        // The float from UIUtils is truncated by the int cast.
        if (dpSize != Integer.MIN_VALUE) return (int) UIUtils.convertDpToPixel(dpSize, context);
        if (resSize != Integer.MIN_VALUE) return context.getResources().getDimensionPixelSize(resSize);
        return 0; // fallback se nada estiver definido
    }

    public void setDpSize(int newSize) {
        this.dpSize = newSize;
    }

}
