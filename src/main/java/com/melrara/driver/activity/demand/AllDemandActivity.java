/*
 * Shows demand heat tiles for the driver's service on a Google map. Once the map is ready and has
 * loaded, it creates three cluster managers and requests tiles for the last stored location. Each
 * returned tile is drawn as a filled polygon, and a point at its centre goes into one cluster
 * layer chosen by category and peak type. Loading starts only from the map-loaded callback because
 * drawing needs the layers, and the refresh button does nothing until they exist. The camera goes
 * to the last stored location when both coordinates are positive, otherwise to a fixed rectangle.
 * An ended session clears local state and returns to the launch screen.
 */
package com.melrara.driver.activity.demand;

import app.api.HeatmapRepository;
import app.callback.Callback;
import location.LocationStore;
import app.location.LocationState;
import app.prefs.SessionCache;
import app.config.DrawerMenu;
import app.config.ClusterRenderer;
import app.config.PeakLayerRenderer;
import app.config.PeakPoint;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.ClusterManager;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.HeatTile;

import java.util.ArrayList;

/**
 * Owns the map and the three cluster layers; all of them stay null until the callbacks registered
 * in initMap have run.
 */
public class AllDemandActivity extends BaseActivity {

    /**
     * Assigned in onMapReady; the floating button checks it for null because it can be tapped
     * before the map arrives.
     */
    private GoogleMap googleMap;
    /**
     * Centre points of category 2 tiles whose peak type equals flatPeakType. Created in
     * onMapLoaded, and its being non-null is the signal the refresh button uses to tell that
     * loading may run.
     */
    private ClusterManager<PeakPoint> flatHeatLayer;
    /**
     * Centre points of category 2 tiles whose peak type equals percentPeakType.
     */
    private ClusterManager<PeakPoint> percentHeatLayer;
    /**
     * Centre points of every tile whose category is not 2, whatever its peak type.
     */
    private ClusterManager<PeakPoint> otherHeatLayer;
    /**
     * Parsed from the session in onCreate and sent with every tile request.
     */
    private int driverServiceId;
    /**
     * Peak type codes are compared with HeatTile.getPeakType and also handed to each
     * ClusterRenderer. A category 2 tile with any other code still gets its polygon but no cluster
     * point.
     */
    private String percentPeakType = "MUL";
    private String flatPeakType = "FLA";
    /**
     * Passed to GoogleMap.setMapType in onMapReady; 1 is the value of GoogleMap.MAP_TYPE_NORMAL.
     */
    private int normalMapType = 1;
    private int satelliteMapType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_demand);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.my_heatmap);
        setSupportActionBar(toolbar);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.heatmapId);

        String driver_service_id = SessionCache.getString("driver_service_id", this);
        // Integer.parseInt throws NumberFormatException on a null or non-numeric string, so this
        // screen relies on the session holding a numeric service id.
        driverServiceId = Integer.parseInt(driver_service_id);

        ImageView btnRefresh = (ImageView) this.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layers are created only in onMapLoaded, so this check keeps a refresh from
                // reaching showHeatTiles before the map and layers exist.
                if (flatHeatLayer != null) {
                    loadDemand(driverServiceId);
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationState station = LocationStore.getLastLocation(AllDemandActivity.this);
                // Recentres only when the map is ready and a stored location exists with both
                // coordinates above zero; a zero or negative latitude or longitude counts as no
                // location.
                if (googleMap != null && station != null && station.latitude > 0 && station.longitude > 0) {
                    LatLng sourceLatLng = new LatLng(station.latitude, station.longitude);
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(sourceLatLng, 13);
                    googleMap.animateCamera(cu);
                }
            }
        });

        // The map arrives asynchronously; everything that needs it continues from the callbacks
        // set up there.
        initMap();
    }

    /**
     * Redraws from scratch: clears the map and all three layers, then adds one polygon and one
     * cluster point per tile, reclusters, and re-adds the current-position marker. It needs
     * googleMap and the layers to be set, which loadDemand's success path ensures because loading
     * starts only after onMapLoaded or through the guarded refresh.
     */
    private void showHeatTiles(ArrayList<HeatTile> data) {

        // GoogleMap.clear also removes the position marker added in onMapLoaded, which is why the
        // marker is added again at the end.
        googleMap.clear();

        Log.wtf("HEATMAPNEW", "HEAT " + data.size());

        flatHeatLayer.clearItems();
        percentHeatLayer.clearItems();
        otherHeatLayer.clearItems();

        for (int i = 0; i < data.size(); i++) {
            Log.wtf("HEATMAPNEW", "Hexagon");

            HeatTile heatTile = data.get(i);

            Log.wtf("HEATMAPNEW", "" + heatTile.getCategory());
            Log.wtf("HEATMAPNEW", "" + heatTile.getColorCode());

            PolygonOptions options = new PolygonOptions();
                    // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                    // IllegalArgumentException otherwise, so one malformed colour code stops the
                    // whole redraw. A stroke width of 0 leaves the hexagons without outlines.
                    options.clickable(true)
                    .strokeWidth(0)
                    .fillColor(Color.parseColor(heatTile.getColorCode()));
            Log.wtf("HEATMAPNEW", "after");

            Log.wtf("HEATMAPNEW", "Hexagon " + heatTile.getHexagon().size());
            // The tile's hexagon vertices become the polygon outline in list order.
            options.addAll(heatTile.getHexagon());

            // The centre of the vertices' bounding box is where the tile's cluster point sits.
            LatLng latLng = computeCenter(heatTile.getHexagon());

            // Category 2 tiles are split by peak type into the flat and percentage layers; every
            // other category goes to the other layer.
            if(heatTile.getCategory() == 2){
                if (heatTile.getPeakType().equals(flatPeakType)) {
                    Log.i("FLAT", "FLAT");
                    flatHeatLayer.addItem(new PeakPoint(latLng.latitude, latLng.longitude
                            , heatTile.getPeakAmount(), heatTile.getPeakType() ,heatTile.getCurrency()));
                } else if (heatTile.getPeakType().equals(percentPeakType)) {
                    Log.i("FLAT", "PERCENTAGE");
                    percentHeatLayer.addItem(new PeakPoint(latLng.latitude, latLng.longitude
                            , heatTile.getPeakAmount(), heatTile.getPeakType() ,heatTile.getCurrency()));
                }
            } else {
                Log.i("FLAT", "FLAT");
                otherHeatLayer.addItem(new PeakPoint(latLng.latitude, latLng.longitude
                        , data.get(i).getPeakAmount(), data.get(i).getPeakType() ,data.get(i).getCurrency()));
            }

            googleMap.addPolygon(options);
        }



        // Reclustering and new renderers happen only when there was at least one tile. With an
        // empty list the layers stay empty from clearItems above and a toast is shown instead.
        if (data.size() > 0) {
            flatHeatLayer.cluster();
            percentHeatLayer.cluster();
            otherHeatLayer.cluster();
            // Fresh renderers are built on each redraw and replace the ones set in onMapLoaded;
            // the flat and percentage layers get their peak type so their markers can differ.
            flatHeatLayer.setRenderer(new ClusterRenderer(this, googleMap, flatHeatLayer, flatPeakType));
            percentHeatLayer.setRenderer(new ClusterRenderer(this, googleMap, percentHeatLayer, percentPeakType));
            otherHeatLayer.setRenderer(new PeakLayerRenderer(this, googleMap, otherHeatLayer));
        } else {
            showToast("No data", Toast.LENGTH_LONG);
        }

        // The marker is re-added and the camera recentred under the same positive-coordinate rule
        // used elsewhere.
        LocationState station = LocationStore.getLastLocation(this);
        if (station != null && station.latitude > 0 && station.longitude > 0) {
            LatLng latLng = new LatLng(station.latitude, station.longitude);
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 13);
            googleMap.animateCamera(cu);
            // 210 is the hue in degrees, the value of BitmapDescriptorFactory.HUE_AZURE.
            googleMap.addMarker(new MarkerOptions().position(latLng).title("Current Position")
                    .icon(BitmapDescriptorFactory.defaultMarker(210)));
        }
    }

    /**
     * Returns the centre of the smallest LatLngBounds that holds every point, not the area
     * centroid. For example, vertices spanning latitudes 1.0 to 1.2 and longitudes 2.0 to 2.4 give
     * (1.1, 2.2). LatLngBounds.Builder.build throws IllegalStateException if no point was
     * included, so an empty vertex list fails here.
     */
    private LatLng computeCenter(ArrayList<LatLng> list) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(int i = 0; i < list.size(); i++) {
            builder.include(list.get(i));
        }
        return builder.build().getCenter();
    }

    /**
     * Sets up the map in two stages. getMapAsync delivers the map instance, then
     * OnMapLoadedCallback fires once the map has rendered, and only then are the layers built and
     * demand loaded. The null check keeps a repeat call from requesting the map again once it is
     * set.
     */
    private void initMap() {

        if (googleMap == null) {

            ((SupportMapFragment) this.getSupportFragmentManager()
                    .findFragmentById(R.id.all_in_one_map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap gMapInstance) {
                    googleMap = gMapInstance;
                    googleMap.setMapType(normalMapType);
                    // setMyLocationEnabled throws SecurityException without location permission;
                    // catching it lets the rest of the setup continue without the location dot.
                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException se) {

                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    // The built-in my-location button is hidden because the floating action button
                    // does the recentring.
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // The cluster managers are built here, after the map has loaded, and
                            // are reused for every later redraw.
                            flatHeatLayer = new ClusterManager<PeakPoint>(AllDemandActivity.this, googleMap);
                            percentHeatLayer = new ClusterManager<PeakPoint>(AllDemandActivity.this, googleMap);
                            otherHeatLayer = new ClusterManager<PeakPoint>(AllDemandActivity.this, googleMap);

                            LocationState station = LocationStore.getLastLocation(AllDemandActivity.this);
                            if (station != null && station.latitude > 0 && station.longitude > 0) {
                                LatLng latLng = new LatLng(station.latitude, station.longitude);
                                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 13);
                                googleMap.animateCamera(cu);

                                MarkerOptions dmm = new MarkerOptions();
                                dmm.position(latLng);
                                dmm.title("Current Position");
                                dmm.icon(BitmapDescriptorFactory.defaultMarker(210));
                                googleMap.addMarker(dmm);
                            } else {
                                // With no usable stored location, the camera shows the fixed
                                // rectangle spanned by these four corners instead.
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));
                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));

                                // newLatLngBounds with padding needs the map to know its size,
                                // which holds inside onMapLoaded; the 20 is padding in pixels, and
                                // moveCamera jumps without animating.
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                googleMap.moveCamera(cu);
                            }

                            // ClusterManager groups points for the current zoom, so all three
                            // layers are reclustered each time the camera stops moving; otherwise
                            // the clusters would stay as computed for the earlier view.
                            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                    flatHeatLayer.cluster();
                                    percentHeatLayer.cluster();
                                    otherHeatLayer.cluster();
                                }
                            });

                            // The first clustering runs on empty layers, and the first renderers
                            // are attached before any tiles arrive.
                            flatHeatLayer.cluster();
                            percentHeatLayer.cluster();
                            otherHeatLayer.cluster();
                            flatHeatLayer.setRenderer(new ClusterRenderer(AllDemandActivity.this, googleMap, flatHeatLayer, flatPeakType));
                            percentHeatLayer.setRenderer(new ClusterRenderer(AllDemandActivity.this, googleMap, percentHeatLayer, percentPeakType));
                            otherHeatLayer.setRenderer(new PeakLayerRenderer(AllDemandActivity.this, googleMap, otherHeatLayer));


                            // The first tile request is sent only after the map and layers are
                            // ready.
                            loadDemand(driverServiceId);
                        }
                    });

                    // Reports a null map instance delivered by the callback.
                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Requests tiles for the given service at the last stored location and passes a non-empty
     * result to showHeatTiles. With no stored location it returns before the progress dialog
     * appears, so no request is made. Unlike the camera code, it does not require positive
     * coordinates.
     */
    private void loadDemand(int driverServiceId) {
        Log.i("BOOST VM", "" + driverServiceId);
        LocationState station = LocationStore.getLastLocation(this);
        if (station == null) {
            return;
        }
        // Indeterminate progress dialog; the session-ended, error, success and finish callbacks
        // all dismiss it.
        final ProgressDialog pDlg = ProgressDialog.show(this, "", "Loading...", true);

        HeatmapRepository authRepository = new HeatmapRepository(AllDemandActivity.this);

        authRepository.loadHeatTiles(new Callback<ArrayList<HeatTile>>() {

            @Override
            public void onComplete() {
                pDlg.show();
            }

            @Override
            public void onSessionEnded() {
                pDlg.dismiss();
                MqttManager.disconnect(AllDemandActivity.this);
                SessionCache.clear(AllDemandActivity.this);
                startActivity(LaunchActivity.createIntent(AllDemandActivity.this));
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                pDlg.dismiss();
                showToast(errorMessage, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(ArrayList<HeatTile> data) {
                pDlg.dismiss();
                // A non-empty result is copied element by element into a new list and drawn; an
                // empty one shows the localized no-data message without touching the map.
                if (data.size() > 0) {
                    ArrayList<HeatTile> heatTiles = new ArrayList<>();
                    for(int i=0; i<data.size(); i++) {
                        heatTiles.add(data.get(i));
                    }
                    showHeatTiles(heatTiles);
                } else
                    showToast(getResources().getString(R.string.nodata), Toast.LENGTH_LONG);
            }

            @Override
            public void onFinish() {
                // Dismissing a dialog that is already dismissed has no effect, so the extra
                // dismiss after success or error does no harm.
                pDlg.dismiss();
            }
        }, driverServiceId, station.latitude, station.longitude);
    }
}
