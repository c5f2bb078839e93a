/*
 * Shows a map of payment places around the driver's stored location, and lets the driver filter
 * them by type and open a sheet for one. setupMap gets the GoogleMap asynchronously. Once the map
 * has loaded, it centres the camera on the stored location, places a "Current Position" marker and
 * calls loadPlaces, which fetches places through PaymentPlacesRepository and adds a marker for
 * each. The filter dialog and the current-location card share the map and currentLocationMarker
 * fields, so they leave the map untouched until onMapReady has set it. Navigation first needs the
 * draw-over-other-apps permission on Android M and later, then opens Google Maps turn-by-turn and
 * starts the floating view service.
 */
package com.melrara.driver.activity;

import app.api.PaymentPlacesRepository;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.callback.Callback;
import app.config.DrawerMenu;
import app.config.PlaceMarkerRenderer;
import app.location.LocationState;
import app.data.referral.MapMarker;
import app.prefs.SessionCache;
import app.dashboard.sheets.PayPlaceSheet;
import location.LocationStore;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.nepal.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * checkAndStartNavigation is marked as an override, so it replaces a method declared in
 * BaseActivity and can be reached through that type.
 */
public class PaymentPlacesNewActivity extends BaseActivity {








    /**
     * Filled by ButterKnife.bind in onCreate through the matching _ViewBinding class, and null
     * before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.menu_iv)
    ImageView menuIv;

    @BindView(R.id.filter_iv)
    ImageView filterIv;

    /**
     * Set to this in onCreate, before any dialog, callback or service launch reads it.
     */
    private Context context;

    /**
     * Holds the last marker added for the stored location, so each refresh can remove the old
     * marker before adding a new one.
     */
    private Marker currentLocationMarker;

    /**
     * Index of the row last picked in the filter dialog, used to preselect that row when the
     * dialog opens again; it starts at 0, the first row.
     */
    private int selectedFilter=0;
    /**
     * Null until onMapReady runs, so the filter and current-location handlers check it before use.
     */
    private GoogleMap map;
    /**
     * Holds the sheet last shown for a tapped place, so it can be dismissed before a new one
     * opens.
     */
    private PayPlaceSheet placeInfoDialog;

    /**
     * Draws a drawable resource at its intrinsic size into an ARGB_8888 bitmap, because fromBitmap
     * needs a Bitmap; a 24x24 drawable gives a 24x24 icon.
     */
    private BitmapDescriptor createMarkerIcon(Context context, int resource) {
        Drawable drawable = ContextCompat.getDrawable(context, resource);
        // Bounds must be set before draw, since a drawable's bounds start as an empty rectangle
        // and nothing would be painted.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    /**
     * Fetches places of the given type near lat/lon and adds one marker for each; map is
     * dereferenced, so this is only reached after onMapReady. A blocking progress dialog covers
     * the request and is dismissed in onSuccess, onFinish, onError and onSessionExpired.
     */
    private void loadPlaces(double lat_dbl, double lon_dbl,int location_type) {

        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        Callback<ArrayList<MapMarker>> callback = new Callback<ArrayList<MapMarker>>() {
            @Override
            public void onSessionExpired() {
                // On expiry, MQTT is disconnected and the cached session cleared before the launch
                // screen opens; finish then takes this screen off the back stack.
                progressDialog.dismiss();
                MqttManager.disconnect(PaymentPlacesNewActivity.this.context);
                SessionCache.clearAll(context);
                PaymentPlacesNewActivity.this.startActivity(LaunchActivity.createIntent(context));
                PaymentPlacesNewActivity.this.finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<MapMarker> data) {
                progressDialog.dismiss();
                // An empty list adds no markers and leaves any markers already on the map.
                for (int i = 0; i < data.size(); i++) {
                    MapMarker marker = data.get(i);
                    LatLng latLng = new LatLng(marker.getLatitude(), marker.getLongitude());
                    // The label becomes the marker title, which the info-window handler later
                    // passes to the sheet; the icon bitmap is rebuilt for every place.
                    map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(marker.getLabel())).setIcon(BitmapDescriptorFactory.fromBitmap(PlaceMarkerRenderer.getBitmap(PaymentPlacesNewActivity.this.context, R.drawable.ic_pay_place_new)));

                    // GoogleMap keeps a single info-window listener, so each pass replaces the
                    // previous one, and the last one set serves every marker.
                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick( Marker mapMarker) {
                            // The current-location marker is on the same map, so its title keeps
                            // taps on it from opening a place sheet.
                            if (!mapMarker.getTitle().equals("Current Position")) {
                                LatLng latLng = mapMarker.getPosition();
                                String label = mapMarker.getTitle();

                                // A sheet that is already open is dismissed before a new one is
                                // created, so one place sheet is shown at a time.
                                if (placeInfoDialog==null) {
                                    placeInfoDialog = new PayPlaceSheet(latLng.latitude, latLng.longitude, label);
                                    placeInfoDialog.show(getSupportFragmentManager(), placeInfoDialog.getTag());
                                }else {
                                    placeInfoDialog.dismiss();
                                    placeInfoDialog = new PayPlaceSheet(latLng.latitude, latLng.longitude, label);
                                    placeInfoDialog.show(getSupportFragmentManager(), placeInfoDialog.getTag());

                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }
        };
        // The result arrives through callback, so markers appear only after the request returns.
        PaymentPlacesRepository service = new PaymentPlacesRepository(context);
        service.fetchPaymentPlaces(callback, lat_dbl, lon_dbl,location_type);
    }


    /**
     * Does nothing once map is set. getMapAsync delivers the map later, so map is still null right
     * after this returns. R.id.map must be a SupportMapFragment in the layout set in onCreate.
     */
    private void setupMap() {
        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {

                    map = googleMap;

                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);


                    // Catching SecurityException keeps missing location permission from crashing
                    // the screen; the position is drawn as a custom marker instead.
                    try {
                        map.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        // location permission not granted
                    }

                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setCompassEnabled(false);
                    map.getUiSettings().setRotateGesturesEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);
                    map.getUiSettings().setMapToolbarEnabled(false);

                    // Camera moves wait for onMapLoaded, because newLatLngBounds without explicit
                    // size needs the map view to have been laid out.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {



                        @Override
                        public void onMapLoaded() {
                            LocationState loc = LocationStore.getLocation(context);

                            // Both coordinates must be positive. A stored 0,0, or any negative
                            // latitude or longitude, takes the fixed-bounds branch, and then no
                            // places are loaded.
                            if (loc != null && loc.latitude > 0 && loc.longitude > 0) {
                                LatLng currentLocation = new LatLng(loc.latitude, loc.longitude);
                                // Zoom 13 centres on the driver; places of type 0, the same type
                                // the first filter row requests, are loaded afterwards.
                                CameraUpdate target = CameraUpdateFactory.newLatLngZoom(currentLocation, 13);

                                googleMap.animateCamera(target);

                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(currentLocation);
                                markerOptions.title("Current Position");
                                markerOptions.icon(createMarkerIcon(context, R.drawable.ic_navigation));

                                // Removing the previous marker keeps a single current-position
                                // marker after repeated loads.
                                if (currentLocationMarker!=null){
                                    currentLocationMarker.remove();
                                }
                                currentLocationMarker = map.addMarker(markerOptions);

                                PaymentPlacesNewActivity.this.loadPlaces(loc.latitude, loc.longitude,0);

                            }else {

                                // Without a usable location the camera fits a fixed rectangle
                                // built from four corners with 20 px padding, and nothing is
                                // fetched.
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(5.943609, 79.698303)); // south west
                                builder.include(new LatLng(5.943609, 81.890533));

                                builder.include(new LatLng(9.826109, 79.698303)); // north west
                                builder.include(new LatLng(9.826109, 81.890533)); // north east

                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);

                                googleMap.moveCamera(cameraUpdate);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * On Android M and later without overlay permission, opens this package's overlay settings
     * page with request code 2084; otherwise navigation starts at once.
     */
    private void checkOverlayPermissionAndNavigate(final double drop_lat, final double drop_lon) {
        //Check if the application has draw over other apps permission or not?
        //This permission is by default available for API<23. But for API > 23
        //we have to ask the user for the permission on runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 2084);
        } else {
            //If the draw over permission is available start the navigation app
            launchMapsNavigation(drop_lat, drop_lon);
        }
    }

    /**
     * Repeats the overlay check using context, then delegates. Any exception thrown while
     * launching, such as a non-numeric stored service id in launchMapsNavigation, ends in a toast
     * instead of a crash.
     */
    @Override
    public void checkAndStartNavigation(final double drop_lat, final double drop_lon) {
        //check if the android version is at least marshmallow and the overlay permission is missing
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2084);
            } else {
                checkOverlayPermissionAndNavigate(drop_lat, drop_lon);
            }
        } catch (Exception e) {
            Toast.makeText(context, "Unable to start navigation", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and before setupMap, which looks up the
        // map fragment in it.
        setContentView(R.layout.activity_payment_places_new);
        ButterKnife.bind(this);
        // Assigned before the drawer, the dialogs and the map callbacks use it.
        context = this;
        DrawerMenu.showDrawer((Activity) PaymentPlacesNewActivity.this, toolbar, DrawerMenu.paymentPlacesId);
        filterIv.setOnClickListener(new View.OnClickListener() {
            private void showFilterDialog(){
                String[] filters = {getResources().getString(R.string.all_locations), getResources().getString(R.string.pay_n_go), getResources().getString(R.string.banks)};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getResources().getString(R.string.filter_locations_to_display));

                builder.setSingleChoiceItems(filters, selectedFilter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectedFilter = i;
                        // Maps dialog rows to location types: row 0 to 0, row 1 to 1 and row 2 to
                        // 3, so picking the third row requests type 3.
                        int loc_type=0;
                        switch (i) {
                            case 0:
                                loc_type=0;
                                break;
                            case 1:
                                loc_type=1;
                                break;
                            case 2:
                                loc_type=3;
                                break;
                        }
                        LocationState loc = LocationStore.getLocation(context);
                        // Without a stored location or a ready map, the choice is still kept in
                        // selectedFilter but the map is not changed.
                        if (loc == null || map == null) {
                            dialogInterface.dismiss();
                            return;
                        }

                        // After map.clear() the current-position marker is added again before places
                        // for the new type are loaded.
                        map.clear();

                        // Unlike onMapLoaded, this path does not require positive coordinates
                        // before placing the marker and loading places.
                        LatLng currentLocation = new LatLng(loc.latitude,loc.longitude);
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(currentLocation);
                        markerOptions.title("Current Position");
                        markerOptions.icon(createMarkerIcon(context, R.drawable.ic_navigation));

                        if (currentLocationMarker!=null){
                            currentLocationMarker.remove();
                        }
                        currentLocationMarker = map.addMarker(markerOptions);


                        // Places of the new type replace the cleared ones, and the camera stays
                        // where it is.
                        loadPlaces(loc.latitude,loc.longitude,loc_type);

                        dialogInterface.dismiss();

                    }
                    });

                builder.show();
            }
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        setupMap();

        CardView cvCurrentLoc = findViewById(R.id.card_current_loc);
        // Recentres on the stored location and redraws the current-position marker without
        // fetching places; it does nothing before the map is ready or when a coordinate is not
        // positive.
        cvCurrentLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationState loc = LocationStore.getLocation(context);

                if (map != null && loc != null && loc.latitude > 0 && loc.longitude > 0) {
                    LatLng currentLocation = new LatLng(loc.latitude, loc.longitude);
                    CameraUpdate target = CameraUpdateFactory.newLatLngZoom(currentLocation, 13);

                    map.animateCamera(target);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(currentLocation);
                    markerOptions.title("Current Position");
                    markerOptions.icon(createMarkerIcon(context, R.drawable.ic_navigation));

                    if (currentLocationMarker!=null){
                        currentLocationMarker.remove();
                    }
                    currentLocationMarker = map.addMarker(markerOptions);

                }
            }
        });




    }

    /**
     * Starts Google Maps navigation to the given location and shows the floating view.
     */
    protected void launchMapsNavigation(double drop_lat, double drop_lon) {

        // throws if the stored service id is not a number
        Integer.parseInt(SessionCache.getString("driver_service_id",context));

        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so 27.7
        // becomes 27.700000; &avoid=h,t asks Maps to avoid highways and tolls.
        LatLng drop_loc = new LatLng(drop_lat,drop_lon);

        //Creating a navigation intent
        String navigationUri = String.format(Locale.US, "google.navigation:q=" + "%f, %f",
                drop_loc.latitude, drop_loc.longitude) + "&avoid=h,t";
        Uri navigationIntentUri = Uri.parse(
                navigationUri);

        Intent navIntent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
        // NEW_TASK with CLEAR_TASK starts Maps in a fresh task of its own, and
        // EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //Setting the Maps Package as Default, instead of asking the user to choose
        navIntent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");

        // launch navigation
        startActivity(navIntent);
        // Started only after startActivity returns, so if the Maps activity cannot be found the
        // exception comes first and the service is not started.
        context.startService(new Intent(context, MelraRaFloatingViewService.class));

    }
}
