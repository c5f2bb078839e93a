/*
 * Shows the driver's last stored position on a map and re-centres it on a repeating timer.
 * onCreate loads the map asynchronously, reads the refresh interval from the session cache and
 * starts a handler loop. That loop calls updateCurrentLocation once the map exists, and until then
 * each tick only reschedules. When the map first loads without a usable stored fix, the camera is
 * framed on a fixed box instead. onDestroy removes the pending runnable so the loop stops with the
 * activity.
 */
package com.melrara.driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrara.driver.nepal.R;

import app.location.LocationState;
import app.config.DrawerMenu;
import app.prefs.SessionCache;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import location.LocationStore;

public class CurrentLocationActivity extends BaseActivity {

    private GoogleMap map;
    private final Handler handler = new Handler();
    /**
     * Seconds between refreshes; this stays at 60 unless the session cache holds a non-empty
     * override.
     */
    private int refreshIntervalSeconds = 60;

    private void initMap() {

        // Prevents requesting a second map once one has been delivered.
        if (this.map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.current_location_map);

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    map.setMapType(1);

                    // Enabling the my-location layer throws SecurityException when location
                    // permission is missing; the exception is ignored and the map works without
                    // that layer.
                    try {
                        map.setMyLocationEnabled(true);
                    } catch (SecurityException se) {
                    }

                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setCompassEnabled(true);
                    map.getUiSettings().setRotateGesturesEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);

                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            LocationState gps = LocationStore.getLocation(CurrentLocationActivity.this);

                            // A stored fix counts only when both latitude and longitude are above
                            // zero; otherwise the camera falls back to the fixed bounding box
                            // below.
                            if(gps != null && gps.latitude > 0 && gps.longitude > 0) {
                                updateCurrentLocation();
                            } else {
                                CameraUpdate cu;
                                // The four corners form a fixed box that newLatLngBounds fits into
                                // the view with 20 pixels of padding; it is used only when no
                                // usable fix exists at map load.
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));
                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));
                                LatLngBounds bounds = builder.build();
                                //initialize the padding for map boundary
                                int padding = 20;
                                cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                                map.moveCamera(cu);
                            }
                        }
                    });

                    if (map == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Clears every overlay on the map. If the stored fix is usable, it then shows the stored
     * address text, animates to zoom 18 on the fix and adds a single marker there; with no usable
     * fix the map is left empty. It requires map to be non-null.
     */
    private void updateCurrentLocation(){

        map.clear();

        LocationState gps = LocationStore.getLocation(this);

        if(gps != null && gps.latitude > 0 && gps.longitude > 0) {

            LatLng currentLatLng = new LatLng(gps.latitude, gps.longitude);

            TextView address = findViewById(R.id.currentlocation);
            address.setText(LocationStore.getAddress(this));

            //create camera update
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(currentLatLng, 18.0f);
            map.animateCamera(cu);

            MarkerOptions options = new MarkerOptions();
            options.position(currentLatLng);
            options.title("Current Position");

            options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(210));
            map.addMarker(options);
        }
    }

    /**
     * Reschedules itself after every run, so the loop continues until onDestroy removes it; for
     * example, an interval of 30 posts the next run 30,000 ms later. While map is still null, a
     * tick only reschedules.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("HeatmapActivity", "in backendMeterRunnable");
            if(map != null) {
                map.clear();
                updateCurrentLocation();
            }
            handler.postDelayed(this, refreshIntervalSeconds * 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melrara.driver.nepal.R.layout.activity_current_location);

        //set the toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        mToolbar.setTitle(R.string.current_location);
        setSupportActionBar(mToolbar);

        DrawerMenu.showDrawer(this, mToolbar, DrawerMenu.currentLocationId);

        initMap();

        // An empty cached value keeps the 60-second default; any other value is parsed as an
        // integer number of seconds.
        if (!SessionCache.getString("heatmap_refresh_interval", this).equalsIgnoreCase("")) {
            this.refreshIntervalSeconds = Integer.parseInt(SessionCache.getString("heatmap_refresh_interval", this));
        } else {
            this.refreshIntervalSeconds = 60;
        }

        // The first run is posted immediately; if the map has not arrived by then, it only
        // schedules the next tick.
        handler.post(refreshRunnable);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

}
