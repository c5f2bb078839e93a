/*
 * Shows a Google map, centres it on the stored location or on a fixed box, and draws heat tiles
 * over it as coloured polygons. onCreate calls setUpMap, which asks the map fragment for the map.
 * onMapReady sets up the map, and onMapLoaded then chooses between showCurrentPosition and the
 * fixed box; both paths end in loadHeatTiles. loadHeatTiles passes the fetched tiles to
 * addHeatTiles. The map field, the saved position marker and progressDialog are shared across
 * these callbacks. progressDialog is created only in onComplete, and the other callbacks dismiss
 * it.
 */
package com.melrara.driver.activity.newdash;

import app.api.HeatmapRepository;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.HeatTile;

import app.callback.Callback;

import app.config.DrawerMenu;

import java.util.ArrayList;

import app.prefs.SessionCache;

import app.location.LocationState;

import location.LocationStore;

public class MapTestActivity extends BaseActivity {
  /**
   * Null until onMapReady assigns it. setUpMap requests the map only while this is still null.
   */
  private GoogleMap map;
  private ProgressDialog progressDialog;
  /**
   * Set by showCurrentPosition. addHeatTiles adds it again after clearing the map, so the position
   * pin survives each redraw of the tiles.
   */
  private MarkerOptions currentPositionMarker;

  /**
   * Each tile becomes one polygon built from its hexagon and colour code. The loop index goes to
   * polygon.setTag, so later tiles get larger values. Color.parseColor throws IllegalArgumentException
   * on an unparseable code, and that stops the remaining tiles.
   */
  private void addHeatTiles(ArrayList<HeatTile> heatTiles) {
    // Clearing removes the previous tiles and the marker as well, which is why the marker is added
    // back just below.
    map.clear();
    if (currentPositionMarker != null) {
      map.addMarker(currentPositionMarker);
    }
    for (int i = 0; i < heatTiles.size(); i++) {
      HeatTile heatTile = heatTiles.get(i);

      // A stroke colour of 0 is fully transparent, so only the fill shows and neighbouring
      // hexagons have no visible border.
      PolygonOptions jCPolygonOptions = new PolygonOptions()
              .clickable(true).strokeColor(0)
              .fillColor(Color.parseColor(heatTile.getColorCode()));

      jCPolygonOptions.addAll(heatTile.getHexagon());
      Polygon polygon = map.addPolygon(jCPolygonOptions);
      polygon.setClickable(true);
      polygon.setTag(i);

    }
  }

  /**
   * Both callers pass zoom 1 and the same fixed coordinates, whatever area the camera is showing.
   */
  private void loadHeatTiles(int zoom, double latitude, double longitude) {
    HeatmapRepository heatmapRepository = new HeatmapRepository(MapTestActivity.this);
    heatmapRepository.loadHeatTiles(new Callback<ArrayList<HeatTile>>() {
      @Override
      public void onSessionExpired() {

        // On an expired session the screen disconnects MqttManager, wipes the cached session
        // values and restarts at LaunchActivity, finishing itself.
        progressDialog.dismiss();

        MqttManager.disconnect(MapTestActivity.this);

        SessionCache.clearAll(MapTestActivity.this);

        Context context = MapTestActivity.this;
        Intent intent = LaunchActivity.createIntent(context);
        startActivity(intent);
        finish();

      }
      @Override
      public void onComplete() {

        // The other callbacks call dismiss on this dialog, so they rely on onComplete having
        // created it first.
        progressDialog = ProgressDialog.show(MapTestActivity.this, "", "Loading...", true);
      }


      @Override
      public void onSuccess(ArrayList<HeatTile> result) {
        progressDialog.dismiss();
        // The time is stored as epoch milliseconds written as a decimal string, under the key
        // heatmap_last_updated_timestamp.
        String time_stamp_value = Long.toString(System.currentTimeMillis());
        Log.i("heatmap_timestamp", ""+ time_stamp_value);
        SessionCache.putString("heatmap_last_updated_timestamp", time_stamp_value, MapTestActivity.this);
        Log.i("BOOST VM HERE", ""+result.size());
        // An empty result draws nothing and leaves the map as it was, showing the new_no_data
        // toast instead.
        if (result.size() > 0){
          ArrayList<HeatTile> heatTileVMS = new ArrayList<>();
          for (int i = 0; i < result.size(); i++) {
            heatTileVMS.add(result.get(i));
          }
          addHeatTiles(heatTileVMS);

        }
        else {
          showToast(MapTestActivity.this.getResources().getString(R.string.new_no_data),Toast.LENGTH_LONG);
        }
      }

      @Override
      public void onFinish() {
        progressDialog.dismiss();
      }

      @Override
      public void onError(String error) {
        progressDialog.dismiss();
        showToast(error, Toast.LENGTH_LONG);
      }

    }, zoom, latitude, longitude);

  }

  /**
   * function to load map. If map is not created it will create it for you
   */
  private void setUpMap() {
    if (map == null) {
      // Try to obtain the map from the SupportMapFragment.
      SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.current_location_map);

      mapFragment.getMapAsync(new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {

          map = googleMap;
          map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

          // A SecurityException from map.setMyLocationEnabled is swallowed, so the remaining UI settings still apply.
          try {
            map.setMyLocationEnabled(true);
          } catch (SecurityException e) {
          }
          // The built-in zoom buttons and the my-location button are hidden, while the compass and
          // the rotate and zoom gestures stay on.
          map.getUiSettings().setZoomControlsEnabled(false);
          map.getUiSettings().setMyLocationButtonEnabled(false);

          map.getUiSettings().setCompassEnabled(true);

          map.getUiSettings().setRotateGesturesEnabled(true);

          map.getUiSettings().setZoomGesturesEnabled(true);


          map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
              // A location counts as known only when both coordinates are strictly positive. For
              // example, latitude -33.9 or longitude 0 sends the camera to the fixed box, just as
              // a null location does.
              LocationState location = LocationStore.getLocation(MapTestActivity.this);
              if(location != null && location.latitude > 0 && location.longitude > 0){
                showCurrentPosition();
              }else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(5.943609,79.698303));
                builder.include(new LatLng(5.943609,81.890533));
                builder.include(new LatLng(9.826109,79.698303));
                builder.include(new LatLng(9.826109,81.890533));
                // newLatLngBounds fits all four corners with 20 px of padding. It runs inside
                // onMapLoaded, when the map already has its layout size, which this kind of camera
                // update needs.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                map.moveCamera(cu);
                loadHeatTiles(1,7.067409,79.960399);
              }
            }
          });

          if (map == null) {
            // Show an error message to the user
            Toast.makeText(getApplicationContext(),
                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                    .show();
          }
        }
      });
    }
  }

  private void showCurrentPosition() {
    // Clearing the map also removes any tiles already drawn, until loadHeatTiles redraws them.
    map.clear();

    LocationState location = LocationStore.getLocation(MapTestActivity.this);
    if(location != null && location.latitude > 0 && location.longitude > 0){

      LatLng CURRENT_POSITION = new LatLng(location.latitude, location.longitude);

      // The camera animates to the position at zoom 18, which is a street-level view.
      CameraUpdate center = CameraUpdateFactory.newLatLngZoom(CURRENT_POSITION, 18.0f);

      map.animateCamera(center);

      // adding a marker for source
      MarkerOptions latLngMarker = new MarkerOptions();
      latLngMarker.position(CURRENT_POSITION);
      latLngMarker.title("Current Position");
      // Hue 210 on the default marker's 0 to 360 hue wheel is the same value as HUE_AZURE.
      float color = 210.0f;
      latLngMarker.icon(BitmapDescriptorFactory.defaultMarker(color));
      map.addMarker(latLngMarker);
      currentPositionMarker = latLngMarker;

    }

    // Tiles load even when the location check fails, so the heat map still appears without a
    // position marker.
    loadHeatTiles(1,7.067409,79.960399);

  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_map_test);
    Toolbar myToolbar = (Toolbar) findViewById(R.id.id_toolbar);
    myToolbar.setTitle(R.string.current_location);
    setSupportActionBar(myToolbar);

    DrawerMenu.showDrawer(MapTestActivity.this, myToolbar, DrawerMenu.currentLocationId);

    // This runs after setContentView because the map fragment lookup needs the inflated layout.
    setUpMap();

  }


}
