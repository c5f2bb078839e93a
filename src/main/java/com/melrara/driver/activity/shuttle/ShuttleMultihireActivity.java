/*
 * Runs the driver's live trip screen for a shuttle or multi-hire booking. It reads the trip
 * summary from the launching intent, shows the arrival, start-trip or live-meter card according to
 * the trip's travel status, and draws the map with the route polyline, pickup and drop markers and
 * a moving vehicle marker. Location broadcasts drive both the following camera and the marker
 * animation. During the in-trip stage, a Handler loop polls the backend meter every ten seconds
 * and pushes the fare to the meter card and to a widget broadcast. Server actions report through
 * callbacks that show and dismiss a progress dialog, and onCreate must find the TRIP_REQ_DETAILS
 * extra before it binds buttons or picks a stage.
 */
package com.melrara.driver.activity.shuttle;

import app.api.AuthDomain;
import app.api.DriverShiftRepository;
import app.api.BaseApiHandler;
import app.api.ShuttleRouteApi;
import app.api.TripRemoteDataSource;
import app.api.TripRepository;
import app.callback.Callback;
import app.config.AppState;
import app.config.DrawerMenu;
import app.analytics.AppConstants;
import app.imageupload.ActionDialog;
import app.imageupload.AlertDialogBase;
import location.LocationStore;
import app.trip.drop.DropCardFragment;
import app.trip.drop.MeterCardFragment;
import meter.PagerSyncListener;
import app.trip.drop.SummaryPagerAdapter;
import app.prefs.SessionCache;
import shuttle.ShuttleRoute;
import app.location.LocationState;
import app.location.NotificationHelper;
import adapters.MultiHireTripAdapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.google.gson.Gson;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.Multihire.MoreTripDetailsActivity;
import com.melrara.driver.activity.Multihire.MultiJobSplashActivity;
import com.melrara.driver.activity.Multihire.ParcelDetailsActivity;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.KeyValuePair;
import com.melrara.driver.repository.model.Trip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The page is for pick and drop related to short-distance transport,
 * The information regarding pick,drop, payment and other details are shown here
 */
public class ShuttleMultihireActivity extends BaseActivity {
    /**
     * Holds the last raw heading computed by computeBearing. The value -1 means no heading has
     * been computed yet, so the next result is used unsmoothed; after that, each result is blended
     * with this stored value.
     */
    private float bearing = -1;
    public static final PatternItem dotPattern = new Dot();
    public static final PatternItem dashPattern = new Dash(20);
    public static final PatternItem gapPattern = new Gap(20);
    /**
     * The gap comes before the dash, so a polyline that uses this pattern starts with a 20 px gap,
     * then a 20 px dash, and repeats.
     */
    public static final List<PatternItem> dashGapPattern = Arrays.asList(gapPattern, dashPattern);

    /**
     * Stays null until onMapReady assigns it. The map-touching methods (placeBikeMarker,
     * animateBike, moveCameraTo, refreshMap) return early while it is null.
     */
    private GoogleMap googleMap;
    /**
     * Created lazily by whichever runs first, placeBikeMarker or the first frame of animateBike.
     * After that it is only moved and rotated.
     */
    private Marker bikeMarker;
    /**
     * Written on every animation frame in animateBike as the linear blend between the start and
     * end fixes.
     */
    private double animatedLatitude, animatedLongitude;
    private float animationFraction;
    /**
     * Start point for the next marker animation. The first moving fix sets it, and each animation
     * frame then overwrites it with the marker's drawn position, so a new fix always animates from
     * where the marker currently sits.
     */
    private LatLng previousPosition;
    /**
     * Latest moving fix handed to updateBikePosition. animateBike uses it as the initial position
     * if it has to create the marker on its first frame.
     */
    private LatLng currentPosition;
    /**
     * Set when a fix arrives at speed 2 or below, so only the first slow fix places the marker.
     * Later slow fixes are ignored until a faster fix clears the flag.
     */
    private boolean markerStationary = false;
    /**
     * Rotation applied by placeBikeMarker. The animated path takes its rotation from
     * computeBearing instead.
     */
    private int markerRotation = 0;
    private boolean directionsMode = true;
    /**
     * Built once from the raw notification sound by playAlert, reused for later alerts, and
     * stopped in onDestroy.
     */
    private Ringtone alertRingtone;
    private ViewPager meterViewPager;
    private SummaryPagerAdapter meterPagerAdapter;
    private final long recenterDelayMs = 3000;
    private final long tickIntervalMs = 1000;
    /**
     * Restarted every time the camera goes idle. When 3000 ms pass without another restart, it
     * ends the user-moving state, and it ticks every 1000 ms with nothing done on each tick. The
     * two durations are declared above, so they already hold their values when this initializer
     * runs.
     */
    private CountDownTimer recenterTimer = new RecenterTimer(recenterDelayMs, tickIntervalMs);
    /**
     * True while the user is moving the camera
     */
    private boolean userMovingCamera = false;
    /**
     * Guards moveCameraTo so that only one follow animation runs at a time. It is cleared when
     * that animation finishes or is cancelled.
     */
    private boolean cameraAnimating = false;
    LinearLayout recenterButton;

    /**
     * Request code passed to startActivityForResult in openMoreDetails and matched in
     * onActivityResult.
     */
    private int tripDetailsRequestCode = 10999;
    /**
     * Read from the intent in onCreate. onTripRequestDetails later changes its pickup and drop
     * fields in place, and the click listeners and meter polling read it at the time they run.
     */
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Filled by fetchActiveRoute. drawActiveRoute draws nothing while it is null.
     */
    private ShuttleRoute activeRoute;

    private ImageView bottomSheetArrow;
    /**
     * Assigned in bindTripButtons. The arrow click and the bottom-sheet callback both depend on
     * that assignment having happened.
     */
    BottomSheetBehavior bottomSheetBehavior;

    /**
     * Created with the activity on the main thread, so the meter polling runnable runs there and
     * can touch views.
     */
    Handler handler = new Handler();
    /**
     * With the value 10, each poll is rescheduled 10 * 1000 = 10000 ms after the previous one
     * started.
     */
    int refreshIntervalSeconds = 10;
    /**
     * Polls the backend meter and reposts itself. Stage 2 of setTripStage starts it. Every
     * setTripStage call and onDestroy remove it, which ends the loop.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            TripRepository repository = new TripRepository(ShuttleMultihireActivity.this);
            // Each tick creates a new repository and reads tripDetails' current trip id. The
            // response goes to meterCallback.
            repository.fetchMeterFare(meterCallback, SessionCache.getSecurityToken(ShuttleMultihireActivity.this), tripDetails.getTripId());

            // Rescheduled right after the request is issued rather than when it answers, so
            // requests go out every 10 s even if earlier ones are still pending.
            handler.postDelayed(this, refreshIntervalSeconds * 1000);
        }
    };
    /**
     * Receives each meter poll result, updates the floating widget and the meter card, and starts
     * a token refresh on onFinish.
     */
    Callback<BackendMeterResponse> meterCallback = new Callback<BackendMeterResponse>() {
        @Override
        public void onSessionEnded() {

        }

        @Override
        public void onComplete() {

        }

        // When the meter repository reports onFinish, this builds a token refresh request from the
        // stored device id and the current Firebase token and sends it with the driver id and app
        // version. Every result of that refresh is ignored.
        @Override
        public void onFinish() {
            TokenRefreshModel tokenRefreshModel = new TokenRefreshModel();
            tokenRefreshModel.setDevice(SessionCache.getString("DeviceId", ShuttleMultihireActivity.this));
            tokenRefreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
            tokenRefreshModel.setDevice_type("1");
            AuthDomain authDomain = new AuthDomain(ShuttleMultihireActivity.this);
            authDomain.refreshToken(new Callback() {
                @Override
                public void onSessionEnded() {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(String message) {

                }
            }, tokenRefreshModel, SessionCache.getDriverId(ShuttleMultihireActivity.this), BaseApiHandler.getAppVersion(ShuttleMultihireActivity.this));
        }

        // Broadcasts the fare text to the floating widget. For an upfront trip the widget shows
        // "Upfront" until the estimation is exceeded, and then it shows the real fare. A metered
        // trip always shows the fare. String.format uses the default locale, so a total of 123.456
        // becomes "123.46" with that locale's decimal mark.
        @Override
        public void onSuccess(BackendMeterResponse backendMeterResponse) {

            Intent floatingResult = new Intent("com.melrara.driver.UPDATE_WIDGET");
            Log.i("FLOAT MTR", "" + backendMeterResponse.getTotal_fare());
            if (backendMeterResponse.isUpfront()) {
                if (backendMeterResponse.isEstimation_exceeded()) {
                    floatingResult.putExtra("Amount", String.format("%.2f", backendMeterResponse.getTotal_fare()));
                    sendBroadcast(floatingResult);
                } else {
                    floatingResult.putExtra("Amount", "Upfront");
                    sendBroadcast(floatingResult);
                }
            } else {
                floatingResult.putExtra("Amount", String.format("%.2f", backendMeterResponse.getTotal_fare()));
                sendBroadcast(floatingResult);
            }

            // Page 1 of the meter pager is updated only when it really is a MeterCardFragment. Any
            // exception here is swallowed, so a failed update leaves the card showing its last
            // values.
            try {
                if (meterPagerAdapter.getItem(1) instanceof MeterCardFragment) {
                    Log.i("JORDAN", "In MeterCardFragment position 1");
                    MeterCardFragment meterCardFragment = (MeterCardFragment) meterPagerAdapter.getItem(1);
                    meterCardFragment.updateTripData(tripDetails, backendMeterResponse);
                }

            } catch (Exception e) {

            }
        }

        @Override
        public void onError(String message) {

        }
    };

    /**
     * Shared by the go-online and go-offline buttons. It drives the global progressDialog and
     * switches which of the two buttons is visible.
     */
    private Callback<String> shiftCallback = new Callback<String>() {
        @Override
        public void onSessionEnded() {
            // onSessionEnded is handled as the end of the session. It dismisses the dialog, disconnects
            // MQTT, clears the session cache, returns to LaunchActivity and closes this screen.
            // The route lookups below follow the same pattern.
            progressDialog.dismiss();
            showToast("SessionExpired", 2);
            MqttManager.disconnect(ShuttleMultihireActivity.this);
            SessionCache.clearAll(ShuttleMultihireActivity.this);
            startActivity(LaunchActivity.createIntent(ShuttleMultihireActivity.this));
            finish();
        }

        @Override
        public void onComplete() {
            // Replaces the progressDialog field with a newly shown dialog. The other handlers
            // dismiss whatever dialog the field holds at that moment.
            progressDialog = ProgressDialog.show(ShuttleMultihireActivity.this, "", "Loading...", true);
        }

        @Override
        public void onError(String message) {
            progressDialog.dismiss();
            showToast(message, 2);
        }

        // "IN" caches shift status 1 and shows the go-offline button. Any other string, null
        // included (the equals call is written to handle null), caches 2 and shows the go-online
        // button. This matches the reading of the cache in updateShiftButtons.
        @Override
        public void onSuccess(String shiftStatus) {
            progressDialog.dismiss();

            if ("IN".equals(shiftStatus)) {
                ShiftStatusCache.getInstance(ShuttleMultihireActivity.this).updateShiftStatus(1);
                goOfflineButton.setVisibility(View.VISIBLE);
                goOnlineButton.setVisibility(View.GONE);
            } else {
                ShiftStatusCache.getInstance(ShuttleMultihireActivity.this).updateShiftStatus(2);
                goOfflineButton.setVisibility(View.GONE);
                goOnlineButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
        }
    };

    /**
     * Receives the location broadcasts. Each one can move the camera and either animate or place
     * the vehicle marker.
     */
    private BroadcastReceiver locationReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent notif) {
            // The extras are read by key. A missing key yields the default 0.0.
            double my_latitude = notif.getExtras().getDouble("my_lat");
            double my_longitude = notif.getExtras().getDouble("my_lng");
            // The speed is sent as a float and widened to double here. Its unit is whatever the
            // sender uses.
            double mySpeed = notif.getExtras().getFloat("my_speed");
            Location myLocation = new Location("");
            myLocation.setLatitude(my_latitude);
            myLocation.setLongitude(my_longitude);

            // The camera follows the driver only while the user has not dragged the map. The
            // recenter button or RecenterTimer turns following back on.
            if (!userMovingCamera) {
                moveCameraTo(myLocation);
            }

            // A fix above speed 2 animates the marker. For example, fixes at speeds 1.5, 1.0 and
            // 3.0 place the marker once, ignore the second fix, and then animate from
            // previousPosition. previousPosition was last set by an earlier animation, not by
            // placeBikeMarker.
            if (mySpeed > 2) {
                markerStationary = false;
                LatLng latLng = new LatLng(my_latitude, my_longitude);
                updateBikePosition(latLng);
            } else {
                if (!markerStationary) {
                    markerStationary = true;
                    final LatLng latLng = new LatLng(my_latitude, my_longitude);
                    placeBikeMarker(latLng);
                }
            }
        }

    };

    /**
     * Called from every onResume. The matching unregister happens only in onDestroy.
     */
    private void registerEventReceivers() {

        IntentFilter ifil = new IntentFilter("com.melrara.driver.ME_AT");
        registerReceiver(locationReceiver2, ifil);
    }

    public ShuttleMultihireActivity() {

    }

    /**
     * Defaults for the marker icon size. They are replaced when the marker is first built: height
     * is the screen height divided by 12 and width is half of that, so a 1920 px tall screen gives
     * 160 by 80 px.
     */
    private int markerWidth = 75, markerHeight = 150;

    /**
     * Renders the content view the caller has already set on iconFactory into a bitmap. It anchors
     * the bitmap at the generator's anchor point, so the bubble's pointer lands on the position.
     */
    private void addMarker(IconGenerator iconFactory, CharSequence label, LatLng position) {
        MarkerOptions mo = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("")))
                .position(position)
                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

        googleMap.addMarker(mo);
    }

    /**
     * Only shiftCallback uses it. Its onComplete creates the dialog, and the other callbacks
     * dismiss it.
     */
    private ProgressDialog progressDialog;

    private MaterialButton goOfflineButton;
    private MaterialButton goOnlineButton;

    /**
     * Reads the cached shift status, where 1 means online and so shows go-offline, and any other
     * value shows go-online. It runs in onCreate and in every onResume so that a change made on
     * another screen is reflected here.
     */
    private void updateShiftButtons() {
        int shiftStatus = ShiftStatusCache.getInstance(this).getShiftStatus();
        Log.i("MoreTripDetailsActivity", "Shift " + shiftStatus);
        if (shiftStatus == 1) {
            goOfflineButton.setVisibility(View.VISIBLE);
            goOnlineButton.setVisibility(View.GONE);
        } else {
            goOfflineButton.setVisibility(View.GONE);
            goOnlineButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This will convert dp to pixel
     */
    public static float dpToPx(int dp, Context context) {
        // Multiplies by the display density. For example, 2 dp at density 2.75 gives 5.5 px.
        // setupMeterPager uses this for the pager spacing.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.density);
        return px;
    }

    /**
     * Decodes the route's encoded polyline and fits the camera to the bounds of all its points,
     * with zero extra padding on top of the map's own padding. It then draws the route as a 15 px
     * black geodesic line. A null route or an empty decoded list draws nothing.
     */
    private void drawActiveRoute() {
        List<LatLng> list = null;
        if (activeRoute != null) {
            list = PolyUtil.decode(activeRoute.getPolyline());
            Log.i("SHUTTLE ACTIVE ROUTE", "" + activeRoute.getPolyline());
        }
        // LatLngBounds.Builder.build throws when no point was included, so the size check must
        // come before the builder is used.
        if (list != null && list.size() > 0) {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int z = 0; z < list.size(); z++) {
                LatLng point = list.get(z);
                builder.include(point);
            }
            final LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
            // refreshMap calls moveCameraTo right after this, so the camera may move on from this
            // whole-route view straight away.
            googleMap.moveCamera(cu);

            PolylineOptions rectLine = new PolylineOptions()
                    .width(15)
                    .color(getResources().getColor(R.color.black))
                    .geodesic(true);
            rectLine.addAll(list);
            googleMap.addPolyline(rectLine);
        }
    }

    /**
     * Reports arrival for the trip id, the stored driver id and a bearer token. Success moves the
     * screen to stage 3. Failure offers a retry that runs this method again, and each retry shows
     * its own new progress dialog.
     */
    private void confirmArrival() {

        final ProgressDialog arrivalProgressDialog = ProgressDialog.show(ShuttleMultihireActivity.this, "", "Loading...", true);
        final TripRemoteDataSource tripRemoteDataSource = new TripRemoteDataSource(this);
        tripRemoteDataSource.forceArrived(new Callback() {

            @Override
            public void onSessionEnded() {
                arrivalProgressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                arrivalProgressDialog.show();
            }

            @Override
            public void onSuccess(Object data) {
                arrivalProgressDialog.dismiss();
                // In the passenger-self parcel flow, the parcel screen opens unless the payment
                // type is 2 or the trip has a discount of type 1 with amount 100. For example,
                // payment type 1 with a type-1 discount of 50 opens ParcelDetailsActivity, while
                // the same trip with a discount of 100 only changes the stage.
                if (tripDetails.getParcelBookingFlow().equals(AppConstants.passengerSelfCode)) {
                    if (tripDetails.getPaymentType() == 2 || (tripDetails.getDiscountType() == 1 && tripDetails.getDiscountAmount() == 100)) {
                        setTripStage(3);
                    } else {

                        setTripStage(3);
                        // Starts the parcel screen on top of this one with the sender amount,
                        // currency and trip id. The stage has already been set to 3, so that card
                        // is showing when the driver returns.
                        startActivity(ParcelDetailsActivity.createParcelIntent(ShuttleMultihireActivity.this,
                                tripDetails.getParcelSenderAmount(), tripDetails.getParcelCurrency(), tripDetails.getTripId()));
                    }
                } else {
                    setTripStage(3);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {
                arrivalProgressDialog.dismiss();
                final ActionDialog errorDialog = new ActionDialog(ShuttleMultihireActivity.this);
                errorDialog.showMessage(getString(R.string.error_triggers_title), message);
                errorDialog.setButton1(getString(R.string.manual_retry), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                        confirmArrival();
                    }
                });
            }
        }, tripDetails.getTripId(), SessionCache.getString("Id", this), "Bearer " + SessionCache.getString("Security_token", this));
    }

    /**
     * unregisterReceiver throws if the receiver isn't registered. The exception is caught, so
     * onDestroy always finishes.
     */
    private void unregisterEventReceivers() {

        try {
            unregisterReceiver(locationReceiver2);
        } catch (Exception e) {

        }
    }

    /**
     * Second step of the route lookup. It loads the route with the given id, stores it in
     * activeRoute, and calls refreshMap. If the map is not ready yet, refreshMap does nothing and
     * onMapReady draws the stored route later.
     */
    private void fetchActiveRoute(String route_id) {
        final ProgressDialog routeProgressDialog = ProgressDialog.show(ShuttleMultihireActivity.this, "", "Loading...", true);
        ShuttleRouteApi shuttleRouteApi = new ShuttleRouteApi(this);
        shuttleRouteApi.getShuttleRoute(new Callback<ShuttleRoute>() {
            @Override
            public void onSessionEnded() {
                routeProgressDialog.dismiss();
                MqttManager.disconnect(ShuttleMultihireActivity.this);
                SessionCache.clearAll(ShuttleMultihireActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleMultihireActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                // Shows the same dialog again, so the single dialog created above covers the whole
                // request.
                routeProgressDialog.show();
            }

            @Override
            public void onSuccess(ShuttleRoute shuttleRoute) {
                routeProgressDialog.dismiss();
                activeRoute = shuttleRoute;
                Log.i("SHUTTLE AAAAAAAAAAA", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAa");
                Log.i("SHUTTLE AAAAAAAAAAA", "" + shuttleRoute.getPolyline());
                Log.i("SHUTTLE AAAAAAAAAAA", "" + activeRoute.getPolyline());
                refreshMap();
            }

            @Override
            public void onError(String message) {
                showToast(message, Toast.LENGTH_LONG);
                routeProgressDialog.dismiss();
            }

            @Override
            public void onFinish() {
                routeProgressDialog.dismiss();

            }
        }, SessionCache.getString("Security_token", this), route_id);
    }

    /**
     * First step of the route lookup. It asks for the driver's subscription status using the
     * security token and driver id, then passes the returned key as the route id to
     * fetchActiveRoute. onCreate calls it only for shuttle trips whose last stored location has
     * positive coordinates.
     */
    private void fetchRouteForLocation(LocationState locationState) {
        final ProgressDialog routeIdProgressDialog = ProgressDialog.show(ShuttleMultihireActivity.this, "", "Loading...", true);
        ShuttleRouteApi shuttleRouteApi = new ShuttleRouteApi(this);
        shuttleRouteApi.getSubscriptionStatus(new Callback<KeyValuePair>() {
            @Override
            public void onSessionEnded() {
                routeIdProgressDialog.dismiss();
                MqttManager.disconnect(ShuttleMultihireActivity.this);
                SessionCache.clearAll(ShuttleMultihireActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleMultihireActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                routeIdProgressDialog.show();
            }

            @Override
            public void onSuccess(KeyValuePair shuttleRoute) {
                routeIdProgressDialog.dismiss();
                // The key of the returned pair is used as the route id for the second request.
                fetchActiveRoute(shuttleRoute.key);
            }

            @Override
            public void onFinish() {
                routeIdProgressDialog.dismiss();

            }

            @Override
            public void onError(String message) {
                showToast(message, Toast.LENGTH_LONG);
                routeIdProgressDialog.dismiss();
            }
        }, SessionCache.getString("Security_token", this), SessionCache.getString("Id", this));
    }

    /**
     * The first moving fix only records a start point and draws nothing. Each later fix animates
     * from previousPosition to the new point.
     */
    private void updateBikePosition(LatLng latLng) {
        if (previousPosition == null) {
            previousPosition = latLng;
        } else {
            currentPosition = latLng;
            animateBike(previousPosition, latLng);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. onCreate reads the
     * trip back with getSerializableExtra under the same TRIP_REQ_DETAILS key and dereferences it
     * straight away.
     */
    public static Intent createIntent(Context context, TripDetailsSummaryResponse tripDetails) {
        Intent i = new Intent(context, ShuttleMultihireActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("TRIP_REQ_DETAILS", tripDetails);
        return i;
    }

    /**
     * Inflates the marker bubble layout with the given text. The type indicator is red for a drop
     * and green for a pickup, and addTripMarkers sets the view as an IconGenerator content view.
     */
    private View createMarkerView(String text, boolean isDrop) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getSystemService(infService);
        View markerview = li.inflate(R.layout.shuttle_drop_marker, null);
        TextView pickUpDes = (TextView) markerview.findViewById(R.id.shuttle_pickup_des);
        CardView typeIndicator = (CardView) markerview.findViewById(R.id.typeIndicator);
        pickUpDes.setText(text);

        if (isDrop) {
            typeIndicator.setCardBackgroundColor(getResources().getColor(R.color.end_red));
        } else {
            typeIndicator.setCardBackgroundColor(getResources().getColor(R.color.green));
        }
        return markerview;
    }

    /**
     * Both detail buttons open the details screen with the response captured here when the buttons
     * are bound, not with any later change to tripDetails.
     */
    private void bindArrivedButtons(final TripDetailsSummaryResponse response) {
        MaterialButton arrivedButton = findViewById(R.id.i_have_arrived_btn_details);
        arrivedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreDetails(response);
            }
        });

        MaterialButton startTripButton = findViewById(R.id.start_trip_btn_details);
        startTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreDetails(response);
            }
        });
    }

    /**
     * Both navigation icons read the pickup coordinates from tripDetails at click time, so a
     * pickup changed by onTripRequestDetails is used.
     */
    private void bindNavigationButtons() {
        ImageView arrivedButton = findViewById(R.id.i_have_arrived_navigation);
        arrivedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndStartNavigation(tripDetails.getPickupLat(), tripDetails.getPickupLng());
            }
        });

        ImageView startTripButton = findViewById(R.id.start_trip_navigation);
        startTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndStartNavigation(tripDetails.getPickupLat(), tripDetails.getPickupLng());
            }
        });
    }

    /**
     * Besides the trip buttons, this wires the shift buttons, starts map loading, sets up the
     * bottom sheet, and sizes the map against the card. onCreate must assign goOfflineButton and
     * goOnlineButton before calling it.
     */
    private void bindTripButtons() {
        final MaterialButton arrivedButton = findViewById(R.id.i_have_arrived_btn_trip_fuctions);
        arrivedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmArrival();
            }
        });
        final MaterialButton startTripButton = findViewById(R.id.start_trip_btn_trip_fuctions);
        startTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialogBase alertDialog = new AlertDialogBase(ShuttleMultihireActivity.this, R.style.NewDialog_Missed);
                alertDialog.showDialog(getString(R.string.btn_yes_no_confirm_start), getString(R.string.btn_yes_no_start_trip));
                alertDialog.setPrimaryButton(getString(R.string.btn_yes_no_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        startTrip();
                    }
                });
                alertDialog.setSecondaryButton(getString(R.string.btn_yes_no_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.dismiss();
                // The driver confirms with this dialog. Yes dismisses it and calls startTrip,
                // while No, back or a tap outside closes it without starting.
                final AlertDialog alert = new AlertDialog.Builder(ShuttleMultihireActivity.this)
                        .setTitle(getString(R.string.btn_yes_no_confirm_start))
                        .setMessage(getString(R.string.btn_yes_no_start_trip))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.btn_yes_no_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                startTrip();
                            }
                        }).setNegativeButton(getString(R.string.btn_yes_no_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                // getButton returns the dialog's buttons only after show(), so the styling has to
                // follow the show call.
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);

                LinearLayout.LayoutParams buttonLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonLL.setMargins(0, 0, 20, 0);
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(buttonLL);

                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
            }
        });

        // A single request with force_offline set is shared by both buttons. Only the "IN" or
        // "OUT" string passed with it differs.
        final DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
        driverShiftRequest.setForce_offline(true);

        goOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DriverShiftRepository driverShiftRepository = new DriverShiftRepository(ShuttleMultihireActivity.this);
                driverShiftRepository.updateDriverShift(shiftCallback, driverShiftRequest, "OUT");
            }
        });
        goOnlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DriverShiftRepository driverShiftRepository = new DriverShiftRepository(ShuttleMultihireActivity.this);
                driverShiftRepository.updateDriverShift(shiftCallback, driverShiftRequest, "IN");
            }
        });

        initMap();

        LinearLayout bottom_sheet_v2 = (LinearLayout) findViewById(R.id.multihire_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_v2);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // The listener stays registered and runs on every layout pass, for example when
        // setTripStage swaps cards. Each time it sets the collapsed sheet height to the bottom
        // edge of the meter card and gives the map the rest of the screen. On a 1920 px screen
        // with the card ending at 600 px, the map gets 1320 px.
        final LinearLayout lay_meter_card = findViewById(R.id.lay_meter_card);
        ViewTreeObserver vto = lay_meter_card.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomSheetBehavior.setPeekHeight(lay_meter_card.getBottom());
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.shuttle_map_v2);
                ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                params.height = displayMetrics.heightPixels - lay_meter_card.getBottom();

                mapFragment.getView().setLayoutParams(params);
            }
        });

        // Expanding the sheet makes the toolbar white and points the arrow at 90 degrees.
        // Collapsing makes the toolbar transparent and points the arrow at 270 degrees, and other
        // states change nothing.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {
                switch (i) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        final Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
                        final int color = getResources().getColor(R.color.white);
                        toolbar.setBackgroundColor(color);

                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        bottomSheetArrow.setRotation(90);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:

                        final Toolbar toolbar2 = (Toolbar) findViewById(R.id.id_toolbar);
                        toolbar2.setBackgroundColor(Color.TRANSPARENT);

                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        bottomSheetArrow.setRotation(270);
                        break;
                }
            }

            @Override
            public void onSlide(View view, float v) {

            }
        });
    }

    /**
     * Builds a new adapter each time it is called, which setTripStage's stage 2 does, and starts
     * it with the given meter response. Other code assumes page 0 is a DropCardFragment and page 1
     * is a MeterCardFragment. The tab layout attached here shows the pager's page indicator.
     */
    private void setupMeterPager(TripDetailsSummaryResponse tripDetails, BackendMeterResponse backendMeterResponse) {
        meterViewPager = (ViewPager) findViewById(R.id.meter_viewpager);

        meterPagerAdapter = new SummaryPagerAdapter(getSupportFragmentManager(), ShuttleMultihireActivity.dpToPx(2, this), tripDetails, backendMeterResponse);
        final PagerSyncListener meterPagerSyncListener = new PagerSyncListener(meterViewPager, meterPagerAdapter);
        meterViewPager.setAdapter(meterPagerAdapter);
        meterViewPager.setPageTransformer(false, meterPagerSyncListener);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.meter_pager_tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(meterViewPager, true);
        meterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

            }
        });
    }

    /**
     * Asks for the map only while none is held. Setup finishes asynchronously in onMapReady.
     */
    private void initMap() {
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.shuttle_map_v2);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap gMap) {
                    googleMap = gMap;
                    // The 20 px padding on every side also insets the area used when
                    // drawActiveRoute fits the route bounds.
                    googleMap.setPadding(20, 20, 20, 20);

                    // 1 is the library's normal map type.
                    googleMap.setMapType(1);

                    try {
                        // setMyLocationEnabled throws SecurityException when location permission
                        // is missing, and the exception is swallowed here.
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {

                    }

                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);

                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                        }
                    });


                    // Each idle camera restarts the 3000 ms timer. If the user stops dragging and
                    // nothing else moves the map, RecenterTimer hides the recenter button and the
                    // next location broadcast moves the camera again. Idle after an automatic
                    // follow animation restarts the timer too.
                    googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            if (recenterTimer != null) {
                                recenterTimer.cancel();
                                recenterTimer.start();
                            }
                        }
                    });

                    googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                        @Override
                        public void onCameraMoveStarted(int reason) {

                            // 1 is the library's gesture reason, so only a user drag stops
                            // following and shows the recenter button. Animations started in code
                            // don't.
                            if (reason == 1) {
                                userMovingCamera = true;
                                Log.i("CAMERA_JORDAN", "onCameraMoveStarted " + reason);
                                recenterButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    try {

                        // Moves the map's my-location button to the top right
                        View recenterButton = ShuttleMultihireActivity.this.findViewById(R.id.shuttle_map_v2).findViewWithTag("GoogleMapMyLocationButton");
                        final ViewGroup mapButtonParent = (ViewGroup) recenterButton.getParent();
                        // Posted so the map's buttons are laid out first. The child at index 4
                        // then has a real height, which the square layout params below use.
                        mapButtonParent.post(new Runnable() {
                            public void run() {
                                try {
                                    int toDips = 20;
                                    int toPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toDips, getResources().getDisplayMetrics());
                                    View locationButton = mapButtonParent.getChildAt(4);
                                    RelativeLayout.LayoutParams rlp
                                            = new RelativeLayout.LayoutParams(locationButton.getHeight(), locationButton.getHeight());
                                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                                    rlp.setMargins(toPixels, toPixels, toPixels, toPixels);
                                    locationButton.setLayoutParams(rlp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Draws whatever route and markers are already loaded and centers on the last
                    // stored location.
                    refreshMap();

                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Places the marker at a slow fix, creating it first if needed. If the map isn't ready,
     * markerStationary is reset so the next slow fix tries again instead of being skipped.
     */
    private void placeBikeMarker(LatLng latLng) {
        if (googleMap == null) {
            markerStationary = false;
            return;
        }

        if (bikeMarker == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.shuttle_top_view);
            Bitmap bitmapPickUp = ((BitmapDrawable) drawable).getBitmap();

            final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.shuttle_map_v2);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Scales the icon from the screen height. A 2400 px tall screen gives 200 px high by
            // 100 px wide, and the value is reused by the animated path.
            markerHeight = displayMetrics.heightPixels / 12;
            markerWidth = markerHeight / 2;
            Bitmap markerPickUp = Bitmap.createScaledBitmap(bitmapPickUp, markerWidth, markerHeight, false);
            // A flat marker lies on the map surface, so its rotation stays tied to the map when
            // the camera turns or tilts.
            bikeMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .flat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerPickUp)));
        }

        bikeMarker.setPosition(latLng);
        bikeMarker.setAnchor(0.5f, 0.5f);
        bikeMarker.setRotation(markerRotation);
    }

    /**
     * Starts the details screen for a result. onActivityResult matches the request code and moves
     * the meter pager to page 1 when the result is OK.
     */
    private void openMoreDetails(TripDetailsSummaryResponse tripDetails) {
        Intent intent = MoreTripDetailsActivity.newIntent(this, tripDetails);
        intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
        startActivityForResult(intent, tripDetailsRequestCode);
    }

    /**
     * Plays the notification sound in every ringer mode. In silent mode it plays only below API 23
     * or when notification policy access has been granted. Any exception is printed and the alert
     * is dropped.
     */
    private void playAlert() {

        try {
            AudioManager am;
            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (am.getRingerMode()) {

                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted()) {
                        if (alertRingtone == null) {
                            // Builds an android.resource URI from the package and the raw sound
                            // id. The ringtone is created only on the first alert and kept in
                            // alertRingtone.
                            Uri note = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_notification);
                            final AudioManager audioManager = (AudioManager) ShuttleMultihireActivity.this.getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                            alertRingtone = RingtoneManager.getRingtone(this, note);
                        }
                        // Stops a ringtone that is still playing, so a repeated alert starts over
                        // from the beginning.
                        stopRingtone();
                        alertRingtone.play();
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    if (alertRingtone == null) {
                        Uri note = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_notification);
                        final AudioManager audioManager = (AudioManager) ShuttleMultihireActivity.this.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        alertRingtone = RingtoneManager.getRingtone(this, note);
                    }
                    stopRingtone();
                    alertRingtone.play();

                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");

                    if (alertRingtone == null) {
                        Uri note = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_notification);
                        final AudioManager audioManager = (AudioManager) ShuttleMultihireActivity.this.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        alertRingtone = RingtoneManager.getRingtone(this, note);
                    }
                    stopRingtone();
                    alertRingtone.play();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the map is ready. Otherwise it draws the route, which fits the camera to
     * it, adds the trip markers, and then moves the camera to the last stored location if both
     * coordinates are above zero. For example, 27.7 and 85.3 pass the check, while a latitude of 0
     * skips the camera move.
     */
    private void refreshMap() {
        if (googleMap != null) {
            drawActiveRoute();
            addTripMarkers();
            LocationState locationState = LocationStore.getLastLocation(this);
            if (locationState != null && locationState.latitude > 0 && locationState.longitude > 0) {
                Location location = new Location("");
                location.setLatitude(locationState.latitude);
                location.setLongitude(locationState.longitude);
                moveCameraTo(location);
            }
        }
    }

    /**
     * Previous camera target, which moveCameraTo uses to measure movement and heading.
     */
    private Location lastLocation;

    /**
     * This will make the head bearing in the map
     */
    private void moveCameraTo(Location location) {
        // The first location animates straight to it at zoom 17 and tilt 30 with no bearing. Each
        // later location turns the camera to the direction of travel.
        if (googleMap == null) {
            return;
        }
        if (lastLocation == null) {
            lastLocation = location;
            CameraPosition camPos = CameraPosition.builder()
                    .zoom(17f)
                    .tilt(30)
                    .target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                    .build();

            CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(camPos);
            googleMap.animateCamera(camUpdate);


        } else {
            LatLng currentPosition = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            LatLng nextPosition = new LatLng(location.getLatitude(), location.getLongitude());
            // Ignore small shaking
            if (SphericalUtil.computeDistanceBetween(currentPosition, nextPosition) < 10) {
                return;
            }
            double bearing = SphericalUtil.computeHeading(currentPosition, nextPosition);

            // Finds the center
            Projection projection = googleMap.getProjection();
            // The screen point of the visible region's bottom-right corner is the map view's size,
            // and half of it is the center. A 1080 by 1920 view gives a center of 540,960 and a
            // future center of 540,1260.
            Point sizePoint = projection.toScreenLocation(projection.getVisibleRegion().nearRight);
            Point centerPoint = new Point(sizePoint.x / 2, sizePoint.y / 2);

            // A point 300 px below the center
            Point futureCenterPoint = new Point(centerPoint.x, centerPoint.y + 300);

            // Offsets the target along the bearing so the location sits below the center
            LatLng offset = SphericalUtil.computeOffset(
                    nextPosition,
                    SphericalUtil.computeDistanceBetween(projection.fromScreenLocation(centerPoint), projection.fromScreenLocation(futureCenterPoint)),
                    bearing
            );

            final CameraPosition.Builder builder = CameraPosition.builder();
            builder.zoom(17f);
            builder.tilt(30f);
            // bearing follows the direction of travel
            builder.bearing((float) bearing);
            builder.target(offset);

            CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(builder.build());

            // While a follow animation is running, this update is skipped, but lastLocation below
            // still advances, so the next accepted move is measured from the newest fix.
            if (!cameraAnimating) {
                cameraAnimating = true;

                googleMap.animateCamera(camUpdate, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        cameraAnimating = false;
                    }

                    @Override
                    public void onFinish() {
                        cameraAnimating = false;
                    }
                });

            }

            lastLocation = location;
        }
    }

    /**
     * Adds a pickup and a drop bubble for the current trip and for every pending trip, each with
     * its own IconGenerator and content view. A pickup marker is always added, but a drop marker
     * only when the drop latitude is above zero.
     */
    private void addTripMarkers() {
        IconGenerator iconFactory = new IconGenerator(this);
        ArrayList<Trip> trips = tripInfo.getPendingTrips();
        Trip currentTrip = tripInfo.getCurrentTrip();
        if (currentTrip != null) {
            Log.i("ME@", "" + currentTrip.getPickupAddress());
            iconFactory = new IconGenerator(ShuttleMultihireActivity.this);
            String pickUpDes = getResources().getString(R.string.glo_offline_pickup) + " " + currentTrip.getPassengerName() + " \n" + getResources().getString(R.string.trip_history_cal_from) + " ";
            // An address longer than 23 characters keeps its first 20 plus "...". A 30-character
            // address therefore shows 23 characters, and a 22-character address shows in full.
            pickUpDes += (currentTrip.getPickupAddress().length() > 23) ? currentTrip.getPickupAddress().substring(0,20) + "..." : currentTrip.getPickupAddress();
            iconFactory.setContentView(createMarkerView(pickUpDes, false));
            LatLng point = new LatLng(currentTrip.getPickupLat(), currentTrip.getPickupLng());
            addMarker(iconFactory, pickUpDes, point);

            iconFactory = new IconGenerator(ShuttleMultihireActivity.this);

            String pickUpDes2 = getResources().getString(R.string.glo_offline_drop) + " " + currentTrip.getPassengerName() + " \n" + getResources().getString(R.string.trip_history_cal_from) + " ";
            pickUpDes2 += currentTrip.getDropAddress().length() > 23 ? currentTrip.getDropAddress().substring(0,20) + "..." : currentTrip.getDropAddress();

            iconFactory.setContentView(createMarkerView(pickUpDes2, true));
            if (currentTrip.getDropLat() > 0) {
                LatLng point2 = new LatLng(currentTrip.getDropLat(), currentTrip.getDropLng());
                addMarker(iconFactory, pickUpDes2, point2);
            }
        }

        if (trips.size() > 0) {
            for (int i = 0; i < trips.size(); i++) {
                iconFactory = new IconGenerator(ShuttleMultihireActivity.this);
                String pickUpDes = getResources().getString(R.string.glo_offline_pickup) + " " + trips.get(i).getPassengerName() + " \n" + getResources().getString(R.string.trip_history_cal_from) + " ";
                pickUpDes += (trips.get(i).getPickupAddress().length() > 23) ? trips.get(i).getPickupAddress().substring(0,20) + "..." : trips.get(i).getPickupAddress();

                iconFactory.setContentView(createMarkerView(pickUpDes, false));
                LatLng point = new LatLng(trips.get(i).getPickupLat(), trips.get(i).getPickupLng());
                addMarker(iconFactory, pickUpDes, point);

                iconFactory = new IconGenerator(ShuttleMultihireActivity.this);

                String pickUpDes2 = getResources().getString(R.string.glo_offline_drop) + " " + trips.get(i).getPassengerName() + " \n" + getResources().getString(R.string.trip_history_cal_from) + " ";
                pickUpDes2 += trips.get(i).getDropAddress().length() > 23 ? trips.get(i).getDropAddress().substring(0, 20) + "..." : trips.get(i).getDropAddress();

                iconFactory.setContentView(createMarkerView(pickUpDes2, true));
                if (trips.get(i).getDropLat() > 0) {
                    LatLng point2 = new LatLng(trips.get(i).getDropLat(), trips.get(i).getDropLng());
                    addMarker(iconFactory, pickUpDes2, point2);
                }
            }
        }
    }

    /**
     * This will animate the marker
     */
    private void animateBike(LatLng startPosition, LatLng endPosition) {
        if (googleMap == null) {
            return;
        }
        Log.i("UB_ANI", "startBikeAnimation called...");
        final LatLng start = startPosition;
        final LatLng end = endPosition;


        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The fraction runs from 0 to 1. At 0.25, a start latitude of 27.0 and an end
                // latitude of 27.4 give 27.1, and longitude is blended the same way.
                animationFraction = animator.getAnimatedFraction();
                animatedLongitude = animationFraction * end.longitude + (1 - animationFraction) * start.longitude;
                animatedLatitude = animationFraction * end.latitude + (1 - animationFraction) * start.latitude;
                LatLng newPosition = new LatLng(animatedLatitude, animatedLongitude);

                if (bikeMarker == null) {
                    Drawable drawable = getResources().getDrawable(R.drawable.shuttle_top_view);
                    Bitmap bitmapPickUp = ((BitmapDrawable) drawable).getBitmap();

                    final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.shuttle_map_v2);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int dHeight = displayMetrics.heightPixels;
                    markerHeight = dHeight / 12;
                    markerWidth = markerHeight / 2;
                    Bitmap markerPickUp = Bitmap.createScaledBitmap(bitmapPickUp, markerWidth, markerHeight, false);
                    // The marker is first added at the latest fix and then moved to this frame's
                    // blended point on the next line.
                    bikeMarker = googleMap.addMarker(new MarkerOptions()
                            .position(currentPosition)
                            .flat(true)
                            .icon(BitmapDescriptorFactory.fromBitmap(markerPickUp)));
                }

                bikeMarker.setPosition(newPosition);
                bikeMarker.setAnchor(0.5f, 0.5f);
                // computeBearing runs on every frame with the same two points. Only the first
                // frame of an animation blends with the previous heading, and later frames give
                // the raw heading. For example, a previous heading of 90 and a new heading of 180
                // give 108 on the first frame and 180 afterwards.
                bikeMarker.setRotation(computeBearing(start, end));
                previousPosition = bikeMarker.getPosition();
            }
        });
        valueAnimator.start();
    }

    /**
     * Starts the location service only when fine location is already granted. Otherwise it
     * requests the permission with request code 1.
     */
    private void requestLocation() {
        if (hasLocationPermission()) {
            startLocationService();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    public void startLocationService() {
        // Checks first so the location service is not started a second time while it is still
        // running.
        if (!NotificationHelper.isServiceRunning(this, LocationService.class)) {
            Intent intent = new Intent(this, LocationService.class);
            startService(intent);
        }
    }

    /**
     * Stops the alert sound, the meter polling and the recenter timer, then calls super, then
     * unregisters the location receiver.
     */
    @Override
    protected void onDestroy() {
        stopRingtone();
        handler.removeCallbacks(refreshRunnable);
        if (recenterTimer != null) {
            recenterTimer.cancel();
        }
        super.onDestroy();
        unregisterEventReceivers();
    }

    /**
     * Registers the location receiver on each resume and refreshes the shift buttons in case the
     * shift changed while the screen was hidden.
     */
    @Override
    protected void onResume() {
        registerEventReceivers();
        updateShiftButtons();
        super.onResume();
    }

    private void stopRingtone() {
        if (alertRingtone != null) {
            if (alertRingtone.isPlaying()) {
                alertRingtone.stop();
            }
        }
    }

    /**
     * Shows the cards for the given travel status
     */
    private void setTripStage(int stage) {
        // Stopping the handler to update meter fare
        handler.removeCallbacks(refreshRunnable);

        TextView title = (TextView) findViewById(R.id.i_have_arrived_title);
        CardView arrivedCard = (CardView) findViewById(R.id.card_i_have_arrived);
        CardView startTripCard = (CardView) findViewById(R.id.card_start_trip);
        LinearLayout layMeterPager = findViewById(R.id.lay_meter_pager);

        // Stage 3 shows the start-trip card and hides the arrived card and meter. It navigates to
        // the drop when navigation is on and the trip was not booked by type 2.
        if (stage == 3) {
            tripInfo.setTripState("B");
            final ViewGroup cardMeterPager = (ViewGroup) findViewById(R.id.lay_meter_card);
            // Animates the card visibility changes made below inside the meter card container.
            TransitionManager.beginDelayedTransition(cardMeterPager);
            arrivedCard.setVisibility(View.GONE);
            startTripCard.setVisibility(View.VISIBLE);
            layMeterPager.setVisibility(View.GONE);
            title.setText(getString(R.string.glo_offline_pickup));

            if (!tripInfo.isNavigationOff() && tripDetails.getBookedBy() != 2) {
                checkAndStartNavigation(tripDetails.getDropLat(), tripDetails.getDropLng());
            }


        } else if (stage == 9) {
            tripInfo.setTripState("B");

            arrivedCard.setVisibility(View.VISIBLE);
            // A long press slides the shine image across the card, over the card's width plus the
            // image's own width, in 550 ms. Returning false leaves the long press unconsumed.
            arrivedCard.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ImageView shineImage = findViewById(R.id.shine);
                    TranslateAnimation animation = new TranslateAnimation(0f, arrivedCard.getWidth() + shineImage.getWidth(), 0f, 0f);
                    animation.setDuration(550);
                    animation.setFillAfter(false);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    shineImage.startAnimation(animation);
                    Log.i("ANIMATION", "ANIMATION");
                    return false;
                }
            });

            startTripCard.setVisibility(View.GONE);
            layMeterPager.setVisibility(View.GONE);
            title.setText(getString(R.string.glo_offline_pickup));

            //check if note is available
            if (!tripDetails.getNotes().equalsIgnoreCase("-") && !tripDetails.getNotes().equalsIgnoreCase("")) {
                showNoteDialog(this, tripDetails.getNotes());
            }

            if (!tripInfo.isNavigationOff() && tripDetails.getBookedBy() != 2) {
                checkAndStartNavigation(tripDetails.getPickupLat(), tripDetails.getPickupLng());
            }

        } else if (stage == 2) {
            tripInfo.setTripState("A");

            // Start refresh handler
            arrivedCard.setVisibility(View.GONE);
            startTripCard.setVisibility(View.GONE);
            layMeterPager.setVisibility(View.VISIBLE);
            // post queues the first poll to run after this method returns, by which time
            // setupMeterPager below has created the adapter that meterCallback writes into.
            handler.post(refreshRunnable);
            // The pager starts with a zero fare until the first poll answers.
            BackendMeterResponse backendMeterResponse = new BackendMeterResponse();
            backendMeterResponse.setTotal_fare(0.00);
            setupMeterPager(tripDetails, backendMeterResponse);
            title.setText(getString(R.string.glo_offline_drop));

            if (!tripInfo.isNavigationOff() && tripDetails.getBookedBy() != 2) {
                checkAndStartNavigation(tripDetails.getDropLat(), tripDetails.getDropLng());
            }
        }
    }

    /**
     * Sends the start request with the trip id, driver id, bearer token and model id. On success
     * it marks the trip as started and opens the multi-job splash over this screen. On error it
     * offers a retry that calls this method again.
     */
    private void startTrip() {
        final ProgressDialog progress = ProgressDialog.show(ShuttleMultihireActivity.this, "", "Loading...", true);
        TripRemoteDataSource tripRemoteDataSource = new TripRemoteDataSource(this);
        tripRemoteDataSource.startTrip(new Callback() {
            @Override
            public void onSessionEnded() {
                progress.dismiss();
            }

            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onSuccess(final Object data) {
                progress.dismiss();

                tripInfo.setTripState("A");
                tripInfo.setArrived(false);

                startActivity(MultiJobSplashActivity.createIntent(ShuttleMultihireActivity.this));
            }

            @Override
            public void onFinish() {
                progress.dismiss();
            }

            @Override
            public void onError(String message) {
                progress.dismiss();
                final ActionDialog errorDialog = new ActionDialog(ShuttleMultihireActivity.this);
                errorDialog.showMessage(getString(R.string.error_triggers_title), message);
                errorDialog.setButton1(getString(R.string.manual_retry), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                        startTrip();
                    }
                });
            }

        }, tripDetails.getTripId(), SessionCache.getString("Id", this), "Bearer " + SessionCache.getString("Security_token", this), tripDetails.getModel_Id());
    }

    /**
     * Maps the distance onto a 2000-unit scale and truncates it: 500 gives 75, 0 gives 100, 2000
     * gives 0, and 2500 gives -25. The value goes to both meter pages, and a cast failure or
     * missing pager is swallowed.
     */
    @Override
    public void onPickupDistanceUpdate(double distance) {
        Log.i("DISTANCE_TO_DROP", "" + distance);
        int progress = (int) ((2000 - distance) / 2000 * 100);
        Log.i("DISTANCE_TO_DROP %", "" + progress);

        try {
            MeterCardFragment meterCardFragment = (MeterCardFragment) meterPagerAdapter.getItem(1);
            meterCardFragment.animateDropProgress(progress);
            DropCardFragment dropCardFragment = (DropCardFragment) meterPagerAdapter.getItem(0);
            dropCardFragment.animateProgress(progress);
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same scale as above and sets the arriving progress bar. ProgressBar limits the
     * value to its own range.
     */
    @Override
    public void onTripDistanceUpdate(double distance) {
        Log.i("DISTANCE_TO_PICKUP", "" + distance);
        int progress = (int) ((2000 - distance) / 2000 * 100);
        Log.i("DISTANCE_TO_PICKUP %", "" + progress);
        ProgressBar bar = (ProgressBar) findViewById(R.id.multihire_arriving_progress);
        bar.setProgress(progress);
    }

    /**
     * checkCallingOrSelfPermission also covers the app's own process, so this reflects whether the
     * app holds fine location.
     */
    public boolean hasLocationPermission() {
        int permissionStatus = checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * After removing the cancelled trip, this recomputes the current and pending trips. For
     * example, trips A, B and C with B cancelled leave A and C, then A becomes current and C
     * pending. If only the promoted trip remains, the pending list isn't written. The screen then
     * finishes and tells the floating widget to stop.
     */
    @Override
    public void onTripCancelled(int tripID, String reason) {
        restartToSplash();
        onStartTrip();
        tripInfo.removeTrip(tripID, reason);
        // Check pending trip is available

        ArrayList<Trip> trips = new ArrayList<>();
        trips = tripInfo.getAllTrips();
        if (trips.size() > 0) {
            for (Iterator<Trip> iterator = trips.iterator(); iterator.hasNext(); ) {
                Trip trip = iterator.next();
                // Only the first trip with the cancelled id is removed, and the loop stops there.
                if (tripID == trip.getTripId()) {
                    // Remove the current element from the iterator and the list.
                    iterator.remove();
                    break;
                }
            }

            if (trips.size() > 0) {
                Trip trip = trips.get(0);
                tripInfo.setCurrentTripId(trip.getTripId());
                tripInfo.setCurrentTrip(trip);
                for (Iterator<Trip> iterator = trips.iterator(); iterator.hasNext(); ) {
                    Trip trip1 = iterator.next();
                    if (trip.getTripId() == trip1.getTripId()) {
                        // Remove the current element from the iterator and the list.
                        iterator.remove();
                        break;
                    }
                }
                if (trips.size() > 0) {
                    tripInfo.setPendingTrips(trips);
                }
            }
        }

        finish();

        Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
        intent.putExtra("stopwidget", true);
        sendBroadcast(intent);
    }

    /**
     * Stops the floating widget service and plays the alert. It copies only the new pickup and
     * drop coordinates and addresses into tripDetails, shows the new pickup address on both cards,
     * and rebinds the drop card with a zero fare.
     */
    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse tripRequest) {
        onStartTrip();
        Intent intentService = new Intent(ShuttleMultihireActivity.this, MelraRaFloatingViewService.class);
        stopService(intentService);
        playAlert();
        Log.i("TRIP_CHANGE", "" + tripRequest.getTripId());
        Log.i("TRIP_CHANGE", "" + tripRequest.getDropAddress());

        tripDetails.setPickupLat(tripRequest.getPickupLat());
        tripDetails.setPickupLng(tripRequest.getPickupLng());
        tripDetails.setPickupAddress(tripRequest.getPickupAddress());

        tripDetails.setDropLat(tripRequest.getDropLat());
        tripDetails.setDropLng(tripRequest.getDropLng());
        tripDetails.setDropAddress(tripRequest.getDropAddress());

        final TextView iHaveArrivedAddress = (TextView) findViewById(R.id.i_have_arrived_normal_address);
        final TextView startTripAddress = (TextView) findViewById(R.id.start_trip_normal_address);

        iHaveArrivedAddress.setText(tripRequest.getPickupAddress());
        startTripAddress.setText(tripRequest.getPickupAddress());

        final BackendMeterResponse backendMeterResponse = new BackendMeterResponse();
        backendMeterResponse.setTotal_fare(0.00);

        try {
            // The drop card is rebound only when page 0 is a DropCardFragment. A missing pager,
            // before stage 2, lands in the catch and is ignored.
            if (meterPagerAdapter.getItem(0) instanceof DropCardFragment) {
                DropCardFragment dropCardFragment = (DropCardFragment) meterPagerAdapter.getItem(0);
                dropCardFragment.bindTrip(tripDetails, backendMeterResponse);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Treats the latitude and longitude differences as flat distances and picks a quadrant.
     * North-east gives atan(dLng/dLat), south-east gives 180 minus that, south-west 180 plus it,
     * and north-west 360 minus it. For example, equal steps north and east give 45, and a point
     * due east gives atan of infinity, which is 90.
     */
    public float computeBearing(LatLng sourceLatLng,
                                LatLng destLatLng) {
        float innerBearing = -1;
        double angle = -1;

        double opposite = Math.abs(sourceLatLng.latitude - destLatLng.latitude);
        double adjacent = Math.abs(sourceLatLng.longitude - destLatLng.longitude);

        if ((sourceLatLng.latitude < destLatLng.latitude) && (sourceLatLng.longitude < destLatLng.longitude)) {

            angle = (Math.toDegrees(Math.atan(adjacent / opposite)));

            innerBearing = (float) angle;


        } else if ((sourceLatLng.latitude >= destLatLng.latitude) && (sourceLatLng.longitude < destLatLng.longitude)) {

            angle = ((90 - Math.toDegrees(Math.atan(adjacent / opposite))) + 90);

            innerBearing = (float) angle;
        } else if ((sourceLatLng.latitude >= destLatLng.latitude) && (sourceLatLng.longitude >= destLatLng.longitude)) {

            angle = ((Math.toDegrees(Math.atan(adjacent / opposite))) + 180);

            innerBearing = (float) angle;

        } else if ((sourceLatLng.latitude < destLatLng.latitude) && (sourceLatLng.longitude >= destLatLng.longitude)) {
            angle = ((90 - Math.toDegrees(Math.atan(adjacent / opposite))) + 270);

            innerBearing = (float) angle;
        }

        // Smooth the bearing against the previous one.
        if (innerBearing != -1) {
            if (bearing == -1) {
                bearing = innerBearing;
            } else {
                float previousBearing = bearing;
                bearing = innerBearing;
                // Moves 20% from the stored heading toward the new one, while the stored value
                // becomes the raw new heading. A stored 90 and a new 180 return 108 and store 180.
                innerBearing = (float) (previousBearing + ((innerBearing - previousBearing) * (0.2)));
            }
        }
        return innerBearing;
    }

    /**
     * The dialog can't be cancelled with back or an outside tap. Only the OK button, whose
     * listener is attached once the dialog is shown, closes it.
     */
    public void showNoteDialog(Context ctx, String note) {
        Builder dlg = new Builder(ctx);
        dlg.setTitle(getResources().getString(R.string.more_passenger_note));
        dlg.setMessage("" + note);
        dlg.setPositiveButton(getResources().getString(R.string.roadPick_ok), null);
        final androidx.appcompat.app.AlertDialog dialog = dlg.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returning OK from the details screen moves the meter pager to page 1, the meter card, if the
     * pager has been built. Any error from that is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == tripDetailsRequestCode) {
            Log.i("JORDAN", "BACK_FROM_MORE_DETAILS");
            if (resultCode == Activity.RESULT_OK) {
                Log.i("JORDAN", "Activity.RESULT_OK");
                if (meterViewPager != null) {
                    try {
                        meterViewPager.setCurrentItem(1);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuttle_multihire);
        // Requests permission or starts the location service before any view setup, so location
        // broadcasts can begin while the screen loads.
        requestLocation();

        // Set to toolbar
        final Toolbar toolbar = findViewById(R.id.id_toolbar);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.homeId);


        ImageView iHaveArrivedLogo = findViewById(R.id.i_have_arrived_trip_logo);
        ImageView startTripLogo = findViewById(R.id.start_trip_logo);

        bottomSheetArrow = findViewById(R.id.shuttle_send_up_down);
        // Toggles the sheet between expanded and collapsed. It depends on bottomSheetBehavior,
        // which bindTripButtons sets below.
        bottomSheetArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });


        // These must be found before updateShiftButtons and bindTripButtons, which both use them.
        goOfflineButton = (MaterialButton) findViewById(R.id.multihire_tap_to_go_offline_button);
        goOnlineButton = (MaterialButton) findViewById(R.id.multihire_tap_to_go_online_button);

        recenterButton = findViewById(R.id.shuttle_recenter);
        // Turns camera following back on and hides the button. If the vehicle marker and the map
        // exist, it also animates to the marker at zoom 17 and tilt 30 with no bearing; otherwise
        // the next location broadcast moves the camera.
        recenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userMovingCamera = false;
                recenterButton.setVisibility(View.GONE);
                if (bikeMarker != null && googleMap != null) {
                    Location location = new Location("");
                    location.setLatitude(bikeMarker.getPosition().latitude);
                    location.setLongitude(bikeMarker.getPosition().longitude);

                    CameraPosition camPos = CameraPosition.builder()
                            .zoom(17f)
                            .tilt(30)
                            .target(new LatLng(location.getLatitude(), location.getLongitude()))
                            .build();
                    CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(camPos);
                    googleMap.animateCamera(camUpdate);
                }
            }
        });

        updateShiftButtons();

        Intent intent = getIntent();

        if (intent != null) {
            // The trip summary must be present, because the lines that follow dereference it
            // straight away.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            setupToolbarMenu(this, toolbar, tripDetails.getServiceGroup(), getString(R.string.trip_in_progress), tripDetails);
            bindTripButtons();
            bindArrivedButtons(tripDetails);
            bindNavigationButtons();
            // The trip's travel status selects the card layout through setTripStage, and stage 2
            // also starts meter polling.
            setTripStage(tripDetails.getTravelStatus());

            if (AppState.serviceIcons != null) {
                Log.d("RDRD", "IMG URL NOT NULL");
                Log.d("RDRD", "Model_Id = " + tripDetails.getModel_Id());
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                String img_url = "";

                String serviceGroup = tripDetails.getServiceGroup();
                // Looks for the service group with the trip's name. If several share that name,
                // the last one's image URL is used for both logos.
                for (ServiceIconsModel.ServiceGroup serviceGroupObj : AppState.serviceIcons.getServiceGroups()) {
                    if (serviceGroupObj.getName().equals(serviceGroup)) {
                        img_url = serviceGroupObj.getImageUrl();
                        Log.d("RDRD", "URL : " + img_url);
                    }
                }
                Glide.with(this).load(img_url).apply(options).into(iHaveArrivedLogo);
                Glide.with(this).load(img_url).apply(options).into(startTripLogo);
            } else {
                Log.d("RDRD", "IMG URL NULL");
            }


            // Delivery trips take the restaurant name and address from the cached JSON under
            // FoodObject in DeliveryCache. Flash trips show the sender on the arrived card and the
            // receiver on the start-trip card. All other trips show the passenger name, and the
            // non-delivery branches show the pickup address.
            if(tripDetails.getServiceGroup().equals(AppConstants.deliveryCategoryKey)){
                SharedPreferences sharedPreferences = getSharedPreferences("DeliveryCache",MODE_PRIVATE);
                Gson jsonParser = new Gson();
                String foodObject = sharedPreferences.getString("FoodObject","");
                if(!foodObject.equals("")){
                    DeliveryJobDetailResp deliveryJobDetailResp = jsonParser.fromJson(foodObject, DeliveryJobDetailResp.class);
                    TextView iHaveArrivedSpecificName = (TextView) findViewById(R.id.i_have_arrived_specific_name);
                    TextView startTripSpecificName = (TextView) findViewById(R.id.start_trip_specific_name);

                    iHaveArrivedSpecificName.setText(deliveryJobDetailResp.getReturant_Name());
                    startTripSpecificName.setText(deliveryJobDetailResp.getReturant_Name());


                    final TextView iHaveArrivedAddress = (TextView) findViewById(R.id.i_have_arrived_normal_address);
                    final TextView startTripAddress = (TextView) findViewById(R.id.start_trip_normal_address);

                    iHaveArrivedAddress.setText(deliveryJobDetailResp.getReturant_address());
                    startTripAddress.setText(deliveryJobDetailResp.getReturant_address());
                }
            }else if(tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey)){
                final TextView iHaveArrivedSpecificName = (TextView) findViewById(R.id.i_have_arrived_specific_name);
                final TextView startTripSpecificName = (TextView) findViewById(R.id.start_trip_specific_name);

                iHaveArrivedSpecificName.setText(tripDetails.getParcelSenderName());
                startTripSpecificName.setText(tripDetails.getParcelReceiverName());


                final TextView iHaveArrivedAddress = (TextView) findViewById(R.id.i_have_arrived_normal_address);
                final TextView startTripAddress = (TextView) findViewById(R.id.start_trip_normal_address);

                iHaveArrivedAddress.setText(tripDetails.getPickupAddress());
                startTripAddress.setText(tripDetails.getPickupAddress());
            }else{
                final TextView iHaveArrivedSpecificName = (TextView) findViewById(R.id.i_have_arrived_specific_name);
                final TextView startTripSpecificName = (TextView) findViewById(R.id.start_trip_specific_name);

                iHaveArrivedSpecificName.setText(tripDetails.getPassengerNameSpacial());
                startTripSpecificName.setText(tripDetails.getPassengerNameSpacial());


                final TextView iHaveArrivedAddress = (TextView) findViewById(R.id.i_have_arrived_normal_address);
                final TextView startTripAddress = (TextView) findViewById(R.id.start_trip_normal_address);

                iHaveArrivedAddress.setText(tripDetails.getPickupAddress());
                startTripAddress.setText(tripDetails.getPickupAddress());
            }
        }

        // Shows the pending trips in the recycler when there are any. Otherwise it shows the
        // no-pending placeholder and hides the list.
        ArrayList<Trip> pending_trip = tripInfo.getPendingTrips();
        if (pending_trip.size() > 0) {
            Log.i("MultihireActivity", "MultihireActivity pending count " + pending_trip.size());
            MultiHireTripAdapter multiHireTripAdapter = new MultiHireTripAdapter(ShuttleMultihireActivity.this, R.layout.pending_trip_row_item, pending_trip);

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_pending_jobs);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lay_no_pending_trip);
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(ShuttleMultihireActivity.this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(multiHireTripAdapter);
        } else {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lay_no_pending_trip);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_pending_jobs);
            linearLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        LocationState currentLocation = LocationStore.getLastLocation(this);

        // The shuttle route is fetched only when the last stored location has both coordinates
        // above zero and the trip's service group is the shuttle group.
        if (currentLocation != null && currentLocation.latitude > 0 && currentLocation.longitude > 0) {
            // Fetch route
            if (tripDetails.getServiceGroup().equals(AppConstants.shuttleCategoryKey)) {
                fetchRouteForLocation(currentLocation);
            }
        } else {
            Log.i("shuttle", "no Location!!!!!!!!");
        }
    }

    /**
     * Hides the recenter button once the camera has been idle for the delay
     */
    private class RecenterTimer extends CountDownTimer {
        /**
         * Runs 3000 ms after the timer's last start. Clearing the flag lets the location receiver
         * move the camera again.
         */
        @Override
        public void onFinish() {
            userMovingCamera = false;
            recenterButton.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Takes the total time and the tick interval in milliseconds. The activity passes 3000 and
         * 1000.
         */
        private RecenterTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }
}
