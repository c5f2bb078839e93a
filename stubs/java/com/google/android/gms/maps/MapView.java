// Stand-in (see GoogleMap): replaces the served class at run time.
// An empty frame; getMapAsync hands the map to the callback on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }
    public MapView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    public MapView(Context context, GoogleMapOptions options) { super(context); }

    /**
     * These lifecycle calls do nothing in this stub, whereas the real MapView needs them forwarded
     * to create, draw, pause and release its map.
     */
    public final void onCreate(Bundle savedInstanceState) { }
    public final void onResume() { }
    public final void onPause() { }
    public final void onStart() { }
    public final void onStop() { }
    public final void onDestroy() { }
    public final void onLowMemory() { }
    public final void onSaveInstanceState(Bundle outState) { }
    public void getMapAsync(OnMapReadyCallback callback) { new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map)); }
    public final void onEnterAmbient(Bundle bundle) { }
    public final void onExitAmbient() { }
}
