/*
 * Shows a map screen where a driver turns directional hire on or off and picks its destination,
 * either by dragging the map under a fixed pin or by choosing an address in
 * DirectionalAddressActivity. onCreate restores the switch state from default shared preferences
 * and the last destination from SessionCache. initMap then waits for the map to load before it
 * registers the camera listeners and centres on the destination, the driver's location or a fixed
 * area. Gesture moves run handleCameraChange, which checks the minimum distance, delays a geocoder
 * lookup through addressRunnable and hides the bottom sheet until PeekCountDownTimer expands it
 * after the camera idles. Tapping the submit panel calls enableDirectionalHire or
 * disableDirectionalHire, whose success callbacks broadcast the new state and finish the activity.
 */
package com.melrara.driver.activity.directional;

import app.analytics.CleverTapWrapper;
import app.api.DirectionalHireApi;
import app.callback.Callback;
import location.LocationStore;
import app.location.LocationState;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * showToast, used by the API error callbacks, is inherited rather than declared here.
 */
public class DirectionalHireActivity extends BaseActivity {

    private ImageView editIcon, pinIcon;
    private Switch directionSwitch;
    private AnalyticsLogger directionalStore;
    private CleverTapWrapper eventTracker;
    /**
     * Set to false once the screen has been opened more than five times, as counted through
     * directional_open_counter.
     */
    private boolean showHints = true;
    /**
     * Mirrors the switch: it is read from default shared preferences in onCreate, updated by the
     * switch listener, and read by the submit panel's click handler to choose between enabling and
     * disabling.
     */
    private boolean directionalActive = false;
    /**
     * Driver position, replaced only by a stored fix whose latitude and longitude are both above
     * zero; otherwise it keeps its last value, which starts as null.
     */
    private LatLng currentLocation;


    private TextView submitText;
    private LinearLayout allInOneLayout, overlayLayout, messageLayout;
    private TextView errorText;

    private TextView destinationText, addressText;


    private GoogleMap googleMap;
    /**
     * Map centre from the last gesture move. It takes priority when submitting and is set back to
     * null when an address is picked from DirectionalAddressActivity.
     */
    private LatLng cameraCenter;
    /**
     * Set when a move starts from a gesture, so that the next idle event runs handleCameraChange
     * once more and resets the flag; camera animations started by code leave it false.
     */
    private boolean cameraMovedByUser = false;

    /**
     * Static so that the static PeekCountDownTimer can reach it; it holds the behaviour of the
     * most recently created instance of this activity.
     */
    static BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    LinearLayout bottomSheet;

    /**
     * Sheet height measured on the first layout pass; it is restored as the peek height when the
     * sheet is dragged or expanded after handleCameraChange has set the peek height to 0.
     */
    private int peekHeight = 0;

    /**
     * Bound to the looper of the thread that constructs the activity; used only to delay
     * addressRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Request code shared by both launches of DirectionalAddressActivity and checked in
     * onActivityResult.
     */
    private int addressRequestCode = 1989;

    /**
     * Destination from a picked address or from the stored coordinates; when submitting it is used
     * only if cameraCenter is null.
     */
    private LatLng destinationLocation;

    /**
     * Created by onComplete in both API callbacks and dismissed by each of their other callbacks,
     * so those callbacks need onComplete to have run first.
     */
    private ProgressDialog progressDialog;

    /**
     * Static, so one timer is shared across instances; onCameraIdle restarts it and
     * handleCameraChange cancels it.
     */
    private static PeekCountDownTimer peekTimer;


    /**
     * Reads cameraCenter when it runs, not when it is posted, so a lookup delayed by
     * handleCameraChange geocodes the latest centre; it does nothing if the centre has been
     * cleared.
     */
    final Runnable addressRunnable = new Runnable() {
        @Override
        public void run() {

            if (cameraCenter != null && destinationText != null && addressText != null) {
                loadAddress(cameraCenter.latitude, cameraCenter.longitude, destinationText, addressText);
            }

        }
    };

    /**
     * Handles an address picked in DirectionalAddressActivity. Missing extras default to 0, so a
     * result at exactly 0,0 or without coordinates is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == addressRequestCode && resultCode == Activity.RESULT_OK) {
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            if (lat != 0 || lng != 0) {

                destinationLocation = new LatLng(lat, lng);
                // Clearing the dragged centre makes the submit click use this picked destination
                // instead of an older map position.
                cameraCenter = null;

                allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
                // setChecked fires the switch listener only when the state changes; if the switch
                // was off, the listener runs, logs an event and sets directionalActive to true.
                directionSwitch.setChecked(true);
                editIcon.setImageDrawable(getResources().getDrawable(R.drawable.directional_round_edit_24px, getApplicationContext().getTheme()));
                submitText.setBackgroundColor(Color.TRANSPARENT);
                submitText.setText(getResources().getString(R.string.directional_submit));

                // An expanded sheet is cycled through collapsed and back to expanded. A collapsed
                // sheet is left for the peek timer, which the idle event after the camera
                // animation restarts.
                if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }


                // This animation is not a gesture, so handleCameraChange does not run, but
                // onCameraIdle still fires when it ends and restarts peekTimer.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng),15);
                googleMap.animateCamera(cameraUpdate);

                addressText.setBackgroundColor(Color.parseColor("#104453"));
                pinIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_directional_marker, getApplicationContext().getTheme()));

                if (destinationText != null && addressText != null) {
                    loadAddress(lat, lng, destinationText, addressText);
                }


            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directional_hire);


        {
            // Only a fix with both coordinates above zero is accepted; otherwise currentLocation
            // stays null at this point.
            LocationState l = LocationStore.getLastLocation(this);
            if (l != null && l.latitude > 0.0 && l.longitude > 0.0) {
                currentLocation = new LatLng(l.latitude, l.longitude);
            }

        }



        // The counter is stored as a decimal string. An empty value stores "1"; otherwise the
        // value is parsed and incremented, for example "5" becomes 6, which is above 5 and turns
        // showHints off, and "6" is stored back.
        if (!SessionCache.getString("directional_open_counter", getApplicationContext()).equals("")) {
            int count = Integer.parseInt(SessionCache.getString("directional_open_counter", getApplicationContext())) + 1;

            if(count > 5){
                showHints = false;
            }


            SessionCache.putString("directional_open_counter", "" + count, getApplicationContext());
        } else {
            SessionCache.putString("directional_open_counter", "1", getApplicationContext());
        }


        directionalStore = new AnalyticsLogger(this);

        eventTracker = new CleverTapWrapper(this);

        pinIcon = findViewById(R.id.img_pin);


        bottomSheet = findViewById(R.id.directional_hire_v2_bottom_sheet);


        bottomSheetDialog = new BottomSheetDialog(this);


        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);


        // The callback restores the measured peek height on drag and on expand, after
        // handleCameraChange has set it to 0.
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);


        destinationText = findViewById(R.id.edt_destination);

        allInOneLayout = bottomSheet.findViewById(R.id.directional_all_in_one);

        // The height is known only after layout, so it is read on the first global layout and the
        // listener then removes itself, leaving peekHeight fixed at that first measurement.
        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                peekHeight = bottomSheet.getHeight();
                Log.i("Directional PEEK HEIGHT", peekHeight + "");
                bottomSheetBehavior.setPeekHeight(peekHeight);
                bottomSheet.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });


        addressText = findViewById(R.id.txt_address_show);
        // Stays hidden until loadAddress returns a non-empty address.
        addressText.setVisibility(View.GONE);

        directionSwitch = bottomSheet.findViewById(R.id.direction_switch);

        // Read from default shared preferences, not from SessionCache like the other values on
        // this screen; false when it has never been written.
        directionalActive = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("directional_active", false);

        // isActive is the state at creation; the switch listener compares each new value against
        // it, not against the switch's previous value.
        boolean isActive = directionalActive;

        if (!isActive) {
            allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_disable_green_rounded));
            allInOneLayout.setEnabled(false);
        } else {
            allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
            allInOneLayout.setEnabled(true);
        }
        // The listener is attached further down, so this initial setChecked triggers no analytics
        // event and no restyling.
        directionSwitch.setChecked(isActive);


        if (isActive) {
            addressText.setBackgroundColor(Color.parseColor("#104453"));
            pinIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_directional_marker, getApplicationContext().getTheme()));

        } else {
            addressText.setBackgroundColor(Color.parseColor("#697576"));
            pinIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_directional_marker_dimed, getApplicationContext().getTheme()));

        }

        directionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Cases compared with the creation state: active then unchecked logs a disable
                // event and calls disableDirectionalHire at once; inactive then checked enables
                // the panel; any other return to the creation state, such as active then rechecked
                // or inactive then unchecked, gives the disabled panel. Every case except the
                // first logs DIRECTIONAL_HIRE_ENABLED.
                Log.i("isChecked 1", isChecked + "");
                Log.i("isChecked 2", isActive + "");
                // Stored before branching so that the submit click sees the switch's latest value.
                directionalActive = isChecked;
                // disable direction
                if (isActive && !isChecked) {
                    eventTracker.logEvent("DIRECTIONAL_HIRE_DISABLED");
                    disableDirectionalHire();
                } else {
                    eventTracker.logEvent("DIRECTIONAL_HIRE_ENABLED");
                    if (isActive != isChecked) {
                        allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
                        submitText.setBackgroundColor(Color.TRANSPARENT);
                        submitText.setText(getResources().getString(R.string.directional_submit));
                        allInOneLayout.setEnabled(true);
                    } else {
                        allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_disable_green_rounded));
                        submitText.setBackgroundColor(Color.TRANSPARENT);
                        submitText.setText(getResources().getString(R.string.directional_submit));
                        allInOneLayout.setEnabled(false);
                    }
                }
            }
        });

        editIcon = bottomSheet.findViewById(R.id.directional_new_fuct);

        // This icon and destinationText open the same address screen with addressRequestCode, so
        // both paths end in onActivityResult.
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DirectionalHireActivity.this, DirectionalAddressActivity.class);
                startActivityForResult(intent, addressRequestCode);
            }
        });


        submitText = bottomSheet.findViewById(R.id.directional_text_all_in_one);
        submitText.setBackgroundColor(Color.TRANSPARENT);
        submitText.setText(getResources().getString(R.string.directional_submit));

        messageLayout = findViewById(R.id.mesage_lay_here);


        // Both branches style the panel from isActive in the same way; the stored destination
        // decides only the edit icon and whether destinationLocation is restored.
        if (SessionCache.getString("Directional_Destination", getApplicationContext()).equals("")) {
            if (!isActive) {
                allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_disable_green_rounded));
                allInOneLayout.setEnabled(false);
            } else {
                allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
                allInOneLayout.setEnabled(true);
            }


            editIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_drawable_left, getApplicationContext().getTheme()));
        } else {

            if (!isActive) {
                allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_disable_green_rounded));
                allInOneLayout.setEnabled(false);
            } else {
                allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
                allInOneLayout.setEnabled(true);
            }


            // enableDirectionalHire stores the coordinates as "lat,lng"; for example "1.5,2.5"
            // becomes LatLng(1.5, 2.5).
            String des = SessionCache.getString("Directional_Destination_Coordinates", getApplicationContext());
            if (!des.equals("")) {
                double lat = Double.parseDouble(des.split(",")[0]);
                double lng = Double.parseDouble(des.split(",")[1]);
                this.destinationLocation = new LatLng(lat, lng);
            }

            editIcon.setImageDrawable(getResources().getDrawable(R.drawable.directional_round_edit_24px, getApplicationContext().getTheme()));
        }

        allInOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refreshes currentLocation so that enabling uses the newest accepted fix; a
                // rejected fix leaves the earlier value in place.
                LocationState l = LocationStore.getLastLocation(DirectionalHireActivity.this);
                if (l != null && l.latitude > 0.0 && l.longitude > 0.0) {
                    currentLocation = new LatLng(l.latitude, l.longitude);
                }

                if (directionalActive) {
                    // The location is refreshed first. A centre picked by dragging the map wins
                    // over the stored destinationLocation, picking an address clears that centre,
                    // and with neither available only a toast is shown.
                    if (currentLocation != null && cameraCenter != null) {
                        enableDirectionalHire(currentLocation, cameraCenter);
                    } else if (currentLocation != null && destinationLocation != null) {
                        enableDirectionalHire(currentLocation, destinationLocation);
                    } else {
                        Toast.makeText(DirectionalHireActivity.this, "No Location", Toast.LENGTH_LONG).show();
                    }

                } else {
                    disableDirectionalHire();
                }
            }
        });

        destinationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DirectionalHireActivity.this, DirectionalAddressActivity.class);
                startActivityForResult(intent, addressRequestCode);
            }
        });

        overlayLayout = findViewById(R.id.overlay_messages);
        errorText = findViewById(R.id.txt_error_message_in_dim_screen);


        // Finishing here sends no broadcast and makes no API call, so the server state is left
        // unchanged.
        ImageButton backButton = findViewById(R.id.fl_complete);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The map loads asynchronously; the camera listeners are registered only after it has
        // finished loading.
        initMap();

    }


    /**
     * Called from onMapLoaded, so camera moves before the map has loaded reach neither listener. A
     * gesture move runs handleCameraChange when it starts and, through cameraMovedByUser, once
     * more at idle; every idle event restarts the peek timer.
     */
    private void registerMapListeners() {

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                Log.i("Directional NEW", "onCameraIdle");
                if (cameraMovedByUser) {
                    cameraMovedByUser = false;
                    handleCameraChange();
                }
                // Cancelling before starting restarts the 500 ms countdown, so the sheet expands
                // only after 500 ms pass without another idle event or a gesture start, which
                // cancels the timer.
                if (peekTimer != null) {
                    peekTimer.cancel();
                    peekTimer.start();
                } else {
                    // Created on the first idle event; because the field is static, the timer
                    // carries over into later instances.
                    peekTimer = new PeekCountDownTimer(500, 100);
                    peekTimer.start();
                }
            }
        });


        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // 1 is the Maps API gesture reason, so moves animated by code or by the API are
                // ignored here.
                if (reason == 1) {
                    cameraMovedByUser = true;
                    handleCameraChange();
                }
            }
        });
    }

    /**
     * Called when a gesture camera move starts and again when it ends. It records the centre, checks it against the minimum
     * distance from the driver, schedules the address lookup, and switches the sheet into its
     * picking state.
     */
    private void handleCameraChange() {


        // Reads the centre at the time of the call: at the start of a move that is where the drag
        // began, and at idle it is where the drag ended.
        LatLng newCameraCenter = googleMap.getCameraPosition().target;
        cameraCenter = newCameraCenter;

        Log.i("PEEK HEIGHT", "Camera Change");

        {
            LocationState l = LocationStore.getLastLocation(this);
            if (l != null && l.latitude > 0.0 && l.longitude > 0.0) {
                currentLocation = new LatLng(l.latitude, l.longitude);
            }

        }

        if (currentLocation != null) {

            // distanceBetween writes the distance in metres to index 0; the array is also large
            // enough for the bearing at index 1.
            float[] distance = new float[2];
            Location.distanceBetween(cameraCenter.latitude, cameraCenter.longitude, currentLocation.latitude, currentLocation.longitude, distance);


            // Defaults to 5 km. directional_min_distance is read in kilometres, so for example
            // "2.5" gives 2500 m.
            double minDisInMeters = 5 * 1000;

            String minDis = SessionCache.getString("directional_min_distance", getApplicationContext());

            if (!minDis.equals("")) {
                minDisInMeters = Double.parseDouble(minDis) * 1000;
            }


            Log.i("directional_min_dis", "" + minDisInMeters);

            // The overlay is shown when the centre is at or within the minimum distance, so
            // exactly 5000 m with the default still counts as too near; it is hidden only when the
            // centre is strictly farther away.
            if (!(distance[0] > minDisInMeters)) {
                overlayLayout.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.directional_plz_select_destination_far_from_you));
                messageLayout.setClickable(false);
                overlayLayout.setClickable(true);
            } else {
                overlayLayout.setVisibility(View.GONE);
                messageLayout.setClickable(true);
                overlayLayout.setClickable(false);
            }

        } else {
            // With no known location, the overlay keeps whatever state it had.
            Log.i("directional_min_dis", "current_location null");
        }


        // Removing before posting spaces out the lookups: only the last call within one second
        // geocodes, using the centre at that time.
        handler.removeCallbacks(addressRunnable);

        handler.postDelayed(addressRunnable, 1000);


        // A peek height of 0 together with the collapsed state moves the sheet out of view while
        // the map is dragged; bottomSheetCallback restores peekHeight when the timer expands the
        // sheet.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);


        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate_one);
        coordinatorLayout.setVisibility(View.GONE);

        // Cancelled here so that an earlier idle event cannot expand the sheet during a drag; the
        // next onCameraIdle starts it again.
        if (peekTimer != null) {
            peekTimer.cancel();
        }


        allInOneLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.directional_green_rounded));
        editIcon.setImageDrawable(getResources().getDrawable(R.drawable.directional_round_edit_24px, getApplicationContext().getTheme()));
        submitText.setBackgroundColor(Color.TRANSPARENT);
        submitText.setText(getResources().getString(R.string.directional_submit));
        // Moving the map counts as choosing a destination, so the switch is turned on; if it was
        // off, its listener fires and sets directionalActive.
        directionSwitch.setChecked(true);

    }

    // Expands the bottom sheet once the camera has stayed idle for the countdown
    private static class PeekCountDownTimer extends CountDownTimer {
        public PeekCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * A static nested class holds no activity reference, so it reaches the static
         * bottomSheetBehavior. Expanding triggers bottomSheetCallback, which shows the coordinator
         * layout and restores the peek height.
         */
        @Override
        public void onFinish() {
            Log.i("PEEK HEIGHT", "onComplete");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("onTick", "onTick");
        }
    }

    /**
     * Geocodes one point off the main thread and writes the text into t3 and t4. Each call starts
     * its own task and none are cancelled, so when two lookups are running, the one that finishes
     * last sets the views.
     */
    private void loadAddress(final double lat, final double lng, final TextView t3, TextView t4) {

        new AsyncTask<LatLng, Void, String>() {

            List<android.location.Address> addresses;
            String result;

            protected String doInBackground(LatLng... params) {

                try {


                    final Geocoder geocoder = new Geocoder(DirectionalHireActivity.this, Locale.getDefault());
                    try {
                        // Asks for at most one result. An IOException leaves addresses null, and
                        // the get below then throws, as it also does for an empty list; the outer
                        // catch turns both cases into an empty string.
                        addresses = geocoder.getFromLocation(lat, lng, 1);
                    } catch (IOException e1) {

                    }
                    result = "";


                    // A null line, or the literal text "null", becomes empty.
                    String t1 = addresses.get(0).getAddressLine(0);
                    if (t1 != null && !t1.equalsIgnoreCase("null")) {
                    } else {
                        t1 = "";
                    }

                    result += t1;


                    // A second line is joined with a comma and no space, so lines "A" and "B" give
                    // "A,B"; if only the second line exists, the result starts with a comma.
                    String t2 = addresses.get(0).getAddressLine(1);
                    if (t2 != null && !t2.equalsIgnoreCase("null")) {
                        t2 = "," + t2;
                    } else {
                        t2 = "";
                    }

                    result += t2;


                    if (result != null && !result.equalsIgnoreCase("null")) {
                        return result;
                    } else {
                        return "";
                    }

                } catch (Exception e) {
                    Log.e("GEOCORDER ERROR", "" + e.getMessage());
                }

                // Every failure path ends here with an empty string, which onPostExecute uses to
                // hide t4.
                return "";
            }

            // t3 always gets the full text. t4 is hidden for an empty result. Above 15 characters,
            // t4 gets the first 15 plus "...": a 20-character address shows as 18 characters. From
            // 1 to 15 characters, t4 is made visible and gets the full text.
            protected void onPostExecute(String address) {

                if (address.length() > 0) {
                    t4.setVisibility(View.VISIBLE);
                }

                if (address.length() > 15) {
                    String shortAddress = address.substring(0, 15) + "...";
                    t4.setText(shortAddress);
                } else if (address.length() > 0) {
                    t4.setText(address);
                } else if (address.length() == 0) {
                    t4.setVisibility(View.GONE);
                }
                t3.setText(address);

            }
        }.execute(new LatLng(lat, lng));
    }

    /**
     * Does nothing if a map is already held; otherwise it asks the SupportMapFragment for the map
     * asynchronously.
     */
    private void initMap() {

        if (googleMap == null) {

            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.directional_map_v2)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {

                    googleMap = map;

                    googleMap.setMapType(1);
                    // Without location permission, setMyLocationEnabled throws SecurityException;
                    // catching it lets the map finish its setup without the location layer.
                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {

                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    // Work that needs a rendered map waits for onMapLoaded: the listeners, the
                    // initial camera position and the first address lookup.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            {
                                LocationState l = LocationStore.getLastLocation(DirectionalHireActivity.this);
                                if (l != null && l.latitude > 0.0 && l.longitude > 0.0) {
                                    currentLocation = new LatLng(l.latitude, l.longitude);
                                }

                            }

                            // Registered before the initial animation. That animation is not a
                            // gesture, so it does not run handleCameraChange, but it does reach
                            // onCameraIdle and starts the peek timer.
                            registerMapListeners();

                            // Hides the distance overlay, which handleCameraChange shows again if
                            // a later drag ends too close.
                            overlayLayout.setVisibility(View.GONE);

                            // Priority for the first view: the stored destination, then the
                            // driver's location, then the fixed bounds below.
                            if (destinationLocation != null) {

                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(destinationLocation, 15);

                                googleMap.animateCamera(cameraUpdate, 1000, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                });


                                // Fills the address fields for the restored destination without
                                // waiting for a drag.
                                if (destinationLocation != null && destinationText != null && addressText != null) {
                                    loadAddress(destinationLocation.latitude, destinationLocation.longitude, destinationText, addressText);
                                }


                            } else {

                                LocationState l = LocationStore.getLastLocation(DirectionalHireActivity.this);
                                if (l != null && l.latitude > 0.0 && l.longitude > 0.0) {
                                    currentLocation = new LatLng(l.latitude, l.longitude);
                                }

                                if (currentLocation != null) {

                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 15);

                                    googleMap.animateCamera(cameraUpdate, 1000, new GoogleMap.CancelableCallback() {
                                        @Override
                                        public void onCancel() {
                                            Log.i("Directional", "onCancel");
                                        }

                                        @Override
                                        public void onFinish() {
                                            Log.i("Directional", "onFinish");
                                        }
                                    });


                                    // Fills the address fields with the driver's own address.
                                    // Submitting still needs a drag or a picked address, because
                                    // cameraCenter and destinationLocation both stay null until
                                    // then.
                                    if (currentLocation != null && destinationText != null && addressText != null) {
                                        loadAddress(currentLocation.latitude, currentLocation.longitude, destinationText, addressText);
                                    }


                                } else {

                                    // No location known: fit the camera to a fixed bounding area

                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(new LatLng(5.943609, 79.698303));
                                    builder.include(new LatLng(5.943609, 81.890533));
                                    builder.include(new LatLng(9.826109, 79.698303));
                                    builder.include(new LatLng(9.826109, 81.890533));
                                    // newLatLngBounds with 20 px padding needs a laid-out map,
                                    // which onMapLoaded provides; moveCamera then jumps there
                                    // without animating.
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);

                                    googleMap.moveCamera(cu);

                                }


                            }
                        }
                    });

                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

    }

    /**
     * Asks the server to turn directional hire off; on success it broadcasts DIRECTION_HIRE with
     * directional_active set to false and closes the screen. Nothing in this method clears the
     * stored destination keys, so the next open still shows the last destination.
     */
    private void disableDirectionalHire() {

        DirectionalHireApi directionalHireApi = new DirectionalHireApi(DirectionalHireActivity.this);
        directionalHireApi.disableDirectional(new Callback<Boolean>() {

            // A session end dismisses the dialog, disconnects MQTT, clears SessionCache and
            // restarts at LaunchActivity.
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(DirectionalHireActivity.this);
                SessionCache.clearAll(DirectionalHireActivity.this);
                startActivity(LaunchActivity.createIntent(DirectionalHireActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                // Opens the dialog that each of the other callbacks dismisses; they depend on this
                // having run first.
                progressDialog = ProgressDialog.show(DirectionalHireActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(Boolean result) {

                progressDialog.dismiss();
                // Receivers registered for this action learn the new state from the
                // directional_active extra.
                Intent directionalIntent = new Intent("com.melrara.driver.DIRECTION_HIRE");
                directionalIntent.putExtra("directional_active", false);
                DirectionalHireActivity.this.sendBroadcast(directionalIntent);
                finish();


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
        });
    }

    /**
     * The field initialiser runs before onCreate, but the callback reads peekHeight and looks up
     * the coordinator layout only when a state change arrives.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate_one);
            switch (newState) {
                // Dragging restores the measured peek height so that the sheet can be pulled up
                // again after handleCameraChange has set it to 0.
                case BottomSheetBehavior.STATE_DRAGGING: {
                    bottomSheetBehavior.setPeekHeight(peekHeight);
                }
                break;
                case BottomSheetBehavior.STATE_EXPANDED: {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    bottomSheetBehavior.setPeekHeight(peekHeight);
                }
                break;
                // The hidden state dismisses bottomSheetDialog; the sheet in the layout is a
                // separate view driven by bottomSheetBehavior.
                case BottomSheetBehavior.STATE_HIDDEN:
                    bottomSheetDialog.dismiss();
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
                case BottomSheetBehavior.STATE_HALF_EXPANDED:
                    break;
            }

        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Sends current and destination to the server. On success it stores the shown address text as
     * Directional_Destination and the coordinates as "lat,lng" in
     * Directional_Destination_Coordinates, which onCreate parses on the next open, then broadcasts
     * active as true and finishes.
     */
    private void enableDirectionalHire(final LatLng current, LatLng destination) {

        DirectionalHireApi directionalHireApi = new DirectionalHireApi(DirectionalHireActivity.this);

        directionalHireApi.enableDirectional(new Callback<Boolean>() {

            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(DirectionalHireActivity.this);
                SessionCache.clearAll(DirectionalHireActivity.this);
                startActivity(LaunchActivity.createIntent(DirectionalHireActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(DirectionalHireActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(Boolean result) {

                progressDialog.dismiss();
                // The saved text comes from the view, not from the destination argument.
                SessionCache.putString("Directional_Destination", destinationText.getText().toString(), getApplicationContext());

                if (destination != null) {
                    SessionCache.putString("Directional_Destination_Coordinates", "" + destination.latitude + "," + destination.longitude, getApplicationContext());
                    Log.d("DHDHDHDH", "destination: " + destination.latitude + " " + destination.longitude);
                } else if (currentLocation != null) {
                    SessionCache.putString("Directional_Destination_Coordinates", "" + currentLocation.latitude + "," + currentLocation.longitude, getApplicationContext());
                    Log.d("DHDHDHDH", "current_location: " + currentLocation.latitude + " " + currentLocation.longitude);
                } else {
                    // With neither point available the toast is shown, but the broadcast and
                    // finish below still run.
                    Toast.makeText(getApplicationContext(), "Location Issue", Toast.LENGTH_SHORT).show();
                }
                Intent directionalIntent = new Intent("com.melrara.driver.DIRECTION_HIRE");
                directionalIntent.putExtra("directional_active", true);
                DirectionalHireActivity.this.sendBroadcast(directionalIntent);
                finish();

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
        }, current, destination);
    }
}
