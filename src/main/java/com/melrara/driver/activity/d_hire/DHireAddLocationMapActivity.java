/*
 * Lets a driver pick a point on a Google map and then either save it as a favourite place or
 * submit it as the destination for directional hire. The "PRE_ACTIVITY" extra picks the mode and
 * the screen that follows. The "PRE_BUTTON" extra decides where the point comes from: 0 takes it
 * from the intent extras, and any other value takes the map centre, which is reverse-geocoded
 * after each pan. The address, latitude and longitude fields hold the current choice:
 * loadAddressFor writes them and the save button reads them. Server calls go through
 * DirectionalHireApi behind a progress dialog, and an ended session clears the cache and returns
 * to the launch screen.
 */
package com.melrara.driver.activity.d_hire;

import app.api.DirectionalHireApi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.activity.profile.EditBioActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.d_hire.Destination;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.location.LocationState;
import app.prefs.SessionCache;

import location.LocationStore;

/**
 * Mode codes used below: 0 submits a directional-hire destination, 1 saves home and opens the
 * home-done screen, and 4 saves home and returns to the bio editor. Any other value, including the
 * -1 default for a missing extra, saves a place of type OTHER.
 */
public class DHireAddLocationMapActivity extends BaseActivity {

    /**
     * Set once in the getMapAsync callback and null until then; the floating button checks for
     * null, and listener setup runs only from inside the map callbacks.
     */
    private GoogleMap map;
    private Intent intent;
    /**
     * -1 when the extra is absent, which sends every switch on this field to its default branch.
     */
    private int preActivity;
    /**
     * 0 means the point arrived as "address", "lat" and "lng" extras; any other value, -1
     * included, lets the driver choose by panning.
     */
    private int preButton;
    private Context context;
    private TextView addressView;
    private TextView endpointView;
    private TextView titleView;
    private EditText nameEditText;
    private ImageView leftIcon;
    /**
     * Device position from LocationStore; it is replaced only when a fix with positive latitude
     * and longitude arrives, so an older value survives a missing fix.
     */
    private LatLng currentLocation;
    /**
     * Camera target from the last idle event; the delayed geocode reads it.
     */
    private LatLng cameraCenter;
    private Button saveButton;
    /**
     * Together with latitude and longitude, this is the selection the save button sends. In pan
     * mode each finished geocode overwrites all three; in extras mode they come from the intent
     * and are not changed.
     */
    private String address;
    private double latitude;
    private double longitude;
    private String destinationType;
    private String destinationName;
    private CleverTapWrapper eventLogger;
    private ImageView goBackButton;
    private ImageView pinIcon;
    private CardView fabCard;
    private LinearLayout nameLayout;
    private LinearLayout bottomLayout;


    /**
     * Static, so one timer is shared by every instance of this screen. Its callbacks only log; a
     * gesture pan restarts it and refreshCameraLocation cancels it.
     */
    private static CameraIdleTimer cameraIdleTimer;
    private static class CameraIdleTimer extends CountDownTimer {
        public CameraIdleTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.i("PEEK HEIGHT","onComplete");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("onTick","onTick");
        }
    }

    /**
     * Called only from onMapLoaded, once a current location is known. Every idle event, whether it
     * follows a gesture or a programmatic animation, goes through refreshCameraLocation, which
     * schedules the geocode.
     */
    private void setupMapListeners () {

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                Log.i("Directional NEW", "onCameraIdle");
                refreshCameraLocation();
            }
        });

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only gestures restart the timer; moves started by animateCamera report a
                // different reason and skip it.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    if (cameraIdleTimer != null) {
                        cameraIdleTimer.cancel();
                        cameraIdleTimer.start();
                    } else {
                        // Counts down 500 ms with a tick every 100 ms.
                        cameraIdleTimer = new CameraIdleTimer(500, 100);
                        cameraIdleTimer.start();
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether directional hire may be turned on and, if so, enables it for the
     * chosen point. The device position must be known, or only a "No Current Location" toast
     * appears. On approval, the closeness check from DHireHomeActivity runs again against the
     * fresh fix; a false result opens DHireThatsAllAcivity instead.
     */
    private void submitHireDestination(final String name, final String address, final double latitude, final double longitude){

        final LatLng destination = new LatLng(latitude, longitude);

        LocationState cameraLocation = LocationStore.getLastLocation(context);
        // A fix at zero or negative latitude or longitude counts as missing, here and in every
        // other location check on this screen.
        if (cameraLocation != null && cameraLocation.latitude > 0 && cameraLocation.longitude > 0) {

            final LatLng current_location = new LatLng(cameraLocation.latitude, cameraLocation.longitude);

            final ProgressDialog progressDialog = ProgressDialog.show(this.context, "", "Loading...", true);
            DirectionalHireApi dHireApi = new DirectionalHireApi(this.context);
            // The validation request receives the current position for both location arguments;
            // the chosen point is used only after approval.
            dHireApi.validateDirectional(new Callback<Boolean>() {
                @Override
                public void onSessionEnded() {
                    progressDialog.dismiss();
                    MqttManager.disconnect(context);
                    SessionCache.clearAll(context);
                    startActivity(LaunchActivity.createIntent(context));
                    finish();
                }

                @Override
                public void onComplete() {
                    // Reshows the dialog; the success, finish and error paths each dismiss it.
                    progressDialog.show();
                }

                @Override
                public void onSuccess(Boolean result) {
                    progressDialog.dismiss();
                    if (result) {

                        if (!DHireHomeActivity.isTooClose(current_location, destination, context)) {
                            eventLogger.pushEvent("DIRECTIONAL_HIRE_ENABLED");
                            // The third argument becomes the stored destination name, so the
                            // address string, not the name shown in the confirmation, is saved
                            // under "Directional_Destination".
                            saveDirectionalDestination(current_location, destination, address);
                        } else {
                            // The empty positive label leaves only the OK button. Its listener
                            // does nothing, so the driver stays on the map to pick another point.
                            showConfirmDialog(getResources().getString(R.string.d_hire_destination_too_close_alert), "", getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                        }

                    } else {
                        startActivity(new Intent(context, DHireThatsAllAcivity.class));
                    }
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String error) {
                    showToast(error, Toast.LENGTH_LONG);
                    progressDialog.dismiss();
                }
            }, current_location, current_location);


        } else {
            Toast.makeText(this.context, "No Current Location", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs on every camera-idle event. It records the camera target, refreshes the device position
     * and restarts a 1.5 s delay before geocoding, so a quick series of pans ends in one lookup
     * for the final position.
     */
    private void refreshCameraLocation() {
        cameraCenter = map.getCameraPosition().target;

        Log.i("PEEK HEIGHT", "Camera Change");

        LocationState cameraLocation = LocationStore.getLastLocation(context);
        if (cameraLocation != null && cameraLocation.latitude > 0 && cameraLocation.longitude > 0) {
            currentLocation = new LatLng(cameraLocation.latitude, cameraLocation.longitude);
        }

        // Removing the pending runnable first is what turns the delay into a debounce; without it,
        // each idle event would queue its own lookup.
        handler.removeCallbacks(addressRunnable);
        handler.postDelayed(addressRunnable, 1500);

        if (cameraIdleTimer != null) {
            cameraIdleTimer.cancel();
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to the
     * main thread's looper; addressRunnable runs there and starts the background lookup.
     */
    private Handler handler = new Handler();
    final Runnable addressRunnable = new Runnable() {
        @Override
        public void run( ) {

            // Guards runs that come before a camera target or the address view exists.
            if (cameraCenter != null && addressView != null) {
                loadAddressFor(cameraCenter.latitude, cameraCenter.longitude, addressView);
            }
        }
    };

    /**
     * Reverse-geocodes one point off the main thread, then shows the result in tv and stores it,
     * with the given coordinates, as the current selection. The coordinates are stored even when
     * the lookup yields an empty string.
     */
    private void loadAddressFor( final double latitude, final double longitude, final TextView tv) {

        new AsyncTask<LatLng, Void, String>() {

            @Override
            protected String doInBackground(LatLng... params) {

                try {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addresses = null;

                    try {

                        // Requests at most one result; only the first match is read.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    } catch (IOException ignore) {
                    }

                    String ad1 = "";
                    String ad2 = "";
                    String addressLineAll;

                    // If the lookup threw or found nothing, addresses is null or empty at this
                    // point. The resulting exception falls to the outer catch, which returns an
                    // empty string.
                    ad1 = addresses.get(0).getAddressLine(0);
                    // The text "null" in any letter case is treated the same as a missing line.
                    if (ad1 == null || ad1.equalsIgnoreCase("null")) ad1 = "";
                    ad2 = addresses.get(0).getAddressLine(1);
                    if (ad2 == null || ad2.equalsIgnoreCase("null")) {
                        ad2 = "";
                    } else {
                        // Example: lines "12 Main Rd" and "Colombo" give "12 Main Rd,Colombo"; a
                        // missing second line gives just "12 Main Rd".
                        ad2 = "," + ad2;
                    }
                    addressLineAll = ad1 + ad2;

                    if (addressLineAll == null || addressLineAll.equalsIgnoreCase("null")) addressLineAll = "";
                    return addressLineAll;

                } catch (Exception e) {
                    Log.e("GEOCORDER ERROR", "" + e.getMessage());
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String result) {


                // Runs only in directional mode (0) when both the device position and a camera
                // target are known; otherwise a placeholder line is logged.
                if (currentLocation != null && cameraCenter != null && preActivity == 0) {
                    // directional hire

                    float[] results = new float[2];
                    Location.distanceBetween(cameraCenter.latitude, cameraCenter.longitude,
                            currentLocation.latitude, currentLocation.longitude,
                            results);
                    // the minimum distance is only logged

                    String directMin = SessionCache.getString("directional_min_distance",getApplicationContext());
                    // The cached "directional_min_distance" is in kilometres and is turned into
                    // metres: "3" becomes 3000.0. An empty string keeps the 5000 m default.
                    double directMinInt = 5000;
                    if (!directMin.equals("")){
                        directMinInt = Double.parseDouble(directMin) * 1000;
                    }


                    Log.i("directional_min_dis",""+ directMinInt);

                } else {
                    Log.i("directional_min_dis", "current_location null");
                }

                // All three selection fields are written together on the main thread, so the
                // address and coordinates the save button reads come from the same finished
                // lookup.
                tv.setText(result);
                address = result;
                // The parameters shadow the fields, so the outer-instance prefix is needed to
                // write the selection.
                DHireAddLocationMapActivity.this.latitude = latitude;
                DHireAddLocationMapActivity.this.longitude = longitude;

            }
        }.execute(new LatLng(latitude, longitude));
    }

    /**
     * Does nothing when the map is already set. The fragment with id map comes from the layout set
     * in onCreate, so this must run after setContentView.
     */
    private void initMap() {

        if (map == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            map = googleMap;
                            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            try {
                                // Turning on the my-location layer throws SecurityException
                                // without location permission; the catch leaves the map usable
                                // without that layer.
                                map.setMyLocationEnabled(true);
                            } catch (SecurityException e) {
                            }
                            map.getUiSettings().setZoomControlsEnabled(false);
                            map.getUiSettings().setMyLocationButtonEnabled(false);
                            map.getUiSettings().setCompassEnabled(true);
                            map.getUiSettings().setRotateGesturesEnabled(true);
                            map.getUiSettings().setZoomGesturesEnabled(true);
                            // Camera setup waits for the map to finish loading. By then the map
                            // has been laid out, which newLatLngBounds with padding requires.
                            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {

                                    // Extras mode draws a fixed marker at the passed point and
                                    // zooms to 13. It installs no pan listeners, so moving the
                                    // camera never changes the selection.
                                    if (preButton == 0) {
                                        // a location was passed in with the intent
                                        LatLng latLng = new LatLng(latitude, longitude);
                                        // Skipped when either coordinate is zero or negative,
                                        // which includes the 0 default for a missing extra.
                                        if (latitude > 0 && longitude > 0) {

                                            map.addMarker(new MarkerOptions()
                                                    .position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.add_location_24_px)));
                                            CameraUpdate position = CameraUpdateFactory.newLatLngZoom(latLng, 13);

                                            map.animateCamera(position, 1000, new GoogleMap.CancelableCallback() {
                                                @Override
                                                public void onFinish() {
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });
                                        }
                                    } else {
                                        LocationState mLocation = LocationStore.getLastLocation(context);
                                        if (mLocation != null && mLocation.latitude > 0 && mLocation.longitude > 0) {
                                            currentLocation = new LatLng(mLocation.latitude, mLocation.longitude);
                                        }
                                        if (currentLocation != null) {
                                            // The listeners go on before the animation starts, so
                                            // the idle event at its end is handled too.
                                            setupMapListeners();
                                            CameraUpdate position = CameraUpdateFactory.newLatLngZoom(currentLocation, 15);
                                            map.animateCamera(position, 1000, new GoogleMap.CancelableCallback() {
                                                @Override
                                                public void onFinish() {
                                                    Log.i("Directional", "onFinish");
                                                }

                                                @Override
                                                public void onCancel() {
                                                    Log.i("Directional", "onCancel");
                                                }
                                            });
                                            if (currentLocation != null && addressView != null) {
                                                // Geocodes the device position at once. The idle
                                                // event after the animation looks up the final
                                                // camera target again after the delay.
                                                loadAddressFor(currentLocation.latitude, currentLocation.longitude, addressView);
                                            }

                                        } else {

                                            // current location null. Default Sri Lanka coordinates will be used
                                            com.google.android.gms.maps.model.LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                            // These are the four corners of a box, fitted with 20
                                            // px padding. No listeners are installed on this path,
                                            // so panning does not update the address, and the
                                            // selection stays at a null address with zero
                                            // coordinates.
                                            builder.include(new LatLng(5.943609, 79.698303));
                                            builder.include(new LatLng(5.943609, 81.890533));
                                            builder.include(new LatLng(9.826109, 79.698303));
                                            builder.include(new LatLng(9.826109, 81.890533));
                                            com.google.android.gms.maps.model.LatLngBounds bounds = builder.build();
                                            CameraUpdate cameraUpdates = CameraUpdateFactory.newLatLngBounds(bounds, 20);
                                            map.moveCamera(cameraUpdates);


                                        }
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
     * Shows a dialog whose two buttons share one listener, which tells them apart by its which
     * argument. A button with an empty label is not shown, and callers use that for one-button
     * notices.
     */
    private void showConfirmDialog(String msg, String yes, String no, final DialogInterface.OnClickListener listener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context, R.style.AlertDialog);
        alertDialogBuilder
                .setMessage(msg)
                .setPositiveButton(yes, listener)
                .setNegativeButton(no, listener);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The buttons are styled after show() because getButton returns them only once the dialog
        // has been shown.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Saves a favourite. Callers open the next screen straight away without waiting for the
     * result; a success only dismisses the dialog, and an error also shows its message in a toast.
     */
    private void saveDestination(Destination destination) {

        final ProgressDialog progressDialog = ProgressDialog.show(this.context, "", "Loading...", true);
        DirectionalHireApi dHireApi = new DirectionalHireApi(this.context);
        dHireApi.saveFavoriteLocation(new Callback<String>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();

            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                showToast(error, Toast.LENGTH_LONG);
                progressDialog.dismiss();

            }
        }, destination);

    }

    /**
     * Turns on directional hire for the given pair of points, then stores the destination and
     * announces the change. On success it caches the name and a "lat,lng" string, sends the
     * "com.melrara.driver.DIRECTION_HIRE" broadcast with directional_active set to true, and opens
     * the dashboard.
     */
    private void saveDirectionalDestination(final LatLng current_location, final LatLng destination, final String name) {

        final ProgressDialog progressDialog = ProgressDialog.show(this.context, "", "Loading...", true);
        DirectionalHireApi dHireApi = new DirectionalHireApi(this.context);
        dHireApi.enableDirectional(new Callback<Boolean>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Boolean result) {
                progressDialog.dismiss();

                SessionCache.putString("Directional_Destination", name, getApplicationContext());
                if (destination != null) {
                    // Example: a destination of 6.9271, 79.8612 is stored as "6.9271,79.8612".
                    SessionCache.putString("Directional_Destination_Coordinates", destination.latitude + "," + destination.longitude, getApplicationContext());
                    Log.d("DHDHDHDH", "destination: " + destination.latitude + " " + destination.longitude);

                } else if(current_location != null) {
                    SessionCache.putString("Directional_Destination_Coordinates", current_location.latitude + "," + current_location.longitude, getApplicationContext());
                    Log.d("DHDHDHDH", "current_location: " + current_location.latitude + " " + current_location.longitude);

                } else {
                    Toast.makeText(getApplicationContext(), "Location Issue", Toast.LENGTH_SHORT).show();
                }

                // broadcast
                Intent intent = new Intent("com.melrara.driver.DIRECTION_HIRE");
                intent.putExtra("directional_active", true);
                sendBroadcast(intent);

                // This call does not finish the current screen.
                startActivity(new Intent(context, DashBoardActivityNew.class));

            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                showToast(error, Toast.LENGTH_LONG);
                progressDialog.dismiss();

            }
        }, current_location, destination);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_location_map);

        context = this;
        eventLogger = new CleverTapWrapper(this);
        nameLayout = findViewById(R.id.enter_name_lay);
        saveButton = findViewById(R.id.save_location_btn);
        nameEditText = findViewById(R.id.enter_name_et);
        endpointView = findViewById(R.id.endpoint_tv);
        addressView = findViewById(R.id.address_tv);
        bottomLayout = findViewById(R.id.bottom_lay);
        leftIcon = findViewById(R.id.left_iv);
        pinIcon = findViewById(R.id.pin_iv);
        titleView = findViewById(R.id.title_tv);

        intent = getIntent();
        // With both defaults at -1, a launch without extras takes the default branches: it saves a
        // place of type OTHER, keeps the button disabled until a name is typed, and uses pan mode.
        preActivity = intent.getIntExtra("PRE_ACTIVITY", -1);
        preButton = intent.getIntExtra("PRE_BUTTON", -1);



        switch (preActivity) {

            case 0:

                // Directional mode hides the name input. Whenever the name field is empty, the
                // confirmation text shows the address instead.
                nameLayout.setVisibility(View.GONE);
                saveButton.setText(getResources().getString(R.string.directional_submit));
                leftIcon.setImageResource(R.drawable.ic_location_on_orange_24_px);
                saveButton.setAlpha(1f);
                break;

            case 1:

                // The name is prefilled before the TextWatcher is attached below, so setting it
                // does not run the watcher's enable logic.
                nameEditText.setText(getResources().getString(R.string.dh_home));
                leftIcon.setImageResource(R.drawable.ic_home_orange);
                saveButton.setAlpha(1f);
                break;


            case 4:
                // Home in Edit Bio screen
                nameEditText.setText(getResources().getString(R.string.dh_home));
                leftIcon.setImageResource(R.drawable.ic_home_orange);
                saveButton.setAlpha(1f);
                titleView = findViewById(R.id.title_tv);
                if(preActivity == 4){
                    titleView.setText(getResources().getString(R.string.edit_bio));
                }
                break;

            default:
                leftIcon.setImageResource(R.drawable.ic_location_on_orange_24_px);
                // Other places start with the save button disabled; the TextWatcher enables it
                // once a name is typed.
                saveButton.setEnabled(false);
                break;
        }

        if (preButton == 0) {

            // Extras mode takes the selection from the intent, and a missing "lat" or "lng"
            // defaults to 0, which onMapLoaded treats as no point. The centre pin is hidden
            // because a marker is drawn instead.
            address = intent.getStringExtra("address");
            latitude = intent.getDoubleExtra("lat", 0);
            longitude = intent.getDoubleExtra("lng", 0);
            pinIcon.setVisibility(View.GONE);
        }

        // In pan mode address is still null here, and TextView shows null as empty text until the
        // first geocode.
        addressView.setText(address);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Modes 1 and 4 both save as HOME; every other mode saves as OTHER.
                if (preActivity == 1 || preActivity == 4) {

                    destinationType = "HOME";

                } else {

                    destinationType = "OTHER";
                }
                destinationName = "" + nameEditText.getText().toString();
                // Built from the fields as they stand at the click, so a later geocode does not
                // change this object.
                Destination destination = new Destination(destinationType, destinationName, address, latitude, longitude);

                switch (preActivity) {

                    case 0:
                        // if no name is given, then display destination address instead of location name in popup.
                        String locationName = destinationName.isEmpty() ? address : destinationName;

                        // Copies taken now mean the values submitted after the driver confirms are
                        // the ones from the moment of the press, even if a geocode finishes in
                        // between.
                        final String ADDRESS = address;
                        final double LATITUDE = latitude;
                        final double LONGITUDE = longitude;

                        LocationState cameraLocation = LocationStore.getLastLocation(context);
                        // Without a valid fix, a click in this mode does nothing;
                        // submitHireDestination checks again and shows its own toast.
                        if (cameraLocation != null && cameraLocation.latitude > 0 && cameraLocation.longitude > 0) {

                            LatLng current_location = new LatLng(cameraLocation.latitude, cameraLocation.longitude);
                            LatLng hire_destination = new LatLng(LATITUDE, LONGITUDE);

                            // First closeness check, made before asking for confirmation; the same
                            // check runs again after server validation.
                            if (DHireHomeActivity.isTooClose(current_location, hire_destination, context)) {
                                showConfirmDialog(getResources().getString(R.string.d_hire_destination_too_close_alert), "", getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                            } else {
                                showConfirmDialog(getResources().getString(R.string.confirm_enable_d_hire_pre) + " \"" + locationName + "\" " + getResources().getString(R.string.confirm_enable_d_hire_post) + "?", getResources().getString(R.string.yes_upper), getResources().getString(R.string.cancel_upper), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:

                                                submitHireDestination(locationName, ADDRESS, LATITUDE, LONGITUDE);

                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;

                                        }
                                    }
                                });
                            }

                        }

                        break;

                    case 1:

                        saveDestination(destination);
                        // Sets the static counter on DHireAddMoreLocationsDoneActivity to 1 before
                        // the home-done screen opens.
                        DHireAddMoreLocationsDoneActivity.addedCount = 1;
                        Intent i0 = new Intent(context, DHireAddHomeDoneActivity.class);
                        i0.putExtra("PRE_ACTIVITY", preActivity);
                        startActivity(i0);


                        break;


                    case 4:

                        saveDestination(destination);
                        Intent i4 = new Intent(context, EditBioActivity.class);
                        i4.putExtra("PRE_ACTIVITY", preActivity);
                        // Hands the saved address back to the bio editor along with the mode.
                        i4.putExtra("address",address);
                        startActivity(i4);

                        break;

                    default:

                        saveDestination(destination);
                        Intent i5 = new Intent(context, DHireAddMoreLocationsDoneActivity.class);
                        i5.putExtra("PRE_ACTIVITY", preActivity);
                        ArrayList<Destination> addedDestinations = new ArrayList<>();
                        // The done screen receives the place just saved as a one-element list
                        // under "ADDED_FAVORITES".
                        addedDestinations.add(new Destination(destinationType, destinationName, address, latitude, longitude));
                        i5.putParcelableArrayListExtra("ADDED_FAVORITES", addedDestinations);
                        startActivity(i5);

                        break;

                }


            }

        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty name enables the button at full opacity, and clearing the field
                // disables it at half opacity. Typing "W" enables it; deleting back to "" disables
                // it again.
                saveButton.setEnabled(true);
                saveButton.setAlpha(1f);
                if (s.length() == 0) {
                    saveButton.setEnabled(false);
                    saveButton.setAlpha(0.5f);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        goBackButton = findViewById(R.id.go_back);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the search screen in the same mode. This activity is not finished, so it
                // stays on the back stack.
                Intent i = new Intent(context, DHireAddLocationActivity.class);
                i.putExtra("PRE_ACTIVITY", preActivity);
                startActivity(i);
            }
        });

        fabCard = findViewById(R.id.fab_cv);
        fabCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres at zoom 13 on the last fix, but only when the map is ready and the fix
                // has positive coordinates. In pan mode, the idle event after this animation
                // geocodes the new centre.
                LocationState mLocation = LocationStore.getLastLocation(context);
                if (map != null && mLocation != null && mLocation.latitude > 0 && mLocation.longitude > 0) {
                    LatLng latLng = new LatLng(mLocation.latitude,mLocation.longitude);
                    CameraUpdate position = CameraUpdateFactory.newLatLngZoom(latLng, 13);
                    map.animateCamera(position, 1000, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });

        // Called last, so every view and the mode fields are set before the map callbacks read
        // them.
        initMap();

    }
}
