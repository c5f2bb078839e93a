/*
 * Shows a trip offer to the driver and resolves it by accept, decline, going offline or timeout.
 * onCreate reads the trip summary from the intent and fills the labels. One shared Handler then
 * runs a one-second countdown and a three-second sound repeater while the map draws the driver,
 * the pickup and the route. At zero the trip is accepted if auto-accept is set for its service
 * group; otherwise it is declined and counted as missed, which can force the shift offline.
 * Repeated accept or decline calls within one second are dropped, and each outcome leaves for
 * SplashActivity, directly or after an active-trip lookup.
 */
package com.melrara.driver.activity.trip;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.api.DriverRemoteRepository;
import app.api.DriverShiftRepository;
import app.api.TripRemoteDataSource;
import app.callback.Callback;
import app.config.AppState;
import app.location.LocationState;
import app.location.NotificationHelper;
import app.prefs.MultiDropCache;
import app.prefs.SessionCache;
import location.LocationStore;
import app.tracking.AnalyticsLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.food.FoodOrderAcceptedSplashActivity;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.utility.maps.Route;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripRequestingActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Static, so one flag serves every instance: onStart sets it true, and onDestroy and the
     * accept and decline callbacks clear it before the screen is left.
     */
    public static boolean isActivityVisible;

    /**
     * Assigned this in onCreate; toasts, preference reads, intents and the loading dialog all use
     * it, so callbacks that touch it must not run before onCreate.
     */
    Context context;
    private GoogleMap map;
    /**
     * Driver position taken from LocationStore in onMapReady; the route starts here and
     * fitMapBounds tries to include it.
     */
    private LatLng currentLocation;
    /**
     * The offer from the TRIP_REQ_DETAILS extra; getEta and getPickupDistance return 0 while it is
     * null, and other readers use it directly.
     */
    private TripDetailsSummaryResponse tripDetails;

    /**
     * Set in onCreate from the shuttle_auto_accept_json preference for this trip's service group
     * code, and read only when the countdown ends, where it chooses accept over decline.
     */
    private boolean autoAccept = false;

    /**
     * Created on the first playNotificationSound call with the sound picked for this trip's group,
     * then reused by every later play.
     */
    private Ringtone ringtone;

    private TextView deliveryOrderText, dropAddressText;

    private ImageView pinImage;
    private RelativeLayout acceptLayout;

    private String multiTypeCode = "MUL", flashTypeCode = "FLA";

    private AnalyticsLogger actionLogger;

    private long lastRingTimestamp = 0;
    private int ringAttempts = 0;

    private ProgressDialog progressDialog;

    private ProgressBar activeProgress;
    /**
     * Seconds left on the offer: set in bindTripDetails, decreased by countdownRunnable before
     * each redraw, and the trigger for the automatic outcome at 0.
     */
    private int countdownSeconds;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so countdown ticks, sound repeats and their removals run in order on it.
     */
    private final Handler handler = new Handler();
    private boolean isProcessing = false;

    private CleverTapWrapper analytics;

    /**
     * elapsedRealtime of the last accept, and below it of the last decline; acceptTrip and
     * declineTrip return early when called again within 1000 ms, so two accepts, or two declines,
     * within a second send one request.
     */
    private long lastAcceptTime=0;

    private long lastDeclineTime=0;

    private long lastRouteTime = 0;


    // runnable that counts down every second
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before drawing, so the first run, posted at the end of onCreate, already
            // turns a 15-second offer into 14. Runs then follow every 1000 ms, and the count
            // reaches 0 about 14 seconds after the first.
            countdownSeconds--;
            animateProgress(activeProgress,countdownSeconds);
            Log.d("RDTAS", "" + countdownSeconds);

            if (countdownSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else {
                stopRingtone();// countdown finished: auto-accept or auto-decline
                // autoAccept comes from the preference read in onCreate; without it the offer is
                // declined with reason 0, which declineTrip logs as an automatic decline.
                if (autoAccept){
                    acceptTrip();
                }else{
                    declineTrip(false, 0);

                    // The missed counter is a decimal string, empty meaning none: empty becomes 1
                    // and 2 becomes 3. missed_noted is cleared in both branches. A non-numeric
                    // stored value makes parseInt throw here.
                    if (!SessionCache.getString("missed_counter", TripRequestingActivity.this).equals("")){
                        SessionCache.putString("missed_noted","",TripRequestingActivity.this);
                        SessionCache.putString("missed_counter",""+(Integer.parseInt(SessionCache.getString("missed_counter", TripRequestingActivity.this))+1),TripRequestingActivity.this);
                    }else{
                        SessionCache.putString("missed_noted","",TripRequestingActivity.this);
                        SessionCache.putString("missed_counter","1",TripRequestingActivity.this);
                    }

                    // Checked after the counter is written so it sees the new count; the reject
                    // request above replies later, so this can also start a forced offline update
                    // while that request is pending.
                    checkMissedTimeout(TripRequestingActivity.this);
                }
            }
        }
    };

    /**
     * Renders the generator's content view into a bitmap through makeIcon with empty text and
     * anchors the marker at the generator's anchor fractions; map must already be set, which
     * onMapReady does first.
     */
    private void addMarker(IconGenerator iconFactory, CharSequence title, LatLng position) {
        final MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("")))
                .position(position)
                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        map.addMarker(markerOptions);
    }

    /**
     * ETA from the offer, or 0 while tripDetails is null; onCreate prints the same value with min
     * or mins.
     */
    private int getEta() {

        int eta = 0;
        if (tripDetails != null) {
            eta = tripDetails.getEta();
        }
        return eta;
    }

    /**
     * Pickup distance from the offer, or 0 while tripDetails is null; the marker and label code
     * prints it followed by km.
     */
    private double getPickupDistance() {
        double distance = 0;
        if (tripDetails != null) {
            distance = tripDetails.getPickupDistance();
        }

        return distance;
    }

    // replays the notification sound every 3 seconds
    private Runnable notificationRepeater = new Runnable() {
        @Override
        public void run() {
            // playNotificationSound calls stopRingtone, which removes any pending repeater post;
            // the re-post below comes after that, so putting it first would cancel the repeat
            // after one run.
            playNotificationSound();
            // Keeps rescheduling until removed. Removal happens only inside stopRingtone.
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Halts the sound and the repeater only; acceptTrip, declineTrip and onDestroy each remove
     * countdownRunnable separately, and goOffline and the decline button call this before
     * declining.
     */
    private void stopRingtone() {
        // The repeater is removed whether or not the ringtone is playing.
        if (ringtone!=null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        handler.removeCallbacks(notificationRepeater);
    }

    /**
     * Stores the offer under TRIP_REQ_DETAILS, the key onCreate reads with getSerializableExtra;
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static Intent newIntent(Context context, TripDetailsSummaryResponse tripDetails) {
        final Intent intent = new Intent(context, TripRequestingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
        return intent;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // night_mode 1 selects the dark style and any other value the lighter one; setMapStyle
        // returns false for a style that fails to parse, leaving the previous style, and a missing
        // raw resource is logged.
        if (SessionCache.getString("night_mode", context).equals("1")){
            try {
                boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
                if (!success) {
                    Log.e("MAP", "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Log.e("MAP", "Can't find style. Error: ", e);
            }
        }else {
            try {
                boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_show_less));
                if (!success) {
                    Log.e("MAP", "Style parsing failed.");
                }
            } catch (Resources.NotFoundException e) {
                Log.e("MAP", "Can't find style. Error: ", e);
            }
        }

        try {
            // getLastLocation is called again for each coordinate; a null result throws into the
            // outer catch, and no markers or route appear.
            currentLocation = new LatLng(LocationStore.getLastLocation(this).latitude, LocationStore.getLastLocation(this).longitude);

            // A latitude of exactly 0 stands for no fix: the map keeps its style but gets no
            // markers, route or camera move.
            if (LocationStore.getLastLocation(this).latitude == 0) {
                Log.wtf("Route", " UNABLE TO GET CURRENT LOC");
            } else {

                double latx = tripDetails.getPickupLat();
                double lonx = tripDetails.getPickupLng();

                Log.d("marker x latitude", String.valueOf(latx));
                Log.d("marker x longitude", String.valueOf(lonx));

                LatLng latLngx = new LatLng(latx, lonx);
                // The driver's own marker goes through addDropMarker with driverMarker true and an
                // empty address, so it shows only the driver icon.
                addDropMarker(getPickupDistance(), "", currentLocation.latitude, currentLocation.longitude,
                        true, tripDetails.getServiceGroup() + "");

                // A pickup with either coordinate equal to 0 counts as no pickup. No pickup marker
                // is added and the camera is fitted around the driver, although fitMapBounds still
                // adds the pickup coordinates to the bounds. The route below is drawn in both
                // cases.
                if (latx == 0 || lonx == 0) {
                    List<LatLng> path = new ArrayList<>();
                    path.add(new LatLng(currentLocation.latitude, currentLocation.longitude));
                    fitMapBounds(path, map);
                } else {
                    addPickupMarker(getEta(), tripDetails.getPickupAddress(), latx, lonx,
                            false, tripDetails.getServiceGroup() + "");
                }

                double totdis = tripDetails.getTripEstimateDistance();
                Route route = new Route();

                Log.d("Route ", "ok");
                // Route hands back the decoded points. The camera is fitted to them plus pickup
                // and driver, or to just those two when the path is null or empty, and any
                // exception from the fit is dropped.
                Route.PathDecodedCallback sock = new Route.PathDecodedCallback() {
                    @Override
                    public void onPathDecoded(List<LatLng> path) {
                        Log.d("Route ", "ok");

                        try {
                            if (path != null && path.size() > 0) {
                                fitMapBounds(path, map);
                            } else {
                                List<LatLng> path1 = new ArrayList<>();
                                fitMapBounds(path1, map);
                            }
                        } catch (Exception ex) {
                        }
                    }
                };

                // The route runs from the driver to the pickup, not to the drop, in a colour
                // chosen by night mode; the callback above fits the camera once decoding is done.
                if (SessionCache.getString("night_mode", context).equals("1")){
                    route.drawRouteWithCallback(map, getApplication(), currentLocation, latLngx, "en", Color.parseColor("#BDBDBD"), sock, 10);
                }else {
                    route.drawRouteWithCallback(map, getApplication(), currentLocation, latLngx, "en",
                            Color.parseColor("#424242"), sock, 10);
                }
            }
        } catch (Exception ex) {
            Log.d("MAP_ISSUE ", "" + ex.toString());
        }
    }


    /**
     * Bounds cover every path point plus the pickup and the driver, padded by 30 percent of the
     * screen width, and the camera move waits 1000 ms. Example: a 1080-pixel-wide screen gives
     * (int)(1080 × 0.3) = 324 pixels between the bounds and each edge of the map view.
     */
    private void fitMapBounds(List<LatLng> path, GoogleMap googleMap) {

        LatLngBounds.Builder boundbuild = new LatLngBounds.Builder();
        for (int i = 0; i < path.size(); i++) {
            boundbuild.include(path.get(i));
        }

        // Both extra points share one try, so if reading the pickup throws, the driver point is
        // skipped too; LatLngBounds.Builder.build throws when no point at all was included, as
        // with an empty path and both reads failing.
        try {
            boundbuild.include(new LatLng(tripDetails.getPickupLat(), tripDetails.getPickupLng()));

            boundbuild.include(new LatLng(currentLocation.latitude, currentLocation.longitude));
        } catch (Exception ex) {
        }

        final LatLngBounds bounds = boundbuild.build();

        double width = (double) getResources().getDisplayMetrics().widthPixels;

        int height2 = getResources().getDisplayMetrics().heightPixels;

        double padding = 0.3;

        final int adjustedPadding = (int) (width * padding); // offset from edges of the map in pixels

        Log.d("MAP_ISSUE ", "padding " + adjustedPadding);

        // The delayed move uses the bounds and padding computed now; a location change in between
        // is not picked up.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, adjustedPadding);
                googleMap.moveCamera(cameraUpdate);
            }
        }, 1000);
    }


    /**
     * Only onMapReady calls this, for the driver marker. Addresses of 16 or more characters keep
     * their first 15 followed by three dots, so a 20-character address becomes 18 characters;
     * shorter ones pass unchanged.
     */
    private void addDropMarker(double disamout, String address, double x, double y, boolean driverMarker, String serviceGroup) {
        IconGenerator iconFactory = new IconGenerator(this);

        if (address.length() >= 16) {
            address = address.substring(0, 15) + "...";
        }
        iconFactory.setContentView(createDropMarkerView(address, disamout, driverMarker, serviceGroup));
        iconFactory.setBackground(new ColorDrawable(Color.TRANSPARENT)); // Set background color to transparent
        addMarker(iconFactory, address, new LatLng(x, y));
    }

    /**
     * Same truncation and transparent rendering as addDropMarker, but the view comes from
     * createPickupMarkerView; onMapReady calls it with the ETA and driverMarker false, so the
     * passenger and vehicle icons appear.
     */
    private void addPickupMarker(int disamout, String address, double x, double y, boolean driverMarker, String serviceGroup) {
        IconGenerator iconFactory = new IconGenerator(this);

        if (address.length() >= 16) {
            address = address.substring(0, 15) + "...";
        }
        iconFactory.setContentView(createPickupMarkerView(address, disamout, driverMarker, serviceGroup));
        iconFactory.setBackground(new ColorDrawable(Color.TRANSPARENT)); // Set background color to transparent
        addMarker(iconFactory, address, new LatLng(x, y));
    }

    /**
     * Saves the offer's drop points to MultiDropCache under the trip id as a string, trip 42
     * giving key 42, then logs each point. acceptTrip calls it before sending the request, so the
     * list is stored even when the accept later fails.
     */
    private void logDropPoints(){
        ArrayList<MultiDrop> listToSave = tripDetails.getPassengerDropPoints();

        MultiDropCache.saveList(""+tripDetails.getTripId(), listToSave,this);

        for (MultiDrop drop :  listToSave) {
            Log.d("MULTI_DROP",""+drop.getAddress()+" "+drop.getLat()+" "+drop.getLng());
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]; the check is strict,
     * so 19.9 m passes and exactly 20 m does not.
     */
    private boolean isWithin20Meters(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0] < 20;
    }

    /**
     * Rejects the offer on the server and, on success or error alike, leaves for SplashActivity
     * and finishes. reason 0 is logged as an automatic decline and any other value as manual: the
     * countdown passes 0, while the decline button and goOffline pass 1.
     */
    private void declineTrip(boolean withPenalty, int reason){
        Log.i("DECLINE TYPE", "" + reason);

        if (handler != null) {
            handler.removeCallbacks(countdownRunnable); // stop the countdown
            handler.removeMessages(0); // anything else you queued
        }

        // The guard comes after the countdown is stopped, so a call dropped here still halts the
        // timer.
        if (SystemClock.elapsedRealtime() - lastDeclineTime < 1000) return;
        lastDeclineTime = SystemClock.elapsedRealtime();

        actionLogger.logButtonPress("HIRE_DECLINED");
        try {
            // Any exception while building or pushing the analytics event is swallowed, so the
            // reject request below is still sent.
            HashMap<String, Object> hireDeclinedProperties = new HashMap<>();
            hireDeclinedProperties.put("service_group", tripDetails.getServiceGroupCode());
            hireDeclinedProperties.put("cancellation_type", reason == 0 ? "auto" : "manual");
            analytics.pushEventWithProperties("TRIP_DECLINED", hireDeclinedProperties);
        }catch (Exception ex){}


        // The driver id is kept as a string and parsed when the arguments are built; a non-numeric
        // id throws before the request goes out. onComplete shows the loading dialog, and success,
        // error and session end dismiss it.
        new TripRemoteDataSource(this).rejectTrip(new Callback() {
            @Override
            public void onSessionEnded() {
                dismissLoading();
            }

            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMessage) {
                dismissLoading();
                // Error and success end alike: the visibility flag is cleared, SplashActivity is
                // started and this activity finishes; the error also shows its message in a toast.
                isActivityVisible = false;
                Toast.makeText(context, "" + errorMessage, Toast.LENGTH_SHORT).show();
                startActivity(SplashActivity.createIntent(context));
                finish();
            }

            @Override
            public void onSuccess(Object object) {
                dismissLoading();
                isActivityVisible = false;
                startActivity(SplashActivity.createIntent(context));
                finish();

            }
        }, Integer.parseInt(SessionCache.getDriverId(context)),tripDetails.getTripId(), reason, SessionCache.getSecurityToken(context));


    }

    /**
     * Inflates the shared marker layout with no parent. As a driver marker it shows only the small
     * image, holding the driver icon for the current night mode turned by the last known bearing.
     * Otherwise it shows the address area, the arrow, the passenger image and a vehicle icon
     * chosen by service group.
     */
    private View createDropMarkerView(String stopName, double distance, boolean isDriverMarker, String serviceType) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.new_request_fancy_marker, null);
        TextView txtStopName = (TextView) view.findViewById(R.id.new_request_marker_address);
        txtStopName.setText(stopName);

        LinearLayout addressStuff = (LinearLayout) view.findViewById(R.id.new_request_adress_stuff);
        RelativeLayout arrow = (RelativeLayout) view.findViewById(R.id.new_request_arrow);

        ImageView profileImageSmall = (ImageView) view.findViewById(R.id.new_request_profile_image_small);

        if (isDriverMarker) {
            addressStuff.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            profileImageSmall.setVisibility(View.VISIBLE);

            // A failure while loading or turning the icon leaves the small image as inflated; the
            // marker view is still returned.
            try {
                Drawable drawable;
                if (SessionCache.getString("night_mode", context).equals("1")){
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker_dark, null);
                }else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker, null);
                }

                LocationState x = LocationStore.getLastLocation(TripRequestingActivity.this);

                // Rotation happens only when both latitude and longitude are above zero;
                // otherwise, or with no stored location, the icon stays unturned.
                if (x != null) {
                    if (x.latitude > 0 && x.longitude > 0) {
                        drawable = rotateDrawable(drawable, (float) x.bearing);
                    }
                }

                profileImageSmall.setImageDrawable(drawable);

            } catch (Exception ex) {
            }
        } else {

            ImageView vehImage = (ImageView) view.findViewById(R.id.img_ride_type);

            ImageView userImage = (ImageView) view.findViewById(R.id.new_request_profile_image);

            int passImage;
            userImage.setVisibility(View.VISIBLE);
            profileImageSmall.setVisibility(View.GONE);
            addressStuff.setVisibility(View.VISIBLE);

            if (SessionCache.getString("night_mode", context).equals("1")){
                passImage = R.drawable.ic_pass_marker_dark;
            }else {
                passImage = R.drawable.ic_pass_marker;
            }

            // Delivery gets the food icon and flash the flash icon; rides, shuttle and every other
            // group share the pickup-man icon, while the passenger image depends only on night
            // mode.
            if (serviceType.equals(AppConstants.ridesCategoryKey)) {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_pickup_i_man);

            } else if (serviceType.equals(AppConstants.deliveryCategoryKey)) {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_req_food);

            } else if (serviceType.equals(AppConstants.shuttleCategoryKey)) {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_pickup_i_man);

            } else if (serviceType.equals(AppConstants.flashCategoryKey)) {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_req_flash);

            } else {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_pickup_i_man);

            }

        }

        return view;

    }

    /**
     * Builds the same marker layout as createDropMarkerView with the same driver and passenger
     * branches, plus a km label that reads tripDetails directly.
     */
    private View createPickupMarkerView(String stopName, int distance, boolean isDriverMarker, String serviceType) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.new_request_fancy_marker, null);
        TextView txtStopName = (TextView) view.findViewById(R.id.new_request_marker_address);
        txtStopName.setText(stopName);

        LinearLayout addressStuff = (LinearLayout) view.findViewById(R.id.new_request_adress_stuff);
        RelativeLayout arrow = (RelativeLayout) view.findViewById(R.id.new_request_arrow);

        ImageView profileImageSmall = (ImageView) view.findViewById(R.id.new_request_profile_image_small);

        TextView kmtext = (TextView) view.findViewById(R.id.new_request_marker_km);

        // The km label shows only when pickup distance, fare and ETA are all positive: 2.5 km with
        // fare 300 and ETA 6 reads 2.5 km, and a fare of 0 hides it.
        if (getPickupDistance() > 0.0 && tripDetails.getEstimateFare() > 0.0 && tripDetails.getEta() > 0) {
            kmtext.setVisibility(View.VISIBLE);
            kmtext.setText(getPickupDistance() + " km");
        } else {
            kmtext.setVisibility(View.GONE);
        }

        if (isDriverMarker) {
            addressStuff.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            profileImageSmall.setVisibility(View.VISIBLE);

            try {
                RequestOptions options = new RequestOptions();

                Drawable drawable;

                if (SessionCache.getString("night_mode", context).equals("1")){
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker_dark, null);
                }else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_driver_marker, null);
                }

                LocationState x = LocationStore.getLastLocation(TripRequestingActivity.this);

                if (x != null) {
                    if (x.latitude > 0 && x.longitude > 0) {
                        drawable = rotateDrawable(drawable, (float) x.bearing);
                    }
                }

                profileImageSmall.setImageDrawable(drawable);

            } catch (Exception ex) {
            }
        } else {

            ImageView vehImage = (ImageView) view.findViewById(R.id.img_ride_type);

            ImageView userImage = (ImageView) view.findViewById(R.id.new_request_profile_image);

            int passImage;
            userImage.setVisibility(View.VISIBLE);
            profileImageSmall.setVisibility(View.GONE);
            addressStuff.setVisibility(View.VISIBLE);

            if (SessionCache.getString("night_mode", context).equals("1")){
                passImage = R.drawable.ic_pass_marker_dark;
            }else {
                passImage = R.drawable.ic_pass_marker;
            }

            if (serviceType.equals(AppConstants.ridesCategoryKey)) {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_pickup_i_man);

            } else if (serviceType.equals(AppConstants.deliveryCategoryKey)) {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_req_food);

            } else if (serviceType.equals(AppConstants.shuttleCategoryKey)) {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_pickup_i_man);

            } else if (serviceType.equals(AppConstants.flashCategoryKey)) {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_req_flash);

            } else {

                userImage.setImageResource(passImage);
                vehImage.setImageResource(R.drawable.ic_pickup_i_man);

            }

        }

        return view;

    }

    /**
     * Starts the ongoing-trip lookup with a new ActiveTripCheckCallback holding this token and
     * driver id, which its retry buttons hand back here; acceptTrip calls it one second after a
     * successful accept.
     */
    final void fetchActiveTrip(String securityToken, String driverId) {
        final DriverRemoteRepository repository = new DriverRemoteRepository(this);
        repository.fetchSortedOngoingTrips(new ActiveTripCheckCallback(this,securityToken,driverId), securityToken, driverId);
    }
    /**
     * Wraps the drawable in a one-layer LayerDrawable. Its draw turns the canvas by angle degrees
     * around the centre of the wrapped drawable's bounds and restores it afterwards, so later
     * drawing on the canvas is not turned. Integer division places the pivot of a 45-pixel width
     * at 22.
     */
    private Drawable rotateDrawable(Drawable drawable, final float angle) {

        //  - = left + = right
        final Drawable[] arD = {drawable};

        return new LayerDrawable(arD) {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, drawable.getBounds().width() / 2, drawable.getBounds().height() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }

    /**
     * Sends a forced shift update with OUT. Only a successful reply records the returned status, 1
     * for IN and 2 for anything else, stops the sound and declines the offer with reason 1. After
     * an error the loading dialog closes, the offer stays and the countdown keeps running.
     */
    private void goOffline() {
        DriverShiftRequest model = new DriverShiftRequest();
        model.setForce_offline(true);
        analytics.pushEvent("TRIP_REQ_GO_OFFLINE");

        DriverShiftRepository repository = new DriverShiftRepository(context);
        repository.updateDriverShift(new Callback<String>() {
            @Override
            public void onSessionEnded() {
                dismissLoading();
            }

            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(String status) {
                dismissLoading();
                Toast.makeText(context, "Shift " + status, Toast.LENGTH_SHORT).show();

                if ("IN".equals(status)) {
                    ShiftStatusCache.getInstance(TripRequestingActivity.this).updateShiftStatus(1);
                } else {
                    ShiftStatusCache.getInstance(TripRequestingActivity.this).updateShiftStatus(2);
                }
                stopRingtone();
                declineTrip(false,1);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMessage) {
                dismissLoading();

            }
        }, model, "OUT");

    }

    /**
     * Does nothing when no dialog was ever created; each network callback in these files calls it
     * on success, error and session end.
     */
    final void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Looks up the address of a point off the main thread with the default locale, asking for one
     * result and joining its first three address lines with newlines. A failed lookup leaves the
     * list null, and an empty list has no first entry; both throw inside the outer try, are
     * logged, and give an empty string.
     */
    private class ReverseGeocodeTask extends AsyncTask<String, Void, String> {

        private Location location;

        public ReverseGeocodeTask(Location location) {
            this.location = location;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = null;

                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException ioException) {
                    // Catch network or other I/O problems

                }
                String address = addresses.get(0).getAddressLine(0) + "\n" + addresses.get(0).getAddressLine(1) + "\n" + addresses.get(0).getAddressLine(2);

                return address;
            } catch (Exception ex) {
                Log.e("GEOCORDER ERROR", "" + ex.getMessage());
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String address) {

            if (!address.equals("")) {
                TextView addressTextView = dropAddressText;
            }

        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Called once from onCreate after tripDetails is read. It sets the countdown length and bar,
     * loads the vehicle image, geocodes an empty pickup address in the background, fills the drop
     * line and wires the decline, offline and accept controls.
     */
    private void bindTripDetails() {

        countdownSeconds = tripDetails.getNotificationTime();
        // 0 falls back to 15 seconds; the bar then gets a max of 15000 and starts full, as traced
        // at setProgressValue.
        if (tripDetails.getNotificationTime()==0){
            countdownSeconds = 15;
        }
        setProgressMax(activeProgress, countdownSeconds);
        setProgressValue(activeProgress, countdownSeconds);

        // The vehicle image comes from the shared service icon list: each service whose id equals
        // the trip's model id loads its URL into pinImage through Glide, a later match replacing
        // an earlier one. Without the list nothing is loaded and the layout image stays.
        if (AppState.serviceIcons != null) {
            Log.d("RDRD", "IMG URL NOT NULL");

            Log.d("RDRD", "Model_Id = " + tripDetails.getModel_Id());

            int modelId = tripDetails.getModel_Id();

            String serviceGroup = tripDetails.getServiceGroupCode();

            RequestOptions options = new RequestOptions();
            options.centerCrop();

            for (ServiceIconsModel.Service service : AppState.serviceIcons.getServices()) {

                if (service.getId() == modelId) {

                    String x = service.getImageUrl();
                    Log.d("RDRD", "URL : " + x);
                    Glide.with(this).load(x).apply(options).fitCenter().into(pinImage);

                }

            }

            if (serviceGroup.equals(AppConstants.ridesCategory)) {

            } else if (serviceGroup.equals(AppConstants.foodDeliveryCategory)) {
            } else if (serviceGroup.equals(AppConstants.shuttleCategory)) {
            } else if (serviceGroup.equals(AppConstants.parcelCategory)) {
            }

        } else {
            Log.d("RDRD", "IMG URL NULL");
        }

        // An empty pickup address starts a background reverse geocode of the pickup coordinates.
        if (tripDetails.getPickupAddress().equals("")) {
            Location location = new Location("");//provider name is unecessary
            location.setLatitude(tripDetails.getPickupLat());
            location.setLongitude(tripDetails.getPickupLng());
            new ReverseGeocodeTask(location).execute("");
        }

        LinearLayout dropFullLay = (LinearLayout) findViewById(R.id.new_request_drop_full_lay);

        // An empty drop address hides the whole drop block. Otherwise the line shows the last
        // passenger drop point's address, not the drop address field. A non-zero estimate distance
        // appends a bullet and the distance_away text filled with that number.
        if (tripDetails.getDropAddress().equals("")) {
            dropFullLay.setVisibility(View.GONE);
        } else {

            dropFullLay.setVisibility(View.VISIBLE);

            if (tripDetails.getTripEstimateDistance() != 0) {
                String disTxt = " " + String.format(getString(R.string.distance_away), String.valueOf(tripDetails.getTripEstimateDistance())) + "";
                dropAddressText.setText(TextUtils.concat(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getAddress(), " \u2022 ", disTxt));
            } else {
                dropAddressText.setText(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getAddress());
            }
        }

        ImageView goOfflineButton = (ImageView) findViewById(R.id.btn_offline);

        ImageView declineButton = (ImageView) findViewById(R.id.btn_decline);


        // Decline stops the sound first; declineTrip then stops the countdown and sends reason 1,
        // logged as a manual decline.
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRingtone();
                declineTrip(false,1);
            }
        });


        // Going offline declines the offer only once the shift update succeeds, as goOffline
        // shows.
        goOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOffline();
            }
        });

        // HIRE_ACCEPTED is logged after acceptTrip returns, including when its one-second guard
        // returned early, so repeated taps log repeated presses.
        acceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               stopRingtone();
                acceptTrip();

                actionLogger.logButtonPress("HIRE_ACCEPTED");


            }
        });


    }


    /**
     * Chooses the delivery sound for delivery and flash groups and the trip sound otherwise,
     * builds the ringtone once, and on each call stops it before play so it restarts. In silent
     * mode on Android 6 and later it plays only with notification policy access; vibrate and
     * normal modes play alike. Any exception, such as a null tripDetails, is printed and ignored.
     */
    private void playNotificationSound() {

        Log.d("REQNOTIF", "Play Notification");

        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            Log.i("JORDAN", "GOT " + tripDetails.getServiceGroup());

            Uri uri;

            if (tripDetails.getServiceGroup().equals(AppConstants.deliveryCategoryKey) ||
                    tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey)) {

                uri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_delivery_request);

            } else {

                uri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_trip_request);

            }


            // A ringer mode outside the three cases plays nothing.
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");

                    NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (nManager.isNotificationPolicyAccessGranted() == true) {
                            if (ringtone == null) {
                                AudioManager amv = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                // Sets the ring stream to its own current volume with no flags,
                                // leaving the level as it was.
                                amv.setStreamVolume(AudioManager.STREAM_RING, amv.getStreamVolume(AudioManager.STREAM_RING), 0);
                                ringtone = RingtoneManager.getRingtone(this, uri);
                            }
                            stopRingtone();
                            ringtone.play();

                        }
                    } else {
                        // Below Android 6, silent mode plays without any access check.
                        if (ringtone == null) {
                            AudioManager amv = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            amv.setStreamVolume(AudioManager.STREAM_RING, amv.getStreamVolume(AudioManager.STREAM_RING), 0);
                            ringtone = RingtoneManager.getRingtone(this, uri);
                        }
                        stopRingtone();
                        ringtone.play();

                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");

                    if (ringtone == null) {
                        AudioManager amv = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        amv.setStreamVolume(AudioManager.STREAM_RING, amv.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, uri);
                    }
                    stopRingtone();
                    ringtone.play();

                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                    if (ringtone == null) {
                        AudioManager amv = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        amv.setStreamVolume(AudioManager.STREAM_RING, amv.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, uri);
                    }
                    stopRingtone();
                    ringtone.play();

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Forces the shift offline once the missed counter reaches max_timeout_count, both kept as
     * decimal strings: with a maximum of 3, a counter going from 2 to 3 triggers it, and an empty
     * maximum turns the check off. Only a successful reply resets the counter to empty and records
     * shift status 1 for IN or 2 otherwise. After an error the counter stays, so the next miss
     * tries again.
     */
    private void checkMissedTimeout(Context currentContext) {

        if (!SessionCache.getString("max_timeout_count",currentContext).equals("")){


            int maxCount = Integer.parseInt(SessionCache.getString("max_timeout_count", currentContext));

            if (!SessionCache.getString("missed_counter", currentContext).equals("")
                    && Integer.parseInt(SessionCache.getString("missed_counter",currentContext)) >= maxCount){

                // The request is the same forced-offline OUT update goOffline sends, but success
                // here declines nothing, since the countdown has already declined the offer.
                DriverShiftRequest model = new DriverShiftRequest();
                model.setForce_offline(true);

                analytics.pushEvent("TRIP_REQ_GO_OFFLINE");

                DriverShiftRepository repo = new DriverShiftRepository(currentContext);
                repo.updateDriverShift(new Callback<String>() {
                    @Override
                    public void onSessionEnded() {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        showLoading();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(String errorMessage) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(String status) {
                        dismissLoading();
                        SessionCache.putString("missed_counter","",currentContext);
                        Toast.makeText(currentContext, "Shift " + status, Toast.LENGTH_SHORT).show();

                        if ("IN".equals(status)) {
                            ShiftStatusCache.getInstance(TripRequestingActivity.this).updateShiftStatus(1);
                        } else {
                            ShiftStatusCache.getInstance(TripRequestingActivity.this).updateShiftStatus(2);
                        }
                    }
                }, model, "OUT");

            }

        }

    }

    /**
     * The bar counts in milliseconds, so 7 seconds left animates from the current progress to 7000
     * over 1200 ms with deceleration; ticks come every 1000 ms, so each animation starts from
     * wherever the previous one had got to.
     */
    private void animateProgress(ProgressBar bar, int countdownSeconds) {
        int yourTotalMilliSeconds = countdownSeconds*1000;
        int newValue = yourTotalMilliSeconds;
        int start = bar.getProgress();
        ObjectAnimator animation = ObjectAnimator.ofInt(bar, "progress", start ,newValue);

        animation.setDuration(1200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Max is in milliseconds to match animateProgress: 15 seconds gives 15000.
     */
    private void setProgressMax(ProgressBar pb, int max) {
        pb.setMax(max*1000);
    }

    /**
     * Progress comes from the countdownSeconds field plus one second: 15 seconds gives 16000,
     * which ProgressBar holds at the 15000 max, so the bar starts full and the first tick animates
     * it down to 14000.
     */
    private void setProgressValue(ProgressBar pb, int progress) {
        pb.setProgress((countdownSeconds+1)*1000);
    }

    /**
     * Shows a new dialog unless one is already showing.
     */
    final void showLoading() {
        // A showing dialog is kept; a missing or dismissed one is replaced by a new indeterminate
        // dialog with the Loading... message on the context set in onCreate.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this.context, "", "Loading...", true);
        }
    }

    /**
     * Accepts the offer on the server. Stopping the countdown and sound and saving the drop points
     * come before the 1000 ms guard, so a repeated call still does them. Success records
     * analytics, updates the saved trip list, opens the food order splash for delivery or flash
     * groups, and a second later runs the ongoing-trip lookup. Failure records analytics and goes
     * to SplashActivity.
     */
    private void acceptTrip(){

        if (handler != null) {
            handler.removeCallbacks(countdownRunnable); // stop the countdown
            handler.removeMessages(0); // anything else you queued
        }

        stopRingtone();

        logDropPoints();

        if (SystemClock.elapsedRealtime() - lastAcceptTime < 1000) return;
        lastAcceptTime = SystemClock.elapsedRealtime();

        new TripRemoteDataSource(this).acceptTrip(new Callback() {
            @Override
            public void onSessionEnded() {
                dismissLoading();
            }

            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMessage) {
                // The failure event carries the server message as failure_reason and, unlike the
                // success event, no fare; a fresh CleverTapWrapper is built here instead of using
                // the field.
                dismissLoading();
                isActivityVisible = false;
                CleverTapWrapper analytics = new CleverTapWrapper(context);
                HashMap<String, Object> tripAcceptedProperties = new HashMap<>();
                tripAcceptedProperties.put("status", "Failed");
                tripAcceptedProperties.put("failure_reason", errorMessage);
                tripAcceptedProperties.put("request_type", "Sequential");
                tripAcceptedProperties.put("trip_id", tripDetails.getTripId());
                tripAcceptedProperties.put("path", "Home screen");
                analytics.pushEventWithProperties("TRIP_ACCEPTED", tripAcceptedProperties);
                Toast.makeText(context, "" + errorMessage, Toast.LENGTH_SHORT).show();
                startActivity(SplashActivity.createIntent(context));
                finish();
            }

            @Override
            public void onSuccess(Object object) {
                CleverTapWrapper analytics = new CleverTapWrapper(context);
                HashMap<String, Object> tripAcceptedProperties = new HashMap<>();
                tripAcceptedProperties.put("status", "Success");
                tripAcceptedProperties.put("failure_reason", "");
                tripAcceptedProperties.put("request_type", "Sequential");
                tripAcceptedProperties.put("trip_id", tripDetails.getTripId());
                tripAcceptedProperties.put("fare", tripDetails.getEstimateFare());
                tripAcceptedProperties.put("path", "Home screen");
                analytics.pushEventWithProperties("TRIP_ACCEPTED", tripAcceptedProperties);

                // With trips already saved, the first entry whose id equals the saved current trip
                // id is removed and the new trip appended, while the current trip id is left as it
                // was. Example: saved 5 and 9, current 9, new 12 gives 5 and 12 with current still
                // 9. With none saved, the new trip becomes the current trip, the current id and
                // the whole list.
                ArrayList<Trip> tripsList = new ArrayList<>();
                tripsList = tripInfo.getTrips();

                if (tripsList.size() > 0) {
                    Iterator<Trip> iter1 = tripsList.iterator();
                    while (iter1.hasNext()) {
                        Trip b = iter1.next();
                        if (tripInfo.getCurrentTripId() == b.getTripId()) {
                            iter1.remove();
                            break;
                        }
                    }

                    tripsList.add(new Trip(
                            tripDetails.getTripId(),
                            tripDetails.getModel_Id(),
                            tripDetails.getServiceGroup(),
                            tripDetails.getPickupAddress(),
                            tripDetails.getDropAddress(),
                            tripDetails.getPickupLat(),
                            tripDetails.getPickupLng(),
                            tripDetails.getDropLat(),
                            tripDetails.getDropLng(), tripDetails.getTravelStatus(), tripDetails.getPassengerName()));

                    tripInfo.saveTrips(tripsList);

                } else {

                    Trip trp = new Trip(
                            tripDetails.getTripId(),
                            tripDetails.getModel_Id(),
                            tripDetails.getServiceGroup(),
                            tripDetails.getPickupAddress(),
                            tripDetails.getDropAddress(),
                            tripDetails.getPickupLat(),
                            tripDetails.getPickupLng(),
                            tripDetails.getDropLat(),
                            tripDetails.getDropLng(), tripDetails.getTravelStatus(), tripDetails.getPassengerName());

                    tripsList.add(trp);

                    tripInfo.saveCurrentTripId(trp.getTripId());
                    tripInfo.saveCurrentTrip(trp);
                    tripInfo.saveTrips(tripsList);

                }

                // This method does not finish the activity; the lookup's reply ends it only for a
                // trip id above zero or through a home button, though the visibility flag is
                // cleared now.
                dismissLoading();
                android.util.Log.d("RRTRIP", "Accept Trip Success");
                isActivityVisible = false;

                // Delivery opens the food order splash and flash opens it with the flash flag;
                // other groups open nothing here and wait for the lookup.
                if (tripDetails.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                    final Intent toFoodActivity = FoodOrderAcceptedSplashActivity.createIntent(context);
                    startActivity(toFoodActivity);
                } else if (tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                    final Intent toFoodActivity = FoodOrderAcceptedSplashActivity.createIntentWithFlash(context, true);
                    startActivity(toFoodActivity);
                }

                // After 1000 ms the ongoing-trip lookup runs with the stored token and driver id;
                // a reported trip id above zero sends the driver to SplashActivity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchActiveTrip(SessionCache.getSecurityToken(context), SessionCache.getDriverId(context));
                    }
                }, 1000);

            }
        }, Integer.parseInt(SessionCache.getDriverId(context)), tripDetails.getTripId(), SessionCache.getSecurityToken(context));
    }


    /**
     * setTheme comes before setContentView because a theme applies only to views inflated after
     * it. The rest reads the offer and shows its fields, then binds controls, starts the sound,
     * countdown and repeater, and requests the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        if (SessionCache.getString("night_mode", this).equals("1")){
            setTheme(R.style.NightMode);
        }else {
            setTheme(R.style.AppTheme);
        }

        setContentView(R.layout.activity_trip_requesting_new_v2);
        context = this;

        if (SessionCache.getString("night_mode", this).equals("1")){
            findViewById(R.id.top_shadow).setVisibility(View.GONE);
        }else {
            findViewById(R.id.top_shadow).setVisibility(View.VISIBLE); // make visible
        }
        Window window = getWindow();
        // A translucent status bar with a transparent colour lets the layout draw under the status
        // bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(Color.TRANSPARENT);

        Log.i("TRIPSCANNER", "Stopping");
        if (NotificationHelper.isServiceRunning(this, MelraRaFloatingViewService.class)) {
            stopService(new Intent(TripRequestingActivity.this, MelraRaFloatingViewService.class));
        }

        Typeface tfLight = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLight.ttf");
        Typeface tfLightBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface tfSemiBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-SemiBold.ttf");


        actionLogger = new AnalyticsLogger(this);
        analytics = new CleverTapWrapper(this);

        Intent serviceIntent = getIntent();

        Log.d("TRIP_REQ", "Started TripRequestingActivity");

        Log.i("REQ", "1");

        activeProgress = findViewById(R.id.new_request_activeProgress);

        dropAddressText = findViewById(R.id.txt_drop_address);

        dropAddressText.setTypeface(tfLight);

        acceptLayout = (RelativeLayout) findViewById(R.id.new_request_accept_lay);
        pinImage = findViewById(R.id.img_pin);
        deliveryOrderText = findViewById(R.id.txt_is_delivery_order);

        if (serviceIntent != null) {

            Log.i("REQ", "2");

            // Reads the key newIntent writes; bindTripDetails, the sound, the countdown and the
            // map below all read tripDetails, so this extra is required.
            tripDetails = (TripDetailsSummaryResponse) serviceIntent.getSerializableExtra("TRIP_REQ_DETAILS");

            ImageView share = findViewById(R.id.img_share);

            if (tripDetails.getSelectionType() == 8 || tripDetails.getSelectionType() == 9) {
                share.setVisibility(View.VISIBLE);
            } else {
                share.setVisibility(View.GONE);
            }

            try {
                // Screen analytics; the last drop address is added only when drop points exist,
                // and any exception here is swallowed so the screen still fills in.
                HashMap<String, Object> tripRequestProperties = new HashMap<>();
                tripRequestProperties.put("TRIP_ID", tripDetails.getTripId());
                tripRequestProperties.put("ETA", tripDetails.getEta());
                tripRequestProperties.put("DISTANCE", tripDetails.getPickupDistance());
                tripRequestProperties.put("PICKUP_ADDRESS", tripDetails.getPickupAddress());
                if (tripDetails.getPassengerDropPoints().size() > 0) {
                    tripRequestProperties.put("DROP_ADDRESS", tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getAddress());
                }
                tripRequestProperties.put("SURGE_AMOUNT", tripDetails.getPeakvalue());
                tripRequestProperties.put("BOOST_AMOUNT", tripDetails.getNewBoostAmount());
                tripRequestProperties.put("SERVICE_TYPE", tripDetails.getServiceGroupCode());
                analytics.pushEventWithProperties("TRIP_REQUEST_SCREEN", tripRequestProperties);
            } catch (Exception ex) {
            }

            Log.d("UP&DOWN Size", "" + tripDetails.getPassengerDropPoints().size());

            try {
                Log.d("UP&DOWN pickuplat", "" + tripDetails.getPickupLat());
                Log.d("UP&DOWN pickuplon", "" + tripDetails.getPickupLng());

                String shuttleAutoAccept = SessionCache.getString("shuttle_auto_accept_json",TripRequestingActivity.this);
                Log.i("ALARMRIDELY AUTO", "" + shuttleAutoAccept);

                Log.i("ALARMRIDELY AUTO", "" + tripDetails.getServiceGroupCode());

                // A malformed preference value throws here. That skips all the view set-up below
                // up to the end of this try block: up-and-down, payment, fare, ETA, rating and
                // drop title. An empty value is read as no configuration.
                JSONObject perkObj = new JSONObject(TextUtils.isEmpty(shuttleAutoAccept) ? "{}" : shuttleAutoAccept);

                // autoAccept turns on when the group's value is an object with feature AUTO_ACCEPT
                // and status true, or an array holding such an entry. Example: for [{feature:
                // OTHER, status: true}, {feature: AUTO_ACCEPT, status: true}] the loop stops at
                // index 1 with autoAccept true. A matching-group entry missing feature or status
                // throws into the catch below, skipping the same view set-up as a malformed value.
                if (perkObj.has(tripDetails.getServiceGroupCode())) {

                    if (perkObj.get(tripDetails.getServiceGroupCode()) instanceof JSONObject) {

                        if (perkObj.getJSONObject(tripDetails.getServiceGroupCode()).getString("feature").equals("AUTO_ACCEPT")) {
                            if (perkObj.getJSONObject(tripDetails.getServiceGroupCode()).getBoolean("status")) {
                                autoAccept = true;
                            }
                        }
                    } else if (perkObj.get(tripDetails.getServiceGroupCode()) instanceof JSONArray) {

                        if (perkObj.getJSONArray(tripDetails.getServiceGroupCode()).length() > 0) {

                            for (int c = 0; c < perkObj.getJSONArray(tripDetails.getServiceGroupCode()).length(); c++) {

                                if (perkObj.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(c).getString("feature").equals("AUTO_ACCEPT")) {

                                    if (perkObj.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(c).getBoolean("status")) {
                                        autoAccept = true;
                                        break;
                                    }

                                }
                            }

                        }

                    }
                }


                // This drop title is set again at the end of the block by the return-trip and
                // multiple-drop check, which overrides the final-stop text chosen for multi-stop
                // offers.
                TextView txt = findViewById(R.id.txt_title_drop);
                txt.setTypeface(tfLightBold);

                Log.d("UP&DOWN Size", "" + tripDetails.getPassengerDropPoints().size());

                // With zero drop points, no up-and-down or stop count is shown. With one point,
                // the up-and-down banner appears when the drop is within 20 m of the pickup.
                if (tripDetails.getPassengerDropPoints().size() == 1) {

                    Log.d("UP&DOWN Lat", "" + tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat());
                    Log.d("UP&DOWN Lat2", "" + tripDetails.getPickupLat());
                    Log.d("UP&DOWN Lng", "" + tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng());
                    Log.d("UP&DOWN Lng1", "" + tripDetails.getPickupLng());
                    Log.d("UP&DOWN 20m check ", "" + isWithin20Meters(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat(), tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng(), tripDetails.getPickupLat(), tripDetails.getPickupLng()));

                    if (isWithin20Meters(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat(), tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng(), tripDetails.getPickupLat(), tripDetails.getPickupLng())) {
                        LinearLayout llau = (LinearLayout) findViewById(R.id.lay_up_and_down);

                        TextView txtu = findViewById(R.id.txt_up_down);
                        txtu.setTypeface(tfSemiBold);

                        llau.setVisibility(View.VISIBLE);
                    }

                } else if (tripDetails.getPassengerDropPoints().size() > 1) {

                    Log.d("UP&DOWN Lat", "" + tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat());
                    Log.d("UP&DOWN Lat2", "" + tripDetails.getPickupLat());
                    Log.d("UP&DOWN Lng", "" + tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng());
                    Log.d("UP&DOWN Lng1", "" + tripDetails.getPickupLng());
                    Log.d("UP&DOWN 20m check ", "" + isWithin20Meters(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat(), tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng(), tripDetails.getPickupLat(), tripDetails.getPickupLng()));

                    // With several points only the last one is compared with the pickup; within 20
                    // m the up-and-down banner shows instead of the stop count.
                    if (isWithin20Meters(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat(), tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng(), tripDetails.getPickupLat(), tripDetails.getPickupLng())) {
                        LinearLayout llau = (LinearLayout) findViewById(R.id.lay_up_and_down);

                        TextView txtu = findViewById(R.id.txt_up_down);
                        txtu.setTypeface(tfSemiBold);

                        llau.setVisibility(View.VISIBLE);
                    } else {

                        LinearLayout lay1 = (LinearLayout) findViewById(R.id.lay_multi_stop);
                        lay1.setVisibility(View.VISIBLE);

                        TextView txttt = findViewById(R.id.txt_multistop);
                        txttt.setTypeface(tfSemiBold);

                        // The stop count is the number of drop points, so three points give the
                        // new_req_stops text followed by 3.
                        txttt.setText(getResources().getString(R.string.new_req_stops) + " " + tripDetails.getPassengerDropPoints().size());

                        txt.setText("" + getResources().getString(R.string.new_req_final_stop));
                    }

                }

                ImageView payType = findViewById(R.id.btn_payment);

                // Payment type 0 hides the icon, 1 shows the cash icon and any other value the
                // card icon.
                if(tripDetails.getPaymentType()==0) {
                    payType.setVisibility(View.GONE);
                }else{
                    payType.setVisibility(View.VISIBLE);
                    if(tripDetails.getPaymentType()==1){
                        payType.setImageResource(R.drawable.ic_trip_cash);
                    }else{
                        payType.setImageResource(R.drawable.ic_trip_card);
                    }
                }

                LinearLayout cuplay = (LinearLayout) findViewById(R.id.lay_call_up);
                TextView cuptxt = (TextView) findViewById(R.id.txt_cur_call_up);
                TextView cupamnt = (TextView) findViewById(R.id.txt_amount_call_up);

                // The call-up row is touched only for a positive commission and shows the currency
                // plus the amount to two decimals, 12.5 reading 12.50; otherwise it keeps its
                // layout visibility.
                if (tripDetails.getCallUpCommission() > 0f) {
                    cuplay.setVisibility(View.VISIBLE);
                    cuptxt.setText(tripDetails.getParcelCurrency());
                    cuptxt.setTypeface(tfSemiBold);
                    DecimalFormat df = new DecimalFormat("0.00");
                    cupamnt.setText(df.format(tripDetails.getCallUpCommission()));
                }

                final TextView eta = findViewById(R.id.txt_pickup_distance);
                eta.setTypeface(tfSemiBold);

                TextView kmText = findViewById(R.id.tvTimeUnit);

                final TextView txt_pickup_eta = findViewById(R.id.txt_pickup_eta);
                txt_pickup_eta.setTypeface(tfLightBold);
                TextView txt_dot = findViewById(R.id.txt_dot);
                txt_dot.setTypeface(tfSemiBold);


                // && binds tighter than ||, so the dot shows when at least two of ETA, pickup
                // distance and fare are positive: ETA 5 with 1.2 km and fare 0 shows it, while ETA
                // 5 alone hides it.
                if (tripDetails.getEta() > 0 && tripDetails.getPickupDistance() > 0.0
                        || tripDetails.getEta() > 0 && tripDetails.getEstimateFare() > 0.0
                        || tripDetails.getEstimateFare() > 0.0 && tripDetails.getPickupDistance() > 0.0
                ) {
                    txt_dot.setVisibility(View.VISIBLE);
                } else {
                    txt_dot.setVisibility(View.GONE);
                }

                // With a fare, the fare slot shows currency and amount, and the ETA slot shows
                // minutes, else kilometres, else nothing. Without a fare, the fare slot shows the
                // minutes and the ETA slot the kilometres. ETA 1 reads 1 min and ETA 7 reads 7
                // mins.
                if (tripDetails.getEstimateFare() > 0.0) {
                    kmText.setVisibility(View.VISIBLE);
                    kmText.setText(tripDetails.getParcelCurrency());
                    txt_pickup_eta.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("0.00");
                    txt_pickup_eta.setText(df.format(tripDetails.getEstimateFare()));

                    if (tripDetails.getEta() > 0) {
                        eta.setVisibility(View.VISIBLE);
                        if (tripDetails.getEta() == 1) {
                            eta.setText("1 min");
                        } else {
                            eta.setText(tripDetails.getEta() + " mins");
                        }
                    } else if (tripDetails.getPickupDistance() > 0.0) {
                        eta.setText(tripDetails.getPickupDistance() + " km");
                    } else {
                        eta.setVisibility(View.GONE);
                    }

                } else {

                    if (tripDetails.getEta() > 0) {
                        txt_pickup_eta.setVisibility(View.VISIBLE);
                        kmText.setVisibility(View.GONE);
                        if (tripDetails.getEta() == 1) {
                            txt_pickup_eta.setText("1 min");
                        } else {
                            txt_pickup_eta.setText(tripDetails.getEta() + " mins");
                        }
                        if (tripDetails.getPickupDistance() > 0.0) {
                            eta.setVisibility(View.VISIBLE);
                            eta.setText(tripDetails.getPickupDistance() + " km");
                        } else {
                            eta.setVisibility(View.GONE);
                        }
                    } else {
                        kmText.setVisibility(View.GONE);
                        eta.setVisibility(View.GONE);
                        txt_pickup_eta.setVisibility(View.GONE);
                    }

                }

                LinearLayout rat = (LinearLayout) findViewById(R.id.lay_ratings);

                // The rating shows only when above 0 and prints the float as Java formats it, 4.5
                // as 4.5.
                if (tripDetails.getPassengerRating() > 0f) {
                    rat.setVisibility(View.VISIBLE);
                    final TextView rateText = (TextView) findViewById(R.id.txt_rating);
                    rateText.setText(tripDetails.getPassengerRating() + "");
                } else {
                    rat.setVisibility(View.GONE);
                }

                if (tripDetails.isReturnTrip() || tripDetails.isMultipleDropEnabled()) {
                    txt.setText(getResources().getString(R.string.new_req_final_stop));
                } else {
                    txt.setText(getResources().getString(R.string.trip_history_drop));
                }

            } catch (Exception ex) {
                Log.d("UP&DOWN ex", "" + ex.toString());
            }

            Log.wtf("FLASH_BIKE", "Trip Type Code" + tripDetails.getServiceGroupCode() + " Group " + tripDetails.getServiceGroup() + " Model ID " + tripDetails.getModel_Id());
            // Outside the try, so it applies even when the set-up above was skipped: a model id
            // equal to AppConstants.countryCode with group code AppConstants.parcelCategory swaps
            // the progress bar drawable.
            if (tripDetails.getModel_Id() == AppConstants.countryCode && tripDetails.getServiceGroupCode().equals(AppConstants.parcelCategory)) {
                activeProgress.setProgressDrawable(getResources().getDrawable(R.drawable.accept_flash_green_rounded));
            }

            final TextView txtAddressShow = findViewById(R.id.txt_address_show);

            // Delivery and flash offers show the order label in place of the pickup address line;
            // flash also changes the label's text.
            if (tripDetails.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                deliveryOrderText.setVisibility(View.VISIBLE);
                txtAddressShow.setVisibility(View.GONE);
            } else if (tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                deliveryOrderText.setVisibility(View.VISIBLE);
                deliveryOrderText.setText(getResources().getString(R.string.req_flash_order));
                txtAddressShow.setVisibility(View.GONE);
            } else {
                deliveryOrderText.setVisibility(View.GONE);
                txtAddressShow.setVisibility(View.VISIBLE);
            }


            // A non-empty peak type shows the surge block; its amount, prefixed with + and the
            // currency and given two decimals, appears only when isShowPeakValue is true.
            if (!tripDetails.getPeakType().equals("")) {

                LinearLayout lay_heat_part = findViewById(R.id.lay_heat_part);

                lay_heat_part.setVisibility(View.VISIBLE);

                if (tripDetails.isShowPeakValue()) {

                    TextView txt_cur_heat = findViewById(R.id.txt_cur_heat);
                    txt_cur_heat.setVisibility(View.VISIBLE);
                    txt_cur_heat.setTypeface(tfSemiBold);
                    txt_cur_heat.setText("+ " + tripDetails.getParcelCurrency());

                    TextView txt_amount_heat = findViewById(R.id.txt_amount_heat);
                    txt_amount_heat.setVisibility(View.VISIBLE);
                    txt_amount_heat.setTypeface(tfSemiBold);

                    DecimalFormat df = new DecimalFormat("0.00");
                    txt_amount_heat.setText(df.format(tripDetails.getPeakvalue()));
                }

            }

            // Boost follows the same pattern, keyed on a positive boost amount and
            // isShowBoostValue.
            if (tripDetails.getNewBoostAmount() > 0.0) {

                LinearLayout lay_boost_part = findViewById(R.id.lay_boost_part);
                lay_boost_part.setVisibility(View.VISIBLE);

                if (tripDetails.isShowBoostValue()) {

                    TextView txt_cur_amount = findViewById(R.id.txt_cur_boost);
                    txt_cur_amount.setTypeface(tfSemiBold);
                    txt_cur_amount.setVisibility(View.VISIBLE);
                    txt_cur_amount.setText("+ " + tripDetails.getParcelCurrency());

                    TextView txt_booster_amount = findViewById(R.id.txt_amount_boost);
                    txt_booster_amount.setVisibility(View.VISIBLE);
                    txt_booster_amount.setTypeface(tfSemiBold);

                    DecimalFormat df = new DecimalFormat("0.00");
                    txt_booster_amount.setText(df.format(tripDetails.getNewBoostAmount()));
                }

            }

            tripDetails.getPaymentType();

            // The accept area is made visible 2000 ms after onCreate, while the countdown is
            // already running.
            acceptLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    acceptLayout.animate();
                    acceptLayout.setVisibility(android.view.View.VISIBLE);
                }
            }, 2000);

        }
        // Must come before the countdown post below, because it sets countdownSeconds and the
        // bar's max.
        bindTripDetails();

        playNotificationSound();

        // Both runnables first run after onCreate returns. The repeater's first run therefore
        // restarts the sound that the direct call above has just begun.
        handler.post(countdownRunnable);
        handler.post(notificationRepeater);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.new_request_map_v2);
        // onMapReady runs once the map is ready, after tripDetails and context are set.
        mapFragment.getMapAsync(this);

    }

    /**
     * Stops the countdown and, through stopRingtone, the sound and the repeater, so neither fires
     * after destruction; delayed runnables on other Handlers and pending network callbacks are not
     * cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
        android.util.Log.d("RRTRIP", "REQ Dest");
        handler.removeCallbacks(countdownRunnable);
        stopRingtone();
    }


    @Override
    public void onStart() {
        super.onStart();
        isActivityVisible = true;
    }
}
