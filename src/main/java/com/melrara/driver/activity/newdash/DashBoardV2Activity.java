/*
 * Runs the driver home dashboard. It shows a map with heat tiles, peak markers and payment places,
 * a draggable bottom sheet whose summary line rotates between finance figures, and online/offline
 * cards that send shift requests. onCreate wires the views, starts the remote loads, asks for
 * location and overlay permissions and calls initMap. initMap's onMapLoaded builds the cluster
 * layers that every later draw and click handler uses. Heat data flows from the refresh button or
 * a camera stop through refreshHeatData's age and distance checks to fetchHeatTiles and
 * drawHeatTiles. Many remote callbacks return early once the activity is destroyed, manage a
 * progress dialog, and on session end disconnect MQTT, clear the session cache and open the launch
 * screen.
 */
package com.melrara.driver.activity.newdash;

import app.api.DriverPerformanceDomain;
import app.api.DriverRemoteRepository;
import app.api.DriverShiftRepository;
import app.api.PaymentPlacesRepository;
import app.api.FinanceSummaryApi;
import app.api.HeatmapRepository;
import app.api.IncentiveRepository;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.activity.walkthrough.DemoData;
import com.melrara.driver.activity.walkthrough.FeatureIntroActivity;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.APKCurrentModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.CompletionRatioModel;
import com.melrara.driver.repository.model.HeatTile;
import com.melrara.driver.utility.customViews.dashboard.CircularImageView;

import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.callback.LoadCallback;
import app.config.AppState;
import app.config.ClusterRenderer;
import app.config.DrawerMenu;
import app.config.PeakLayerRenderer;
import app.config.PeakPoint;
import app.config.PlaceMarkerRenderer;
import app.dashboard.sheets.BoostSheet;
import app.dashboard.sheets.HeatSheet;
import app.dashboard.sheets.PayPlaceSheet;
import app.dashboard.sheets.QuickAccessSheet;
import app.dashboard.sheets.QuickAccessSheet2;
import app.data.referral.MapMarker;
import app.incentive.ActiveIncentiveSummary;
import app.incentive.IncentiveDetails;
import app.location.AutoStartPrefs;
import app.location.LocationState;
import app.location.NotificationHelper;
import app.location.StatusCallback;
import location.LocationStore;
import app.prefs.SessionCache;
import app.route.TripInfo;
import app.tracking.AnalyticsLogger;
import app.ui.FinanceSummaryDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StatusCallback through deliver, which writes status text into infoView. Fields are
 * declared across the class rather than only at the top. Most are set in onCreate or in the map
 * callbacks and read later by listeners, so their order of assignment matters.
 */
public class DashBoardV2Activity extends BaseActivity implements StatusCallback {
    /**
     * Currency prefix for every figure the rotator shows. Each balance load first resets it to
     * "LKR" and keeps that value when the server sends an empty currency.
     */
    private String currency = "LKR";
    /**
     * Finance figures written by loadBalanceSummary and read by summaryRotator and
     * openFinanceSummary. They stay 0 until the first successful load, so the first rotation steps
     * can show zeros.
     */
    private double balance = 0.0d;
    private double todayEarnings = 0.0d;
    private double lastTripAmount = 0.0d;
    /**
     * Held as a double although the server value is read with getInt; it is passed unchanged to
     * FinanceSummaryDialog.
     */
    private double todayTripCount = 0;
    /**
     * Daily completion ratio from loadCompletionRatio; keeps 0 when the "daily" entry is missing
     * or the load fails.
     */
    private float completionRatio = 0.0f;
    /**
     * summaryIndex records which figure is on screen (0 balance, 1 earnings, 2 last trip) so the
     * finance dialog opens on that figure. summaryCycle is the rotator's step counter; it reaches
     * 3 before the next run resets it to 0.
     */
    private int summaryIndex = 0;
    private int summaryCycle = 0;
    /**
     * Seconds between rotator steps. onResume overwrites it from
     * "finance_summary_change_interval", so this initial value matters only before the first
     * resume.
     */
    private int refreshInterval = 3;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the activity, the main thread. summaryRotator is posted to it and removed from it.
     */
    private android.os.Handler handler = new android.os.Handler();

    /**
     * Created in onCreate after the finance and ratio loads start. The handlers that log through
     * it run only on user taps, after onCreate has returned.
     */
    private AnalyticsLogger eventLogger;
    private CleverTapWrapper sessionHelper;
    /**
     * Preferences file "DemoStartUpCode", read only through getDemoPrefInt. onCreate assigns it
     * before the first read.
     */
    private SharedPreferences demo2;
    /**
     * The online pair shows when the cached or returned status is online, the offline pair
     * otherwise. Every status update sets all four views together, so exactly one pair is visible.
     */
    private CardView onlineCard;
    private CardView offlineCard;
    private CardView onlineToolCard;
    private CardView offlineToolCard;
    /**
     * Progress dialog shared by shiftStatusCallback and fetchHeatTiles. Each show overwrites the
     * reference, and dismissLoading acts only on the one currently held.
     */
    private ProgressDialog loadingDialog;
    /**
     * Set from the incentive-enabled result in loadIncentiveIfOnline and read by handleShiftToggle
     * to decide whether an active-incentive check comes before the shift request. It is false
     * until that call succeeds.
     */
    private boolean isOnline;

    /**
     * Camera target of the last idle that passed the dynamic-refresh checks. The next idle
     * compares its target with this, so a refresh follows only an actual move of the target.
     */
    private LatLng focusPosition;
    /**
     * Driver service id parsed in onCreate, 0 when the cached string is empty. It is sent with
     * every heat tile request.
     */
    private int serviceId;

    /**
     * Holds the AppUpdateManager created with AppUpdateManagerFactory in onCreate.
     */
    private com.google.android.play.core.appupdate.AppUpdateManager locationClient;

    /**
     * Title, amount and icon views that summaryRotator rewrites on each step.
     */
    private TextView balanceTitleView, balanceAmountView;
    private ImageView summaryIconView;

    /**
     * quickAccessSheet holds the newest sheet from showQuickAccess. zoneInfoFragment is only
     * checked and dismissed when a payment-place info window is clicked. nearbyPlacesSheet holds
     * the newest payment-place sheet.
     */
    public QuickAccessSheet2 quickAccessSheet;
    public QuickAccessSheet zoneInfoFragment;
    private PayPlaceSheet nearbyPlacesSheet;

    /**
     * Shared by every "OUT" shift request. onSessionEnded ends the session: it disconnects MQTT, clears
     * the cached session, opens the launch screen and finishes this activity.
     */
    private Callback<String> shiftStatusCallback = new Callback<String>() {
        // Does not check isDestroyed first; dismissLoading makes its own check before touching the
        // dialog.
        @Override
        public void onSessionEnded() {
            dismissLoading();
            showToast("SessionExpired", 2);
            MqttManager.disconnect(activityContext);
            SessionCache.clearAll(activityContext);
            startActivity(LaunchActivity.createIntent(activityContext));
            finish();
        }

        @Override
        public void onComplete() {
            if (activityContext.isDestroyed()) {
                return;
            }
            // The dialog is stored in the shared loadingDialog field so that onSuccess, onFinish,
            // onError and dismissLoading can close it.
            loadingDialog = ProgressDialog.show(activityContext, "",
                    "Loading...", true);
        }

        @Override
        public void onSuccess(String status) {
            dismissLoading();

            // Only the exact string "IN" counts as online. Any other value, including null, is
            // cached as status 2 and shows the offline cards; for example "OUT" gives 2.
            if ("IN".equals(status)) {
                // onCreate reads this cached value on the next launch to pick the initial cards
                // before any server answer arrives.
                ShiftStatusCache.getInstance(activityContext)
                        .updateShiftStatus(1);

                onlineCard.setVisibility(View.VISIBLE);
                onlineToolCard.setVisibility(View.VISIBLE);
                offlineCard.setVisibility(View.GONE);
                offlineToolCard.setVisibility(View.GONE);

            } else {
                ShiftStatusCache.getInstance(activityContext)
                        .updateShiftStatus(2);

                onlineCard.setVisibility(View.GONE);
                onlineToolCard.setVisibility(View.GONE);
                offlineCard.setVisibility(View.VISIBLE);
                offlineToolCard.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            dismissLoading();
        }

        @Override
        public void onError(String message) {
            dismissLoading();
            showToast(message, 2);
        }
    };

    /**
     * Context used by every callback. onCreate and onResume reassign it to this instance.
     * Callbacks call isDestroyed on it so they skip dialog and view work once the activity is
     * gone.
     */
    private Activity activityContext = this;

    /**
     * Projects p onto segment ab, treating latitude and longitude as flat x/y coordinates. t is
     * the fraction along ab. Converting to radians scales the numerator and the denominator by the
     * same squared factor, so t matches the degree-based value and the interpolation back in
     * degrees stays consistent. Example: a=(0,0), b=(0,2), p=(1,1) gives t=0.5 and returns (0,1).
     * Any t at or below 0 clamps to a, and any t at or above 1 clamps to b.
     */
    private LatLng closestPointOnSegment(LatLng p, LatLng a, LatLng b) {
        // Equal endpoints return a at once. This also keeps the division below from dividing by
        // zero.
        if (a.equals(b)) return a;

        double apx = Math.toRadians(p.latitude);
        double apy = Math.toRadians(p.longitude);
        double ax = Math.toRadians(a.latitude);
        double ay = Math.toRadians(a.longitude);
        double bx = Math.toRadians(b.latitude);
        double by = Math.toRadians(b.longitude);

        double dx = bx - ax;
        double dy = by - ay;

        double t = ((apx - ax) * dx + (apy - ay) * dy)
                / (dx * dx + dy * dy);

        if (t <= 0) return a;
        if (t >= 1) return b;

        return new LatLng(
                a.latitude + t * (b.latitude - a.latitude),
                a.longitude + t * (b.longitude - a.longitude)
        );
    }

    /**
     * Walks every edge of the polygon, including the closing edge from the last vertex back to the
     * first. It returns the projection of p onto the edge with the smallest value from PolyUtil.distanceToLine. A
     * null point or polygon returns p unchanged, and so does an empty list. A one-vertex list
     * becomes a zero-length edge and returns that vertex.
     */
    private LatLng closestPointOnPolygon(LatLng p, List<LatLng> polygon) {
        if (p == null || polygon == null) return p;

        LatLng closest = p;
        // -1 marks that no edge has been measured yet. distanceToLine returns a non-negative
        // distance, so the first edge always becomes the current minimum.
        double minDist = -1.0;

        for (int i = 0; i < polygon.size(); i++) {
            LatLng a = polygon.get(i);
            // The index wraps to 0 after the last vertex, so n points give n edges, including the
            // closing one.
            LatLng b = polygon.get((i + 1) >= polygon.size() ? 0 : i + 1);

            double dist = com.google.maps.android.PolyUtil.distanceToLine(p, a, b);

            if (minDist == -1.0 || dist < minDist) {
                minDist = dist;
                // Only a new minimum is projected, so closestPointOnSegment runs once per
                // improvement rather than once per edge.
                closest = closestPointOnSegment(p, a, b);
            }
        }

        return closest;
    }

    /**
     * Animates the camera to position at the current zoom, but places the marker at the device
     * location from LocationStore, replacing the previous marker. It does nothing when no location
     * is stored or either coordinate is not positive. It needs googleMap to be set; its caller
     * drawHeatTiles runs only after tiles were fetched for a loaded map.
     */
    private void updateCurrentMarker(LatLng position) {
        LocationState locationState = LocationStore.getLocation(activityContext);
        if (locationState != null) {
            if (locationState.latitude > 0 && locationState.longitude > 0) {
                LatLng currentPos = new LatLng(locationState.latitude, locationState.longitude);
                com.google.android.gms.maps.CameraUpdate location = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(position, googleMap.getCameraPosition().zoom);
                googleMap.animateCamera(location);
                MarkerOptions options = new MarkerOptions();
                options.position(currentPos);
                options.title("Current Position");
                options.icon(bitmapDescriptorFromResource(activityContext, R.drawable.ic_new_request_default_profile_pic));
                // Removing the old marker first keeps a single current-position marker on the map.
                if (currentMarker != null)
                    currentMarker.remove();
                currentMarker = googleMap.addMarker(options);
            }
        }
    }

    /**
     * Returns 0 when the package lookup fails. uploadApkVersionIfNeeded then skips the upload,
     * because a stored code read with default 0 is never below 0.
     */
    private int getVersionCode() {
        int verCode = 0;
        try {
            verCode = this.getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Joins versionName and versionCode with an underscore; for example "1.4" and 27 give
     * "1.4_27". Returns an empty string when the package is not found. updateAnalyticsProfile
     * sends it as the AppVersion field.
     */
    private String getAppVersionLabel() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            return version + "_" + verCode;
        } catch (PackageManager.NameNotFoundException nnfex) {
            nnfex.printStackTrace();
            return "";
        }
    }

    /**
     * Fetches the incentive banner and fills the compact and the detailed incentive rows from the
     * first trip only. Only loadIncentiveIfOnline calls it, after the incentive flag comes back
     * true. A progress dialog opens at once and is closed on success, finish or error; each
     * callback returns early when the activity is destroyed.
     */
    private void loadIncentiveDetails() {
        final ProgressDialog loading = ProgressDialog.show(activityContext, "",
                "Loading...", true);
        IncentiveRepository repo = new IncentiveRepository(activityContext);
        repo.getIncentivesBanner(new Callback<IncentiveDetails>() {
            @Override
            public void onSessionEnded() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
                MqttManager.disconnect(activityContext);
                SessionCache.clearAll(activityContext);
                startActivity(LaunchActivity.createIntent(activityContext));
                finish();
            }

            @Override
            public void onComplete() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.show();
            }

            @Override
            public void onSuccess(IncentiveDetails incentiveDetails) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
                // The detailed layout is shown or hidden as a whole; the compact views are written
                // only when a trip exists.
                LinearLayout incentiveLayoutDetailed = findViewById(R.id.lay_incentive_detailed);

                if (incentiveDetails.getTrips().size() > 0) {
                    TripInfo trip = incentiveDetails.getTrips().get(0);
                    incentiveLayoutDetailed.setVisibility(View.VISIBLE);
                    TextView titleView = findViewById(R.id.newdash_incentive_item_title);
                    TextView titleView_detailed = findViewById(R.id.newdash_incentive_item_title_detailed);
                    // Trip fields map onto the views as the code stands: trip id to the title,
                    // first message to the detailed title, pickup address to both time lines, fare
                    // to both bars and drop address to both portion texts.
                    titleView.setText(trip.getTripId());
                    // The messages list can be empty while trips exist. In that case the detailed
                    // title keeps its previous text.
                    if (incentiveDetails.getMessages().size() > 0) {
                        titleView_detailed.setText(incentiveDetails.getMessages().get(0));
                    }
                    TextView timeView = findViewById(R.id.newdash_incentive_item_time);
                    TextView timeView_detailed = findViewById(R.id.newdash_incentive_item_time_detailed);
                    timeView.setText(trip.getPickupAddress());
                    timeView_detailed.setText(trip.getPickupAddress());
                    ProgressBar progressBar = findViewById(R.id.newdash_incentive_item_progress);
                    ProgressBar progressBar_detailed = findViewById(R.id.newdash_incentive_item_progress_detailed);
                    // The int cast drops the fraction; for example a fare of 7.9 sets progress 7.
                    // The bar's maximum comes from its layout.
                    progressBar.setProgress((int) trip.getFare());
                    progressBar_detailed.setProgress((int) trip.getFare());
                    TextView portionView = findViewById(R.id.newdash_incentive_item_portion);
                    TextView portionView_detailed = findViewById(R.id.newdash_incentive_item_portion_detailed);
                    String portion = trip.getDropAddress();
                    // When the text contains a slash, the part before the first "/" is enlarged
                    // 1.2 times, coloured black and made bold; for example "3/5" styles only "3".
                    // Without a slash the text is set plain. The same spannable goes to both
                    // views.
                    if (portion.contains("/")) {
                        SpannableString spannable_1 = new SpannableString(portion);
                        spannable_1.setSpan(new RelativeSizeSpan(1.2f), 0, portion.indexOf("/"), 0);
                        spannable_1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, portion.indexOf("/"), 0);
                        spannable_1.setSpan(new StyleSpan(Typeface.BOLD), 0, portion.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        portionView.setText(spannable_1);
                        portionView_detailed.setText(spannable_1);
                    } else {
                        portionView.setText(portion);
                        portionView_detailed.setText(portion);
                    }

                } else {
                    // With no trips the detailed layout is hidden, and the compact row keeps
                    // whatever text it already had.
                    incentiveLayoutDetailed.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFinish() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
            }

            @Override
            public void onError(String message) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
            }
        });
    }

    /**
     * Reads an int from the demo preferences with 0 as the default. Any exception, such as a value
     * of another type stored under the key, also yields 0. onCreate and syncShiftStatus act on a 0
     * under "performance".
     */
    private int getDemoPrefInt(String key) {
        int val = 0;
        try {
            val = demo2.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Fetches the finance summary into the balance, trip count, earnings and last-trip fields. It
     * does not touch views; summaryRotator shows the new values on its next step. Session end logs
     * the driver out; finish, complete and error do nothing.
     */
    private void loadBalanceSummary() {
        FinanceSummaryApi api = new FinanceSummaryApi(activityContext);
        api.getFinanceSummary(new Callback() {
            @Override
            public void onSessionEnded() {
                MqttManager.disconnect(activityContext);
                SessionCache.clearAll(activityContext);
                startActivity(LaunchActivity.createIntent(activityContext));
                finish();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(Object data) {
                DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                numberFormat.applyPattern(".#");

                try {
                    Log.i("NEWDASH full", "" + data.toString());
                    // The response's toString is parsed as JSON and the figures are read from its
                    // "data" object. A JSONException anywhere stops parsing: fields assigned
                    // before the failure keep their new values and the rest keep their old ones.
                    JSONObject responseJson = new JSONObject(data.toString());
                    JSONObject jsonResponse = responseJson.getJSONObject("data");
                    Log.i("Currency", jsonResponse.toString());

                    // The reset happens before every parse, so a response without "currency"
                    // reverts a value received earlier.
                    currency = "LKR";

                    if (jsonResponse.has("currency")) {
                        currency = !jsonResponse.getString("currency").equals("") ? jsonResponse.getString("currency") : "LKR";
                    }
                    // isNull is true for a missing key and for a JSON null, so either case leaves
                    // the previous balance in place. The next two fields follow the same rule.
                    if (!jsonResponse.isNull("balance")) {
                        balance = jsonResponse.getDouble("balance");
                    }
                    if (!jsonResponse.isNull("today_trip_count")) {
                        todayTripCount = jsonResponse.getInt("today_trip_count");
                    }
                    if (!jsonResponse.isNull("today_earnings")) {
                        todayEarnings = jsonResponse.getDouble("today_earnings");
                    }

                    // Checked with has, so only a missing key leaves the previous amount.
                    if (jsonResponse.has("last_trip_amount")) {
                        lastTripAmount = jsonResponse.getDouble("last_trip_amount");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
            }
        });

    }

    /**
     * Runs from handleShiftToggle when the incentive flag is set. It fetches the active incentive
     * summary and lets showIncentiveAlert decide whether to ask the driver before the shift
     * request goes out. If the fetch fails, the request is sent directly, so a fetch error does
     * not block the shift change. Session end logs out instead.
     */
    private void checkIncentiveAndGoOnline(DriverShiftRequest request) {
        final ProgressDialog loading = ProgressDialog.show(activityContext, "",
                "Loading...", true);
        IncentiveRepository repo = new IncentiveRepository(activityContext);
        repo.getActiveIncentiveSummary(new Callback<ActiveIncentiveSummary>() {
            @Override
            public void onSessionEnded() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
                MqttManager.disconnect(activityContext);
                SessionCache.clearAll(activityContext);
                startActivity(LaunchActivity.createIntent(activityContext));
                finish();
            }

            @Override
            public void onComplete() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.show();
            }

            @Override
            public void onSuccess(ActiveIncentiveSummary summary) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
                showIncentiveAlert(activityContext, summary, request);
            }

            @Override
            public void onFinish() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
            }

            @Override
            public void onError(String message) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
                // Same log event, tone and "OUT" request as the flag-off path in
                // handleShiftToggle. The result lands in shiftStatusCallback, which updates the
                // cache and the cards.
                eventLogger.logButtonPress("DASHBOARD_OFFLINE");
                playOnlineTone();
                DriverShiftRepository repository = new DriverShiftRepository(
                        activityContext);
                repository.updateDriverShift(shiftStatusCallback, request,
                        "OUT");
            }
        });
    }

    /**
     * Fetches payment places around the given point, using the filter chosen by
     * refreshPaymentPlaces. On success it hands them to showNearbyPlaces, which draws them on
     * markerLayer, created in onMapLoaded.
     */
    private void loadNearbyPlaces(double latitude, double longitude, int filter) {
        final ProgressDialog loading = ProgressDialog.show(activityContext, "",
                "Loading...", true);
        PaymentPlacesRepository service = new PaymentPlacesRepository(activityContext);
        service.fetchPaymentPlaces(new Callback<ArrayList<MapMarker>>() {
            @Override
            public void onSessionEnded() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
                MqttManager.disconnect(activityContext);
                SessionCache.clearAll(activityContext);
                startActivity(LaunchActivity.createIntent(activityContext));
                finish();
            }

            @Override
            public void onComplete() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.show();
            }

            @Override
            public void onSuccess(ArrayList<MapMarker> markers) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
                showNearbyPlaces(markers);
            }

            @Override
            public void onFinish() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
            }

            @Override
            public void onError(String message) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
            }
        }, latitude, longitude, filter);
    }

    /**
     * Returns the centre of the points' bounding box, not their area centroid. For points spanning
     * latitudes 1.0 to 1.2 and longitudes 2.0 to 2.4 the result is (1.1, 2.2). drawHeatTiles uses
     * it as the position of each tile's peak point.
     */
    private LatLng computeBoundsCenter(ArrayList<LatLng> polygon) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygon.size(); i++) {
            builder.include(polygon.get(i));
        }
        return builder.build().getCenter();
    }

    /**
     * Fetches service icons with the cached security token and stores the result in the global
     * AppState.serviceIcons; this activity itself only logs each image URL. Session end logs out,
     * and errors leave the global unchanged.
     */
    private void loadServiceIcons(Context context) {
        DriverRemoteRepository repository = new DriverRemoteRepository(context);
        repository.fetchServiceIcons(new Callback() {

            @Override
            public void onSessionEnded() {
                MqttManager.disconnect(activityContext);
                SessionCache.clearAll(activityContext);
                startActivity(com.melrara.driver.activity.LaunchActivity
                        .createIntent(activityContext));
                finish();
            }

            @Override
            public void onSuccess(Object data) {
                // The callback is untyped, so the data object is cast here. A different type would
                // throw ClassCastException.
                ServiceIconsModel iconsModel = (ServiceIconsModel) data;
                AppState.serviceIcons = (ServiceIconsModel) data;
                for (int i = 0; i < iconsModel.getServices().size(); i++) {
                    Log.d("SERVICESIMG", "onSuccess: " + iconsModel.getServices().get(i).getImageUrl());
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onComplete() {

            }
        }, SessionCache.getSecurityToken(context));
    }

    /**
     * Acts only on the dialog currently held in loadingDialog. It does nothing when the activity
     * is destroyed, when no dialog was created, or when the dialog is already closed.
     */
    private void dismissLoading() {
        if (activityContext.isDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Flat and percentage peaks open a HeatSheet and closes a visible BoostSheet; heatLayer peaks
     * open a BoostSheet and closes a visible HeatSheet. An existing sheet of the same kind is
     * passed to dismiss() and then replaced by a new one, so each field holds the latest sheet.
     */
    private void bindPeakLayerClicks() {
        // Marker clicks on the map go to the shared MarkerManager, which passes each click to the
        // cluster manager whose collection owns that marker.
        googleMap.setOnMarkerClickListener(heatOverlayManager);

        // Flat peaks are handled the same way for a whole cluster and for a single item; each
        // sheet opens at the clicked position.
        flatHeatLayer.setOnClusterClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<PeakPoint>() {
            @Override
            public boolean onClusterClick(com.google.maps.android.clustering.Cluster<PeakPoint> cluster) {

                if (zoneSheet != null) {
                    if (zoneSheet.isVisible()) {
                        zoneSheet.dismiss();
                    }
                }
                if (hotspotSheet == null) {

                    hotspotSheet = new HeatSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                } else {
                    hotspotSheet.dismiss();
                    hotspotSheet = new HeatSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                }


                // Returning false lets the map still run its default marker-click behaviour:
                // centring on the marker and showing its info window.
                return false;
            }
        });


        flatHeatLayer.setOnClusterItemClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<PeakPoint>() {
            @Override
            public boolean onClusterItemClick(PeakPoint peakPoint) {

                if (zoneSheet != null) {
                    if (zoneSheet.isVisible()) {
                        zoneSheet.dismiss();
                    }
                }
                if (hotspotSheet == null) {
                    hotspotSheet = new HeatSheet(peakPoint.getPosition().latitude, peakPoint.getPosition().longitude);
                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                } else {

                    hotspotSheet.dismiss();
                    hotspotSheet = new HeatSheet(peakPoint.getPosition().latitude, peakPoint.getPosition().longitude);
                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                }


                return false;
            }
        });

        // Percentage peaks use the same HeatSheet handling as flat peaks.
        percentHeatLayer.setOnClusterClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<PeakPoint>() {
            @Override
            public boolean onClusterClick(com.google.maps.android.clustering.Cluster<PeakPoint> cluster) {

                if (zoneSheet != null) {
                    if (zoneSheet.isVisible()) {
                        zoneSheet.dismiss();
                    }
                }
                if (hotspotSheet == null) {

                    hotspotSheet = new HeatSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                } else {
                    hotspotSheet.dismiss();
                    hotspotSheet = new HeatSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                }


                return false;
            }
        });


        percentHeatLayer.setOnClusterItemClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<PeakPoint>() {
            @Override
            public boolean onClusterItemClick(PeakPoint peakPoint) {

                if (zoneSheet != null) {
                    if (zoneSheet.isVisible()) {
                        zoneSheet.dismiss();
                    }
                }
                if (hotspotSheet == null) {
                    hotspotSheet = new HeatSheet(peakPoint.getPosition().latitude, peakPoint.getPosition().longitude);
                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                } else {

                    hotspotSheet.dismiss();
                    hotspotSheet = new HeatSheet(peakPoint.getPosition().latitude, peakPoint.getPosition().longitude);
                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                }


                return false;
            }
        });


        // heatLayer holds the peaks of tiles whose category is not 2. Clicking one opens a
        // BoostSheet instead, first closing a visible HeatSheet.
        heatLayer.setOnClusterClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<PeakPoint>() {
            @Override
            public boolean onClusterClick(com.google.maps.android.clustering.Cluster<PeakPoint> cluster) {
                if (hotspotSheet != null) {
                    if (hotspotSheet.isVisible()) {
                        hotspotSheet.dismiss();
                    }
                }
                if (zoneSheet == null) {

                    zoneSheet = new BoostSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());

                } else {
                    zoneSheet.dismiss();
                    zoneSheet = new BoostSheet(cluster.getPosition().latitude, cluster.getPosition().longitude);
                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());

                }


                return false;
            }
        });

        heatLayer.setOnClusterItemClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<PeakPoint>() {
            @Override
            public boolean onClusterItemClick(PeakPoint peakPoint) {

                if (hotspotSheet != null) {
                    if (hotspotSheet.isVisible()) {
                        hotspotSheet.dismiss();
                    }
                }
                if (zoneSheet == null) {
                    zoneSheet = new BoostSheet(peakPoint.getPosition().latitude, peakPoint.getPosition().longitude);
                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());

                } else {

                    zoneSheet.dismiss();
                    zoneSheet = new BoostSheet(peakPoint.getPosition().latitude, peakPoint.getPosition().longitude);
                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());

                }


                return false;
            }
        });
    }

    /**
     * Gives the flat and percentage peak layers one shared distance-based algorithm with a maximum
     * clustering distance of 200, then re-clusters both. heatLayer and markerLayer keep their
     * default algorithms. onMapLoaded calls it after the renderers are set.
     */
    private void configureClusterManagers() {
        com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm<PeakPoint> distanceAlgorithm =
                new com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm<>();
        distanceAlgorithm.setMaxDistanceBetweenClusteredItems(200);

        flatHeatLayer.setAlgorithm(distanceAlgorithm);
        percentHeatLayer.setAlgorithm(distanceAlgorithm);

        flatHeatLayer.cluster();
        percentHeatLayer.cluster();
    }

    /**
     * Both offline cards route here instead of sending a shift request.
     */
    private void openTemperatureScreen() {
        startActivity(new Intent(activityContext, DriverTemperatureActivity.class));
    }

    /**
     * Handler for both online cards. With the incentive flag set, the request goes through the
     * incentive check. Otherwise it logs DASHBOARD_OFFLINE, plays the tone and sends the request
     * with "OUT" at once. Each path that sends the request ends in shiftStatusCallback, which
     * swaps the cards.
     */
    private void handleShiftToggle(DriverShiftRequest request) {
        if (isOnline) {
            checkIncentiveAndGoOnline(request);
        } else {
            eventLogger.logButtonPress("DASHBOARD_OFFLINE");
            playOnlineTone();
            DriverShiftRepository repository = new DriverShiftRepository(activityContext);
            repository.updateDriverShift(shiftStatusCallback, request, "OUT");
        }
    }


    /**
     * A previous quick-access sheet is passed to dismiss() before a new one is shown.
     */
    private void showQuickAccess() {
        if (quickAccessSheet != null) {
            quickAccessSheet.dismiss();
        }
        quickAccessSheet = new QuickAccessSheet2();
        quickAccessSheet.show(getSupportFragmentManager(), quickAccessSheet.getTag());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_dash_board_v2);
        activityContext = this;
        locationClient = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.m_home);
        setSupportActionBar(toolbar);
        subscribeFcmTopics();
        updateAnalyticsProfile();
        setupPlaceholder();
        String serviceIdStr = SessionCache.getString("driver_service_id", activityContext);
        // An empty cached id becomes 0; for example "" gives 0 and "4" gives 4.
        serviceId = Integer.parseInt(serviceIdStr.equals("") ? "0" : SessionCache.getString("driver_service_id", activityContext));
        eventLogger = new AnalyticsLogger(this);
        sessionHelper = new CleverTapWrapper(this);
        // Both loads only fill fields, so they can start before the views below are looked up.
        loadBalanceSummary();
        loadCompletionRatio();
        onlineCard = findViewById(R.id.card_online);
        offlineCard = findViewById(R.id.card_offline);
        onlineToolCard = findViewById(R.id.card_online_tool);
        offlineToolCard = findViewById(R.id.card_offline_tool);

        View bottomSheet = findViewById(R.id.design_bottom_sheet);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

        balanceTitleView = findViewById(R.id.txt_dash_title);
        balanceAmountView = findViewById(R.id.txt_dash_amount);
        summaryIconView = findViewById(R.id.img_dash_sum);

        LinearLayout toolLay = findViewById(R.id.lay_toolbar_thing), refreshLay = findViewById(R.id.lay_with_refresh_and_current);
        LinearLayout handleLay = findViewById(R.id.lay_handle), peekLay = findViewById(R.id.lay_peek_summary);

        toolLay.setVisibility(View.GONE);
        refreshLay.setVisibility(View.VISIBLE);

        // With fit-to-contents off, the sheet gets a separate half-expanded state, placed at 0.6
        // of the parent's height.
        behavior.setFitToContents(false);
        behavior.setHalfExpandedRatio(0.6f);


        // The state callback only logs; all visibility changes happen in onSlide.
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_SETTLING");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_EXPANDED");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_COLLAPSED");
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_HIDDEN");
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                Log.i("BottomSheetCallback", "slideOffset: " + slideOffset);

                // A slide offset of exactly 1 means fully expanded: the toolbar layout replaces
                // the refresh, handle and peek layouts. Any other offset restores them, so the
                // swap happens only at the very top.
                if (slideOffset == 1) {
                    toolLay.setVisibility(View.VISIBLE);
                    refreshLay.setVisibility(View.GONE);
                    handleLay.setVisibility(View.GONE);
                    peekLay.setVisibility(View.GONE);

                } else {
                    toolLay.setVisibility(View.GONE);
                    refreshLay.setVisibility(View.VISIBLE);
                    handleLay.setVisibility(View.VISIBLE);
                    peekLay.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both quick-access buttons share showQuickAccess, which dismisses the previous sheet
        // before showing a new one.
        ImageView toolButton1 = findViewById(R.id.btn_open_quickaccess1);
        toolButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuickAccess();
            }
        });

        ImageView toolButton2 = findViewById(R.id.btn_open_quickaccess2);
        toolButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuickAccess();
            }
        });


        LinearLayout finaceLay = findViewById(R.id.lay_finance_summary);
        finaceLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFinanceSummary();
            }
        });

        LinearLayout peekView = findViewById(R.id.lay_peek_part);

        // The listener stays registered and runs on every layout pass. This keeps the collapsed
        // height equal to the bottom edge of the peek part whenever its content changes size.
        peekView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                behavior.setPeekHeight(peekView.getBottom());
            }
        });


        // The map loads asynchronously. googleMap and the cluster layers stay null until
        // onMapReady and onMapLoaded run, so handlers set up below can fire before they exist.
        initMap();
        DrawerMenu.showSpecialDrawer(this, toolbar, DrawerMenu.homeIndex);

        final CircularImageView proImg = (CircularImageView) findViewById(R.id.img_new_dash_pic);

        proImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerMenu.getDrawer().openDrawer();
            }
        });

        com.bumptech.glide.request.BaseRequestOptions rOptions = new com.bumptech.glide.request.RequestOptions();
        rOptions.fitCenter();

        // The profile image URL is the cached base joined directly to the cached file name. The
        // placeholder shows while loading.
        Glide.with(activityContext)
                .load(SessionCache.getString("noimage_base", activityContext) +
                        SessionCache.getString("driver_profile_image", activityContext))
                .apply(rOptions)
                .placeholder(R.drawable.noimage)
                .into(proImg);

        final ImageView loyaltyIconView = findViewById(R.id.loyalty_icon_iv);
        // The loyalty icon loads only when the loyalty drawer entry is active. A failed load hides
        // the view and a successful one shows it.
        if (DrawerMenu.isMenuActive(activityContext, DrawerMenu.driverLoyaltyIndex)) {
            Glide.with(this).load(SessionCache.getString("loyalty_dashboard_icon_url", activityContext)).apply(rOptions).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException loadFailure, Object o, com.bumptech.glide.request.target.Target<Drawable> target, boolean b) {
                    loyaltyIconView.setVisibility(View.GONE);
                    // Returning false from either method lets Glide carry on with its normal
                    // handling of the failure or the loaded image.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean b) {
                    loyaltyIconView.setVisibility(View.VISIBLE);
                    return false;
                }

            }).into(loyaltyIconView);
        }

        String enableUxCam = SessionCache.getString("enable_ux_cam", activityContext);
        boolean enableUxCam1 = "".equals(enableUxCam);

        // Any exception from Crashlytics is swallowed, so setting the user id cannot stop
        // onCreate.
        try {
            FirebaseCrashlytics.getInstance().setUserId(SessionCache.getDriverId(activityContext));
        } catch (java.lang.Exception exced) {

        }

        // The wake locks and the disabled keyguard are held for the activity's lifetime; onDestroy
        // releases them.
        acquireWakeLock();

        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(activityContext);
        // The directional flag is read from the default preferences and written back by
        // setDirectionalVisible, which also shows or clears the destination row.
        boolean directionActive = defaultPrefs.getBoolean("directional_active", false);
        demo2 = getSharedPreferences("DemoStartUpCode", MODE_PRIVATE);
        appVerInfoSaver = getSharedPreferences("PMDAppVerInfo", MODE_PRIVATE);
        database = FirebaseDatabase.getInstance();
        // Node path is drivers/driver_current_apk/<driver id>. uploadApkVersionIfNeeded writes to
        // it right after.
        mRefDriverCurrentApk = database.getReference("drivers").child("driver_current_apk").child(SessionCache.getDriverId(DashBoardV2Activity.this));
        uploadApkVersionIfNeeded("PMDVerCode");
        Log.i("directional_active", "" + directionActive);
        setDirectionalVisible(directionActive);
        infoView = (TextView) findViewById(R.id.tvInfo);
        tripSummary = new TripDetailsSummaryResponse();
        // Monospace font from assets for the status text that deliver writes.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/notomonoregular.ttf");
        infoView.setTypeface(typeFace, Typeface.NORMAL);

        // LocationStore is initialised before any getLocation call. The map callbacks and buttons
        // below read it.
        LocationStore.init(this);
        loadServiceIcons(activityContext);
        checkLocationMode(this);
        // Three cases. Fine and background granted: start tracking. Fine only: on versions above Q
        // ask for background, on Q and below start tracking directly. No fine: show a disclosure
        // dialog first. The shift status is synced only where tracking starts here and the demo
        // "performance" value is 0.
        if (hasFineLocationPermission()) {
            if (hasBackgroundLocationPermission()) {
                startLocationTracking();

                if (getDemoPrefInt("performance") == 0) {
                    syncShiftStatus();
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Allow Background Location")
                            .setMessage(R.string.background_location_content)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Request code 1 is used for every permission request in
                                    // onCreate.
                                    ActivityCompat.requestPermissions(activityContext,
                                            new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {

                    startLocationTracking();

                    if (getDemoPrefInt("performance") == 0) {
                        syncShiftStatus();
                    }
                }
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Location Data Collection Alert")
                    .setMessage("This app collects location data to enable getting you the most suitable hires depending on your current location even when the app is closed or not in use.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Up to P, fine and background location are requested together; above
                            // P only fine location is requested here.
                            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                                ActivityCompat.requestPermissions(activityContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
                            } else {
                                ActivityCompat.requestPermissions(activityContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        AutoStartPrefs.init(this);
        AutoStartPrefs.setAutoStartRebooting(true);

        // One request object with force_offline false is captured by both online-card listeners,
        // so every toggle sends this same instance.
        final DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(false);
        // If overlay permission is missing, this may open system settings on top of the dashboard.
        requestOverlayPermission();
        tripInfo.setStatus(0);
        // The initial cards come from the cached status. 1 shows online; any other value,
        // including 2, shows offline. Later server answers update both the cache and the cards.
        int shiftStatus = ShiftStatusCache.getInstance(activityContext).getShiftStatus();
        Log.i("Shift", "Shift " + shiftStatus);

        if (shiftStatus == 1) {
            onlineCard.setVisibility(View.VISIBLE);
            onlineToolCard.setVisibility(View.VISIBLE);
            offlineCard.setVisibility(View.GONE);
            offlineToolCard.setVisibility(View.GONE);
        } else {
            onlineCard.setVisibility(View.GONE);
            onlineToolCard.setVisibility(View.GONE);
            offlineCard.setVisibility(View.VISIBLE);
            offlineToolCard.setVisibility(View.VISIBLE);
        }

        onlineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShiftToggle(request);
            }
        });

        onlineToolCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShiftToggle(request);
            }
        });

        offlineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTemperatureScreen();
            }
        });

        offlineToolCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTemperatureScreen();
            }
        });

        LinearLayout refreshBtn = findViewById(R.id.lay_new_dash_refresh);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The refresh uses the camera target, not the device position. The catch
                    // absorbs failures such as googleMap still being null before the map is ready.
                    LatLng mPosition = googleMap.getCameraPosition().target;

                    eventLogger.logButtonPress("NEW_DASHBOARD_REFRESH");
                    refreshHeatData(serviceId, mPosition.latitude, mPosition.longitude);
                } catch (java.lang.Exception exsd) {

                }
            }
        });

        LinearLayout currentBtn = findViewById(R.id.lay_new_dash_current);

        currentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationState locationState = LocationStore.getLocation(activityContext);
                if (locationState != null) {
                    // A stored location counts only when both coordinates are positive and the map
                    // exists.
                    if (locationState.latitude > 0 && locationState.longitude > 0 && googleMap != null) {
                        LatLng currentPos = new LatLng(locationState.latitude, locationState.longitude);
                        String minZoomLevelString = SessionCache.getString("min_zoom_level", activityContext);
                        // Zoom falls back to 13 when "min_zoom_level" is empty; for example a
                        // stored "15" zooms to 15.
                        float minZoomLevel = minZoomLevelString.equals("") ? 13 : Float.parseFloat(SessionCache.getString("min_zoom_level", activityContext));
                        com.google.android.gms.maps.CameraUpdate location = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentPos, minZoomLevel);
                        googleMap.animateCamera(location);
                        MarkerOptions options = new MarkerOptions();
                        options.position(currentPos);
                        options.title("Current Position");
                        options.icon(bitmapDescriptorFromResource(activityContext, R.drawable.ic_new_request_default_profile_pic));
                        if (currentMarker != null)
                            currentMarker.remove();
                        currentMarker = googleMap.addMarker(options);
                    }
                }
            }
        });

        // The incentive flag is fetched last. Until it answers, isOnline stays false and
        // online-card taps skip the incentive check.
        loadIncentiveIfOnline();

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (handler != null) {
            // Removing the rotator pairs with the post in onResume, so only one rotation chain
            // runs while the activity is in the foreground.
            handler.removeCallbacks(summaryRotator);
            // Also clears any plain messages with what = 0 posted to this handler.
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Each lock is released only if still held, and the keyguard is re-enabled, before the
        // superclass tears down.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (fullWakeLock != null && fullWakeLock.isHeld()) {
            fullWakeLock.release();
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityContext = DashBoardV2Activity.this;
        // The interval in seconds is stored as a string; an empty value falls back to 3.
        if (!SessionCache.getString("finance_summary_change_interval", this).equalsIgnoreCase("")) {
            refreshInterval = Integer.parseInt(SessionCache.getString("finance_summary_change_interval", activityContext));
        } else {
            refreshInterval = 3;
        }

        // The first step runs immediately; summaryRotator then reposts itself.
        handler.post(summaryRotator);
    }

    /**
     * Rotates balance, today's earnings and last trip amount through the summary views. Trace:
     * cycle 0 shows balance and becomes 1, cycle 1 shows earnings and becomes 2, cycle 2 shows
     * last trip and becomes 3, and the next run resets 3 to 0. Each step reposts after
     * refreshInterval seconds; for example 3 gives 3000 ms.
     */
    private final Runnable summaryRotator = new Runnable() {
        @Override
        public void run() {

            Log.i("NEWDASH balance", currency + " " + String.format("%.2f", balance));
            Log.i("NEWDASH today_trip_cnt", "" + todayTripCount);
            Log.i("NEWDASH today_earnings", "" + String.format("%.2f", todayEarnings));
            Log.i("NEWDASH last_trip_am", currency + " " + String.format("%.2f", lastTripAmount));


            if (summaryCycle > 2) {
                summaryCycle = 0;
                summaryIndex = 0;
            }

            // Theme colours are reapplied on every step, so the red used for a negative balance
            // does not carry over to the earnings and last-trip figures.
            TypedValue typedValueLB = new TypedValue();
            TypedValue typedValueDB = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_req_gray_text, typedValueLB, true);
            getTheme().resolveAttribute(R.attr.color_req_black_text, typedValueDB, true);
            balanceTitleView.setTextColor(typedValueLB.data);
            balanceAmountView.setTextColor(typedValueDB.data);

            if (summaryCycle == 0) {
                summaryIndex = 0;
                balanceTitleView.setText("" + getResources().getString(R.string.f_balance));
                // Two decimals in the default locale; for example a balance of -12.5 with the
                // default currency shows "LKR -12.50".
                balanceAmountView.setText(currency + " " + String.format("%.2f", balance));
                // Only a negative balance turns the title, amount and icon red; zero counts as
                // non-negative.
                if (balance < 0.0) {
                    balanceTitleView.setTextColor(Color.parseColor("#AE1A1A"));
                    balanceAmountView.setTextColor(Color.parseColor("#AE1A1A"));
                    summaryIconView.setImageResource(R.drawable.ic_balance_red);
                } else {
                    summaryIconView.setImageResource(R.drawable.ic_balance);
                }
            } else if (summaryCycle == 1) {
                summaryIndex = 1;
                balanceTitleView.setText("" + getResources().getString(R.string.earning));
                balanceAmountView.setText(currency + " " + String.format("%.2f", todayEarnings));
                summaryIconView.setImageResource(R.drawable.ic_earnings);
            } else if (summaryCycle == 2) {
                summaryIndex = 2;
                balanceTitleView.setText("" + getResources().getString(R.string.new_dash_last_trip));
                balanceAmountView.setText(currency + " " + String.format("%.2f", lastTripAmount));
                summaryIconView.setImageResource(R.drawable.ic_last_trip);
            }
            summaryCycle++;
            handler.postDelayed(this, refreshInterval * 1000);
        }
    };

    /**
     * Compares the given point with the device's stored location, not with the point of the
     * previous fetch. threshold is in kilometres; for example 2.5 returns true at 2500 m or more.
     * Returns false when no location is stored or either coordinate is not positive; then only the
     * age check in refreshHeatData can trigger a fetch.
     */
    private boolean isFarFromLastRefresh(double currentLatitude, double currentLongitude, double threshold) {

        LocationState locationState = LocationStore.getLocation(activityContext);
        if (locationState != null) {
            if (locationState.latitude > 0 && locationState.longitude > 0) {

                Location translocation = new Location("");
                translocation.setLatitude(locationState.latitude);
                translocation.setLongitude(locationState.longitude);

                Location newlocation = new Location("");
                newlocation.setLatitude(currentLatitude);
                newlocation.setLongitude(currentLongitude);
                float distance = translocation.distanceTo(newlocation);// distance in meters
                return distance >= (threshold * 1000);
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Decides whether to fetch heat tiles. With no stored fetch time it fetches. With a fetch at
     * least "timestamp_age_should_be" minutes old (default 5, so 300000 ms) it fetches. Otherwise
     * it fetches only if the point is at least "air_radius_limit" km (default 2.5) from the
     * device. Payment places refresh on every call regardless.
     */
    private void refreshHeatData(int serviceId, double latitude, double longitude) {
        double timeSpan = SessionCache.getString("timestamp_age_should_be", activityContext).equals("") ? 5 : Double.parseDouble(SessionCache.getString("timestamp_age_should_be", activityContext));
        double isFarThreshold = SessionCache.getString("air_radius_limit", activityContext).equals("") ? 2.5 : Double.parseDouble(SessionCache.getString("air_radius_limit", activityContext));
        Log.i("heatmap_timestamp 3", "refreshHeatDataWithLatLng");
        // onMapLoaded clears this timestamp, so the first refresh after the map loads always
        // fetches.
        if (!SessionCache.getString("heatmap_last_updated_timestamp", activityContext).equals("")) {
            long timeStamp = Long.parseLong(SessionCache.getString("heatmap_last_updated_timestamp", activityContext));
            long currentTimestamp = System.currentTimeMillis();
            Log.i("heatmap_timestamp 1", "" + timeStamp);
            Log.i("heatmap_timestamp 2", "" + currentTimestamp);
            long timeDifference = currentTimestamp - timeStamp;
            Log.i("heatmap_timestamp 2", "" + timeDifference);
            if (timeDifference >= (timeSpan * 60 * 1000)) {
                fetchHeatTiles(serviceId, latitude, longitude);
            } else {
                if (isFarFromLastRefresh(latitude, longitude, isFarThreshold)) {
                    fetchHeatTiles(serviceId, latitude, longitude);
                }
            }
        } else {
            fetchHeatTiles(serviceId, latitude, longitude);
        }

        refreshPaymentPlaces();

    }

    /**
     * Runs only when "show_payment_places_on_home" is exactly "true" and a positive device
     * location is stored. Filter trace: pay-n-go "true" and banks "true" give 0; pay-n-go "true"
     * with banks anything else gives 1; pay-n-go not "true" gives 3 whatever the banks flag is.
     */
    private void refreshPaymentPlaces() {

        if (SessionCache.getString("show_payment_places_on_home", activityContext).equals("true")) {

            // 0: pay & go and banks, 1: pay & go only, 3: banks only
            int filter = SessionCache.getString("show_pay_n_go_on_home", activityContext).equals("true") && SessionCache.getString("show_banks_on_home", activityContext).equals("true") ?
                    0 : SessionCache.getString("show_pay_n_go_on_home", activityContext).equals("true") ? 1 : 3;

            LocationState locationState = LocationStore.getLocation(activityContext);
            if (locationState != null) {
                if (locationState.latitude > 0 && locationState.longitude > 0) {
                    loadNearbyPlaces(locationState.latitude, locationState.longitude, filter);
                }
            }
        }

    }

    /**
     * Set before each heat fetch and cleared on success or error. The camera-idle listener skips
     * dynamic refreshes while it is true.
     */
    private boolean heatRequestInFlight = false;
    /**
     * Peak type codes compared with each category-2 tile's peak type in drawHeatTiles. A
     * category-2 tile with any other type gets no peak point.
     */
    private String percentagePeakType = "MUL";
    private String flatPeakType = "FLA";

    /**
     * Opens the dialog on the figure the rotator is currently showing (summaryIndex) and passes
     * the latest fetched values.
     */
    public void openFinanceSummary() {

        FinanceSummaryDialog summaryDialog = FinanceSummaryDialog.newInstance(summaryIndex, currency, balance, todayEarnings, lastTripAmount, todayTripCount, completionRatio);
        summaryDialog.show(getSupportFragmentManager(), "My  Fragment");

    }

    /**
     * Starts LocationService only if it is not already running. From O onward it is started as a
     * foreground service.
     */
    public void ensureLocationServiceRunning() {
        if (!NotificationHelper.isServiceRunning(this, LocationService.class)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(activityContext, new android.content.Intent(this, LocationService.class));
            } else {

                startService(new android.content.Intent(this, LocationService.class));
            }
        }
    }

    private void startLocationTracking() {
        ensureLocationServiceRunning();

        checkLocationFreshness(activityContext);
    }


    /**
     * Sends the same "OUT" shift request as the cards, with force_offline false, and applies the
     * returned status to the cache and cards as shiftStatusCallback does. It shows no dialog or
     * toast and ignores session end and errors. On success, while the demo "performance" value is
     * still 0, it opens FeatureIntroActivity with the startup finance-summary demo.
     */
    private void syncShiftStatus() {
        DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(false);
        DriverShiftRepository repository = new DriverShiftRepository(activityContext);
        repository.updateDriverShift(new Callback<String>() {
            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(String status) {
                if ("IN".equals(status)) {
                    ShiftStatusCache.getInstance(activityContext)
                            .updateShiftStatus(1);

                    onlineCard.setVisibility(View.VISIBLE);
                    onlineToolCard.setVisibility(View.VISIBLE);
                    offlineCard.setVisibility(View.GONE);
                    offlineToolCard.setVisibility(View.GONE);

                } else {
                    ShiftStatusCache.getInstance(activityContext)
                            .updateShiftStatus(2);

                    onlineCard.setVisibility(View.GONE);
                    onlineToolCard.setVisibility(View.GONE);
                    offlineCard.setVisibility(View.VISIBLE);
                    offlineToolCard.setVisibility(View.VISIBLE);
                }

                if (getDemoPrefInt("performance") == 0) {
                    Intent startUpDemo = new Intent(activityContext, FeatureIntroActivity.class);
                    startUpDemo.putExtra("demo_img_ids", DemoData.FINANCE_SUMMARY_NEW);
                    startUpDemo.putExtra("demo_type", "startup");
                    startActivity(startUpDemo);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {

            }
        }, request, "OUT");
    }

    /**
     * Draws a drawable, vector drawables included, into an ARGB_8888 bitmap of its intrinsic size
     * so it can serve as a marker icon. setBounds must come before draw; with empty bounds nothing
     * would be drawn.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor bitmapDescriptorFromResource(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void setupPlaceholder() {
    }

    /**
     * Writes the installed version code and install time to the driver's Firebase node when the
     * code stored under vercodelabel is lower. The stored code is saved only after Firebase
     * confirms the write, so a failed write is retried on the next onCreate. Example: stored 0 on
     * first run and current 42 lead to a write; 42 is then saved, and later launches skip until an
     * update raises the code.
     */
    private void uploadApkVersionIfNeeded(String vercodelabel) {
        try {
            int verCode = appVerInfoSaver.getInt(vercodelabel, 0);
            Log.d("FBAPK", "app launched - ver code " + verCode);
            if (verCode < getVersionCode()) {
                Log.d("FBAPK", "new apk found - updating node");
                APKCurrentModel apkCurrentModel = new APKCurrentModel();
                apkCurrentModel.setCurrent_apk_version(getVersionCode());
                apkCurrentModel.setInstalled_time(System.currentTimeMillis());

                mRefDriverCurrentApk.setValue(apkCurrentModel)
                        .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d("FBAPK", "successfully written to firebase");
                                // Saves under "PMDVerCode", the same label onCreate passes in, so
                                // the next comparison sees the new code.
                                saveAppVersionCode("PMDVerCode", getVersionCode());
                            }
                        })
                        .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.d("FBAPK", e.toString());
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * apply writes in the background; any exception is ignored, which leaves the previous stored
     * code.
     */
    private void saveAppVersionCode(String vercodelabel, int verCode) {
        try {
            SharedPreferences.Editor editor = appVerInfoSaver.edit();
            editor.putInt(vercodelabel, verCode);
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    private TripDetailsSummaryResponse tripSummary;
    private FirebaseDatabase database;
    private DatabaseReference mRefDriverCurrentApk;

    /**
     * Status text view set in onCreate and written by deliver through UiTextUpdater.
     */
    TextView infoView;
    private com.google.android.gms.maps.GoogleMap googleMap;

    /**
     * Flat and percentage peak layers for category-2 tiles, split by peak type. Both use
     * ClusterRenderer and share heatOverlayManager.
     */
    private com.google.maps.android.clustering.ClusterManager<PeakPoint> flatHeatLayer, percentHeatLayer;
    /**
     * Peak points for tiles of every other category, drawn with PeakLayerRenderer.
     */
    private com.google.maps.android.clustering.ClusterManager<PeakPoint> heatLayer;
    /**
     * Payment-place markers. showNearbyPlaces routes the map's info-window clicks to this layer.
     */
    private com.google.maps.android.clustering.ClusterManager<MapMarker> markerLayer;

    /**
     * The single current-position marker; each placement removes the previous one first.
     */
    private com.google.android.gms.maps.model.Marker currentMarker;

    /**
     * Shared by the three heat layers, so one marker-click listener on the map serves them all.
     */
    private com.google.maps.android.collections.MarkerManager heatOverlayManager;

    /**
     * Newest sheet of each kind. Handlers dismiss a visible sheet of the other kind before showing
     * theirs.
     */
    public HeatSheet hotspotSheet;
    public BoostSheet zoneSheet;

    /**
     * "PMDAppVerInfo" preferences holding the last version code confirmed as uploaded.
     */
    private SharedPreferences appVerInfoSaver;

    /**
     * Requests the map once. onMapReady styles it and sets UI options. onMapLoaded builds the
     * MarkerManager and cluster layers, binds clicks and the camera-idle listener, and positions
     * the camera. Until then, code that uses googleMap or the layers sees null.
     */
    private void initMap() {
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.dashboard_map_v2)).getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                @Override
                public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                    googleMap = map;
                    // Lighter map style during the day (06:00 - 18:59)
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    // The hour comes from a Calendar in the device's default time zone. A missing
                    // or unparsable style only logs, leaving the map's default look.
                    if (hour >= 6 && hour <= 18) {
                        try {
                            if (!googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activityContext,
                                    R.raw.map_style_show_less))) {
                                Log.e("MAP", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("MAP", "Can't find style. Error: ", e);
                        }
                    } else {
                        try {
                            if (!googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activityContext,
                                    R.raw.map_style))) {
                                Log.e("MAP", "Style parsing failed.");
                            }
                        } catch (Resources.NotFoundException e) {
                            Log.e("MAP", "Can't find style. Error: ", e);
                        }
                    }
                    // 1 is GoogleMap.MAP_TYPE_NORMAL.
                    googleMap.setMapType(1);
                    try {
                        // The call is declared to need location permission, so its
                        // SecurityException is caught; the location layer is off either way.
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException ignored) {
                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    // Minimum zoom falls back to 12 here, while camera moves elsewhere fall back
                    // to 13 for the same key.
                    float minZoom = !SessionCache.getString("min_zoom_level", activityContext).equals("")
                            ? Float.parseFloat(SessionCache.getString("min_zoom_level", activityContext)) : 12.0f;
                    googleMap.setMinZoomPreference(minZoom);
                    googleMap.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // Clearing the timestamp forces the first refreshHeatData after load
                            // to fetch.
                            SessionCache.putString("heatmap_last_updated_timestamp", "", activityContext);
                            heatOverlayManager = new com.google.maps.android.collections.MarkerManager(googleMap);
                            // The three heat layers share heatOverlayManager; markerLayer's
                            // constructor gives it a MarkerManager of its own.
                            flatHeatLayer = new com.google.maps.android.clustering.ClusterManager<>(activityContext, googleMap, heatOverlayManager);
                            percentHeatLayer = new com.google.maps.android.clustering.ClusterManager<>(activityContext, googleMap, heatOverlayManager);
                            heatLayer = new com.google.maps.android.clustering.ClusterManager<>(activityContext, googleMap, heatOverlayManager);
                            markerLayer = new com.google.maps.android.clustering.ClusterManager<>(activityContext, googleMap);
                            // The layers must exist before this call and the idle listener,
                            // because both dereference them.
                            bindPeakLayerClicks();
                            registerCameraIdleListener();
                            LocationState locationState = LocationStore.getLocation(activityContext);
                            // With a known positive location the camera animates there and the
                            // current marker is placed. When the camera stops, the idle listener
                            // can trigger a dynamic refresh.
                            if (locationState != null && locationState.latitude > 0 && locationState.longitude > 0) {
                                LatLng currentPosition = new LatLng(locationState.latitude, locationState.longitude);
                                String minZoomLevelString = SessionCache.getString("min_zoom_level", activityContext);
                                float minZoomLevel = minZoomLevelString.equals("") ? 13 : Float.parseFloat(SessionCache.getString("min_zoom_level", activityContext));
                                com.google.android.gms.maps.CameraUpdate location = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentPosition, minZoomLevel);
                                googleMap.animateCamera(location);
                                MarkerOptions options = new MarkerOptions();
                                options.position(currentPosition);
                                options.title("Current Position");
                                options.icon(bitmapDescriptorFromResource(activityContext, R.drawable.ic_new_request_default_profile_pic));
                                if (currentMarker != null)
                                    currentMarker.remove();
                                currentMarker = googleMap.addMarker(options);
                            } else {
                                // No known location: frame the whole country
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));
                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));
                                // 20 pixels of padding around the bounds.
                                com.google.android.gms.maps.CameraUpdate boundsUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                googleMap.moveCamera(boundsUpdate);
                            }
                            // Renderers are set after a first cluster pass.
                            // configureClusterManagers then swaps the flat and percentage
                            // algorithms and clusters again.
                            flatHeatLayer.cluster();
                            percentHeatLayer.cluster();
                            heatLayer.cluster();
                            markerLayer.cluster();
                            flatHeatLayer.setRenderer(new ClusterRenderer(activityContext, googleMap, flatHeatLayer));
                            percentHeatLayer.setRenderer(new ClusterRenderer(activityContext, googleMap, percentHeatLayer));
                            heatLayer.setRenderer(new PeakLayerRenderer(activityContext, googleMap, heatLayer));
                            markerLayer.setRenderer(new PlaceMarkerRenderer(activityContext, googleMap, markerLayer));
                            configureClusterManagers();
                            // Rebinds the click listeners now that the renderers have been
                            // replaced.
                            bindPeakLayerClicks();
                            SessionCache.getString("heatmap_dynamic_refresh", activityContext).equals("");
                        }
                    });
                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Marks a heat request in flight and loads tiles around the point for the service. On success
     * it stores the fetch time, then draws the tiles or, for an empty result, recentres on the
     * device and shows a no-data toast. The flag clears on success and on error. The time is
     * stored even for an empty result, so the age check waits again before the next fetch.
     */
    private void fetchHeatTiles(int serviceId, double latitude, double longitude) {
        heatRequestInFlight = true;

        HeatmapRepository repository = new HeatmapRepository(activityContext);
        repository.loadNearbyHeatTiles(new LoadCallback<ArrayList<HeatTile>>() {
            @Override
            public void onBegin() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                // Overwrites the shared loadingDialog reference; onEnd, onSuccess and onError
                // close this one.
                loadingDialog = ProgressDialog.show(activityContext, "", "Loading...", true);
                Log.i("DIALOGTHING", "Started");
            }

            @Override
            public void onEnd() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                try {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.i("DIALOGTHING", "Dismissed 3");
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onSuccess(ArrayList<HeatTile> tiles) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("DIALOGTHING", "Dismissed");
                String timestamp = java.lang.Long.toString(System.currentTimeMillis());
                Log.i("heatmap_timestamp", "" + timestamp);
                SessionCache.putString("heatmap_last_updated_timestamp", timestamp, activityContext);
                heatRequestInFlight = false;
                Log.i("BOOST VM HERE", "" + tiles.size());
                if (tiles.size() > 0) {
                    // Copies into a new list before drawing. drawHeatTiles' polygon click listener
                    // keeps that list to look up tiles by index.
                    ArrayList<HeatTile> heatTiles = new ArrayList<>();
                    for (int h = 0; h < tiles.size(); h++) {
                        heatTiles.add(tiles.get(h));
                    }
                    // The requested point becomes the camera target in updateCurrentMarker.
                    drawHeatTiles(heatTiles, new LatLng(latitude, longitude));

                } else {
                    LocationState locationState = LocationStore.getLocation(activityContext);
                    if (locationState != null) {
                        if (locationState.latitude > 0 && locationState.longitude > 0) {

                            LatLng currentPos = new LatLng(locationState.latitude, locationState.longitude);
                            String minZoomLevelString = SessionCache.getString("min_zoom_level", activityContext);
                            float minZoomLevel = minZoomLevelString.equals("") ? 13 : Float.parseFloat(SessionCache.getString("min_zoom_level", activityContext));
                            com.google.android.gms.maps.CameraUpdate location = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentPos, minZoomLevel);
                            googleMap.animateCamera(location);
                            MarkerOptions options = new MarkerOptions();
                            options.position(currentPos);
                            options.title("Current Position");
                            options.icon(bitmapDescriptorFromResource(activityContext, R.drawable.ic_new_request_default_profile_pic));
                            if (currentMarker != null)
                                currentMarker.remove();
                            currentMarker = googleMap.addMarker(options);
                        }
                    }

                    showToast(getResources().getString(R.string.new_no_data), 1);
                }
                Log.i("DIALOGTHING", "Dismissed 2");
            }

            @Override
            public void onError(String error) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                heatRequestInFlight = false;
                showToast(error, 1);
            }
        }, serviceId, latitude, longitude);
    }

    /**
     * After each camera stop, re-clusters all layers for the new zoom. Then, only when
     * "heatmap_dynamic_refresh" is non-empty and no fetch is in flight, it refreshes heat data for
     * the new target. The first qualifying idle always refreshes; later ones only when the
     * target's latitude or longitude differs exactly from focusPosition. refreshHeatData still
     * applies its age and distance checks, and focusPosition advances even when it skips the
     * fetch.
     */
    private void registerCameraIdleListener() {
        googleMap.setOnCameraIdleListener(new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                flatHeatLayer.cluster();
                percentHeatLayer.cluster();
                heatLayer.cluster();

                markerLayer.cluster();
                Log.i("IDLE", "IDLE");
                Log.i("heatmap_timestamp", "IDLE");
                if (!SessionCache.getString("heatmap_dynamic_refresh", activityContext).equals("")) {
                    Log.i("heatmap_timestamp", "heatmap_dynamic_refresh " + heatRequestInFlight);
                    LatLng mPosition = googleMap.getCameraPosition().target;

                    // Idle events during a fetch are dropped, not queued. focusPosition stays as
                    // it was, so the next idle after the fetch compares against the older
                    // position.
                    if (!heatRequestInFlight) {
                        Log.i("heatmap_timestamp", "oneAlreadyProcessing " + heatRequestInFlight);
                        if (focusPosition == null) {
                            Log.i("heatmap_timestamp", "positionInFocus == null ");
                            focusPosition = mPosition;
                            refreshHeatData(serviceId, mPosition.latitude, mPosition.longitude);
                        } else {

                            Log.i("IDLE", "" + focusPosition.latitude);
                            Log.i("IDLE", "" + mPosition.latitude);
                            Log.i("IDLE", "" + focusPosition.longitude);
                            Log.i("IDLE", "" + mPosition.longitude);

                            Log.i("heatmap_timestamp", "mPosition.longitude " + mPosition.longitude);

                            if (focusPosition.longitude != mPosition.longitude
                                    || focusPosition.latitude != mPosition.latitude) {
                                focusPosition = mPosition;
                                refreshHeatData(serviceId, mPosition.latitude, mPosition.longitude);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * For an active incentive, shows a dialog with the remaining trips, amount and time window.
     * Its navigate button sends the "OUT" shift request, and the stay-online row only closes the
     * dialog. For an inactive one, the request goes out at once with the same log, tone and
     * callback as handleShiftToggle.
     */
    private void showIncentiveAlert(final Context context, final ActiveIncentiveSummary summary, final DriverShiftRequest request) {
        if (summary.isActive()) {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.fragment_dash_board_incentive_alert);

            TextView driverBehindTripTV = dialog.findViewById(R.id.you_are_only_msg_tv);
            // Exactly one remaining trip uses the singular string, formatted with amount, start
            // and end. Any other count uses the plural string, with the count first.
            if (summary.getRemainingTrips() == 1) {
                driverBehindTripTV.setText(String.format(getResources().getString(R.string.in_you_are_only_one_msg),
                        summary.getAmount(), summary.getStartTime(), summary.getEndTime()));
            } else {
                driverBehindTripTV.setText(String.format(getResources().getString(R.string.in_you_are_only_msg),
                        summary.getRemainingTrips(), summary.getAmount(), summary.getStartTime(),
                        summary.getEndTime()));
            }
            TextView lastUpdatedTimeTV = dialog.findViewById(R.id.last_updated_tv);
            // An empty last-updated value hides the row instead of showing a bare label.
            if (summary.getLastUpdated().isEmpty()) {
                lastUpdatedTimeTV.setVisibility(View.GONE);
            } else {
                lastUpdatedTimeTV.setText(getResources().getString(R.string.dl_last_updated)
                        + " : " + summary.getLastUpdated());
            }
            MaterialButton boostNavigate = dialog.findViewById(R.id.btn_boost_navigate);
            MaterialButton boostSchdule = dialog.findViewById(R.id.btn_boost_schdule);
            LinearLayout stayOnline = dialog.findViewById(R.id.stay_online_lay);
            boostNavigate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    eventLogger.logButtonPress("DASHBOARD_INCENTIVE_ALERT_OFFLINE");
                    dialog.dismiss();
                    playOnlineTone();
                    DriverShiftRepository repository = new DriverShiftRepository(activityContext);
                    repository.updateDriverShift(shiftStatusCallback, request,
                            "OUT");
                }
            });
            stayOnline.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    eventLogger.logButtonPress("DASHBOARD_INCENTIVE_ALERT_ONLINE");
                    dialog.dismiss();
                }
            });
            // A transparent window background leaves only the layout's own shape visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } else {
            eventLogger.logButtonPress("DASHBOARD_OFFLINE");
            playOnlineTone();
            DriverShiftRepository repository = new DriverShiftRepository(activityContext);
            repository.updateDriverShift(shiftStatusCallback, request,
                    "OUT");
        }
    }

    /**
     * Replaces markerLayer's items with the given places. Inside the loop each item is added and
     * clustered, and the renderer, the info-window listener and the map's info-window routing are
     * set again; after the loop one of each is in place. An empty list clears the items and sets
     * no listener.
     */
    private void showNearbyPlaces(ArrayList<MapMarker> markers) {

        markerLayer.clearItems();
        for (int i = 0; i < markers.size(); i++) {
            MapMarker item = markers.get(i);
            markerLayer.addItem(item);
            markerLayer.cluster();

            markerLayer.setRenderer(new PlaceMarkerRenderer(activityContext, googleMap, markerLayer));
            markerLayer.setOnClusterItemInfoWindowClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterItemInfoWindowClickListener<MapMarker>() {
                @Override
                public void onClusterItemInfoWindowClick(MapMarker mapMarker) {

                    // A place click closes any visible zone-info sheet and both heat sheets, then
                    // replaces the place sheet, so one sheet is on screen.
                    if (zoneInfoFragment != null) {
                        if (zoneInfoFragment.isVisible()) {
                            zoneInfoFragment.dismiss();
                        }
                    }
                    if (zoneSheet != null) {
                        if (zoneSheet.isVisible()) {
                            zoneSheet.dismiss();
                        }
                    }
                    if (hotspotSheet != null) {
                        if (hotspotSheet.isVisible()) {
                            hotspotSheet.dismiss();
                        }
                    }

                    if (nearbyPlacesSheet == null) {
                        nearbyPlacesSheet = new PayPlaceSheet(mapMarker.getLatitude(), mapMarker.getLongitude(), mapMarker.getLabel());
                        nearbyPlacesSheet.show(getSupportFragmentManager(), nearbyPlacesSheet.getTag());

                    } else {
                        nearbyPlacesSheet.dismiss();
                        nearbyPlacesSheet = new PayPlaceSheet(mapMarker.getLatitude(), mapMarker.getLongitude(), mapMarker.getLabel());
                        nearbyPlacesSheet.show(getSupportFragmentManager(), nearbyPlacesSheet.getTag());

                    }

                }
            });

            // Routes the map's info-window clicks to markerLayer so the listener above receives
            // them.
            googleMap.setOnInfoWindowClickListener(markerLayer);

        }

    }

    /**
     * Vibrates for 500 ms. Any failure, such as a missing vibrator service, is caught and logged.
     */
    private void vibrateDevice(Context context) {
        try {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        } catch (Exception e) {
            Log.d("\u00cbRR", e.getMessage());
        }

    }

    /**
     * Vibrates first, then plays the online tone only when the ringer is in normal mode; in
     * vibrate, silent or any other mode the player is released unplayed. In normal mode the player
     * releases itself when playback completes. If create returned null, the first call inside the
     * try throws and is caught, so only the vibration happens.
     */
    private void playOnlineTone() {

        vibrateDevice(activityContext);
        MediaPlayer mp = MediaPlayer.create(activityContext, R.raw.online);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                if (mp != null) mp.release();
                break;
            case AudioManager.RINGER_MODE_NORMAL:

                try {
                    // A just-created player is not playing, so this restart branch runs only if
                    // create returned one that already is.
                    if (mp.isPlaying()) {
                        mp.stop();
                        mp.release();
                        mp = MediaPlayer.create(activityContext, R.raw.online);
                    }
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                if (mp != null) mp.release();
                break;
        }


    }

    /**
     * Builds the CleverTap profile from cached session values and device details. Phone joins the
     * country code and the number with no separator; for example "+00" and "123" give "+00123".
     * The profile is pushed only when AppConstants.analyticsDisabled is false.
     */
    private void updateAnalyticsProfile() {
        CleverTapAPI cleverTapHelper = CleverTapAPI.getDefaultInstance(getApplicationContext());
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("Name", SessionCache.getString("driver_profile_name", activityContext));
        profile.put("Identity", SessionCache.getDriverId(activityContext));
        profile.put("DriverId", SessionCache.getDriverId(activityContext));
        profile.put("VehicleCategory", SessionCache.getString("driver_service_id", activityContext));
        profile.put("DeviceModel", android.os.Build.MANUFACTURER
                + " " + android.os.Build.MODEL);
        profile.put("OS", "Android");
        profile.put("AndroidVersion", "" + android.os.Build.VERSION.RELEASE);

        profile.put("AppVersion", getAppVersionLabel());
        profile.put("DriverRank", SessionCache.getString("rating_definition", activityContext));
        profile.put("DriverRating", SessionCache.getString("DriverRatings", activityContext));
        profile.put("Phone", SessionCache.getString("driver_gcc_country_code", activityContext)
                + SessionCache.getString("driver_gcc_contact_no", activityContext));

        if (!AppConstants.analyticsDisabled)
            cleverTapHelper.pushProfile(profile);
    }

    /**
     * Subscribes to the general drivers topic first, then to a service topic when the id is
     * non-zero; for example environment "env" and id 4 give "env_drivers_4". An empty or
     * non-numeric id throws in parseInt after the general subscription has been made; the
     * exception is ignored and only the service topic is skipped.
     */
    private void subscribeFcmTopics() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.environment + "_" + AppConstants.driversTopic);
            int serviceId = Integer
                    .parseInt(SessionCache.getString("driver_service_id", activityContext));
            if (serviceId != 0) {
                FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.environment + "_drivers_" + serviceId);
                Log.d("subscribeToFCM", AppConstants.environment + "_drivers_" + serviceId);
            }
        } catch (Exception ignored) {
        }
    }

    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock fullWakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Acquires a wake lock that also turns the screen on, then a second full wake lock, and
     * disables the keyguard. All three are held without a timeout until onDestroy. onCreate calls
     * it once.
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "pmdriver:wakelogtag");
        wl.acquire();
        wakeLock = wl;
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("name");
        kl.disableKeyguard();
        keyguardLock = kl;
        fullWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "pmdriver:wakelogtag");
        fullWakeLock.acquire();
    }

    /**
     * Reads the "daily" entry of the returned map into completionRatio, which only feeds the
     * finance dialog. A missing entry or null map throws inside the try, and the previous ratio is
     * kept. Session end and errors are ignored.
     */
    private void loadCompletionRatio() {

        DriverPerformanceDomain performanceDomain = new DriverPerformanceDomain(activityContext);
        performanceDomain.getCompletionRatio(new Callback<HashMap<String, CompletionRatioModel>>() {
            @Override
            public void onSessionEnded() {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(HashMap<String, CompletionRatioModel> ratios) {
                try {
                    Log.i("NEWDASH DCR", "" + ratios.get("daily").getRatio());
                    completionRatio = ratios.get("daily").getRatio();
                } catch (java.lang.Exception exdsddf) {

                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
            }
        }, SessionCache.getDriverId(activityContext),
                SessionCache.getSecurityToken(activityContext));
    }

    /**
     * Writes the flag synchronously with commit. True shows the row with the destination from
     * "Directional_Destination". False hides the row and clears both the text and the cached
     * destination.
     */
    private void setDirectionalVisible(boolean toggle) {
        PreferenceManager.getDefaultSharedPreferences(activityContext).edit()
                .putBoolean("directional_active", toggle).commit();
        LinearLayout directionalView = (LinearLayout) findViewById(R.id.lay_directional);
        TextView destinationView = (TextView) findViewById(R.id.txt_directional_address);
        if (toggle) {
            destinationView.setText(SessionCache.getString("Directional_Destination", activityContext));
            directionalView.setVisibility(View.VISIBLE);
        } else {
            directionalView.setVisibility(View.GONE);
            destinationView.setText("");
            SessionCache.putString("Directional_Destination", "", activityContext);
        }
    }

    /**
     * Fetches whether incentives are enabled and stores the answer in isOnline; true then loads
     * the banner details. A progress dialog covers the request, and errors leave isOnline as it
     * was.
     */
    private void loadIncentiveIfOnline() {
        final ProgressDialog loading = ProgressDialog.show(activityContext, "", "Loading...", true);
        IncentiveRepository repo = new IncentiveRepository(activityContext);

        repo.isIncentiveEnabled(new Callback<Boolean>() {
            @Override
            public void onSessionEnded() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
                MqttManager.disconnect(activityContext);
                SessionCache.clearAll(activityContext);
                startActivity(LaunchActivity.createIntent(activityContext));
                finish();
            }

            @Override
            public void onComplete() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.show();
            }

            @Override
            public void onSuccess(Boolean isOnline) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
                // Qualified with the class name because the parameter hides the field of the same
                // name.
                DashBoardV2Activity.this.isOnline = isOnline;
                if (isOnline) {
                    loadIncentiveDetails();
                }
            }

            @Override
            public void onFinish() {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
            }

            @Override
            public void onError(String message) {
                if (activityContext.isDestroyed()) {
                    return;
                }
                loading.dismiss();
            }
        });
    }

    /**
     * From M onward, opens the system overlay-permission screen for this package when the
     * permission is not granted. The result returns under its own request code.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, 2084);
            }
        }
    }

    /**
     * Rebuilds the heat overlay. It clears the whole map and empties the three heat layers. For
     * each tile it adds a polygon tagged with the tile's index and, when zoomed in past
     * "hide_zoom_level" (default 13), a peak point at the tile's bounding-box centre. Category 2
     * goes to the flat or percentage layer by peak type; other categories go to heatLayer.
     * Polygons are added at any zoom. Finally the click handlers are rebound and the current
     * marker is re-added.
     */
    private void drawHeatTiles(ArrayList<HeatTile> tiles, LatLng center) {
        // clear removes every marker and polygon on the map, including the current marker and
        // markers drawn for markerLayer. markerLayer's items are not removed here.
        googleMap.clear();

        Log.wtf("HEATMAPNEW", "HEAT " + tiles.size());
        flatHeatLayer.clearItems();
        percentHeatLayer.clearItems();
        heatLayer.clearItems();
        for (int i = 0; i < tiles.size(); i++) {

            Log.wtf("HEATMAPNEW", "Hexagon");
            HeatTile tile = tiles.get(i);
            Log.wtf("HEATMAPNEW", "" + tile.getCategory());
            Log.wtf("HEATMAPNEW", "" + tile.getColorCode());
            String strokeColor = "";
            String fillColor = "";
            // The colour code loses its first three characters. "#" is prefixed for the stroke and
            // "#80" for the fill, a partly transparent alpha byte. Example: "#FF12AB34" gives
            // stroke "#12AB34" and fill "#8012AB34". An empty code leaves a fully transparent
            // polygon that still takes clicks.
            if (!tile.getColorCode().equals("")) {
                String colorWithoutAlpha = tile.getColorCode().substring(3, tile.getColorCode().length());
                strokeColor = "#" + colorWithoutAlpha;
                fillColor = "#80" + colorWithoutAlpha;
            }
            PolygonOptions polygonOptions = new PolygonOptions()
                    .clickable(true)
                    .strokeColor(Color.TRANSPARENT)
                    .fillColor(Color.TRANSPARENT);
            if (strokeColor.length() > 0 && fillColor.length() > 0) {
                polygonOptions = new PolygonOptions()
                        .clickable(true)
                        .strokeColor(Color.parseColor(strokeColor))
                        .fillColor(Color.parseColor(fillColor))
                        .strokeWidth(2.0f);
            }
            Log.wtf("HEATMAPNEW", "after");
            Log.wtf("HEATMAPNEW", "Hexagon " + tile.getHexagon().size());
            polygonOptions.addAll(tile.getHexagon());
            LatLng toshowLatlng = computeBoundsCenter(tile.getHexagon());
            String hideTileZoomstring = SessionCache.getString("hide_zoom_level", activityContext);
            double hideZoomLevel = hideTileZoomstring.equals("") ? 13 : Double.parseDouble(SessionCache.getString("hide_zoom_level", activityContext));
            // Zoom is read at draw time. Zooming in later adds no peak points until the next draw.
            if (googleMap.getCameraPosition().zoom > hideZoomLevel) {
                if (tile.getCategory() == 2) {
                    if (tile.getPeakType().equals(flatPeakType)) {
                        Log.i("FLAT", "FLAT");
                        Log.i("CLUSTER_NOW", "there is one " + tile.getPeakType());
                        Log.i("CLUSTER_NOW", "there is one " + tile.getPeakAmount());

                        flatHeatLayer.addItem(new PeakPoint(
                                toshowLatlng.latitude, toshowLatlng.longitude,
                                tile.getPeakAmount(), tile.getPeakType(), tile.getCurrency(), tile.getColorCode()));

                    } else if (tile.getPeakType().equals(percentagePeakType)) {
                        Log.i("FLAT", "PERCENTAGE");
                        Log.i("CLUSTER_NOW", "there is one " + tile.getPeakType());
                        Log.i("CLUSTER_NOW", "there is one " + tile.getPeakAmount());

                        percentHeatLayer.addItem(new PeakPoint(
                                toshowLatlng.latitude, toshowLatlng.longitude,
                                tile.getPeakAmount(), tile.getPeakType(), tile.getCurrency(), tile.getColorCode()));
                    }
                } else {
                    Log.i("FLAT", "FLAT");
                    heatLayer.addItem(new PeakPoint(toshowLatlng.latitude, toshowLatlng.longitude,
                            tiles.get(i).getPeakAmount(), tiles.get(i).getPeakType(), tiles.get(i).getCurrency(), tile.getColorCode()));
                }
            }
            com.google.android.gms.maps.model.Polygon polygon = googleMap.addPolygon(polygonOptions);
            polygon.setClickable(true);
            // The tag is the tile's index in tiles; the polygon click listener uses it to read the
            // tile's category.
            polygon.setTag(i);
        }
        if (tiles.size() > 0) {

            // The listener is set only when tiles exist. Its lookups use the list passed to this
            // call, so tags must match that list's indices.
            googleMap.setOnPolygonClickListener(new com.google.android.gms.maps.GoogleMap.OnPolygonClickListener() {
                @Override
                public void onPolygonClick(com.google.android.gms.maps.model.Polygon polygon) {

                    LocationState locationState = LocationStore.getLocation(activityContext);
                    if (locationState != null) {
                        if (locationState.latitude > 0 && locationState.longitude > 0) {
                            // The sheet opens at the point on the clicked polygon's outline
                            // nearest to the device, not at the tap point. Without a positive
                            // stored location nothing opens.
                            LatLng closest = closestPointOnPolygon(
                                    new LatLng(locationState.latitude, locationState.longitude),
                                    polygon.getPoints()
                            );

                            // Category 2 opens a HeatSheet and closes a visible BoostSheet; other
                            // categories do the reverse, matching the peak-layer click handlers.
                            if (tiles.get((Integer) polygon.getTag()).getCategory() == 2) {
                                if (zoneSheet != null) {
                                    if (zoneSheet.isVisible()) {
                                        zoneSheet.dismiss();
                                    }
                                }
                                if (hotspotSheet == null) {

                                    hotspotSheet = new HeatSheet(closest.latitude, closest.longitude);
                                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                                } else {
                                    hotspotSheet.dismiss();
                                    hotspotSheet = new HeatSheet(closest.latitude, closest.longitude);
                                    hotspotSheet.show(getSupportFragmentManager(), hotspotSheet.getTag());

                                }
                            } else {
                                if (hotspotSheet != null) {
                                    if (hotspotSheet.isVisible()) {
                                        hotspotSheet.dismiss();
                                    }
                                }
                                if (zoneSheet == null) {
                                    zoneSheet = new BoostSheet(closest.latitude, closest.longitude);
                                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());
                                } else {
                                    zoneSheet.dismiss();
                                    zoneSheet = new BoostSheet(closest.latitude, closest.longitude);
                                    zoneSheet.show(getSupportFragmentManager(), zoneSheet.getTag());

                                }
                            }
                        }
                    }
                }
            });

            flatHeatLayer.cluster();
            percentHeatLayer.cluster();
            heatLayer.cluster();
            markerLayer.cluster();

            flatHeatLayer.setRenderer(new ClusterRenderer(activityContext, googleMap, flatHeatLayer));
            percentHeatLayer.setRenderer(new ClusterRenderer(activityContext, googleMap, percentHeatLayer));
            heatLayer.setRenderer(new PeakLayerRenderer(activityContext, googleMap, heatLayer));
            markerLayer.setRenderer(new PlaceMarkerRenderer(activityContext, googleMap, markerLayer));

        } else {

            showToast(getResources().getString(R.string.new_no_data), 1);
        }
        // Runs even for an empty list, so the marker click routing stays bound after every draw.
        bindPeakLayerClicks();
        // center is the requested fetch point: the camera moves there, while the marker goes to
        // the device location.
        updateCurrentMarker(center);
    }

    /**
     * Outside an incoming IPC call, checkCallingOrSelfPermission checks this app's own grant.
     */
    public boolean hasFineLocationPermission() {
        return checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasBackgroundLocationPermission() {
        return checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void deliver(final String message) {
        // Schedules the text update on the UI thread.
        TextView view = infoView;
        // infoView is read when deliver is called. Text delivered before onCreate assigns it
        // reaches a null view and is dropped in run.
        runOnUiThread(new UiTextUpdater(view, message));
    }

    // Sets the given text on the given view when run.
    static class UiTextUpdater implements Runnable {
        /**
         * As a static nested class it holds only these two references, not the activity. They are
         * fixed at construction and written unchanged in run.
         */
        TextView textView;
        String text;

        public UiTextUpdater(TextView textView, String text) {
            this.textView = textView;
            this.text = text;
        }

        @Override
        public void run() {
            // The null check covers a view that was not yet assigned when deliver captured it.
            if (textView != null) {
                textView.setText(text);
            }
        }
    }
}
