package com.melrara.driver.activity.trip;

import app.api.DriverShiftRepository;
import app.api.TripRemoteDataSource;
import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.config.AppState;
import location.LocationStore;
import app.prefs.MultiDropCache;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.food.FoodOrderAcceptedSplashActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.utility.maps.Route;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen offer for one incoming trip. It needs a TripDetailsSummaryResponse in the intent
 * extra "TRIP_REQ_DETAILS". It shows the pickup and route on a map, counts down while ringing,
 * then accepts, declines or takes the driver offline.
 */
public class TripRequestingV2Activity extends BaseActivity implements OnMapReadyCallback {

    private TripDetailsSummaryResponse tripDetails;
    private GoogleMap googleMap;
    private ProgressBar activeProgress;
    public static boolean sActive;
    private int remainingSeconds;
    private TextView dropAddressText;
    private LinearLayout offlineContainer, declineContainer, dropFullLayout;
    private RelativeLayout acceptLayout;
    private Context context;
    private ImageView pinImage;
    private ProgressDialog loadingDialog;
    private String multiType = "MUL";
    private String flashType = "FLA";
    private TextView deliveryOrderText;
    private AnalyticsLogger tripAnalytics;
    private CleverTapWrapper eventTracker;
    private Ringtone ringtone;
    private long lastShownTime = 0;
    private int retryCount = 0;
    private final Handler handler = new Handler();
    private boolean isAccepting = false;
    private boolean autoAccept = false;
    private long lastAcceptTime = 0;
    private long lastDeclineTime = 0;
    private long lastTickTime = 0;
    /**
     * Countdown tick. onCreate posts it with no delay, so the first decrement is immediate. With
     * 15 seconds the bar shows 14, 13 and so on, and expiry comes about 14 seconds after start. It
     * re-posts itself while time remains; accept and decline both remove it.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            animateProgress(activeProgress, remainingSeconds);
            Log.d("RDTAS", remainingSeconds + "");

            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else {
                // On expiry the sound stops first. If auto-accept is on for this service group the
                // trip is accepted; otherwise it is declined with type 0, which is the only path
                // that counts as a missed request.
                stopRingtone();
                if (autoAccept){
                    acceptTrip();
                }
                else {
                    declineTrip(false, 0);
                    // The missed counter is kept as a string, and empty means no misses yet. For
                    // example "" becomes "1" and "2" becomes "3". missed_noted is cleared on every
                    // miss.
                    if(!SessionCache.getString("missed_counter", TripRequestingV2Activity.this).equals("")){
                        SessionCache.putString("missed_noted", "", TripRequestingV2Activity.this);
                        SessionCache.putString("missed_counter", (Integer.parseInt(SessionCache.getString("missed_counter", TripRequestingV2Activity.this))+1)+"", TripRequestingV2Activity.this);
                    }else {
                        SessionCache.putString("missed_noted", "", TripRequestingV2Activity.this);
                        SessionCache.putString("missed_counter", "1", TripRequestingV2Activity.this);
                    }
                    // This runs right after the reject request is started, so a reject and a
                    // force-offline call can be in flight together.
                    goOfflineAfterMissed(TripRequestingV2Activity.this);
                }
            }
        }
    };
    /**
     * Replays the request sound every 3 seconds. The stopRingtone inside playNotificationSound
     * runs before the re-post below, so it does not end the loop.
     */
    private Runnable ringtoneRunnable = new Runnable() {
        @Override
        public void run() {
            playNotificationSound();
            handler.postDelayed(this, 3000);  // Replay every 3 seconds
        }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_requesting_new);
        context = this;
        tripAnalytics = new AnalyticsLogger(this);
        eventTracker = new CleverTapWrapper(this);
        Intent intent = getIntent();

        Log.d("TRIP_REQ", "Started TripRequestingActivity");
        Log.i("REQ", "1");

        activeProgress = findViewById(R.id.new_request_activeProgress);
        dropAddressText = findViewById(R.id.new_request_drop_txt);
        offlineContainer = findViewById(R.id.trip_offline_container_lay);
        declineContainer = findViewById(R.id.trip_decline_container_lay);
        dropFullLayout = findViewById(R.id.new_request_drop_full_lay);
        acceptLayout = findViewById(R.id.new_request_accept_lay);
        pinImage = findViewById(R.id.img_pin);
        deliveryOrderText = findViewById(R.id.txt_is_delivery_order);


        if (intent != null) {
            Log.i("REQ", "2");
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            Log.d("UP&DOWN Size", "" + tripDetails.getPassengerDropPoints().size());
            try {
                Log.d("UP&DOWN pickuplat", "" + tripDetails.getPickupLat());
                Log.d("UP&DOWN pickuplon", "" + tripDetails.getPickupLng());
                JSONObject jsonObject;
                // The auto-accept config is a JSON object keyed by service group code. Each value
                // is either one {feature, status} object or an array of them. autoAccept turns on
                // when any entry has feature AUTO_ACCEPT and status true.
                String autoAcceptJson = SessionCache.getString("shuttle_auto_accept_json", TripRequestingV2Activity.this);
                Log.i("ALARMAPP AUTO", autoAcceptJson + "");
                Log.i("ALARMAPP AUTO", tripDetails.getServiceGroupCode() + "");
                // If the stored value does not parse as a JSON object, or a matching entry lacks
                // "feature" or "status", the exception leaves the whole try block. The stop cards
                // below are then not set up either. An empty value is read as no configuration.
                jsonObject = new JSONObject(TextUtils.isEmpty(autoAcceptJson) ? "{}" : autoAcceptJson);
                if (jsonObject.has(tripDetails.getServiceGroupCode())) {
                    if (jsonObject.get(tripDetails.getServiceGroupCode()) instanceof JSONObject){
                       if (jsonObject.getJSONObject(tripDetails.getServiceGroupCode()).getString("feature").equals("AUTO_ACCEPT")) {
                           if (jsonObject.getJSONObject(tripDetails.getServiceGroupCode()).getBoolean("status")) {
                               autoAccept = true;
                           }
                       }
                    }
                    else if(jsonObject.get(tripDetails.getServiceGroupCode()) instanceof JSONArray) {
                        if (jsonObject.getJSONArray(tripDetails.getServiceGroupCode()).length() > 0){
                            for (int i = 0; i < jsonObject.getJSONArray(tripDetails.getServiceGroupCode()).length(); i++){
                                if (jsonObject.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(i).getString("feature").equals("AUTO_ACCEPT")) {
                                    if (jsonObject.getJSONArray(tripDetails.getServiceGroupCode()).getJSONObject(i).getBoolean("status")) {
                                        autoAccept = true;

                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                Log.d("UP&DOWN Size", "" + tripDetails.getPassengerDropPoints().size());
                // With more than one drop point the multistop card shows. Its variant depends on
                // whether the last drop lies within 20 m of pickup, which marks a return to the
                // start.
                if (tripDetails.getPassengerDropPoints().size() > 1) {
                    Log.d("UP&DOWN Lat", "" + tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat());
                    Log.d("UP&DOWN Lat2", "" + tripDetails.getPickupLat());
                    Log.d("UP&DOWN Lng", "" + tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng());
                    Log.d("UP&DOWN Lng1", "" + tripDetails.getPickupLng());

                    Log.d("UP&DOWN 20m check ", "" + isNearby(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat(), tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng(), tripDetails.getPickupLat(), tripDetails.getPickupLng()));
                    if (isNearby(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat(), tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng(), tripDetails.getPickupLat(), tripDetails.getPickupLng())) {
                        ((CardView) this.findViewById(R.id.card_new_request_multistop_and_updown)).setVisibility(View.VISIBLE);
                        ((TextView) this.findViewById(R.id.txt_only_multi_return)).setText(getResources().getString(R.string.new_req_stops) + tripDetails.getPassengerDropPoints().size());
                        ((TextView) this.findViewById(R.id.txt_final_drop)).setText(getResources().getString(R.string.new_req_final_stop));
                    } else {
                        ((CardView) this.findViewById(R.id.card_new_request_multistop)).setVisibility(View.VISIBLE);
                        ((TextView) this.findViewById(R.id.txt_only_multi)).setText(getResources().getString(R.string.new_req_stops) + tripDetails.getPassengerDropPoints().size());
                        ((TextView) this.findViewById(R.id.txt_final_drop)).setText(getResources().getString(R.string.new_req_final_stop));
                    }
                } else {
                    // With a single drop point only the up-and-down card can appear. An empty
                    // drop-point list throws here and is caught below.
                    Log.d("UP&DOWN Lat", "" + tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat());
                    Log.d("UP&DOWN Lat2", "" + tripDetails.getPickupLat());
                    Log.d("UP&DOWN Lng", "" + tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng());
                    Log.d("UP&DOWN Lng1", "" + tripDetails.getPickupLng());

                    Log.d("UP&DOWN 20m check ", "" + isNearby(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat(), tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng(), tripDetails.getPickupLat(), tripDetails.getPickupLng()));
                    if (isNearby(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLat(), tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getLng(), tripDetails.getPickupLat(), tripDetails.getPickupLng())) {
                        ((CardView) this.findViewById(R.id.card_new_request_up_and_down)).setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Log.d("UP&DOWN ex", "" + e.toString());
            }
            if (tripDetails.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                deliveryOrderText.setVisibility(View.VISIBLE);
            }
            else if (tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                deliveryOrderText.setVisibility(View.VISIBLE);
                deliveryOrderText.setText(getResources().getString(R.string.req_flash_order));
            } else {
                deliveryOrderText.setVisibility(View.GONE);
            }
            if (!tripDetails.getPeakType().equals("")){
                ((CardView) this.findViewById(R.id.card_new_request_peak)).setVisibility(View.VISIBLE);
            }
            if (tripDetails.getNewBoostAmount()>0){
                ((CardView) this.findViewById(R.id.card_new_request_boost)).setVisibility(View.VISIBLE);
            }
            tripDetails.getEstimateFare();
            tripDetails.getPaymentType();
            // The accept area becomes visible 2 seconds after onCreate.
            acceptLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    acceptLayout.animate();
                    acceptLayout.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }


        // This must run before the countdown is posted, because it sets remainingSeconds. It also
        // reads tripDetails outside the intent check above.
        bindTripDetails();

        // The direct call sounds at once, before the first queued replay; it comes first because
        // its stopRingtone would remove the replay loop queued after it.
        playNotificationSound();
        handler.post(countdownRunnable);
        handler.post(ringtoneRunnable);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.new_request_map_v2);
        mapFragment.getMapAsync(this);
    }

    /**
     * Straight-line distance in metres from Location.distanceBetween. It is true only below 20 m,
     * so exactly 20 m counts as not nearby.
     */
    private boolean isNearby(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        float distanceInMeters = results[0];
        return distanceInMeters < 20;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sActive = false;
        Log.d("RRTRIP", "REQ Dest");
        handler.removeCallbacks(countdownRunnable);
        stopRingtone();
    }

    private void addMarker(IconGenerator iconFactory, CharSequence title, LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("")))
                .position(latLng)
                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        googleMap.addMarker(markerOptions);
    }

    private void addPickupMarker(double distance, String address, double latitude, double longitude,
                                 boolean isMainpassenger, String serviceGroup) {
        IconGenerator iconFactory = new IconGenerator(this);
        // Addresses of 16 characters or more are cut to 15 plus "...". For example, a 20-character
        // address becomes 18 characters.
        if (address.length() >= 16) address = address.substring(0, 15) + "...";
        iconFactory.setContentView(buildMarkerView(address, distance, isMainpassenger, serviceGroup));
        iconFactory.setBackground(new ColorDrawable(Color.TRANSPARENT));
        addMarker(iconFactory, address, new LatLng(latitude, longitude));
    }

    private void addEtaMarker(int distance, String address, double latitude, double longitude,
                              boolean isMainpassenger, String serviceGroup) {
        IconGenerator iconFactory = new IconGenerator(this);
        if (address.length() >= 16) address = address.substring(0, 15) + "...";
        iconFactory.setContentView(buildEtaMarkerView(address, distance, isMainpassenger, serviceGroup));
        iconFactory.setBackground(new ColorDrawable(Color.TRANSPARENT));
        addMarker(iconFactory, address, new LatLng(latitude, longitude));
    }

    /**
     * Markers and route need a known driver position. A LocationStore latitude of 0.0 is treated
     * as no fix, and then nothing is drawn.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        LatLng currentLat = null;
        try {
            // A NullPointerException here is swallowed, which leaves currentLat null.
            currentLat = new LatLng(LocationStore.getInstance(TripRequestingV2Activity.this).latitude, LocationStore.getInstance(TripRequestingV2Activity.this).longitude);
        } catch (NullPointerException e) {
        }
        if (currentLat != null && LocationStore.getInstance(TripRequestingV2Activity.this).latitude != 0.0) {
            Double x_lat = tripDetails.getPickupLat();
            Double x_lngg = tripDetails.getPickupLng();

            Log.d("marker x latitude", String.valueOf(x_lat));
            Log.d("marker x longitude", String.valueOf(x_lngg));

            LatLng old_lat = new LatLng(tripDetails.getPickupLat(), tripDetails.getPickupLng());
            // The marker at the driver's own position carries the pickup distance and the driver
            // photo. The marker at pickup carries the ETA in minutes and the service-group icon.
            addPickupMarker(getPickupDistance(), "", currentLat.latitude, currentLat.longitude, true, ""+tripDetails.getServiceGroup());
            addEtaMarker(getEta(), tripDetails.getPickupAddress(), x_lat, x_lngg, false, ""+tripDetails.getServiceGroup());
            tripDetails.getTripEstimateDistance();
            Route route = new Route();
            Log.d("Route ", "ok");
            route.drawRouteWithCallback(googleMap, getApplication(), currentLat, old_lat, "en",
                    Color.parseColor("#0a3a74"),
                    new Route.PathDecodedCallback() {
                        @Override
                        public void onPathDecoded(List<LatLng> decodedPath) {
                            Log.d("Route ", "ok");
                            // The camera moves only when the decoded path has points, since bounds
                            // cannot be built from an empty list.
                            if (decodedPath != null && decodedPath.size() > 0) {
                                Log.i("MAYDAY Size", decodedPath.size() + "");
                                fitRouteBounds(decodedPath, TripRequestingV2Activity.this.googleMap);
                            }
                        }
                    },5);
        } else {
            Log.wtf("Route", " UNABLE TO GET CURRENT LOC");
        }
    }

    private double getPickupDistance() {
        if (tripDetails != null) {
            return tripDetails.getPickupDistance();
        }
        return 0.0;
    }

    private int getEta() {
        if (tripDetails != null) {
            return tripDetails.getEta();
        }
        return 0;
    }

    /**
     * Builds the content view for a map marker. A distance above 0 shows the distance card; zero
     * or negative hides it. Main-passenger markers show the driver photo from noimage_base +
     * driver_profile_image, skipped when the image name is empty. Other markers show a
     * service-group icon, and only delivery uses a different one.
     */
    private View buildMarkerView(String address, double distance, boolean isMainPassenger, String serviceGroup) {
        View markerView;
        View arrow;
        ImageView profileImage;
        ImageView smallProfileImage;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        markerView = inflater.inflate(R.layout.new_request_fancy_marker, null);
        TextView addressTV = (TextView) markerView.findViewById(R.id.new_request_marker_address);
        TextView distanceTV = (TextView) markerView.findViewById(R.id.new_request_marker_distance);
        CardView cardDistance = (CardView) markerView.findViewById(R.id.card_distance_to_passenger);
        addressTV.setText(address);
        if (distance > 0) {
            cardDistance.setVisibility(View.VISIBLE);
            distanceTV.setText(distance + "");
        } else {
            cardDistance.setVisibility(View.GONE);
        }
        View stopsLayout = markerView.findViewById(R.id.new_request_adress_stuff);
        arrow = markerView.findViewById(R.id.new_request_arrow);
        smallProfileImage = (ImageView) markerView.findViewById(R.id.new_request_profile_image_small);
        if (isMainPassenger) {
            stopsLayout.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            Drawable placeholder = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_new_request_default_profile_pic, null);
            BaseRequestOptions<RequestOptions> options;
            options = new RequestOptions();
            options.fitCenter();
            options.placeholder(placeholder);
            options.error(placeholder);
            smallProfileImage.setVisibility(View.VISIBLE);
            Log.i("NEWREQUEST", SessionCache.getString("noimage_base", TripRequestingV2Activity.this) + SessionCache.getString("driver_profile_image", TripRequestingV2Activity.this));
            if (!SessionCache.getString("driver_profile_image", TripRequestingV2Activity.this).equals("")) {
                Log.i("NEWREQUEST", SessionCache.getString("noimage_base", TripRequestingV2Activity.this) + SessionCache.getString("driver_profile_image", TripRequestingV2Activity.this));
                Glide.with(TripRequestingV2Activity.this).load(SessionCache.getString("noimage_base", TripRequestingV2Activity.this) + SessionCache.getString("driver_profile_image", TripRequestingV2Activity.this))
                        .apply(options)
                        .into(smallProfileImage);
            }
        } else {
            profileImage = (ImageView) markerView.findViewById(R.id.new_request_profile_image);
            profileImage.setVisibility(View.VISIBLE);
            smallProfileImage.setVisibility(View.GONE);
            stopsLayout.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
            if (serviceGroup.equals(AppConstants.ridesCategoryKey)) {
                profileImage.setImageResource(R.drawable.ic_new_rides_marker);
            } else if (serviceGroup.equals(AppConstants.deliveryCategoryKey)) {
                profileImage.setImageResource(R.drawable.ic_new_food_marker);
            } else if (serviceGroup.equals(AppConstants.shuttleCategoryKey)) {
                profileImage.setImageResource(R.drawable.ic_new_rides_marker);
            } else if (serviceGroup.equals(AppConstants.flashCategoryKey)) {
                profileImage.setImageResource(R.drawable.ic_new_rides_marker);
            } else {
                profileImage.setImageResource(R.drawable.ic_new_rides_marker);
            }
        }
        return markerView;
    }

    /**
     * Same layout and rules as buildMarkerView, except the number is the ETA in minutes and
     * carries a "MIN(s)" suffix.
     */
    private View buildEtaMarkerView(String address, int distance, boolean isMainPassenger, String serviceGroup) {
        View markerView;
        View arrow;
        ImageView profileImage;
        ImageView smallProfileImage;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        markerView = inflater.inflate(R.layout.new_request_fancy_marker, null);
        TextView addressTV = (TextView) markerView.findViewById(R.id.new_request_marker_address);
        TextView distanceTV = (TextView) markerView.findViewById(R.id.new_request_marker_distance);
        CardView cardDistance = (CardView) markerView.findViewById(R.id.card_distance_to_passenger);
        addressTV.setText(address);
        if (distance > 0) {
            cardDistance.setVisibility(View.VISIBLE);
            distanceTV.setText(distance + "MIN(s)");
        } else {
            cardDistance.setVisibility(View.GONE);
        }
        View stopsLayout = markerView.findViewById(R.id.new_request_adress_stuff);
        arrow = markerView.findViewById(R.id.new_request_arrow);
        smallProfileImage = (ImageView) markerView.findViewById(R.id.new_request_profile_image_small);
        if (isMainPassenger) {
            stopsLayout.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            Drawable placeholder = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_new_request_default_profile_pic, null);
            BaseRequestOptions<RequestOptions> options;
            options = new RequestOptions();
            options.fitCenter();
            options.placeholder(placeholder);
            options.error(placeholder);
            smallProfileImage.setVisibility(View.VISIBLE);
            Log.i("NEWREQUEST", SessionCache.getString("noimage_base", this) + SessionCache.getString("driver_profile_image", this));
            if (!SessionCache.getString("driver_profile_image", this).equals("")) {
                Log.i("NEWREQUEST", SessionCache.getString("noimage_base", this) + SessionCache.getString("driver_profile_image", this));
                Glide.with(this).load(SessionCache.getString("noimage_base", this) + SessionCache.getString("driver_profile_image", this))
                        .apply(options)
                        .into(smallProfileImage);
            }
        } else {
            profileImage = (ImageView) markerView.findViewById(R.id.new_request_profile_image);
            profileImage.setVisibility(View.VISIBLE);
            smallProfileImage.setVisibility(View.GONE);
            stopsLayout.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
            if (serviceGroup.equals(AppConstants.ridesCategoryKey)) {
                profileImage.setImageResource(R.drawable.ic_new_rides_marker);
            } else if (serviceGroup.equals(AppConstants.deliveryCategoryKey)) {
                profileImage.setImageResource(R.drawable.ic_new_food_marker);
            } else if (serviceGroup.equals(AppConstants.shuttleCategoryKey)) {
                profileImage.setImageResource(R.drawable.ic_new_rides_marker);
            } else if (serviceGroup.equals(AppConstants.flashCategoryKey)) {
                profileImage.setImageResource(R.drawable.ic_new_rides_marker);
            } else {
                profileImage.setImageResource(R.drawable.ic_new_rides_marker);
            }
        }
        return markerView;
    }

    /**
     * Forces the driver offline once missed_counter reaches max_timeout_count. For example, with a
     * max of 3 the third missed request triggers it. Nothing happens when either value is empty.
     * The counter is cleared only after the shift call succeeds, so after a failed call the next
     * miss tries again.
     */
    private void goOfflineAfterMissed(Context context) {
        if(!SessionCache.getString("max_timeout_count", context).equals("")){
            int maxCount = Integer.parseInt(SessionCache.getString("max_timeout_count", context));
            if(!SessionCache.getString("missed_counter", context).equals("")){
                if(Integer.parseInt(SessionCache.getString("missed_counter", context)) >= maxCount){
                    DriverShiftRequest shiftRequest = new DriverShiftRequest();
                    shiftRequest.setForce_offline(true);
                    eventTracker.pushEvent("TRIP_REQ_GO_OFFLINE");
                    new DriverShiftRepository(context).updateDriverShift(new Callback<String>() {
                        @Override
                        public void onDone() {
                            dismissLoading();

                        }

                        @Override
                        public void onComplete() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(String response) {
                            dismissLoading();
                            SessionCache.putString("missed_counter", "", context);
                            Toast.makeText(context, "Shift " + response, Toast.LENGTH_SHORT).show();
                            // Response "IN" maps to shift status 1, and any other response maps to
                            // 2.
                            if ("IN".equals(response)) {
                                ShiftStatusCache.getInstance(TripRequestingV2Activity.this).updateShiftStatus(1);
                            } else {
                                ShiftStatusCache.getInstance(TripRequestingV2Activity.this).updateShiftStatus(2);

                            }
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onError(String errorMessage) {
                            dismissLoading();
                        }
                    }, shiftRequest, "OUT");
                }
            }
        }
    }

    /**
     * Going offline from the request screen: only after the shift update succeeds is the trip
     * declined with type 1, the same as tapping decline. On error the offer stays open and the
     * countdown keeps running.
     */
    private void goOffline() {
        DriverShiftRequest shiftRequest = new DriverShiftRequest();
        shiftRequest.setForce_offline(true);
        eventTracker.pushEvent("TRIP_REQ_GO_OFFLINE");
        new DriverShiftRepository(context).updateDriverShift(new Callback<String>() {
            @Override
            public void onDone() {
                dismissLoading();

            }

            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                dismissLoading();
                Toast.makeText(context, "Shift " + response, Toast.LENGTH_SHORT).show();
                if ("IN".equals(response)) {
                    ShiftStatusCache.getInstance(TripRequestingV2Activity.this).updateShiftStatus(1);
                } else {
                    ShiftStatusCache.getInstance(TripRequestingV2Activity.this).updateShiftStatus(2);

                }
                stopRingtone();
                declineTrip(false, 1);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMessage) {
                dismissLoading();
            }
        }, shiftRequest, "OUT");
    }

    /**
     * Caches the drop points under the trip id as a string, before the accept request is sent.
     */
    private void saveDropPoints() {
        ArrayList<MultiDrop> dropPoints = tripDetails.getPassengerDropPoints();
        MultiDropCache.saveList("" + tripDetails.getTripId(), dropPoints, this);
        for (MultiDrop drop : dropPoints) {
            Log.d("MULTI_DROP", drop.getAddress() + " " + drop.getLat() + " " + drop.getLng());
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The bounds cover every route point, with 150 px of padding. LatLngBounds.Builder.build
     * throws when no point was included, so callers must pass a non-empty list.
     */
    private void fitRouteBounds(List<LatLng> points, GoogleMap map) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            bounds.include(points.get(i));
        }
        map.moveCamera(
                CameraUpdateFactory.newLatLngBounds(bounds.build(), 150) // padding in pixels
        );
    }

    /**
     * A notificationTime of 0 falls back to 15 seconds. Progress works in milliseconds: 15 seconds
     * gives a max of 15000.
     */
    private void bindTripDetails() {

        remainingSeconds = tripDetails.getNotificationTime();
        if (tripDetails.getNotificationTime() == 0) {
            remainingSeconds = 15;
        }
        // The max must be set before the reset, because ProgressBar clamps progress to the current
        // max. Reversed, the reset would be clamped to the default max of 100.
        setProgressMax(activeProgress, remainingSeconds);
        resetProgress(activeProgress, remainingSeconds);

        if (AppState.serviceIcons != null) {
            Log.d("RDRD", "IMG URL NOT NULL");
            Log.d("RDRD", "Model_Id = " + tripDetails.getModel_Id());
            BaseRequestOptions<RequestOptions> options;

            int model_Id = tripDetails.getModel_Id();
            String vehicle_type=tripDetails.getServiceGroupCode();
            options = new RequestOptions();
            options.override(100, 50);
            options.centerCrop();
            // Every service whose id matches loads into pinImage. If several match, the last
            // request is the one left on the view.
            for (ServiceIconsModel.Service service : AppState.serviceIcons.getServices()) {
                if (service.getId() == model_Id) {
                    String url = service.getImageUrl();
                    Log.d("RDRD", "URL : " + url);
                    Glide.with(this).load(url)
                            .apply(options)
                            .fitCenter()
                            .into(pinImage);
                }
            }

            if (vehicle_type.equals(AppConstants.ridesCategory)) {

            } else if (vehicle_type.equals(AppConstants.foodDeliveryCategory)) {

            } else if (vehicle_type.equals(AppConstants.shuttleCategory)) {

            } else if (vehicle_type.equals(AppConstants.parcelCategory)) {

            }
        } else {
            Log.d("RDRD", "IMG URL NULL");
        }

        // Reverse geocoding runs only when the pickup address is empty. Its result is written into
        // dropAddressText.
        if (tripDetails.getPickupAddress().equals("")) {
            Location location2 = new Location("");
            location2.setLatitude(tripDetails.getPickupLat());
            location2.setLongitude(tripDetails.getPickupLng());
            new GeocodeAddressTask(location2).execute("");
        }

        // Visibility follows getDropAddress, but the text comes from the last drop point. So a
        // non-empty drop address needs at least one drop point.
        if (tripDetails.getDropAddress().equals("")) {
            dropFullLayout.setVisibility(View.GONE);
        } else {
            dropFullLayout.setVisibility(View.VISIBLE);
            dropAddressText.setText(tripDetails.getPassengerDropPoints().get(tripDetails.getPassengerDropPoints().size() - 1).getAddress());
        }

        declineContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRingtone();
                // A manual decline sends type 1, while a timeout sends type 0.
                declineTrip(false, 1);
            }
        });

        offlineContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOffline();

            }
        });
        acceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRingtone();
                acceptTrip();
                tripAnalytics.logButtonPress("HIRE_ACCEPTED");
            }
        });
    }

    /**
     * Reverse-geocodes on a background thread and returns "" on any failure. onPostExecute leaves
     * the text unchanged for "".
     */
    private class GeocodeAddressTask extends AsyncTask<String, Void, String> {
        private Location location;

        public GeocodeAddressTask(Location location) {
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
                    // An IOException leaves addresses null. The NullPointerException on the next
                    // line is then caught below and yields "".
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {

                }
                return addresses.get(0).getAddressLine(0) + "\n" + addresses.get(0).getAddressLine(1) + "\n" + addresses.get(0).getAddressLine(2);
            } catch (Exception e) {
                Log.e("GEOCORDER ERROR", e.getMessage() + "");
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected void onPostExecute(String result) {
            if (result.equals("")) {

            } else {
                if (dropAddressText != null) {
                    dropAddressText.setText(result);
                }
            }
        }

    }

    /**
     * Plays the request sound. Delivery and flash groups use a different bundled sound. The
     * Ringtone is created once and reused, so the sound chosen on the first call stays for the
     * life of the activity.
     */
    private void playNotificationSound() {
        Log.d("REQNOTIF", "Play Notification");
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            Uri notification =Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_trip_request);

            Log.i("ALEX", "GOT " + tripDetails.getServiceGroup());
            if (tripDetails.getServiceGroup().equals(AppConstants.deliveryCategoryKey) ||
                    tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                // If "DELIVERY" or "FLASH" category
                notification = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_delivery_request);
            }

            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");

                    // In silent mode the sound is only played when notification policy access allows it
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // In silent mode the sound plays only before Android M or when notification
                    // policy access is granted. Vibrate and normal modes always play.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted()) {
                        if (ringtone == null) {
                            AudioManager audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            // Re-applies the current ring volume unchanged. Flags 0 means no
                            // volume UI is shown.
                            audioManager2.setStreamVolume(AudioManager.STREAM_RING,
                                    audioManager2.getStreamVolume(AudioManager.STREAM_RING),
                                    0);

                            ringtone = RingtoneManager.getRingtone(this, notification);
                        }
                        // Stopping first makes each replay start from the beginning.
                        stopRingtone();
                        ringtone.play();
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    if (ringtone == null) {
                        AudioManager audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        audioManager2.setStreamVolume(AudioManager.STREAM_RING,
                                audioManager2.getStreamVolume(AudioManager.STREAM_RING),
                                0);

                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }
                    stopRingtone();
                    ringtone.play();
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                        if (ringtone == null) {
                            AudioManager audioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            audioManager2.setStreamVolume(AudioManager.STREAM_RING,
                                    audioManager2.getStreamVolume(AudioManager.STREAM_RING),
                                    0);

                            ringtone = RingtoneManager.getRingtone(this, notification);
                        }
                        stopRingtone();
                        ringtone.play();
                    break;
            }
        } catch (Exception e) {
            // Any failure is printed and ignored, so a sound problem never interrupts the request
            // flow.
            e.printStackTrace();
        }
    }

    /**
     * Animates from the current progress to secondsLeft * 1000 over 500 ms, half of one tick.
     */
    private void animateProgress(ProgressBar progressBar, int secondsLeft) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress",
                progressBar.getProgress(),
                secondsLeft * 1000);

        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    private void setProgressMax(ProgressBar progressBar, int secondsLeft) {
        progressBar.setMax(secondsLeft * 1000);
    }

    private void resetProgress(ProgressBar progressBar, int secondsLeft) {
        // Starts one second above remainingSeconds, e.g. 15 gives 16000, which ProgressBar clamps
        // to the max of 15000.
        progressBar.setProgress((remainingSeconds+1) * 1000);
    }

    private void showLoading() {
        // Keeps at most one loading dialog showing at a time.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.show(context, "",
                    "Loading...", true);
        }
    }

    /**
     * Sends the rejection, then on success or error returns to SplashActivity and finishes. The
     * countdown is removed before the repeat guard, so even an ignored second call stops it.
     */
    private void declineTrip(boolean hide, int declineType) {
        Log.i("DECLINE TYPE", declineType+"");
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable); // Stop callbacks
            handler.removeMessages(0);                  // Remove queued messages
        }
        // A second call within 1000 ms of elapsed realtime sends nothing.
        if (SystemClock.elapsedRealtime() - lastDeclineTime < 1000) {
            return; // Ignore rapid repeat
        }
        lastDeclineTime = SystemClock.elapsedRealtime();

        tripAnalytics.logButtonPress("HIRE_DECLINED");
        eventTracker.pushEvent("TRIP_DECLINED");
        new TripRemoteDataSource(this).rejectTrip(new Callback() {
            @Override
            public void onDone() {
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
                sActive = false;
                Toast.makeText(context, errorMessage + "", Toast.LENGTH_SHORT).show();
                startActivity(SplashActivity.createIntent(TripRequestingV2Activity.this));
                finish();
            }

            @Override
            public void onSuccess(Object response) {
                dismissLoading();
                sActive = false;
                startActivity(SplashActivity.createIntent(TripRequestingV2Activity.this));
                finish();
            }
        }, Integer.parseInt(SessionCache.getDriverId(context)), tripDetails.getTripId(), declineType, SessionCache.getSecurityToken(context));
    }

    /**
     * The replay loop is cancelled whether or not the ringtone is playing at that moment.
     */
    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        handler.removeCallbacks(ringtoneRunnable);
    }

    /**
     * The countdown, the sound and the drop-point save all run before the 1-second repeat guard. A
     * rapid second tap therefore re-saves the drop points but sends no second accept request.
     */
    private void acceptTrip() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler.removeMessages(0);
        }
        stopRingtone();
        saveDropPoints();
        if (SystemClock.elapsedRealtime() - lastAcceptTime < 1000) return; // Ignore rapid repeat
        lastAcceptTime = SystemClock.elapsedRealtime();
        eventTracker.pushEvent("TRIP_ACCEPTED");
        new TripRemoteDataSource(this).acceptTrip(new Callback() {
            @Override
            public void onDone() {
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
                sActive = false;
                Toast.makeText(context, errorMessage + "", Toast.LENGTH_SHORT).show();
                startActivity(SplashActivity.createIntent(context));
                finish();
            }

            @Override
            public void onSuccess(Object response) {
                // Replaces the stored trip whose id equals the active trip id with the accepted
                // one. With no stored trips, the accepted trip becomes the active trip.
                ArrayList<Trip> trips = new ArrayList<Trip>();
                trips = tripInfo.getTrips();
                Trip t = null;
                if (trips.size() > 0) {
                    Iterator<Trip> iterator = trips.iterator();
                    while (iterator.hasNext()) {
                        t = iterator.next();
                        if (tripInfo.getActiveTripId() == t.getTripId()) {
                            iterator.remove();
                            break;
                        }
                    }
                    trips.add(new Trip(
                            tripDetails.getTripId(),
                            tripDetails.getModel_Id(),
                            tripDetails.getServiceGroup(),
                            tripDetails.getPickupAddress(),
                            tripDetails.getDropAddress(),
                            tripDetails.getPickupLat(),
                            tripDetails.getPickupLng(),
                            tripDetails.getDropLat(),
                            tripDetails.getDropLng(),
                            tripDetails.getTravelStatus(),
                            tripDetails.getPassengerName()
                    ));
                    tripInfo.saveTrips(trips);

                } else {
                    t = new Trip(
                            tripDetails.getTripId(),
                            tripDetails.getModel_Id(),
                            tripDetails.getServiceGroup(),
                            tripDetails.getPickupAddress(),
                            tripDetails.getDropAddress(),
                            tripDetails.getPickupLat(),
                            tripDetails.getPickupLng(),
                            tripDetails.getDropLat(),
                            tripDetails.getDropLng(),
                            tripDetails.getTravelStatus(),
                            tripDetails.getPassengerName()
                    );
                    trips.add(t);
                    tripInfo.setActiveTripId(t.getTripId());
                    tripInfo.addTrip(t);
                    tripInfo.saveTrips(trips);
                }
                dismissLoading();
                Log.d("RRTRIP", "Accept Trip Success");
                sActive = false;
                // Delivery and flash start the food splash screen, and SplashActivity is started
                // after it as well, before finish.
                if (tripDetails.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                    Intent i = FoodOrderAcceptedSplashActivity.createIntent(context);
                    startActivity(i);
                } else if (tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                    Intent i = FoodOrderAcceptedSplashActivity.createIntentWithFlash(context, true);
                    TripRequestingV2Activity.this.startActivity(i);
                }
                Intent intent = SplashActivity.createIntent(context);
                startActivity(intent);
                finish();
            }
        }, Integer.parseInt(SessionCache.getDriverId(context)), tripDetails.getTripId(), SessionCache.getSecurityToken(context));
    }

    /**
     * sActive is static, so it is shared by all instances. It is true from onStart until onDestroy
     * or until an accept or decline result leaves the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        sActive = true;
    }
}
