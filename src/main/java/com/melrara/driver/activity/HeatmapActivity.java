/*
 * Shows a map where each heat tile from the repository is drawn as a filled polygon, and its peak
 * amount is placed as a clustered point at the tile's centre. Flat and percentage peaks are kept
 * in two separate cluster managers. The map is requested asynchronously in initMap, and only once
 * it has loaded are the cluster managers created, the camera placed and the periodic refresh
 * started, so renderTiles and the refresh button depend on that order. refreshTask reloads the
 * tiles and re-posts itself on the shared handler until onDestroy removes it.
 */
package com.melrara.driver.activity;

import app.api.HeatmapRepository;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.callback.Callback;
import app.config.ClusterRenderer;
import app.config.DrawerMenu;
import app.config.PeakPoint;
import location.LocationStore;
import app.location.LocationState;
import app.prefs.SessionCache;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.HeatTile;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

public class HeatmapActivity extends BaseActivity {


    /**
     * Set in onMapReady and null until the asynchronous map request completes; initMap checks it
     * so the map is not requested twice.
     */
    private GoogleMap map;
    /**
     * Created in onMapLoaded and holds the points of tiles whose peak type equals flatPeakType;
     * the refresh button checks it for null to tell whether the map has finished loading.
     */
    private ClusterManager<PeakPoint> flatTiles;
    /**
     * Holds the points of tiles whose peak type equals percentagePeakType, drawn by a renderer of
     * its own so the two kinds are never merged into one cluster.
     */
    private ClusterManager<PeakPoint> percentageTiles;
    /**
     * Handler bound to the thread that created the activity, so every scheduled tile load starts
     * on the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Seconds between refreshes; onCreate always overwrites this, either with the stored session
     * value or with 60 when that value is empty.
     */
    private int refreshIntervalSec = 300;


    /**
     * Peak-type codes compared against each tile; a tile matching neither code still gets its
     * polygon but no cluster point.
     */
    private String percentagePeakType = "MUL";
    private String flatPeakType = "FLA";

    private List<Marker> polygons = new ArrayList<>();


    /**
     * Loads tiles and then schedules itself again, so the delay runs from the start of one load to
     * the start of the next, regardless of when the request returns. It is first posted from
     * onMapLoaded.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Log.d("HeatmapActivity","heatmap");

            loadHeatTiles();
            // Converts seconds to milliseconds, so 60 gives a delay of 60000 ms.
            handler.postDelayed(this, refreshIntervalSec * 1000);
        }
    };

    /**
     * Replaces everything on the map with the given tiles. map.clear() also removes the
     * current-position marker added on load, and both cluster managers are emptied so points from
     * the previous load are not kept.
     */
    private void renderTiles(ArrayList<HeatTile> heatTileArrayList){

        map.clear();
        polygons = new ArrayList<>();
        flatTiles.clearItems();
        percentageTiles.clearItems();


        // Each tile yields one polygon whose vertices are its hexagon points and whose fill comes
        // from its colour code; Color.parseColor throws IllegalArgumentException for a code it
        // cannot parse.
        for(int i=0;i<heatTileArrayList.size();i++){
            HeatTile entry;
            entry = heatTileArrayList.get(i);
            PolygonOptions options = new PolygonOptions()
                    .clickable(true)
                    .strokeWidth(0)
                    .fillColor(Color.parseColor(entry.getColorCode()));
            options.addAll(heatTileArrayList.get(i).getHexagon());


            // The point sits at the centre of the hexagon's bounding box rather than at the
            // average of its vertices.
            LatLng bounds = boundsCenter(heatTileArrayList.get(i).getHexagon());

            PeakPoint point;

            // The peak type is compared with equals, so a tile with a null peak type throws here.
            if(heatTileArrayList.get(i).getPeakType().equals(flatPeakType)){
                Log.i("FLAT","FLAT");
                point = new PeakPoint(bounds.latitude, bounds.longitude,heatTileArrayList.get(i).getPeakAmount(),heatTileArrayList.get(i).getPeakType(),heatTileArrayList.get(i).getCurrency());
                flatTiles.addItem(point);
            }else if(heatTileArrayList.get(i).getPeakType().equals(percentagePeakType)){
                Log.i("FLAT","PERCENTAGE");
                point = new PeakPoint(bounds.latitude, bounds.longitude,heatTileArrayList.get(i).getPeakAmount(),heatTileArrayList.get(i).getPeakType(),heatTileArrayList.get(i).getCurrency());
                percentageTiles.addItem(point);
            }
            map.addPolygon(options);

        }


        // With an empty list the cluster managers stay empty and the renderers are left as they
        // were; otherwise clustering is recomputed for the current camera and a new renderer is
        // installed for each peak type.
        if(heatTileArrayList.size()>0){
            flatTiles.onCameraIdle();
            percentageTiles.onCameraIdle();
            flatTiles.setRenderer(new ClusterRenderer(HeatmapActivity.this, map, flatTiles,flatPeakType));
            percentageTiles.setRenderer(new ClusterRenderer(HeatmapActivity.this, map, percentageTiles,percentagePeakType));
        }


    }


    /**
     * Builds bounds around all the points and returns their centre; LatLngBounds.Builder.build
     * throws IllegalStateException when no point was included, so an empty hexagon fails here.
     */
    private LatLng boundsCenter(ArrayList<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            builder.include(points.get(i));
        }
        return builder.build().getCenter();
    }


    /**
     * Setup runs in two stages: onMapReady configures the map and its gestures, and onMapLoaded,
     * which fires after the map has first rendered, creates the cluster managers, positions the
     * camera and starts the refresh loop.
     */
    private void initMap() {

        if (map == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_heatmap))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            map = googleMap;
                            // Type 1 is GoogleMap.MAP_TYPE_NORMAL.
                            map.setMapType(1);
                            // The my-location layer needs location permission; without it the call
                            // throws SecurityException, which is swallowed so the map still shows
                            // without the layer.
                            try {
                                map.setMyLocationEnabled(true);
                            } catch (SecurityException ignored) {
                            }

                            map.getUiSettings().setZoomControlsEnabled(false);
                            map.getUiSettings().setMyLocationButtonEnabled(false);
                            map.getUiSettings().setCompassEnabled(true);
                            map.getUiSettings().setRotateGesturesEnabled(true);
                            map.getUiSettings().setZoomGesturesEnabled(true);

                            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    flatTiles = new ClusterManager<>(HeatmapActivity.this, map);
                                    percentageTiles = new ClusterManager<>(HeatmapActivity.this, map);

                                    // The stored location is used only if both coordinates are
                                    // positive; a null state or a zero or negative coordinate
                                    // falls through to the fixed region.
                                    LocationState ls = LocationStore.getLastLocation(HeatmapActivity.this);
                                    if (ls != null && ls.latitude > 0 && ls.longitude > 0) {
                                        LatLng currentPosition = new LatLng(ls.latitude, ls.longitude);
                                        // Centres on the driver at zoom 13 and adds a marker
                                        // tinted with hue 210 on the 0 to 360 colour wheel.
                                        CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(currentPosition, 13.0F);
                                        map.animateCamera(yourLocation);
                                        MarkerOptions marker = new MarkerOptions();
                                        marker.position(currentPosition);
                                        marker.title("Current Position");
                                        marker.icon(BitmapDescriptorFactory.defaultMarker(210.0F));
                                        map.addMarker(marker);
                                    } else {
                                        // No known position: show a fixed default region
                                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                        builder.include(new LatLng(5.943609, 79.698303));
                                        builder.include(new LatLng(5.943609, 81.890533));
                                        builder.include(new LatLng(9.826109, 79.698303));
                                        builder.include(new LatLng(9.826109, 81.890533));
                                        LatLngBounds bound = builder.build();
                                        // The four corners define a rectangle, and the camera is
                                        // fitted to it with 20 pixels of padding; it is moved at
                                        // once rather than animated.
                                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bound, 20);
                                        map.moveCamera(cu);
                                    }

                                    // Each time the camera stops, both managers re-cluster so the
                                    // groupings follow the new zoom level.
                                    map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                        @Override
                                        public void onCameraIdle() {
                                            flatTiles.onCameraIdle();
                                            percentageTiles.onCameraIdle();
                                        }
                                    });

                                    // Sets the initial clustering and a renderer for each peak
                                    // type before any tiles arrive.
                                    flatTiles.onCameraIdle();
                                    percentageTiles.onCameraIdle();
                                    flatTiles.setRenderer(new ClusterRenderer(HeatmapActivity.this, map, flatTiles,flatPeakType));
                                    percentageTiles.setRenderer(new ClusterRenderer(HeatmapActivity.this, map, percentageTiles,percentagePeakType));

                                    // The refresh loop starts only here, after the cluster
                                    // managers exist, because renderTiles uses them; the first run
                                    // loads tiles immediately.
                                    handler.post(refreshTask);

                                }
                            });


                            // map was just assigned the callback's argument, so this message
                            // appears only if that argument was null.
                            if (map == null) {
                                Toast.makeText(getApplicationContext(),
                                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });

        }

    }


    /**
     * Fetches tiles for the driver service id stored in the session; Integer.parseInt throws
     * NumberFormatException if that value is missing or not numeric. Every callback except
     * onComplete dismisses the progress dialog.
     */
    private void loadHeatTiles(){
        HeatmapRepository listMyHeatMapRepository;

        ProgressDialog progress = ProgressDialog.show(HeatmapActivity.this, "", "Loading...", true);

        listMyHeatMapRepository = new HeatmapRepository(this);
        listMyHeatMapRepository.markHeatTilesSeen(new Callback<ArrayList<HeatTile>>() {
            @Override
            public void onSessionExpired() {
                // An expired session disconnects the MQTT manager, clears all cached session
                // values and opens the launch screen, then finishes this activity so it is not
                // left on the back stack.
                progress.dismiss();
                MqttManager.disconnect(HeatmapActivity.this);
                SessionCache.clearAll(HeatmapActivity.this);
                startActivity(LaunchActivity.createIntent(HeatmapActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onSuccess(ArrayList<HeatTile> result) {
                // A successful result replaces the entire map contents through renderTiles.
                progress.dismiss();
                renderTiles(result);
            }

            @Override
            public void onFinish() {
                progress.dismiss();
            }

            @Override
            public void onError(String error) {
                progress.dismiss();
                showToast(error, 1);
            }
        },Integer.parseInt(SessionCache.getStringValue("driver_service_id",HeatmapActivity.this)));
    }


    /**
     * initMap only starts an asynchronous request, so the refresh interval set at the end of this
     * method is in place before refreshTask first runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heatmap);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.my_heatmap);
        setSupportActionBar(toolbar);

        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.heatmapId);

        ImageView btnRefresh = toolbar.findViewById(R.id.btn_refresh);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until onMapLoaded has created the cluster managers that
                // renderTiles needs.
                if (flatTiles == null) {
                    return;
                }
                loadHeatTiles();
            }
        });

        initMap();

        // An empty stored value selects 60 seconds; any other value must parse as an integer, so
        // "120" gives a two-minute refresh.
        if(!SessionCache.getStringValue("heatmap_refresh_interval",HeatmapActivity.this).equalsIgnoreCase("")){
            refreshIntervalSec = Integer.parseInt(SessionCache.getStringValue("heatmap_refresh_interval",HeatmapActivity.this));
        }else{
            refreshIntervalSec = 60;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending refresh so the handler stops loading tiles once the activity is
        // gone.
        handler.removeCallbacks(refreshTask);
    }
}
