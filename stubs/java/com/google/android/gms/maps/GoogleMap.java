// Stand-in for the map of Google Play services (play-services-maps), whose served classes need the
// Google Play services app, which this host lacks. It replaces the served class of the same name at run
// time (javac writes it over the class unpacked from the AAR). It draws nothing: it keeps the markers,
// polylines, polygons, circles, camera and listeners it is given, moves the camera as asked and tells the
// camera listeners, and calls the click listeners when the host says so (the host* members).
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.IndoorBuilding;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraMoveCanceledListener { void onCameraMoveCanceled(); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }
    public interface OnCircleClickListener { void onCircleClick(Circle circle); }
    public interface OnGroundOverlayClickListener { void onGroundOverlayClick(GroundOverlay overlay); }
    public interface OnIndoorStateChangeListener { void onIndoorBuildingFocused(); void onIndoorLevelActivated(IndoorBuilding building); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowCloseListener { void onInfoWindowClose(Marker marker); }
    public interface OnInfoWindowLongClickListener { void onInfoWindowLongClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMarkerDragListener { void onMarkerDragStart(Marker marker); void onMarkerDrag(Marker marker); void onMarkerDragEnd(Marker marker); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface OnMyLocationClickListener { void onMyLocationClick(Location location); }
    public interface OnPoiClickListener { void onPoiClick(PointOfInterest poi); }
    public interface OnPolygonClickListener { void onPolygonClick(Polygon polygon); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    /**
     * Every map constructed is added here and kept for hostMaps; the library has no such list.
     */
    private static final List<GoogleMap> live = new ArrayList<>();

    final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean traffic, indoor = true, buildings = true, myLocationEnabled;
    private float minZoom = 2f, maxZoom = 21f;
    private int[] padding = new int[4];
    private MapStyleOptions style;
    private LatLngBounds cameraBounds;
    private Location myLocation;
    private OnCameraChangeListener cameraChange;
    private OnCameraIdleListener cameraIdle;
    private OnCameraMoveCanceledListener cameraMoveCanceled;
    private OnCameraMoveListener cameraMove;
    private OnCameraMoveStartedListener cameraMoveStarted;
    private OnMapClickListener mapClick;
    private OnMapLongClickListener mapLongClick;
    private OnMarkerClickListener markerClick;
    private OnMarkerDragListener markerDrag;
    private OnInfoWindowClickListener infoWindowClick;
    private OnInfoWindowLongClickListener infoWindowLongClick;
    private OnInfoWindowCloseListener infoWindowClose;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMyLocationChangeListener myLocationChange;
    private OnMyLocationButtonClickListener myLocationButtonClick;
    private OnMyLocationClickListener myLocationClick;
    private OnMapLoadedCallback mapLoaded;
    /**
     * This listener, groundOverlayClick, poiClick, indoorStateChange, markerDrag, the info window
     * long-click and close listeners, myLocationClick and cameraMoveCanceled are only stored;
     * nothing here calls them, while the library calls them on the matching user action.
     */
    private OnCircleClickListener circleClick;
    private OnPolygonClickListener polygonClick;
    private OnPolylineClickListener polylineClick;
    private OnGroundOverlayClickListener groundOverlayClick;
    private OnPoiClickListener poiClick;
    private OnIndoorStateChangeListener indoorStateChange;

    GoogleMap(View view) {
        this.view = view;
        live.add(this);
    }

    public final CameraPosition getCameraPosition() { return camera; }
    public final float getMaxZoomLevel() { return maxZoom; }
    public final float getMinZoomLevel() { return minZoom; }

    public final void moveCamera(CameraUpdate update) { move(update.apply(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION); }
    public final void animateCamera(CameraUpdate update) { animateCamera(update, 0, null); }
    public final void animateCamera(CameraUpdate update, CancelableCallback callback) { animateCamera(update, 0, callback); }
    /**
     * durationMs is ignored: the camera jumps at once and onFinish runs on a later main-loop turn,
     * where the library animates over the duration.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update.apply(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (callback != null) main.post(callback::onFinish);
    }
    /**
     * Moves finish at once here, so this does nothing and no onCancel is made.
     */
    public final void stopAnimation() { }

    /**
     * Clamps zoom like the library but does not hold the target inside the bounds from
     * setLatLngBoundsForCameraTarget; the four camera listeners run once, together, in one posted
     * task.
     */
    private void move(CameraPosition to, int reason) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, to.zoom));
        camera = new CameraPosition(to.target, zoom, to.tilt, to.bearing);
        final CameraPosition now = camera;
        main.post(() -> {
            if (cameraMoveStarted != null) cameraMoveStarted.onCameraMoveStarted(reason);
            if (cameraMove != null) cameraMove.onCameraMove();
            if (cameraChange != null) cameraChange.onCameraChange(now);
            if (cameraIdle != null) cameraIdle.onCameraIdle();
        });
    }

    public final Polyline addPolyline(PolylineOptions options) { Polyline p = new Polyline(this, options); polylines.add(p); return p; }
    public final Polygon addPolygon(PolygonOptions options) { Polygon p = new Polygon(this, options); polygons.add(p); return p; }
    public final Circle addCircle(CircleOptions options) { Circle c = new Circle(this, options); circles.add(c); return c; }
    public final Marker addMarker(MarkerOptions options) { Marker m = new Marker(this, options); markers.add(m); return m; }
    /** The stand-in draws no ground or tile overlays. */
    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) { return null; }
    /**
     * Both overlay adders give null, where the library gives the added overlay.
     */
    public final TileOverlay addTileOverlay(TileOverlayOptions options) { return null; }

    public final void clear() { markers.clear(); polylines.clear(); polygons.clear(); circles.clear(); }
    /** Called by the shapes' remove(). */
    public void removeShape(Object shape) { markers.remove(shape); polylines.remove(shape); polygons.remove(shape); circles.remove(shape); }

    public final IndoorBuilding getFocusedBuilding() { return null; }
    public final void setOnIndoorStateChangeListener(OnIndoorStateChangeListener l) { indoorStateChange = l; }
    public final int getMapType() { return mapType; }
    public final void setMapType(int type) { mapType = type; }
    public final boolean isTrafficEnabled() { return traffic; }
    public final void setTrafficEnabled(boolean enabled) { traffic = enabled; }
    public final boolean isIndoorEnabled() { return indoor; }
    /**
     * Always reports success; the library gives false when indoor maps could not be enabled on
     * this map.
     */
    public final boolean setIndoorEnabled(boolean enabled) { indoor = enabled; return true; }
    public final boolean isBuildingsEnabled() { return buildings; }
    public final void setBuildingsEnabled(boolean enabled) { buildings = enabled; }
    public final boolean isMyLocationEnabled() { return myLocationEnabled; }
    /**
     * Only stores the flag: no permission is checked, unlike the library, which throws
     * SecurityException without one.
     */
    public final void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public final Location getMyLocation() { return myLocation; }
    /**
     * A null source is ignored here, where the library goes back to its default source.
     */
    public final void setLocationSource(LocationSource source) {
        if (source != null) source.activate(location -> { myLocation = location; if (myLocationChange != null) myLocationChange.onMyLocationChange(location); });
    }
    public final UiSettings getUiSettings() { return uiSettings; }
    public final Projection getProjection() { return new Projection(this); }

    public final void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChange = l; }
    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { cameraMoveStarted = l; }
    public final void setOnCameraMoveListener(OnCameraMoveListener l) { cameraMove = l; }
    public final void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener l) { cameraMoveCanceled = l; }
    public final void setOnCameraIdleListener(OnCameraIdleListener l) { cameraIdle = l; }
    public final void setOnMapClickListener(OnMapClickListener l) { mapClick = l; }
    public final void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClick = l; }
    public final void setOnMarkerClickListener(OnMarkerClickListener l) { markerClick = l; }
    public final void setOnMarkerDragListener(OnMarkerDragListener l) { markerDrag = l; }
    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClick = l; }
    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener l) { infoWindowLongClick = l; }
    public final void setOnInfoWindowCloseListener(OnInfoWindowCloseListener l) { infoWindowClose = l; }
    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { myLocationChange = l; }
    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) { myLocationButtonClick = l; }
    public final void setOnMyLocationClickListener(OnMyLocationClickListener l) { myLocationClick = l; }
    /**
     * onMapLoaded is posted at once, not after the map has rendered as in the library.
     */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) { mapLoaded = callback; if (callback != null) main.post(callback::onMapLoaded); }
    public final void setOnGroundOverlayClickListener(OnGroundOverlayClickListener l) { groundOverlayClick = l; }
    public final void setOnCircleClickListener(OnCircleClickListener l) { circleClick = l; }
    public final void setOnPolygonClickListener(OnPolygonClickListener l) { polygonClick = l; }
    public final void setOnPolylineClickListener(OnPolylineClickListener l) { polylineClick = l; }
    public final void snapshot(SnapshotReadyCallback callback) { snapshot(callback, null); }
    public final void snapshot(SnapshotReadyCallback callback, Bitmap bitmap) {
        // The snapshot is a blank bitmap.
        Bitmap b = bitmap != null ? bitmap : Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        main.post(() -> callback.onSnapshotReady(b));
    }
    /**
     * Unlike the library, padding does not shift the camera; it is only kept for hostPadding.
     */
    public final void setPadding(int left, int top, int right, int bottom) { padding = new int[]{left, top, right, bottom}; }
    public final void setContentDescription(String description) { }
    public final void setOnPoiClickListener(OnPoiClickListener l) { poiClick = l; }
    /**
     * Always reports success; the library gives false when the style cannot be parsed.
     */
    public final boolean setMapStyle(MapStyleOptions options) { style = options; return true; }
    public final void setMinZoomPreference(float zoom) { minZoom = zoom; }
    public final void setMaxZoomPreference(float zoom) { maxZoom = zoom; }
    public final void resetMinMaxZoomPreference() { minZoom = 2f; maxZoom = 21f; }
    public final void setLatLngBoundsForCameraTarget(LatLngBounds bounds) { cameraBounds = bounds; }

    int width() { return view != null && view.getWidth() > 0 ? view.getWidth() : 1080; }
    int height() { return view != null && view.getHeight() > 0 ? view.getHeight() : 1920; }

    // ---- what the host (a test) sees and does ----
    /** The maps made in this process, oldest first. */
    public static List<GoogleMap> hostMaps() { return live; }
    public List<Marker> hostMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> hostPolylines() { return new ArrayList<>(polylines); }
    public List<Polygon> hostPolygons() { return new ArrayList<>(polygons); }
    public List<Circle> hostCircles() { return new ArrayList<>(circles); }
    public int[] hostPadding() { return padding; }
    public MapStyleOptions hostStyle() { return style; }
    /** A tap on a marker: the marker listener, else the marker's info window. */
    public void hostClickMarker(Marker marker) {
        // Only shows the info window; the library then also moves the camera to the marker.
        if (markerClick == null || !markerClick.onMarkerClick(marker)) marker.showInfoWindow();
    }
    public void hostClickInfoWindow(Marker marker) { if (infoWindowClick != null) infoWindowClick.onInfoWindowClick(marker); }
    public void hostClickMap(LatLng point) { if (mapClick != null) mapClick.onMapClick(point); }
    public void hostLongClickMap(LatLng point) { if (mapLongClick != null) mapLongClick.onMapLongClick(point); }
    public void hostClickPolyline(Polyline polyline) { if (polylineClick != null) polylineClick.onPolylineClick(polyline); }
    public void hostClickPolygon(Polygon polygon) { if (polygonClick != null) polygonClick.onPolygonClick(polygon); }
    public boolean hostClickMyLocationButton() { return myLocationButtonClick != null && myLocationButtonClick.onMyLocationButtonClick(); }
    /** The user drags the map to a new camera. */
    public void hostGestureTo(CameraPosition position) { move(position, OnCameraMoveStartedListener.REASON_GESTURE); }
    /** The map's blue dot moves. */
    public void hostMyLocation(Location location) {
        myLocation = location;
        if (myLocationChange != null) myLocationChange.onMyLocationChange(location);
    }
    InfoWindowAdapter infoWindowAdapter() { return infoWindowAdapter; }
}
