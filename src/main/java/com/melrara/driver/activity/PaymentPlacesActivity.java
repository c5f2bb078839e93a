/*
 * Shows a driver a map of payment places, grouped by a horizontal row of image buttons, one per
 * place group, from a backend list. onCreate starts the map asynchronously, and only once the map
 * is ready does onMapReady call loadPlaceButtons. That call fetches the groups, builds the buttons
 * and then calls loadPlaces for the first group. loadPlaces fills the shared places list and the
 * map markers; the info-window adapter reads that list to fill each popup. Tapping a popup checks
 * the overlay permission, then opens turn-by-turn navigation and starts the floating view service,
 * which onDestroy may stop again.
 */
package com.melrara.driver.activity;

import app.analytics.AppConstants;
import app.api.PaymentPlacesRepository;
import app.callback.Callback;
import app.config.DrawerMenu;
import app.prefs.SessionCache;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.nepal.R;

import lifecycle.StartCallback;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import location.LocationStore;

public class PaymentPlacesActivity extends BaseActivity {

    /**
     * Set only in onMapReady, so it stays null until the map loads; loadPlaces dereferences it
     * without a check and is only reached after it is set.
     */
    private GoogleMap googleMap;
    /**
     * Replaced as a whole on each successful loadPlaces; the info-window adapter scans it by
     * coordinates, so it must match the markers currently on the map.
     */
    private List<PlaceInfo> places;
    /**
     * Run on every onStart when non-null; nothing in this activity assigns it.
     */
    StartCallback startCallback;
    /**
     * The marker for the driver's own position; it is removed before a new one is added so at most
     * one of these markers exists at a time.
     */
    private Marker currentMarker;
    /**
     * Last known device location taken in onMapReady; it stays null without location permission or
     * a cached fix, and then every place distance is 0.
     */
    private Location lastLocation;
    private SharedPreferences prefs;
    private Context context;
    /**
     * Intent for the floating view service, built in initPreferences and used by
     * clearActiveActivity to stop that service.
     */
    private Intent serviceIntent;
    /**
     * Copied from preferences in initPreferences; together with the auto-start preference it
     * decides whether onDestroy stops the floating service.
     */
    private boolean activatedViaBoot = false;
    private boolean pendingFlag = false;

    /**
     * Returns true only when Play services report SUCCESS. On a user-recoverable status it shows
     * the platform error dialog, with request code 1000, and keeps the activity open. On any other
     * status it shows a toast and finishes the activity.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 1000);
                errorDialog.show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }

            return false;
        }

        return true;
    }

    /**
     * Requests the place groups with the session's bearer token. On success it adds one
     * ImageButton per entry of the response's "data" array, highlights the first button and loads
     * that group's places. If the session has ended, it disconnects MQTT, clears the session cache
     * and restarts the app at LaunchActivity.
     */
    private void loadPlaceButtons() {
        PaymentPlacesRepository service = new PaymentPlacesRepository(this);
        service.requestSupport(new Callback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSessionEnded() {

                //clear all the session cache
                MqttManager.disconnect(PaymentPlacesActivity.this);
                SessionCache.clearAll(PaymentPlacesActivity.this);

                //restart the app.
                startActivity(LaunchActivity.createIntent(PaymentPlacesActivity.this));
                finish();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {

                try {
                    Log.i("PaymentPlacesTab", "" + data.toString());

                    // Expects a JSON object with a "data" array; each entry needs an integer "id"
                    // and a "name" and may have a "logo" URL. Any missing key throws and is logged
                    // below, which stops the build part way.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    HorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_list);
                    LinearLayout linearLayout = findViewById(R.id.payment_places_lay);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    // Holds every button so a click handler can recolour all of them; its length
                    // equals the number of entries.
                    ImageButton[] buttonArray = new ImageButton[jsonArray.length()];

                    for (int i = 0; i < jsonArray.length(); i++) {
                        final ImageButton button = new ImageButton(PaymentPlacesActivity.this);
                        // Sizes are raw pixels, 175 by 85, not density-independent units.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(175, 85);
                        button.setLayoutParams(layoutParams);
                        button.setLayoutParams(layoutParams);

                        final JSONArray finalJsonArray = jsonArray;
                        final ImageButton[] finalButtonArray = buttonArray;
                        // The entry id serves both as the view id, for matching the clicked
                        // button, and as the tag, which the click handler parses back into the id
                        // passed to loadPlaces.
                        button.setId(jsonArray.getJSONObject(i).getInt("id"));
                        button.setTag(jsonArray.getJSONObject(i).getInt("id"));
                        // On a click, the clicked button gets bg_color and every other button
                        // white, so exactly one group looks selected. Then that group's places are
                        // loaded. For example, with ids 4 and 9, tapping 9 greys out 4 and calls
                        // loadPlaces(9).
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (button.getId() == ((ImageButton) v).getId()) {

                                    for (int j = 0; j < finalJsonArray.length(); j++) {
                                        if (finalButtonArray[j].getId() == button.getId()) {
                                            finalButtonArray[j].setBackgroundColor(getResources().getColor(R.color.bg_color));
                                        } else {
                                            finalButtonArray[j].setBackgroundColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                }

                                loadPlaces(Integer.parseInt(v.getTag().toString()));
                            }
                        });

                        buttonArray[i] = button;
                        linearLayout.addView(button);

                        Log.i("PaymentPlacesTab", "" + jsonArray.getJSONObject(i).getString("name"));

                        if (jsonArray.getJSONObject(i).has("logo") && !jsonArray.getJSONObject(i).getString("logo").equals("")) {
                            // Each logo downloads on its own background task; an entry with no
                            // logo or an empty one keeps a plain button.
                            new PlaceImageLoader(button).execute(jsonArray.getJSONObject(i).getString("logo"));
                        }
                        // Initial state matches the automatic load below: the first button is
                        // highlighted and the rest are white.
                        if (i == 0) {
                            buttonArray[0].setBackgroundColor(getResources().getColor(R.color.bg_color));
                        } else {
                            buttonArray[i].setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                    // With an empty array no buttons are made and no places are requested, so the
                    // map keeps only its initial markers.
                    if (jsonArray.length() > 0) {
                        loadPlaces(jsonArray.getJSONObject(0).getInt("id"));
                    }
                    // ViewGroup.addView throws if the child already has a parent, so the layout is
                    // attached to the scroll view only when it is not yet in the hierarchy.
                    if (linearLayout.getParent() == null) {
                        horizontalScrollView.addView(linearLayout);
                    }
                } catch (Exception e) {
                    Log.e("PaymentPlacesTab", "Failed to load place buttons", e);
                }


            }

            @Override
            public void onError(String error) {

            }
        }, "Bearer " + SessionCache.getSecurityToken(PaymentPlacesActivity.this));
    }

    /**
     * Fetches the places of one group id. It rebuilds the places list and every map marker, then
     * moves the camera to frame the nearest place together with the driver. The marker-click,
     * info-window-click and camera steps all depend on googleMap already being set by onMapReady.
     */
    private void loadPlaces(int id) {
        PaymentPlacesRepository service = new PaymentPlacesRepository(this);
        service.fetchDriverData(new Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {

                try {
                    Log.i("PaymentPlacesT", "" + data.toString());
                    // Each entry of "data" needs "name", "opened" and a "location" object with
                    // "latitude", "longitude" and "address"; a missing key throws and is logged in
                    // the catch below.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    if (jsonObject.has("data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        places = new ArrayList<PlaceInfo>() {
                        };
                        // GoogleMap.clear removes every marker and shape on the map, including the
                        // current-position marker drawn in onMapReady, before the new group's
                        // markers are added.
                        googleMap.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Location currentLocation = new Location("");
                            currentLocation.setLatitude(jsonArray.getJSONObject(i).getJSONObject("location").getDouble("latitude"));
                            currentLocation.setLongitude(jsonArray.getJSONObject(i).getJSONObject("location").getDouble("longitude"));

                            // Straight-line distance in metres from the last known location. It
                            // stays 0 when the location is unknown, which makes every place
                            // compare equal in the sort below.
                            float distance = 0;

                            if (lastLocation != null) {
                                distance = lastLocation.distanceTo(currentLocation);
                            }

                            PlaceInfo placeInfo = new PlaceInfo(jsonArray.getJSONObject(i).getString("name"), jsonArray.getJSONObject(i).getJSONObject("location").getString("address"), jsonArray.getJSONObject(i).getString("opened"),
                                    jsonArray.getJSONObject(i).getJSONObject("location").getDouble("latitude"), jsonArray.getJSONObject(i).getJSONObject("location").getDouble("longitude"), distance);
                            places.add(placeInfo);

                            double lat = jsonArray.getJSONObject(i).getJSONObject("location").getDouble("latitude");
                            double lng = jsonArray.getJSONObject(i).getJSONObject("location").getDouble("longitude");

                            LatLng latLng = new LatLng(lat, lng);

                            // defaultMarker takes a hue in degrees; 120 gives every place marker
                            // the same colour.
                            googleMap.addMarker(new MarkerOptions().position(latLng).title(jsonArray.getJSONObject(i).getString("name"))).setIcon((BitmapDescriptorFactory.defaultMarker(120.0F)));
                            // Returning true stops the map's default click handling. Instead the
                            // camera centres on the tapped marker, and a new marker is added at
                            // the same spot and shows its info window, whose contents come from
                            // the adapter set in onMapReady.
                            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker mapMarker) {
                                    MarkerOptions options = new MarkerOptions();
                                    options.position(mapMarker.getPosition());
                                    // add the marker to the map and get a Marker object back
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(mapMarker.getPosition()));
                                    Marker marker = googleMap.addMarker(options);
                                    marker.setIcon(BitmapDescriptorFactory.defaultMarker(120.0F));

                                    marker.showInfoWindow();
                                    return true;
                                }
                            });
                            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker mapMarker) {
                                    LatLng latLng1 = mapMarker.getPosition();

                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (!Settings.canDrawOverlays(PaymentPlacesActivity.this)) {
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                        Uri.parse("package:" + getPackageName()));

                                                startActivityForResult(intent, 2084);
                                            } else {
                                                navigateToPlace(latLng1.latitude, latLng1.longitude);
                                            }
                                        } else {
                                            navigateToPlace(latLng1.latitude, latLng1.longitude);
                                        }
                                    } catch (Exception e) {
                                        Log.e("PaymentPlacesT", "Navigation failed", e);
                                        Toast.makeText(PaymentPlacesActivity.this, "Navigation could not be started.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            });
                        }
                        // Only a non-empty result moves the camera; an empty group leaves the view
                        // unchanged.
                        if (places.size() > 0) {
                            Collections.sort(places);
                            // After the farthest-first sort the last element is the nearest place.
                            // The camera bounds are built from it and the driver's position when known.
                            PlaceInfo placeInfo = places.get(places.size() - 1);
                            builder.include(new LatLng(placeInfo.getLatitude(), placeInfo.getLongitude()));
                            if (lastLocation != null) {
                                builder.include(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                            }

                            // The 100-pixel padding keeps both markers clear of the map edges.
                            // With no known location the bounds contain just one point, so the
                            // camera centres on the nearest place.
                            CameraUpdate cameraUpdateAnim = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                            googleMap.animateCamera(cameraUpdateAnim);
                        }
                    } else {
                        if (jsonObject.has("errors")) {

                        }
                    }

                } catch (Exception e) {
                    Log.i("Error", e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // Backend errors are passed to BaseActivity.showToast as is.
                showToast(error, 1);
            }
        }, "Bearer " + SessionCache.getSecurityToken(PaymentPlacesActivity.this), id);
    }

    /**
     * Runs only while no map is held, so a later call does nothing once onMapReady has stored the
     * map. Setup continues asynchronously in onMapReady, which ends by loading the place buttons;
     * this order makes sure loadPlaces never runs before googleMap is set.
     */
    private void initMap() {
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_payment_places);

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    Log.i("PMNT", "" + LocationStore.getInstance(PaymentPlacesActivity.this).longitude);
                    PaymentPlacesActivity.this.googleMap = googleMap;
                    if (PaymentPlacesActivity.this.googleMap != null) {
                        PaymentPlacesActivity.this.googleMap.clear();
                        MarkerOptions options = new MarkerOptions();
                        // The first position marker uses coordinates from LocationStore, before
                        // any device fix is read below.
                        options.position(new LatLng(LocationStore.getInstance(PaymentPlacesActivity.this).latitude, LocationStore.getInstance(PaymentPlacesActivity.this).longitude));
                        // Anchoring at 0.5, 0.7 places the icon's point horizontally centred and
                        // 70% down on the coordinate.
                        options.anchor(0.5f, 0.7f);
                        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_current));

                        if (currentMarker != null) {
                            currentMarker.remove();
                        }

                        currentMarker = PaymentPlacesActivity.this.googleMap.addMarker(options);
                    }
                    // Map type 1 is GoogleMap.MAP_TYPE_NORMAL.
                    PaymentPlacesActivity.this.googleMap.setMapType(1);

                    try {
                        // setMyLocationEnabled throws SecurityException without location
                        // permission; the map then carries on without the my-location layer.
                        PaymentPlacesActivity.this.googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                    }

                    // Enable / Disable zooming controls
                    PaymentPlacesActivity.this.googleMap.getUiSettings().setZoomControlsEnabled(false);

                    // Enable / Disable Compass icon
                    PaymentPlacesActivity.this.googleMap.getUiSettings().setCompassEnabled(true);

                    // Enable / Disable my location button
                    PaymentPlacesActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                    // Enable / Disable Map Toolbar

                    PaymentPlacesActivity.this.googleMap.getUiSettings().setMapToolbarEnabled(true);

                    PaymentPlacesActivity.this.googleMap.getUiSettings().setZoomGesturesEnabled(true);

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    // Four fixed corners define the initial camera rectangle, shown with 20 pixels
                    // of padding until loadPlaces frames the nearest place.
                    builder.include(new LatLng(5.943609, 79.698303));
                    builder.include(new LatLng(5.943609, 81.890533));
                    builder.include(new LatLng(9.826109, 79.698303));
                    builder.include(new LatLng(9.826109, 81.890533));

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                    PaymentPlacesActivity.this.googleMap.animateCamera(cameraUpdate);

                    //Get the current location details from the device.
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    Criteria criteria = new Criteria();
                    Log.i("PMNT", "Location");

                    // Either fine or coarse permission is enough to read the last known location.
                    // getBestProvider with false may pick a provider that is turned off, in which
                    // case the result can be null.
                    if (ContextCompat.checkSelfPermission(PaymentPlacesActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(PaymentPlacesActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));

                        // Stored even when null, so the distances and camera bounds in loadPlaces
                        // fall back to their no-location cases.
                        lastLocation = location;


                        // When a device fix exists it replaces the LocationStore marker, so only
                        // one position marker is shown.
                        if (location != null && PaymentPlacesActivity.this.googleMap != null) {
                            Log.i("PMNT", "" + location.getLongitude());
                            MarkerOptions options = new MarkerOptions();
                            options.position(new LatLng(location.getLatitude(), location.getLongitude()));
                            options.anchor(0.5f, 0.7f);
                            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_current));

                            if (currentMarker != null) {
                                currentMarker.remove();
                            }

                            currentMarker = PaymentPlacesActivity.this.googleMap.addMarker(options);
                        }
                    }
                    // getInfoWindow returning null tells the map to keep its default window frame
                    // and use getInfoContents for the inside.
                    PaymentPlacesActivity.this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker mapMarker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker mapMarker) {

                            View myInfo = getLayoutInflater().inflate(R.layout.payment_place_info, null);
                            LatLng latLng = mapMarker.getPosition();

                            TextView title = myInfo.findViewById(R.id.title_txt);
                            TextView address = myInfo.findViewById(R.id.address_txt);
                            TextView openings = myInfo.findViewById(R.id.opentime_txt);
                            LinearLayout linearLayout = myInfo.findViewById(R.id.white_navigation);

                            if (places != null) {
                                for (int i = 0; i < places.size(); i++) {
                                    // The marker is linked to its place by exact equality of
                                    // latitude and longitude. When no place matches, the inflated
                                    // layout is returned with its default texts and no click
                                    // handler.
                                    if (places.get(i).getLatitude() == latLng.latitude && places.get(i).getLongitude() == latLng.longitude) {
                                        title.setText(places.get(i).getName());
                                        address.setText(places.get(i).getAddress());
                                        openings.setText(places.get(i).getOpened());

                                        // Taps on the navigation row repeat the overlay-permission
                                        // check and then call navigateToPlace, which checks again
                                        // before launching.
                                        linearLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    if (!Settings.canDrawOverlays(PaymentPlacesActivity.this)) {

                                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                                        startActivityForResult(intent, 2084);
                                                    } else {
                                                        navigateToPlace(latLng.latitude, latLng.longitude);
                                                    }
                                                } else {
                                                    navigateToPlace(latLng.latitude, latLng.longitude);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            return myInfo;

                        }
                    });
                    String PREFS_FILE = AppConstants.fcmTokenKey;
                    // Called last so the buttons, and the first loadPlaces, only run once the map
                    // and its info-window adapter are ready.
                    PaymentPlacesActivity.this.loadPlaceButtons();
                    GoogleMap map = PaymentPlacesActivity.this.googleMap;
                }
            });
        }
    }

    /**
     * Sets the given language as the locale of the app's Resources configuration, so resources
     * looked up afterwards use that language.
     */
    private void setLocale(String language) {
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_places);
        setLocale(getLocale());
        initMap();
        initPreferences(this);

        final Toolbar toolbar = findViewById(R.id.id_toolbar_pp);
        toolbar.setTitle(R.string.m_payment_places);
        setSupportActionBar(toolbar);

        ButterKnife.bind(this);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.paymentPlacesId);
    }

    @Override
    protected void onDestroy() {
        // Uses prefs, context and serviceIntent, all of which are set in initPreferences during
        // onCreate.
        clearActiveActivity();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a Play services problem that appears later is caught again; on
        // an unrecoverable status the activity finishes.
        checkPlayServices();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (startCallback != null) {
            startCallback.run();
        }
    }


    /**
     * Blanks the stored "active_activity" name. It then stops the floating view service unless
     * auto-start is enabled and this run was started via boot. For example, auto-start true with
     * activatedViaBoot false still stops the service.
     */
    protected void clearActiveActivity() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("active_activity", "");
        // commit writes synchronously, so the cleared value is on disk before the service is
        // stopped.
        editor.commit();

        boolean autoStart = prefs.getBoolean(context.getString(R.string.keyAutoStart), false);
        if (!autoStart || !activatedViaBoot) {
            context.stopService(serviceIntent);
        }
    }

    /**
     * Saves the context, builds the service intent, caches the boot flag and writes this class's
     * name as "active_activity". clearActiveActivity later clears that value.
     */
    protected void initPreferences(Context context) {
        this.context = context;
        this.serviceIntent = new Intent(this.context, MelraRaFloatingViewService.class);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.activatedViaBoot = prefs.getBoolean(this.context.getString(R.string.keyActivatedViaBoot), false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("active_activity", "" + getClass().getName());
        editor.commit();
    }

    /**
     * Downloads one logo off the main thread and sets it on the button it was built for; each
     * button gets its own instance.
     */
    private class PlaceImageLoader extends AsyncTask<String, Void, Bitmap> {

        ImageButton imageButton;

        public PlaceImageLoader(ImageButton button) {
            this.imageButton = button;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first URL passed to execute is used.
            String url = strings[0];

            Bitmap bitmap = null;
            try {
                // The stream is closed in the finally block whether or not decoding succeeds. Any
                // network or decode failure is logged and leaves the result null.
                InputStream inputStream = new URL(url).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            try {
                // The logo is scaled to 165 by 80 pixels, just inside the 175 by 85 button. A null
                // bitmap from a failed download makes createScaledBitmap throw, which is caught
                // here, so the button stays without an image.
                imageButton.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 165, 80, false));
            } catch (Exception e) {

            }
        }
    }

    /**
     * A single payment place as parsed in loadPlaces, with its distance in metres from the
     * driver's last known location, or 0 when that is unknown.
     */
    public class PlaceInfo implements Comparable<PaymentPlacesActivity.PlaceInfo> {

        private String name;
        private String address;
        private String opened;
        private double latitude;
        private double longitude;
        private float distance;

        public PlaceInfo(String name, String address, String opened, double latitude, double longitude, float distance) {
            this.name = name;
            this.address = address;
            this.opened = opened;
            this.latitude = latitude;
            this.longitude = longitude;
            this.distance = distance;
        }

        // Farthest first, so the nearest place is last after sorting
        @Override
        public int compareTo(PaymentPlacesActivity.PlaceInfo placeInfo) {
            // Subtracts this distance from the other one, so larger distances sort first. For
            // example, a at 500 m against b at 1200 m gives 700, so a sorts after b and the list
            // ends with the nearest place.
            return (int) (placeInfo.getDistance() - getDistance());
        }

        public String getAddress() {
            return address;
        }

        public float getDistance() {
            return distance;
        }

        public String getName() {
            return name;
        }

        public String getOpened() {
            return opened;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * Applies the same overlay-permission gate as the popup handlers. Below API 23 it launches at
     * once; at 23 and above it launches only once overlays are allowed, and otherwise opens the
     * permission screen with request code 2084.
     */
    private void navigateToPlace(double latitude, double longitude) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));

                startActivityForResult(intent, 2084);
            } else {
                launchNavigation(latitude, longitude);
            }
        } else {
            launchNavigation(latitude, longitude);
        }
    }

    protected void launchNavigation(double latitude, double longitude) {


        // Reads the stored service id as an int; a missing or non-numeric value makes parseInt
        // throw before any navigation starts.
        int serviceId = Integer.parseInt(SessionCache.getString("driver_service_id", this));


        LatLng latLng = new LatLng(latitude, longitude);

        // Locale.US makes %f always use a dot for decimals, whatever the device language, so the
        // URI parses. For example, 1.5 and 2.25 give "google.navigation:q=1.500000,
        // 2.250000&avoid=h,t".
        String uri = String.format(Locale.US, "google.navigation:q=%f, %f", latLng.latitude, latLng.longitude);
        // The avoid parameter of the navigation URI lists route types for the navigation app to
        // avoid.
        uri = uri + "&avoid=h,t";

        Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The navigation screen starts in a fresh task, cleared of earlier activities and kept out
        // of the recent apps list.
        i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The intent is tied to one specific Maps activity, so it fails with
        // ActivityNotFoundException when that app or activity is not present.
        i1.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(i1);
        // The floating view service starts after navigation opens, which is why callers first make
        // sure the overlay permission is granted.
        startService(new Intent(this, MelraRaFloatingViewService.class));

    }
}
