/*
 * Drives the driver's screen between accepting a trip and starting it. It reads the trip from the
 * launching intent and picks the accept screen or the arrived screen from the trip's travel status
 * and the stored "tripType" session value. It then draws a route on the map from the current
 * location to the pickup or, once arrived, to the drop point. Sliding the arrived control calls
 * the server's forceArrived, stores "2" as tripType and redraws the map toward the drop; sliding
 * the start control calls startTrip, clears tripType and hands the trip to MeterActivity. The
 * tripType value in SessionCache is the shared state that keeps the arrived screen across
 * restarts, and the same status test repeats in onCreate, onMapReady and the navigation button.
 */
package com.melrara.driver.activity.trip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.dialog.PassengerTripCancelDialog;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.utility.maps.Route;

import app.api.TripRemoteDataSource;
import app.callback.Callback;
import app.config.AppState;
import app.config.CallHelper;
import app.config.DrawerMenu;
import app.config.SwipeListener;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;
import java.util.Locale;

import location.LocationStore;

public class TripAcceptArriveActivity extends BaseActivity implements OnMapReadyCallback {
    @BindView(R.id.accepted_currentlocTxt)
    TextView acceptedCurrentlocTxt;
    @BindView(R.id.accepted_pickup_city)
    TextView acceptedPickupCity;
    @BindView(R.id.accepted_pickup_tv)
    TextView acceptedPickupTv;
    @BindView(R.id.accepted_tele_Btn)
    ImageButton acceptedTeleBtn;
    @BindView(R.id.arrived_pickup_address)
    TextView arrivedPickupAddress;
    @BindView(R.id.arrived_pickup_city)
    TextView arrivedPickupCity;
    @BindView(R.id.arrived_pickup_tv)
    TextView arrivedPickupTv;
    @BindView(R.id.arrived_pickup_bs)
    LinearLayout arrivedPickupll;
    @BindView(R.id.btn_driver_arrived_slide)
    SlideToActView btnDriverArrivedSlide;
    @BindView(R.id.btn_start_trip_slide)
    SlideToActView btnStartTripSlide;
    @BindView(R.id.closebtn)
    ImageView closeBtn;
    @BindView(R.id.closebtnll)
    LinearLayout closeBtnll;
    @BindView(R.id.customer_info_layout)
    RelativeLayout customerInfoLayout;
    @BindView(R.id.customer_name_arrived)
    TextView customerNameArrived;
    @BindView(R.id.drop_address)
    TextView dropAddress;
    @BindView(R.id.drop_tv)
    TextView dropTv;
    @BindView(R.id.drop_bs)
    LinearLayout dropll;

    /**
     * Map handed over in onMapReady; null until then, and reused by notifyDriverArrived to redraw
     * the route.
     */
    private GoogleMap googleMap;
    @BindView(R.id.accepted_navigation)
    LinearLayout navBtn;
    @BindView(R.id.nav_rl)
    RelativeLayout navRl;
    Typeface notoSansFont;
    /**
     * Last non-empty route decoded by Route, set from either path callback in onMapReady.
     */
    private List<LatLng> routePoints;
    private AnalyticsLogger tripSession;
    @BindView(R.id.trip_accept_screen)
    LinearLayout tripAcceptScreen;
    @BindView(R.id.trip_arrived_screen)
    LinearLayout tripArrivedScreen;
    private Context activityContext;
    private boolean isTripStarted = false;
    /**
     * Trip read from the "TRIP_REQ_DETAILS" extra in onCreate; onTripRequestDetails rewrites its
     * pickup and drop fields in place, and startTrip passes it on to MeterActivity.
     */
    private TripDetailsSummaryResponse tripDetails;
    private boolean isArrivalNotified = false;
    private String pendingTripTag = "";
    private boolean isBottomSheetExpanded = false;
    private final Handler uiHandler = new Handler();

    /**
     * Dials through CallHelper; any exception is printed and swallowed, so a failed dial leaves
     * the driver on this screen with no message.
     */
    public static void callPassenger(Activity activity, String passengerMobile) {
        try {
            CallHelper.dialNumber(activity, passengerMobile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches panels by status string; matches takes a regular expression, but these literals
     * hold no special characters, so each acts as an exact comparison, and an unknown status
     * changes nothing. The "tarrived" branch reads tripDetails and notoSansFont, so both must
     * already be set, and setupListeners is what creates the font.
     */
    private void showTripScreen(String status) {
        if (status.matches("taccept")) {
            this.tripAcceptScreen.setVisibility(View.VISIBLE);
            this.tripArrivedScreen.setVisibility(View.GONE);
            this.closeBtnll.setVisibility(View.GONE);
            this.arrivedPickupll.setVisibility(View.GONE);
            this.dropll.setVisibility(View.GONE);
        } else if (status.matches("tarrived")) {
            this.tripAcceptScreen.setVisibility(View.GONE);
            this.tripArrivedScreen.setVisibility(View.VISIBLE);
            this.navRl.setVisibility(View.GONE);
            this.closeBtnll.setVisibility(View.VISIBLE);
            this.arrivedPickupll.setVisibility(View.VISIBLE);
            this.dropll.setVisibility(View.VISIBLE);
            this.arrivedPickupAddress.setText(this.tripDetails.getPickupAddress());
            this.arrivedPickupAddress.setTypeface(this.notoSansFont);
            // An empty drop address is replaced by a placeholder text; equals("") is called on the
            // returned value, so the getter is expected to return a non-null string.
            if (this.tripDetails.getDropAddress().equals("")) {
                this.dropAddress.setText("Drop Location not available!");
            } else {
                this.dropAddress.setText(this.tripDetails.getDropAddress());
            }
            this.dropAddress.setTypeface(this.notoSansFont);
            // Letter spacing is in ems, so 0.1 adds a tenth of the text size between letters.
            this.arrivedPickupAddress.setLetterSpacing(0.1f);
            this.dropAddress.setLetterSpacing(0.1f);
        } else if (status.matches("rp")) {
            this.tripAcceptScreen.setVisibility(View.GONE);
            this.customerInfoLayout.setVisibility(View.GONE);
            this.navRl.setVisibility(View.GONE);
            this.closeBtnll.setVisibility(View.GONE);
            this.arrivedPickupll.setVisibility(View.GONE);
            this.dropll.setVisibility(View.GONE);
            this.tripArrivedScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fits the camera to every point with 100 pixels of padding; LatLngBounds.Builder.build throws
     * on an empty builder, which is why both callers pass only non-empty lists.
     */
    private void zoomToRoute(List<LatLng> points, GoogleMap map) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            builder.include(points.get(i));
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * Fills the accept screen texts and wires the arrived slider, the phone button and the
     * navigation button. It must run before showTripScreen("tarrived") because it creates
     * notoSansFont.
     */
    private void setupListeners() {
        this.customerNameArrived.setText(this.tripDetails.getPassengerName());
        this.acceptedCurrentlocTxt.setText(this.tripDetails.getPickupAddress());
        this.btnDriverArrivedSlide.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView view) {
                TripAcceptArriveActivity.this.notifyDriverArrived();
                // resetSlider returns the slider to its start so it can be slid again, for
                // instance after forceArrived reports an error.
                TripAcceptArriveActivity.this.btnDriverArrivedSlide.resetSlider();
            }
        });
        this.acceptedTeleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripAcceptArriveActivity.this.showCallDialog();
            }
        });
        this.navBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same status test as onCreate: a status other than 9 with a non-empty tripType
                // counts as arrived when the status is 3 or tripType is "2", and then navigation
                // goes to the drop point; status 9 or an empty tripType goes to the pickup.
                // Example: status 9 with tripType "2" still navigates to the pickup, while status
                // 5 with tripType "1" does nothing.
                if (TripAcceptArriveActivity.this.tripDetails.getTravelStatus() != 9 && !SessionCache.getString("tripType", TripAcceptArriveActivity.this).matches("")) {
                    if (TripAcceptArriveActivity.this.tripDetails.getTravelStatus() == 3 || SessionCache.getString("tripType", TripAcceptArriveActivity.this).matches("2")) {
                        // From Android M (API 23) drawing over other apps needs the user's
                        // permission, so without it the system overlay settings page opens for
                        // this package with request code 2084 instead of navigating.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(TripAcceptArriveActivity.this)) {
                            TripAcceptArriveActivity.this.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + TripAcceptArriveActivity.this.getPackageName())), 2084);
                        } else {
                            startNavigation(tripDetails.getDropLat(), tripDetails.getDropLng(), false);
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(TripAcceptArriveActivity.this)) {
                    TripAcceptArriveActivity.this.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + TripAcceptArriveActivity.this.getPackageName())), 2084);
                } else {
                    startNavigation(tripDetails.getPickupLat(), tripDetails.getPickupLng(), false);
                }
                new AnalyticsLogger(TripAcceptArriveActivity.this);
                SessionCache.getString("Id", TripAcceptArriveActivity.this);
            }
        });
        // The font loaded from assets is kept in notoSansFont and reused by showTripScreen for the
        // arrived screen texts.
        this.notoSansFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        this.customerNameArrived.setTypeface(this.notoSansFont);
        this.acceptedPickupTv.setTypeface(this.notoSansFont);
        this.acceptedCurrentlocTxt.setTypeface(this.notoSansFont);
        this.acceptedPickupTv.setLetterSpacing(0.1f);
        this.acceptedCurrentlocTxt.setLetterSpacing(0.1f);
    }

    /**
     * Stores the trip id as text under "PRatingTripID" in SessionCache, where it stays after this
     * activity finishes.
     */
    private void saveRatingTripId(String tripID) {
        SessionCache.putString("PRatingTripID", tripID, this);
    }

    /**
     * Checks the overlay permission again before handing off to launchMapsApp, so every caller
     * gets the same permission step; pickupLocaiton is forwarded as skipNav, and true would skip
     * navigation entirely.
     */
    private void startNavigation(double lat, double lon, boolean pickupLocaiton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 2084);
        } else {
            launchMapsApp(lat, lon, pickupLocaiton);
        }
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog, then asks the server to mark the
     * driver as arrived. It sends the trip id, the driver id stored as "Id" and the stored
     * security token as a Bearer header.
     */
    private void notifyDriverArrived() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new TripRemoteDataSource(this).forceArrived(new Callback() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(TripAcceptArriveActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                // On success tripType becomes "2", which onCreate and onMapReady later test to
                // choose the arrived state. The map is cleared and onMapReady runs again with the
                // stored map, so the pickup markers and route are replaced by a drop route.
                progressDialog.dismiss();
                SessionCache.putString("tripType", "2", TripAcceptArriveActivity.this);
                TripAcceptArriveActivity.this.showTripScreen("tarrived");
                if (TripAcceptArriveActivity.this.googleMap != null) {
                    TripAcceptArriveActivity.this.googleMap.clear();
                }
                TripAcceptArriveActivity.this.onMapReady(TripAcceptArriveActivity.this.googleMap);
            }
        }, this.tripDetails.getTripId(), SessionCache.getString("Id", this), "Bearer " + SessionCache.getString("Security_token", this));
    }

    /**
     * Same request pattern as notifyDriverArrived, also sending the vehicle model id of the trip.
     */
    private void startTrip() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new TripRemoteDataSource(this).startTrip(new Callback() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(TripAcceptArriveActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                // Clearing tripType to "" makes the next trip opened here start on the accept
                // screen.
                SessionCache.putString("tripType", "", TripAcceptArriveActivity.this);
                Intent intent = new Intent(TripAcceptArriveActivity.this, MeterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The trip goes under the same "TRIP_REQ_DETAILS" key this activity reads in
                // onCreate, and finish removes this screen once the meter screen is launched.
                intent.putExtra("TRIP_REQ_DETAILS", TripAcceptArriveActivity.this.tripDetails);
                TripAcceptArriveActivity.this.startActivity(intent);
                TripAcceptArriveActivity.this.finish();
            }
        }, this.tripDetails.getTripId(), SessionCache.getString("Id", this), "Bearer " + SessionCache.getString("Security_token", this), this.tripDetails.getModel_Id());
    }

    /**
     * Acts only when the cancelled trip id matches the current trip. It then calls onStartTrip,
     * opens PassengerTripCancelDialog, sets AppState.isRunning, passes the id and reason to
     * tripInfo.cancelTrip and finishes.
     */
    @Override
    public void onTripCancelled(int tripId, String cancelReason) {
        Log.i("CANCEL", "" + tripId);
        Log.i("CANCEL", "" + this.tripDetails.getTripId());
        if (this.tripDetails.getTripId() == tripId && this.tripDetails.getTripId() == tripId) {
            onStartTrip();
            Intent intent = new Intent();
            intent.setClass(this, PassengerTripCancelDialog.class);
            startActivity(intent);
            AppState.isRunning = true;
            this.tripInfo.cancelTrip(tripId, cancelReason);
            finish();
        }
    }

    /**
     * Copies the new pickup and drop coordinates and addresses into tripDetails so later
     * navigation and map redraws use them; the arrived-screen texts are updated directly, while
     * the map keeps its current markers until it is redrawn.
     */
    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse tripDetailsSummaryResponse) {
        Log.i("TRIP_CHANGE", "" + tripDetailsSummaryResponse.getTripId());
        Log.i("TRIP_CHANGE", "" + tripDetailsSummaryResponse.getDropAddress());
        this.tripDetails.setPickupLat(tripDetailsSummaryResponse.getPickupLat());
        this.tripDetails.setPickupLng(tripDetailsSummaryResponse.getPickupLng());
        this.tripDetails.setPickupAddress(tripDetailsSummaryResponse.getPickupAddress());
        this.tripDetails.setDropLat(tripDetailsSummaryResponse.getDropLat());
        this.tripDetails.setDropLng(tripDetailsSummaryResponse.getDropLng());
        this.tripDetails.setDropAddress(tripDetailsSummaryResponse.getDropAddress());
        this.arrivedPickupAddress.setText(tripDetailsSummaryResponse.getPickupAddress());
        this.dropAddress.setText(tripDetailsSummaryResponse.getDropAddress());
    }

    /**
     * With skipNav false, builds a google.navigation URI with Locale.US so the decimal separator
     * is always a dot; %f prints six decimals, so 27.7172 and 85.324 become
     * "google.navigation:q=27.717200, 85.324000&avoid=h,t", where avoid=h,t asks Google Maps to
     * avoid highways and tolls.
     */
    protected void launchMapsApp(double latitude, double longitude, boolean skipNav) {
        if (!skipNav) {
            Integer.parseInt(SessionCache.getString("driver_service_id", this));
            LatLng latLng = new LatLng(latitude, longitude);
            String appUrl = String.format(Locale.US, "google.navigation:q=%f, %f", latLng.latitude, latLng.longitude);
            String googleApiUrl = appUrl + "&avoid=h,t";
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(googleApiUrl));
            // The intent runs in a new, cleared task kept out of recents and is pinned to the
            // Google Maps activity by class name; the floating view service starts right after it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
            startService(new Intent(this, MelraRaFloatingViewService.class));
        }
    }

    /**
     * Empty body: the back button does nothing here, so the screen is left through startTrip or
     * onTripCancelled, which both call finish.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Order matters: views are bound before use, tripDetails is read from the intent before
     * saveRatingTripId and setupListeners use it, setupListeners creates the font before
     * showTripScreen("tarrived"), and getMapAsync comes last so onMapReady finds the trip data in
     * place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_accepted);
        ButterKnife.bind(this);
        this.activityContext = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar_taaa);
        setSupportActionBar(toolbar);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.homeId);
        this.tripSession = new AnalyticsLogger(this);
        Intent data = getIntent();
        if (data != null) {
            Log.i("TAAA", ": TripDetailsSummaryResponse not null");
            this.tripDetails = (TripDetailsSummaryResponse) data.getSerializableExtra("TRIP_REQ_DETAILS");
            // The trip id is also handed to the tripInfo object inherited from BaseActivity.
            this.tripInfo.setTripId(this.tripDetails.getTripId());
        }
        saveRatingTripId(String.valueOf(this.tripDetails.getTripId()));
        setupListeners();
        this.btnStartTripSlide.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView view) {
                TripAcceptArriveActivity.this.startTrip();
                TripAcceptArriveActivity.this.btnStartTripSlide.resetSlider();
            }
        });
        int travelStatus = this.tripDetails.getTravelStatus();
        Log.d("TAAA session", SessionCache.getString("tripType", this));
        // Same status test as the navigation button: the arrived screen shows and tripType is
        // written back as "2", which covers status 3 with a different tripType. Status 9 or an
        // empty tripType shows the accept screen, and any other combination leaves the layout as
        // inflated.
        if (travelStatus != 9 && !SessionCache.getString("tripType", this).matches("")) {
            if (travelStatus == 3 || SessionCache.getString("tripType", this).matches("2")) {
                showTripScreen("tarrived");
                SessionCache.putString("tripType", "2", this);
            }
        } else {
            showTripScreen("taccept");
        }
        // Swiping the close strip down shows the navigation row and hides the pickup block;
        // swiping up hides the navigation row and shows both address blocks, and
        // isBottomSheetExpanded records which of the two was last chosen.
        this.closeBtnll.setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeBottom() {
                TripAcceptArriveActivity.this.navRl.setVisibility(View.VISIBLE);
                TripAcceptArriveActivity.this.closeBtnll.setVisibility(View.VISIBLE);
                TripAcceptArriveActivity.this.closeBtn.setVisibility(View.VISIBLE);
                TripAcceptArriveActivity.this.arrivedPickupll.setVisibility(View.GONE);
                TripAcceptArriveActivity.this.dropll.setVisibility(View.VISIBLE);
                Log.wtf("TAAA : ", "onSwipeBottom");
                TripAcceptArriveActivity.this.isBottomSheetExpanded = true;
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeTop() {
                TripAcceptArriveActivity.this.navRl.setVisibility(View.GONE);
                TripAcceptArriveActivity.this.closeBtnll.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the close icon's space in the layout, unlike GONE.
                TripAcceptArriveActivity.this.closeBtn.setVisibility(View.INVISIBLE);
                TripAcceptArriveActivity.this.arrivedPickupll.setVisibility(View.VISIBLE);
                TripAcceptArriveActivity.this.dropll.setVisibility(View.VISIBLE);
                Log.wtf("TAAA : ", "onSwipeTop");
                TripAcceptArriveActivity.this.isBottomSheetExpanded = false;
            }
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.trip_map)).getMapAsync(this);
    }

    /**
     * Called by the map fragment once the map exists, and again by notifyDriverArrived after
     * clearing. A stored latitude of exactly 0.0 is taken as no location fix, and then nothing is
     * drawn.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        LatLng currentCenter = new LatLng(LocationStore.getInstance(this).latitude, LocationStore.getInstance(this).longitude);
        if (LocationStore.getInstance(this).latitude == 0.0d) {
            Log.wtf("route", " UNABLE TO GET CURRENT LOC");
        } else {
            // In the arrived state markers go at the current spot and the drop point with a red
            // route; otherwise at the current spot and the pickup with a blue route. Route
            // directions are requested in English ("en"), and the callback stores the decoded
            // points and fits the camera to them when there is at least one.
            if (this.tripDetails.getTravelStatus() != 9 && !SessionCache.getString("tripType", this).matches("")) {
                if (this.tripDetails.getTravelStatus() == 3 || SessionCache.getString("tripType", this).matches("2")) {
                    Double lat = Double.valueOf(this.tripDetails.getDropLat());
                    Double lon = Double.valueOf(this.tripDetails.getDropLng());
                    Log.d("marker latitude", String.valueOf(lat));
                    Log.d("marker longitude", String.valueOf(lon));
                    LatLng customerLatLng = new LatLng(lat.doubleValue(), lon.doubleValue());
                    BitmapDescriptor icOne = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_current);
                    map.addMarker(new MarkerOptions().position(currentCenter).icon(icOne));
                    map.addMarker(new MarkerOptions().position(customerLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_drop)));
                    Route drawRoutes = new Route();
                    Route.PathDecodedCallback dropRouteCallback = new Route.PathDecodedCallback() {
                        @Override
                        public void onPathDecoded(List<LatLng> routePoints) {
                            Log.d("Route ", "ok");
                            if (routePoints != null && routePoints.size() > 0) {
                                TripAcceptArriveActivity.this.routePoints = routePoints;
                                zoomToRoute(routePoints, googleMap);
                            }
                        }
                    };
                    drawRoutes.drawRouteWithCallback(map, getApplication(), currentCenter, customerLatLng, "en", Color.RED, dropRouteCallback);
                }
            } else {
                Double lat2 = Double.valueOf(this.tripDetails.getPickupLat());
                Double lon2 = Double.valueOf(this.tripDetails.getPickupLng());
                Log.d("marker latitude", String.valueOf(lat2));
                Log.d("marker longitude", String.valueOf(lon2));
                LatLng customerLatLng2 = new LatLng(lat2.doubleValue(), lon2.doubleValue());
                BitmapDescriptor icOne2 = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_current);
                map.addMarker(new MarkerOptions().position(currentCenter).icon(icOne2));
                map.addMarker(new MarkerOptions().position(customerLatLng2).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pickup)));
                Route drawRoutes2 = new Route();
                Route.PathDecodedCallback pickupRouteCallback = new Route.PathDecodedCallback() {
                    @Override
                    public void onPathDecoded(List<LatLng> routePoints) {
                        Log.d("Route ", "ok");
                        if (routePoints != null && routePoints.size() > 0) {
                            TripAcceptArriveActivity.this.routePoints = routePoints;
                            zoomToRoute(routePoints, googleMap);
                        }
                    }
                };
                drawRoutes2.drawRouteWithCallback(map, getApplication(), currentCenter, customerLatLng2, "en", Color.BLUE, pickupRouteCallback);
            }
            Log.wtf("route :", "tripDetailsResponse null");
        }
    }

    /**
     * Builds a bottom sheet with the passenger's name and number; the number is prefixed by its
     * country code in brackets, with a leading space for "+94", so "+1" and "5550100" show as
     * "(+1) 5550100". The call and message actions use the bare contact number without the country
     * code.
     */
    public void showCallDialog() {
        View view = getLayoutInflater().inflate(R.layout.fragment_trip_lcdialog, null);
        TextView passengerContact = (TextView) view.findViewById(R.id.cus_phone_num);
        passengerContact.setText(this.tripDetails.getPassengerContact());
        TextView contactName = (TextView) view.findViewById(R.id.cus_phone_name);
        contactName.setText("Contact " + this.tripDetails.getPassengerName());
        TextView tvCall = (TextView) view.findViewById(R.id.calltv);
        TextView tvMessage = (TextView) view.findViewById(R.id.messagetv);
        if (this.tripDetails.getPassengerContactCountryCode().equalsIgnoreCase("+94")) {
            passengerContact.setText(" (+94) " + this.tripDetails.getPassengerContact());
        } else {
            passengerContact.setText("(" + this.tripDetails.getPassengerContactCountryCode() + ") " + this.tripDetails.getPassengerContact());
        }
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        ((LinearLayout) view.findViewById(R.id.customer_call)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPassenger(TripAcceptArriveActivity.this, tripDetails.getPassengerContact());
            }
        });
        ((LinearLayout) view.findViewById(R.id.customer_message)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an SMS composer addressed to the bare contact number through an sms: URI.
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(Uri.parse("sms:" + TripAcceptArriveActivity.this.tripDetails.getPassengerContact()));
                TripAcceptArriveActivity.this.startActivity(sendIntent);
            }
        });
        // Light font from assets, loaded each time the dialog opens.
        Typeface fnt = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLight.ttf");
        passengerContact.setTypeface(fnt);
        contactName.setTypeface(fnt);
        tvCall.setTypeface(fnt);
        tvMessage.setTypeface(fnt);
    }
}
