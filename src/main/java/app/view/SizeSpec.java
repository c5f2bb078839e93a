package app.view;

import android.content.Context;

import app.util.ScreenUtils;

public class SizeSpec {

    private int pixelSize = Integer.MIN_VALUE;
    private int dpSize = Integer.MIN_VALUE;
    private int resSize = Integer.MIN_VALUE;

    public SizeSpec() {
    }

    public int resolveSize(Context context) {
        if (pixelSize != Integer.MIN_VALUE) return pixelSize;
        if (dpSize != Integer.MIN_VALUE) return (int) ScreenUtils.dpToPx(dpSize, context);
        if (resSize != Integer.MIN_VALUE) return context.getResources().getDimensionPixelSize(resSize);
        return 0; // fallback se nada estiver definido
    }

    public void setDpSize(int newSize) {
        this.dpSize = newSize;
    }

}
