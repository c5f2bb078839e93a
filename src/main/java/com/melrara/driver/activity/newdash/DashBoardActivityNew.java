/*
 * Drives the driver's home dashboard: earnings figures, the online/offline shift buttons,
 * directional-hire and shuttle banners, and a map of heat tiles split into three cluster layers.
 * onCreate binds views, registers three receivers, starts location tracking when permitted and
 * fires the earnings, ratings and icon requests. It ends with initMap, whose onMapLoaded builds
 * the cluster managers and calls loadHeatMap, which hands tiles to drawHeatTiles. ShiftStatusCache
 * holds the shift as 1 for online or 2 for offline, and button visibility follows it. Several
 * request callbacks share progressDialog, opening it in onComplete and closing it on the other
 * outcomes. onStart and onResume re-apply stored state each time the screen returns.
 */
package com.melrara.driver.activity.newdash;

import app.api.DirectionalHireApi;
import app.api.DriverRemoteRepository;
import app.api.DriverShiftRepository;
import app.api.FinanceSummaryApi;
import app.api.HeatmapRepository;
import app.api.ShuttleRouteApi;
import app.api.TripRemoteDataSource;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.clustering.ClusterManager;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.ClevertapDriverInbox;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.activity.d_hire.DHireHomeActivity;
import com.melrara.driver.activity.e_learning.BlockedForNewCourseActivity;
import com.melrara.driver.activity.e_learning.ELearningWebViewActivity;
import com.melrara.driver.activity.myfinance.MyFinanceActivity;
import com.melrara.driver.config.broadcast_receivers.ShuttleExpiryBroadcastReceiver;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.APKCurrentModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.response.DowngradableVehicle;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.HeatTile;
import com.melrara.driver.repository.model.KeyValuePair;

import app.config.AppState;
import app.config.ClusterRenderer;
import app.config.DimensionHolder;
import app.config.DrawerMenu;
import app.config.PeakLayerRenderer;
import app.config.PeakPoint;
import app.config.SnackbarHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.callback.Callback;
import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.tracking.AnalyticsLogger;
import app.prefs.SessionCache;
import app.dashboard.sheets.BoostSheet;
import app.dashboard.sheets.HeatSheet;
import app.dashboard.sheets.QuickAccessSheet;
import app.location.AutoStartPrefs;
import app.location.LocationState;
import app.location.NotificationHelper;
import app.location.StatusCallback;

import com.clevertap.android.sdk.CleverTapAPI;

import location.LocationStore;

import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class DashBoardActivityNew extends BaseActivity implements StatusCallback {

    /**
     * Null until the map fragment reports ready in initMap; initMap only requests a map while this
     * is null, and drawHeatTiles, which dereferences it, is reached only after onMapLoaded has
     * run.
     */
    private GoogleMap googleMap;
    /**
     * Bottom sheets opened from the quick-menu button and from heat-tile taps; each tap builds a
     * fresh sheet, and the old reference is kept only so the previous sheet can be dismissed
     * first.
     */
    public QuickAccessSheet quickMenuSheet;
    public HeatSheet flatHeatSheet;
    public BoostSheet percentageHeatSheet;
    /**
     * Status label written from deliver on the UI thread and carried across recreation through the
     * "txt" key in onSaveInstanceState and onRestoreInstanceState.
     */
    TextView statusText;

    /**
     * AppUpdateManager created in onCreate; onResume queries its update info and
     * handleLocationResolution starts the update flow with it, so it must be set before the first
     * onResume.
     */
    AppUpdateManager locationSettingsClient;

    @BindView(R.id.dash_driver_profile_image)
    ImageView dash_driver_profile_image;

    @BindView(R.id.btn_quickmenu)
    ImageView btn_quickmenu;

    @BindView(R.id.txt_new_dash_earning_amount)
    TextView txt_new_dash_earning_amount;

    @BindView(R.id.txt_new_dash_balance_amount)
    TextView txt_new_dash_balance_amount;

    @BindView(R.id.txt_new_dash_trip_count)
    TextView txt_new_dash_trip_count;

    @BindView(R.id.txt_new_dash_lasttrip_amount)
    TextView txt_new_dash_lasttrip_amount;

    /**
     * Only one of the two shift buttons is visible at a time: onlineButton while the cached shift
     * is online, offlineButton otherwise.
     */
    @BindView(R.id.btn_offline_button)
    Button offlineButton;
    @BindView(R.id.btn_onlinebtn)
    Button onlineButton;
    private TripDetailsSummaryResponse tripSummary;

    /**
     * Logs timed MQTT connect and disconnect events from onOnlineStatusChanged.
     */
    private AnalyticsLogger driverStatusRepo;
    /**
     * Pushes the directional-hire change and disable events from the destination banner dialog.
     */
    private CleverTapWrapper directionalHireRepo;

    /**
     * Kept so showMissedTripsDialog can close a still-open earlier dialog before building a new
     * one.
     */
    private Dialog missedTripsDialog;

    /**
     * Service id parsed from the session cache in onCreate and sent with every heat-map request,
     * both the first one from onMapLoaded and the refresh button's.
     */
    private int serviceId;

    private boolean ratingsLoaded = false;
    private ArrayList<DowngradableVehicle> downgradableVehicles;


    /**
     * Shared by several request callbacks: onComplete replaces it with a new spinner and the other
     * outcomes dismiss whatever it then holds, so only the most recently opened spinner is
     * referenced.
     */
    private ProgressDialog progressDialog;
    /**
     * Both wake locks are taken without a timeout in acquireWakeLock and stay held until onDestroy
     * releases them; keyguardLock is re-enabled there too.
     */
    private WakeLock wakeLock, wakeLockxxx;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * demoPrefs is the "DemoStartUpCode" store read by getIntPref; appVersionPrefs
     * ("PMDAppVerInfo") remembers the last version code that checkApkVersion reported.
     */
    private SharedPreferences demoPrefs, appVersionPrefs;
    private FirebaseDatabase firebaseDb;
    /**
     * Points at drivers/driver_current_apk/<driver id> in the Firebase Realtime Database; it is
     * built in onCreate before checkApkVersion writes to it.
     */
    private DatabaseReference apkVersionRef;


    //Heatmap
    private ClusterManager<PeakPoint> flatHeatLayer;
    /**
     * All three cluster layers are created together in onMapLoaded and are null before then;
     * drawHeatTiles fills the flat and percentage layers from category 2 tiles and the plain layer
     * from every other tile.
     */
    private ClusterManager<PeakPoint> percentageHeatLayer;
    private ClusterManager<PeakPoint> plainHeatLayer;

    /**
     * Peak-type codes compared with HeatTile.getPeakType(): "FLA" tiles go to the flat layer and
     * "MUL" tiles to the percentage layer, each drawn by a ClusterRenderer given the matching
     * code.
     */
    private String PEAK_TYPE_PERCENTAGE = "MUL";
    private String PEAK_TYPE_FLAT = "FLA";
    /**
     * percentageCategoryCode (2) is the category that drawHeatTiles splits by peak type; tiles of
     * any other category are drawn as plain peaks.
     */
    private int flatCategoryCode = 1, percentageCategoryCode = 2;

    /**
     * Shift toggle callback. onSessionEnded ends the session: it drops MQTT, clears the session cache
     * and returns to the launch screen. onComplete opens the loading dialog, and every other path
     * closes it.
     */
    private Callback<String> shuttleCallback = new Callback<String>() {
        @Override
        public void onSessionEnded() {
            dismissProgress();
            showToast("SessionExpired", 2);
            // Teardown runs the MQTT disconnect, then clears the cache, then opens the launch
            // screen; finish() removes the dashboard so back cannot return to a screen without a
            // session.
            com.melrara.driver.config.mqtt.MqttManager.disconnect(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
            SessionCache.clearAll(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
            startActivity(LaunchActivity.createIntent(com.melrara.driver.activity.newdash.DashBoardActivityNew.this));
            finish();
        }

        @Override
        public void onComplete() {
            progressDialog = ProgressDialog.show(com.melrara.driver.activity.newdash.DashBoardActivityNew.this, "", "Loading...", true);
        }

        @Override
        public void onSuccess(String response) {
            dismissProgress();
            // Any reply other than exactly "IN", including null, is treated as offline: the cache
            // gets 2 and the offline button is shown, while "IN" stores 1 and shows the online
            // button.
            if ("IN".equals(response)) {
                ShiftStatusCache.getInstance(com.melrara.driver.activity.newdash.DashBoardActivityNew.this).updateShiftStatus(1);
                onlineButton.setVisibility(View.VISIBLE);
                offlineButton.setVisibility(View.GONE);
            } else {
                ShiftStatusCache.getInstance(com.melrara.driver.activity.newdash.DashBoardActivityNew.this).updateShiftStatus(2);
                onlineButton.setVisibility(View.GONE);
                offlineButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            dismissProgress();
        }

        @Override
        public void onError(String error) {
            dismissProgress();
            showToast(error, 2);
        }
    };


    /**
     * Carries a label update onto the UI thread for deliver; the null check skips the update when
     * no TextView was captured, such as before onCreate assigns statusText.
     */
    static class StatusTextRunnable implements Runnable {

        String text;
        TextView textView;

        public StatusTextRunnable(TextView textView, String text) {
            super();
            this.textView = textView;
            this.text = text;
        }

        @Override
        public void run() {
            if (textView != null) textView.setText(this.text);
        }
    }

    /**
     * Rebuilds the whole heat overlay from tiles. googleMap.clear() removes earlier polygons and
     * markers, including the position marker, so both are re-added below, and the three layers are
     * emptied too. Requires googleMap and all three cluster managers to exist, which holds once
     * onMapLoaded has run.
     */
    private void drawHeatTiles(final ArrayList<HeatTile> tiles) {
        googleMap.clear();
        Log.wtf("HEATMAPNEW", "HEAT " + tiles.size());

        flatHeatLayer.clearItems();
        percentageHeatLayer.clearItems();
        plainHeatLayer.clearItems();


        for (int i = 0; i < tiles.size(); i++) {
            Log.wtf("HEATMAPNEW", "Hexagon");
            HeatTile hexagon = tiles.get(i);
            Log.wtf("HEATMAPNEW", hexagon.getCategory() + "");
            Log.wtf("HEATMAPNEW", hexagon.getColorCode() + "");
            // Polygons are drawn without a stroke and filled with the tile's colour code;
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, which
            // ends the whole redraw.
            PolygonOptions polygon = new PolygonOptions().clickable(true).strokeColor(0).fillColor(Color.parseColor(hexagon.getColorCode()));
            Log.wtf("HEATMAPNEW", "after");
            Log.wtf("HEATMAPNEW", "Hexagon " + hexagon.getHexagon().size());
            polygon.addAll(hexagon.getHexagon());
            // The cluster item sits at the centre of the tile's bounding box rather than on a
            // vertex, so it falls inside the hexagon.
            LatLng center = computeBoundsCenter(hexagon.getHexagon());
            // Category 2 tiles are split by peak type, "FLA" to flatHeatLayer and "MUL" to
            // percentageHeatLayer; any other peak type gets no cluster item, though its polygon is
            // still drawn.
            if (hexagon.getCategory() == percentageCategoryCode) {
                if (hexagon.getPeakType().equals(PEAK_TYPE_FLAT)) {
                    Log.i("FLAT", "FLAT");
                    flatHeatLayer.addItem(new PeakPoint(center.latitude,
                            center.longitude, hexagon.getPeakAmount(), hexagon.getPeakType(), hexagon.getCurrency()));
                } else if (hexagon.getPeakType().equals(PEAK_TYPE_PERCENTAGE)) {
                    Log.i("FLAT", "PERCENTAGE");
                    percentageHeatLayer.addItem(new PeakPoint(center.latitude,
                            center.longitude, hexagon.getPeakAmount(), hexagon.getPeakType(), hexagon.getCurrency()));
                }
            } else {
                Log.i("FLAT", "FLAT");
                plainHeatLayer.addItem(new PeakPoint(center.latitude,
                        center.longitude, tiles.get(i).getPeakAmount(), tiles.get(i).getPeakType(), tiles.get(i).getCurrency()));
            }
            // The tag is the tile's index in tiles, which the click listener uses to look the tile
            // up again; clear() at the next redraw removes these polygons, so no stale index
            // survives.
            Polygon overlay = googleMap.addPolygon(polygon);
            overlay.setClickable(true);
            overlay.setTag(i);
        }

        // The click listener, clustering and renderers are only set up when there is at least one
        // tile; with an empty list only the toast and the position marker follow.
        if (tiles.size() > 0) {

            googleMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
                @Override
                public void onPolygonClick(Polygon tile) {

                    // A tap does nothing unless a fix with both coordinates above zero is stored;
                    // otherwise the fix is snapped to the closest point on the tapped hexagon's
                    // outline, and the sheet opens for that point.
                    LocationState currentLoc = LocationStore.getLocation(DashBoardActivityNew.this);
                    if (currentLoc != null) {
                        if (currentLoc.latitude > 0 && currentLoc.longitude > 0) {

                            LatLng point = new LatLng(currentLoc.latitude, currentLoc.longitude);
                            LatLng snapedPoint = nearestPointOnRoute(point, tile.getPoints());


                            // Category 2 opens HeatSheet and any other category opens BoostSheet;
                            // a visible sheet of the other kind is dismissed, and a sheet of the
                            // same kind is always replaced by a new one at the new point.
                            if (tiles.get((Integer) tile.getTag()).getCategory() == 2) {
                                if (percentageHeatSheet != null) {
                                    if (percentageHeatSheet.isVisible()) {
                                        percentageHeatSheet.dismiss();
                                    }
                                }
                                if (flatHeatSheet == null) {
                                    flatHeatSheet = new HeatSheet(snapedPoint.latitude, snapedPoint.longitude);
                                    flatHeatSheet.show(getSupportFragmentManager(), flatHeatSheet.getTag());
                                } else {
                                    flatHeatSheet.dismiss();
                                    flatHeatSheet = new HeatSheet(snapedPoint.latitude, snapedPoint.longitude);
                                    flatHeatSheet.show(getSupportFragmentManager(), flatHeatSheet.getTag());
                                }

                            } else {
                                if (flatHeatSheet != null) {
                                    if (flatHeatSheet.isVisible()) {
                                        flatHeatSheet.dismiss();
                                    }
                                }
                                if (percentageHeatSheet == null) {
                                    percentageHeatSheet = new BoostSheet(snapedPoint.latitude, snapedPoint.longitude);
                                    percentageHeatSheet.show(getSupportFragmentManager(), percentageHeatSheet.getTag());
                                } else {
                                    percentageHeatSheet.dismiss();
                                    percentageHeatSheet = new BoostSheet(snapedPoint.latitude, snapedPoint.longitude);
                                    percentageHeatSheet.show(getSupportFragmentManager(), percentageHeatSheet.getTag());
                                }

                            }

                        }
                    }

                }
            });
            // cluster() runs before setRenderer, as in onMapLoaded; these new renderers replace
            // the ones set at map load each time tiles are drawn.
            flatHeatLayer.cluster();
            percentageHeatLayer.cluster();
            plainHeatLayer.cluster();

            flatHeatLayer.setRenderer(new ClusterRenderer(this, googleMap, flatHeatLayer, PEAK_TYPE_FLAT));
            percentageHeatLayer.setRenderer(new ClusterRenderer(this, googleMap, percentageHeatLayer, PEAK_TYPE_PERCENTAGE));
            plainHeatLayer.setRenderer(new PeakLayerRenderer(this, googleMap, plainHeatLayer));

        } else {
            showToast("No data", Toast.LENGTH_LONG);
        }

        // The position marker and zoom-17 camera move are redone after clear(), and only when a
        // fix with both coordinates positive exists.
        LocationState currentLoc = LocationStore.getLocation(this);
        if (currentLoc != null) {
            if (currentLoc.latitude > 0 && currentLoc.longitude > 0) {
                LatLng position = new LatLng(currentLoc.latitude, currentLoc.longitude);
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(position, 17);
                googleMap.animateCamera(cu);
                MarkerOptions options = new MarkerOptions();
                options.position(position);
                options.title("Current Position");
                options.icon(createMarkerIcon(this, R.drawable.ic_new_request_default_profile_pic));
                googleMap.addMarker(options);

            }
        }


    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap, because
     * BitmapDescriptorFactory builds marker icons from bitmaps rather than from vector drawables.
     */
    private BitmapDescriptor createMarkerIcon(Context context, int resId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, resId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    /**
     * seconds is an epoch time in seconds, and the delay is that time minus now. Example: an
     * expiry at now + 7200 sets the alarm 7,200,000 ms ahead; an expiry at or before now fires the
     * receiver one second later instead.
     */
    private void scheduleShuttleAlarm(long seconds) {
        Log.i("ALARMPICKME", "" + seconds);
        long current = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        Log.i("ALARMPICKME Text", "" + formatEpochSeconds(seconds));
        long value = seconds - current;
        Log.i("ALARMPICKME", "" + value);
        Intent alarmIntent = new Intent(com.melrara.driver.activity.newdash.DashBoardActivityNew.this, ShuttleExpiryBroadcastReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 234324243, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // alarmUp asks, with FLAG_NO_CREATE, whether a broadcast PendingIntent with request code 0
        // exists for the same receiver intent; only then is the alarm on pending cancelled before
        // the new one is set.
        boolean alarmUp = (PendingIntent.getBroadcast(com.melrara.driver.activity.newdash.DashBoardActivityNew.this, 0,
                alarmIntent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);
        if (alarmUp) {
            manager.cancel(pending);
            pending.cancel();
            Log.d("ALARMPICKME", "Alarm is already active");
        }
        // RTC alarms do not wake a sleeping device; the broadcast is delivered at the next wake
        // after the time has passed.
        if (value > 0) {
            Log.d("ALARMPICKME", "Alarm is activated!!");
            //set the alarm for particular time
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + value * 1000, pending);
        } else
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);
    }

    /**
     * Reads the block flag written by onOfflineRequested; Boolean.parseBoolean is true only for
     * "true" in any case, so a missing or empty value counts as not blocked. Blocked shows the
     * disconnected label and dims the centre panel to half opacity.
     */
    private void updateBlockedState(Context mContext) {
        //region check blocked state
        boolean bool = Boolean.parseBoolean(SessionCache.getString("driver_block", mContext));
        String block_reason = SessionCache.getString("driver_block_reason", mContext);
        Log.d("RDGO_block_check", "boolean " + bool);
        if (bool) {
            Log.d("RDGO_block_check", "state : driver is blocked : " + block_reason);
            //if blocked
            findViewById(R.id.txt_disconnected).setVisibility(View.VISIBLE);
            findViewById(R.id.dashboardcent).setAlpha(0.5f);
        } else {
            Log.d("RDGO_block_check", "state : driver not blocked : " + block_reason);
            //if not blocked
            findViewById(R.id.txt_disconnected).setVisibility(View.GONE);
            findViewById(R.id.dashboardcent).setAlpha(1.0f);
        }
        //endregion

    }

    /**
     * Mirrors ShiftStatusCache onto the buttons for 1 (online) and 2 (offline); any other value
     * leaves the buttons as they were, whereas onCreate treats everything except 1 as offline.
     */
    private void updateShiftButtons() {
        if (ShiftStatusCache.getInstance(this).getShiftStatus() == 1) { //online
            onlineButton.setVisibility(View.VISIBLE);
            offlineButton.setVisibility(View.GONE);
        } else if (ShiftStatusCache.getInstance(this).getShiftStatus() == 2) { // offline
            onlineButton.setVisibility(View.GONE);
            offlineButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Asks for the shuttle subscription only with a stored fix whose coordinates are both
     * positive; callers hide the banner first, so it reappears only when that request and the
     * route fetch succeed.
     */
    private void refreshShuttleLocation() {
        LocationState currentLoc = LocationStore.getLocation(this);
        if (currentLoc != null) {
            if (currentLoc.latitude > 0 && currentLoc.longitude > 0) {
                fetchShuttleExpiry(currentLoc);
            }else
                Log.i("shuttle","no Location!!!!!!!!");
        } else
            Log.i("shuttle","no Location!!!!!!!!");
    }

    private void clearPendingState() {

    }

    /**
     * LOCATION_MODE 0 means location is switched off in system settings; in that case the shared
     * DimensionHolder is updated with 1 as the second argument. Any exception from the settings
     * read is printed and ignored.
     */
    private void checkLocationMode() {
        try {
            int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, 0);

            if (locationMode == 0) {
                DimensionHolder dimensionHolder = AppState.dimensions;
                if (dimensionHolder != null) {
                    dimensionHolder.update(DimensionHolder.widthPx, 1, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the flag synchronously with commit() under the key onCreate restores from. Turning
     * it off also wipes the stored "Directional_Destination", unlike onDhStatusChanged, which only
     * hides the banner.
     */
    private void setDirectionalActive(boolean bool) {

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);

        sp.edit().putBoolean("directional_active", bool).commit();


        if (bool) {
            LinearLayout destination_lay = findViewById(R.id.destination_lay);
            TextView txt_directional_address_dashboard = findViewById(R.id.txt_directional_address_dashboard);

            txt_directional_address_dashboard.setText(SessionCache.getString("Directional_Destination", this));
            destination_lay.setVisibility(View.VISIBLE);
        } else {
            LinearLayout destination_lay = findViewById(R.id.destination_lay);
            TextView txt_directional_address_dashboard = findViewById(R.id.txt_directional_address_dashboard);

            destination_lay.setVisibility(View.GONE);
            txt_directional_address_dashboard.setText("");
            SessionCache.putString("Directional_Destination", "", this);
        }


    }


    /**
     * Returns the point on segment a–b nearest p from the projection parameter t = ((p−a)·(b−a)) /
     * |b−a|², clamped to the ends; a zero-length segment returns a at once, which also avoids
     * dividing by zero. Example: a=(0,0), b=(0,2), p=(1,1) gives t=0.5 and the point (0,1). Since
     * t is a ratio, working in radians leaves it unchanged.
     */
    private LatLng projectOntoSegment(LatLng p, LatLng a, LatLng b) {
        // Work with simple equirectangular projection near the point
        if (a.equals(b)) return a;

        double lat1 = Math.toRadians(p.latitude);
        double lng1 = Math.toRadians(p.longitude);
        double lat2 = Math.toRadians(a.latitude);
        double lng2 = Math.toRadians(a.longitude);
        double lat3 = Math.toRadians(b.latitude);
        double lng3 = Math.toRadians(b.longitude);

        double dx = lng3 - lng2;
        double dy = lat3 - lat2;

        double t = ((lng1 - lng2) * dx + (lat1 - lat2) * dy) / (dx * dx + dy * dy);

        // t outside 0..1 means the perpendicular foot falls beyond an end of the segment, so the
        // nearer endpoint is returned.
        if (t <= 0) return a;
        if (t >= 1) return b;

        return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + t * (b.longitude - a.longitude));
    }

    /**
     * Walks route as a closed ring, pairing the last point with the first, which suits a polygon
     * outline. Each edge is measured with PolyUtil.distanceToLine in metres, and only the winning
     * edge is projected. A null current or route returns current unchanged, and so does an empty
     * route.
     */
    private LatLng nearestPointOnRoute(LatLng current, List<LatLng> route) {
        if (current == null || route == null) return current;

        LatLng nearest = current;
        // -1 marks that no edge has been measured yet; with strict less-than, ties keep the
        // earlier edge.
        double minDistance = -1;

        for (int i = 0; i < route.size(); i++) {
            LatLng start = route.get(i);
            LatLng end = route.get((i + 1) >= route.size() ? 0 : (i + 1));

            double distance = PolyUtil.distanceToLine(current, start, end);

            if (minDistance == -1 || distance < minDistance) {
                minDistance = distance;
                nearest = projectOntoSegment(current, start, end);
            }
        }

        return nearest;

    }

    /**
     * The route reply goes to ShuttleCallback, which fills in and shows the banner.
     */
    private void fetchShuttleRoute(String routeId) {
        new ShuttleRouteApi(this).getShuttleRoute(new ShuttleCallback(this), SessionCache.getString("Security_token", this),routeId);
    }

    /**
     * On success, value is parsed as the expiry in epoch seconds for the alarm and key is used as
     * the route id to fetch; Long.parseLong throws on a non-numeric value, and then the route is
     * not fetched. Errors are ignored, so the banner stays hidden.
     */
    private void fetchShuttleExpiry(LocationState currentLoc) {
        new ShuttleRouteApi(this).getSubscriptionStatus(new Callback<KeyValuePair>() {
            @Override
            public void onSessionEnded() {
                com.melrara.driver.config.mqtt.MqttManager.disconnect(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                SessionCache.clearAll(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(com.melrara.driver.activity.newdash.DashBoardActivityNew.this));
                finish();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(KeyValuePair response) {
                scheduleShuttleAlarm(Long.parseLong(response.value));
                fetchShuttleRoute(response.key);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
            }
        }, SessionCache.getString("Security_token", this), SessionCache.getString("Id", this));
    }

    /**
     * Turns directional hire off on the server. Success does not touch the views directly: it
     * broadcasts DIRECTION_HIRE with false, and directionalReceiver then calls
     * setDirectionalActive(false), which hides the banner and clears the stored destination.
     */
    private void goOffline() {
        new DirectionalHireApi(this).disableDirectional(new Callback<Boolean>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                com.melrara.driver.config.mqtt.MqttManager.disconnect(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                SessionCache.clearAll(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(com.melrara.driver.activity.newdash.DashBoardActivityNew.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(com.melrara.driver.activity.newdash.DashBoardActivityNew.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(Boolean response) {
                progressDialog.dismiss();
                Intent in = new Intent("com.melrara.driver.DIRECTION_HIRE");
                in.putExtra("directional_active", false);
                sendBroadcast(in);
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
     * Cancels the shuttle subscription. On success it broadcasts SHUTTLE, whose receiver hides the
     * banner and queries again, and closes the given dialog; on error this method leaves the
     * dialog open.
     */
    final void exitShuttle(androidx.appcompat.app.AlertDialog dialog) {
        new ShuttleRouteApi(this).cancelSubscription(new Callback<String>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                com.melrara.driver.config.mqtt.MqttManager.disconnect(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                SessionCache.clearAll(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(com.melrara.driver.activity.newdash.DashBoardActivityNew.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(com.melrara.driver.activity.newdash.DashBoardActivityNew.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(String response) {
                Intent in = new Intent("com.melrara.driver.SHUTTLE");
                in.putExtra("shuttle_active", false);
                sendBroadcast(in);
                progressDialog.dismiss();
                dialog.dismiss();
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
        }, SessionCache.getString("Security_token", this), SessionCache.getString("Id", this));
    }

    /**
     * Asks for the point of the route named by identifier that lies closest to the given position,
     * then passes that point to checkAndStartNavigation; errors show a short toast.
     */
    private void navigateToShuttle(double latitude, double longitude, String identifier) {
        new ShuttleRouteApi(this).getClosestRoutePoint(new Callback<LatLng>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                com.melrara.driver.config.mqtt.MqttManager.disconnect(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                SessionCache.clearAll(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(com.melrara.driver.activity.newdash.DashBoardActivityNew.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(com.melrara.driver.activity.newdash.DashBoardActivityNew.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(LatLng response) {
                progressDialog.dismiss();
                checkAndStartNavigation(response.latitude, response.longitude);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(com.melrara.driver.activity.newdash.DashBoardActivityNew.this, error, Toast.LENGTH_SHORT).show();
            }
        }, SessionCache.getString("Security_token", this), identifier, latitude, longitude);
    }

    /**
     * Formats a time for the alarm log line only; any exception yields an empty string.
     */
    private String formatEpochSeconds(long epochSeconds) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(epochSeconds * 1000);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currenTimeZone = calendar.getTime();
            return sdf.format(currenTimeZone);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns 0 both when the key is absent and when reading it throws, for example when the
     * stored value is not an int.
     */
    private int getIntPref(String key) {
        int value = 0;
        try {
            value = demoPrefs.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Fills the four earnings labels from the "data" object of the reply. Each field is set only
     * when present and non-null, so a reply missing a field leaves that label's earlier text,
     * while onError resets all four to 0.
     */
    private void loadEarningsSummary() {
        new FinanceSummaryApi(this).getFinanceSummary(new Callback() {
            @Override
            public void onSessionEnded() {
                com.melrara.driver.config.mqtt.MqttManager.disconnect(DashBoardActivityNew.this);
                SessionCache.clearAll(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object response) {
                // Locale.US fixes '.' as the decimal separator, and ".#" keeps at most one decimal
                // with no grouping and no leading zero: 1234.56 prints as "1234.6" and 0.3 as
                // ".3".
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                df.applyPattern(".#");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject jsonArray = jsonObject.getJSONObject("data");
                    Log.i("Currency", jsonArray.toString());
                    String currency = "LKR";

                    // The default currency code stays when the field is missing or empty.
                    if (jsonArray.has("currency"))
                        if (!jsonArray.getString("currency").equals(""))
                            currency = jsonArray.getString("currency");

                    if (!jsonArray.isNull("balance")) {
                        Double balance = jsonArray.getDouble("balance");
                        txt_new_dash_balance_amount.setText(currency + " " + String.format(df.format(balance)));
                    }

                    if (!jsonArray.isNull("today_trip_count")) {
                        int trip_count = jsonArray.getInt("today_trip_count");
                        txt_new_dash_trip_count.setText(String.valueOf(trip_count));
                    }

                    if (!jsonArray.isNull("today_earnings")) {
                        Double today = jsonArray.getDouble("today_earnings");
                        txt_new_dash_earning_amount.setText(String.format(df.format(today)));
                    }

                    // Only has() is checked here, so a JSON null throws JSONException; any parse
                    // failure stops the remaining fields, whose labels keep their earlier text.
                    if (jsonArray.has("last_trip_amount")) {
                        Double last_trip = jsonArray.getDouble("last_trip_amount");
                        txt_new_dash_lasttrip_amount.setText(currency + " " + String.format(df.format(last_trip)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
                txt_new_dash_balance_amount.setText(String.valueOf(0));
                txt_new_dash_trip_count.setText(String.valueOf(0));
                txt_new_dash_earning_amount.setText(String.valueOf(0));
                txt_new_dash_lasttrip_amount.setText(String.valueOf(0));
            }
        });
    }

    /**
     * Success marks ratings as loaded and pushes the CleverTap profile again; onCreate also pushes
     * it right after starting this request.
     */
    private void loadDriverRatings() {
        new DriverRemoteRepository(this).fetchDriverRatings(new Callback() {
            @Override
            public void onSessionEnded() {
                com.melrara.driver.config.mqtt.MqttManager.disconnect(DashBoardActivityNew.this);
                SessionCache.clearAll(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object response) {
                ratingsLoaded = true;
                sendCleverTapProfile();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
                Log.i("DriverRatings", error);
            }
        }, SessionCache.getDriverId(this), SessionCache.getSecurityToken(this));
    }

    /**
     * Returns the centre of the points' bounding box, not their average;
     * LatLngBounds.Builder.build() throws IllegalStateException when no point was included, so an
     * empty outline fails here.
     */
    private LatLng computeBoundsCenter(ArrayList<LatLng> points) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            boundsBuilder.include(points.get(i));
        }
        return boundsBuilder.build().getCenter();
    }

    /**
     * Stores the service-icon reply in the shared AppState.serviceIcons and logs each image URL;
     * failures are ignored.
     */
    private void loadServiceIcons(Context mContext) {
        new DriverRemoteRepository(mContext).fetchServiceIcons(new Callback() {
            @Override
            public void onSessionEnded() {
                com.melrara.driver.config.mqtt.MqttManager.disconnect(DashBoardActivityNew.this);
                SessionCache.clearAll(DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object response) {
                ServiceIconsModel res = (ServiceIconsModel) response;
                AppState.serviceIcons = (res);
                for (int i = 0; i < res.getServices().size(); i++) {
                    Log.d("SERVICESIMG", "onSuccess: " + res.getServices().get(i).getImageUrl());

                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {

            }
        }, SessionCache.getSecurityToken(mContext));
    }

    /**
     * Does nothing when no spinner was created or when it is already closed.
     */
    private void dismissProgress() {
        if (this.progressDialog != null)
            if (this.progressDialog.isShowing()) this.progressDialog.dismiss();
    }


    /**
     * Requests the map only while googleMap is null, so calls after the first ready map do
     * nothing. Setup is split: onMapReady sets the map type and UI settings, while cluster
     * managers, camera and the first heat-map load wait for onMapLoaded.
     */
    private void initMap() {
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.dashboard_map_v2)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // setMyLocationEnabled throws SecurityException without location permission;
                    // it is swallowed so the rest of the map setup still runs.
                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                    }

                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                        @Override
                        public void onMapLoaded() {
                            // The three cluster managers are created here and nowhere else, which
                            // is why the refresh button checks flatHeatLayer for null before
                            // reloading.
                            plainHeatLayer = new ClusterManager<>(DashBoardActivityNew.this, googleMap);
                            percentageHeatLayer = new ClusterManager<>(DashBoardActivityNew.this, googleMap);
                            flatHeatLayer = new ClusterManager<>(DashBoardActivityNew.this, googleMap);
                            LocationState currentLoc = LocationStore.getLocation(DashBoardActivityNew.this);
                            if (currentLoc != null) {
                                // With a fix whose coordinates are both positive, the camera zooms
                                // to level 17 there and a position marker is drawn; otherwise it
                                // fits a fixed four-corner box with 20 px padding, built the same
                                // way in both fallback branches.
                                if (currentLoc.latitude > 0 && currentLoc.longitude > 0) {
                                    LatLng point = new LatLng(currentLoc.latitude, currentLoc.longitude);
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(point, 17);
                                    googleMap.animateCamera(cu);
                                    MarkerOptions options = new MarkerOptions();
                                    options.position(point);
                                    options.title("Current Position");
                                    options.icon(createMarkerIcon(DashBoardActivityNew.this, R.drawable.ic_new_request_default_profile_pic));
                                    googleMap.addMarker(options);
                                } else {
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(new LatLng(5.943609, 79.698303));
                                    builder.include(new LatLng(5.943609, 81.890533));
                                    builder.include(new LatLng(9.826109, 79.698303));
                                    builder.include(new LatLng(9.826109, 81.890533));
                                    // newLatLngBounds needs the map view to have a size, which
                                    // holds once onMapLoaded runs.
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                    googleMap.moveCamera(cu);
                                }
                            } else {
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));
                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                googleMap.moveCamera(cu);
                            }

                            // The camera-idle listener re-clusters all three layers, so grouping
                            // follows zoom changes.
                            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                    flatHeatLayer.cluster();
                                    percentageHeatLayer.cluster();
                                    plainHeatLayer.cluster();
                                }
                            });

                            flatHeatLayer.cluster();
                            percentageHeatLayer.cluster();
                            plainHeatLayer.cluster();

                            flatHeatLayer.setRenderer(new ClusterRenderer(DashBoardActivityNew.this, googleMap, flatHeatLayer, PEAK_TYPE_FLAT));
                            percentageHeatLayer.setRenderer(new ClusterRenderer(DashBoardActivityNew.this, googleMap, percentageHeatLayer, PEAK_TYPE_PERCENTAGE));
                            plainHeatLayer.setRenderer(new PeakLayerRenderer(DashBoardActivityNew.this, googleMap, plainHeatLayer));

                            // The first heat-map request is made only here, after the layers and
                            // renderers exist, using the serviceId parsed in onCreate before
                            // initMap.
                            loadHeatMap(serviceId);
                        }
                    });

                    if (googleMap == null) {
                        // Show the error message
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });

        }
    }

    /**
     * Reads Settings.System.AUTO_TIME and returns true only for the value 1, with a missing
     * setting counted as 0; onCreate uses it only for a log line.
     */
    public static boolean isAutoTimeEnabled2(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
    }

    /**
     * Starts the update flow with request code 3235 only when updateAvailability() returns 3;
     * onActivityResult reports the outcome under that code, and a failed start is printed and
     * ignored.
     */
    private void handleLocationResolution(AppUpdateInfo locationSettingsStatus) {
        if (locationSettingsStatus.updateAvailability() == 3) {
            try {
                locationSettingsClient.startUpdateFlowForResult(locationSettingsStatus, 1, this, 3235);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the notice at most once per missed counter: an empty "missed_counter" means nothing to
     * show, and "missed_noted" is set before showing so later onStart calls skip it. Example:
     * counter "2" with noted empty sets noted to "True" and opens the dialog, and the next onStart
     * returns early.
     */
    private void showMissedTripsIfNeeded(Context mContext) {
        if (SessionCache.getString("missed_counter", mContext).equals(""))
            return;
        if (SessionCache.getString("missed_noted", mContext).equals("")) {
            SessionCache.putString("missed_noted", "True", mContext);
            showMissedTripsDialog(mContext);
        }
    }

    final void navigateToPoint(double latitude, double longitude, String name) {
        navigateToShuttle(latitude, longitude, name);
    }

    /**
     * Both the OK button and a tap anywhere on the root view clear both keys, re-arming the check
     * for the next missed counter. Closing with back, allowed by setCancelable(true), clears
     * neither key, so the notice stays suppressed while the counter is set.
     */
    private void showMissedTripsDialog(Context mContext) {
        if (missedTripsDialog != null)
            if (missedTripsDialog.isShowing())
                missedTripsDialog.dismiss();
        final View v = View.inflate(mContext, R.layout.missed_trips_lay_new, null);
        missedTripsDialog = new Dialog(mContext, R.style.NewDialog);
        missedTripsDialog.setContentView(v);
        missedTripsDialog.setCancelable(true);
        missedTripsDialog.show();

        TextView txt_missed_title = (TextView) missedTripsDialog.findViewById(R.id.txt_missed_title);
        TextView txt_missed_des = (TextView) missedTripsDialog.findViewById(R.id.txt_missed_des);
        TextView btn_ok_real = (TextView) missedTripsDialog.findViewById(R.id.btn_ok_real);

        Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/notosansregular.ttf");
        txt_missed_title.setTypeface(myTypeface);
        txt_missed_des.setTypeface(myTypeface);
        btn_ok_real.setTypeface(myTypeface);

        LinearLayout btn_missed_ok = (LinearLayout) missedTripsDialog.findViewById(R.id.btn_missed_ok);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionCache.putString("missed_counter", "", mContext);
                SessionCache.putString("missed_noted", "", mContext);
                missedTripsDialog.dismiss();
            }
        });

        btn_missed_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionCache.putString("missed_counter", "", mContext);
                SessionCache.putString("missed_noted", "", mContext);
                missedTripsDialog.dismiss();
            }
        });
    }

    /**
     * One listener serves both buttons, so callers tell them apart by the which argument. Button
     * colours are set after show() because getButton returns null before the dialog is created.
     */
    private void showTwoButtonDialog(String msg, String posText, String negText, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage(msg)
                .setPositiveButton(posText, listener)
                .setNegativeButton(negText, listener);
        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Public entry to the vibration and online sound in playOnlineSound.
     */
    public void playOnlineRingtone() {
        playOnlineSound();
    }

    /**
     * Road pickup while offline: the driver confirms going online ("IN"); once the server puts the
     * shift online, the ringtone plays and the start-trip dialog opens.
     */
    public void checkShiftAndConfirmStart() {
        showTwoButtonDialog(getString(R.string.dash_go_online_to_start), getString(R.string.btn_yes_no_yes), getString(R.string.btn_yes_no_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the positive button continues; the shift request asks for "IN" with
                        // force_offline false.
                        if (id != DialogInterface.BUTTON_POSITIVE) return;
                        DriverShiftRequest request = new DriverShiftRequest();
                        request.setForce_offline(false);
                        // Each outcome is forwarded to shuttleCallback so the cache and buttons
                        // update as for the normal toggle; only an "IN" reply then plays the sound
                        // and opens the start-trip prompt.
                        new DriverShiftRepository(DashBoardActivityNew.this).updateDriverShift(new Callback<String>() {
                            @Override public void onSessionEnded() { shuttleCallback.onSessionEnded(); }
                            @Override public void onComplete() { shuttleCallback.onComplete(); }
                            @Override public void onFinish() { shuttleCallback.onFinish(); }
                            @Override public void onError(String error) { shuttleCallback.onError(error); }

                            @Override
                            public void onSuccess(String response) {
                                shuttleCallback.onSuccess(response);
                                if ("IN".equals(response)) {
                                    playOnlineSound();
                                    showStartTripDialog();
                                }
                            }
                        }, request, "IN");
                    }
                });
    }

    /**
     * Asks to start a road pickup at the current location; the server opens the ride and the app's
     * start (SplashActivity) routes to it.
     */
    public void showStartTripDialog() {
        showTwoButtonDialog(getString(R.string.btn_yes_no_start_trip), getString(R.string.btn_yes_no_yes), getString(R.string.btn_yes_no_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (id == DialogInterface.BUTTON_POSITIVE) startRoadPickup();
                    }
                });
    }

    /**
     * Needs a stored fix with both coordinates positive, otherwise it only toasts. The request
     * carries the stored address and coordinates, an empty phone and a token with a "Bearer "
     * prefix, and success goes to SplashActivity and finishes the dashboard.
     */
    private void startRoadPickup() {
        LocationState gps = LocationStore.getLocation(this);
        if (gps == null || gps.latitude <= 0 || gps.longitude <= 0) {
            showToast("Unable to get location!", Toast.LENGTH_SHORT);
            return;
        }
        RpLocationInfo rpLocationInfo = new RpLocationInfo();
        RpLocationInfo.PickupLocation location = new RpLocationInfo.PickupLocation();
        location.setPickupPlace(LocationStore.getAddress(this));
        location.setLatitude(gps.latitude);
        location.setLongitude(gps.longitude);
        rpLocationInfo.setLocation(location);
        rpLocationInfo.setPhone("");
        new TripRemoteDataSource(this).startRoadPickup(new Callback<Object>() {
            @Override public void onSessionEnded() { shuttleCallback.onSessionEnded(); }
            @Override public void onComplete() { shuttleCallback.onComplete(); }
            // onFinish only closes the spinner, and onSuccess does not go through shuttleCallback
            // either, so a road-pickup reply never changes the shift buttons.
            @Override public void onFinish() { dismissProgress(); }
            @Override public void onError(String error) { shuttleCallback.onError(error); }

            @Override
            public void onSuccess(Object tripId) {
                dismissProgress();
                startActivity(SplashActivity.createIntent(DashBoardActivityNew.this));
                finish();
            }
        }, rpLocationInfo, SessionCache.getDriverId(this), "Bearer " + SessionCache.getSecurityToken(this));
    }

    /** The shuttle banner's "navigate": the route's closest point from the given position. */
    public void submitLocation(double latitude, double longitude, String routeId) {
        navigateToShuttle(latitude, longitude, routeId);
    }

    /** The shuttle banner's "exit": leaves the route and closes the dialog. */
    public void startShuttle(androidx.appcompat.app.AlertDialog dialog) {
        exitShuttle(dialog);
    }

    /**
     * Always vibrates first; the sound plays only in normal ringer mode, while silent and vibrate
     * modes release the player at once. In normal mode the player releases itself when playback
     * completes.
     */
    private void playOnlineSound() {
        vibrateDevice(this);
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.online);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (mediaPlayer != null) mediaPlayer.release();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                if (mediaPlayer != null) mediaPlayer.release();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(this, R.raw.online);
                    }
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }
    }


    /**
     * Builds the CleverTap profile from session values: Identity and DriverId both carry the
     * driver id, Phone joins country code and number with no separator, and AppVersion is the
     * "name_code" text from getVersionName.
     */
    private void sendCleverTapProfile() {
        CleverTapAPI cleverTapInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        profileUpdate.put("Name", SessionCache.getString("driver_profile_name", this));
        profileUpdate.put("Identity", SessionCache.getDriverId(this));
        profileUpdate.put("DriverId", SessionCache.getDriverId(this));
        profileUpdate.put("VehicleCategory", SessionCache.getString("driver_service_id", this));
        profileUpdate.put("DeviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        profileUpdate.put("OS", "Android");
        profileUpdate.put("AndroidVersion", Build.VERSION.RELEASE + "");
        profileUpdate.put("AppVersion", getVersionName());
        profileUpdate.put("DriverRank", SessionCache.getString("rating_definition", this));
        profileUpdate.put("DriverRating", SessionCache.getString("DriverRatings", this));
        profileUpdate.put("Phone", SessionCache.getString("driver_gcc_country_code", this) + SessionCache.getString("driver_gcc_contact_no", this));
        cleverTapInstance.pushProfile(profileUpdate);
    }

    /**
     * Needs a stored location, with no check on its values, and the map layers. A non-empty reply
     * is copied into a new list and drawn; an empty one only shows the no-data toast, so the
     * previous overlay stays.
     */
    private void loadHeatMap(int serviceId) {
        LocationState location = LocationStore.getLocation(this);
        if (location == null) {
            showToast("Unable to get location!", Toast.LENGTH_SHORT);
            return;
        }
        new HeatmapRepository(this).loadHeatTiles(new Callback<ArrayList<HeatTile>>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                com.melrara.driver.config.mqtt.MqttManager.disconnect(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                SessionCache.clearAll(com.melrara.driver.activity.newdash.DashBoardActivityNew.this);
                startActivity(LaunchActivity.createIntent(com.melrara.driver.activity.newdash.DashBoardActivityNew.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(com.melrara.driver.activity.newdash.DashBoardActivityNew.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(ArrayList<HeatTile> response) {
                progressDialog.dismiss();
                Log.i("BOOST VM HERE", "" + response.size());
                if (response.size() > 0) {
                    ArrayList<HeatTile> incoming = new ArrayList<>();
                    for (int i = 0; i < response.size(); i++) {
                        incoming.add(response.get(i));
                    }
                    drawHeatTiles(incoming);
                } else
                    showToast(getResources().getString(R.string.nodata), Toast.LENGTH_LONG);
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
        }, serviceId, location.latitude, location.longitude);
    }

    /**
     * Both callers check fine-location permission before calling; this only starts the service.
     */
    private void startLocationIfPermitted() {
        startLocationService();
    }

    /**
     * Sets the locale on the activity resources and on the base context's, which affects only
     * resources loaded afterwards; the locale receiver recreates the activity after calling this.
     * The stored locale preference is read only for logging.
     */
    private void setLocale(String lan) {
        Locale myLocale = new Locale(lan);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        String local = PreferenceManager
                .getDefaultSharedPreferences(this).getString("MelraRa_Locale", "si");
        Log.i("Now Locale", local.equals("") ? "si" : local);
        Log.i("Locale Language", getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Vibrates for 500 ms; failures are logged and ignored.
     */
    private void vibrateDevice(Context mContext) {
        try {
            Vibrator vibrator = (Vibrator) mContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        } catch (Exception e) {
            Log.d("ËRR", e.getMessage());
        }
    }

    /**
     * Subscribes to "<environment>_<driversTopic>" and, for a non-zero service id, to
     * "<environment>_drivers_<id>", ending in "_drivers_4" for id 4. An unparsable id throws
     * before the second subscription and is silently caught, leaving only the first.
     */
    private void subscribeTopics() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.environment + "_" + AppConstants.driversTopic);
            int serviceId = Integer.parseInt(SessionCache.getString("driver_service_id", this));
            if (serviceId != 0) {
                FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.environment + "_drivers_" + serviceId);
                Log.d("subscribeToFCM", AppConstants.environment + "_drivers_" + serviceId);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Takes two full wake locks with no timeout, the first with ACQUIRE_CAUSES_WAKEUP so the
     * screen turns on, and disables the keyguard so the dashboard is not hidden behind the lock
     * screen. onDestroy undoes all three.
     */
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "pmdriver:wakelogtag");
        wakeLock.acquire();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("name");
        keyguardLock.disableKeyguard();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        wakeLockxxx = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "pmdriver:wakelogtag");
        wakeLockxxx.acquire();
    }

    /**
     * True only when fine location is granted; coarse location alone is not enough.
     */
    public boolean hasLocationPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 3235 is the update-flow request from handleLocationResolution; success shows a snackbar,
        // and any other result is only logged.
        if (requestCode == 3235) {

            if (resultCode != RESULT_OK) {
                Log.d("UPDATE_PLAY", "Update flow failed! Result code: " + resultCode);
            } else if (resultCode == RESULT_OK)
            {

                SnackbarHelper.showErrorSneaker(this, "UPDATED SUCCESSFULLY", "Driver app has been updated to the latest version!");
            }
        }

        // Request code 1 with RESULT_OK restarts the location service only while locationPending
        // is true; it is stopped first because startLocationService skips starting a service that
        // is already running.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                if (locationPending) {

                    stopLocationService();
                    startLocationService();
                }
            }
        }
    }

    /**
     * Closes only the dashboard; the location service keeps running.
     */
    public void onClickExit(View v) {
        finish();
    }

    /**
     * Turns off auto-start on reboot and stops location tracking before closing, unlike
     * onClickExit.
     */
    public void onClickPower(View v) {
        AutoStartPrefs.setAutoStartRebooting(false);
        stopLocationService();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.m_home);
        setSupportActionBar(toolbar);
        // ButterKnife binds the @BindView fields here; they are null before this line, so it must
        // follow setContentView and precede any use of them.
        ButterKnife.bind(this);
        // Each tap on the flipper shows its next child.
        final ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.showNext();
            }
        });
        int unreadCount = CleverTapAPI.getDefaultInstance(getApplicationContext()).getInboxMessageUnreadCount();
        // The badge is set up only when there is at least one unread inbox message.
        if (unreadCount > 0) {
            ImageBadgeView imageBadgeView = (ImageBadgeView) findViewById(R.id.chat_alert_more);
            imageBadgeView.setBadgeValue(unreadCount)
                    .setBadgeOvalAfterFirst(true)
                    .setBadgeTextSize(16f)
                    .setMaxBadgeValue(999)
                    .setBadgeValue(unreadCount)
                    .setBadgeColor(Color.parseColor("#f92020"))
                    .setBadgePosition(0)
                    .setBadgeTextStyle(0)
                    .setShowCounter(true)
                    .setBadgePadding(4);
        }
        acquireWakeLock();

        Log.d("TIME_ZONE", "is auto time zone enabled " + isAutoTimeEnabled2(this));


        // Created here because onResume, which runs after onCreate, dereferences it.
        locationSettingsClient = AppUpdateManagerFactory.create(this);
        DrawerMenu.showSpecialDrawer(this, toolbar, DrawerMenu.homeId);
        dash_driver_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.getDrawer().openDrawer();
            }
        });

        btn_quickmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap builds a new sheet, dismissing the previous one first; the heat sheets
                // follow the same pattern.
                if (quickMenuSheet == null) {
                    quickMenuSheet = new QuickAccessSheet();
                    quickMenuSheet.show(getSupportFragmentManager(), quickMenuSheet.getTag());
                } else {
                    quickMenuSheet.dismiss();
                    quickMenuSheet = new QuickAccessSheet();
                    quickMenuSheet.show(getSupportFragmentManager(), quickMenuSheet.getTag());
                }
            }
        });


        driverStatusRepo = new AnalyticsLogger(this);
        directionalHireRepo = new CleverTapWrapper(this);
        boolean directionalFlag = PreferenceManager
                .getDefaultSharedPreferences(this).getBoolean("directional_active", false);
        demoPrefs = getSharedPreferences("DemoStartUpCode", MODE_PRIVATE);
        appVersionPrefs = getSharedPreferences("PMDAppVerInfo", MODE_PRIVATE);
        firebaseDb = FirebaseDatabase.getInstance();
        // Built before checkApkVersion, which writes to it.
        apkVersionRef = firebaseDb.getReference("drivers").child("driver_current_apk").child(SessionCache.getDriverId(this));
        checkApkVersion("PMDVerCode");


        Log.i("directional_active", directionalFlag + "");
        // Restores the directional banner from the flag stored by setDirectionalActive or
        // onDhStatusChanged.
        setDirectionalActive(directionalFlag);
        // Receivers registered here are unregistered only in onDestroy, so they keep receiving
        // while the dashboard is in the background.
        registerReceivers();
        statusText = (TextView) findViewById(R.id.tvInfo);
        tripSummary = new TripDetailsSummaryResponse();
        Typeface custFont = Typeface.createFromAsset(getAssets(), "fonts/notomonoregular.ttf");
        statusText.setTypeface(custFont, Typeface.NORMAL);
        // LocationStore is initialised before the requests below read locations, and onDestroy
        // clears it again.
        LocationStore.init(this);
        loadServiceIcons(this);
        checkLocationMode(this);

        // Without fine-location permission it asks with request code 1; onRequestPermissionsResult
        // starts tracking on grant and closes the dashboard on denial.
        if (hasLocationPermission()) {


            startLocationIfPermitted();
            getIntPref("centralTaskDemo");

        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);


        BaseRequestOptions<?> requestOptions1 = new RequestOptions();
        requestOptions1.fitCenter();

        // Loads the profile picture from the stored base URL plus image path, with a placeholder
        // while loading.
        RequestBuilder<Drawable> galaxyThumbnail = Glide.with(this)
                .load(SessionCache.getString("noimage_base", this) + SessionCache.getString("driver_profile_image", this))
                .apply(requestOptions1).placeholder(R.drawable.noimage);

        galaxyThumbnail.into(dash_driver_profile_image);


        AutoStartPrefs.init(this);
        // Reboot auto-start is switched on whenever the dashboard is created; onClickPower
        // switches it off.
        AutoStartPrefs.setAutoStartRebooting(true);

        // The same request object, with force_offline false, is reused by every later
        // online-button tap.
        DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(false);

        tripInfo.setStatus(0);
        downgradableVehicles = new ArrayList<>();
        int shift_status = ShiftStatusCache.getInstance(com.melrara.driver.activity.newdash.DashBoardActivityNew.this).getShiftStatus();
        Log.i("Shift", "Shift " + shift_status);
        // Initial buttons: 1 shows online, and every other value, including an unset one, shows
        // offline.
        if (shift_status == 1) { //online
            onlineButton.setVisibility(View.VISIBLE);
            offlineButton.setVisibility(View.GONE);
        } else {
            onlineButton.setVisibility(View.GONE);
            offlineButton.setVisibility(View.VISIBLE);
        }

        // A tap on the online button plays the online sound at once and asks the server for "OUT";
        // shuttleCallback then swaps the buttons from the reply.
        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOnlineSound();
                new DriverShiftRepository(com.melrara.driver.activity.newdash.DashBoardActivityNew.this).updateDriverShift(shuttleCallback, request, "OUT");
            }
        });

        // The offline button, shown while the shift is offline, calls no shift API; it opens
        // DriverTemperatureActivity instead.
        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashBoardActivityNew.this, DriverTemperatureActivity.class));
            }
        });

        loadEarningsSummary();
        SharedPreferences preferences = getSharedPreferences("KEY", Context.MODE_PRIVATE);
        String url = preferences.getString("driver_course_url", null);
        String title = "e-Learning";
        // When the stored course status is "true", the e-learning web view opens on every creation
        // of the dashboard with the stored URL, which may be null.
        if ("true".equals(preferences.getString("driver_course_status", null))) {
            Intent i = new Intent(DashBoardActivityNew.this, ELearningWebViewActivity.class);
            i.putExtra("url", url);
            i.putExtra("title", title);
            startActivity(i);
        }


        LinearLayout destination_lay = findViewById(R.id.destination_lay);
        destination_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button is "change" and the negative button is "disable".
                showTwoButtonDialog(getResources().getString(R.string.change_or_disable_d_hire),
                        getResources().getString(R.string.change),
                        getResources().getString(R.string.disable),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                switch (id) {
                                    // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE
                                    // and BUTTON_NEGATIVE; any other value is ignored.
                                    case -1:
                                        directionalHireRepo.pushEvent("DASH_DIRECTIONAL_HIRE");
                                        startActivity(new Intent(getApplicationContext(), DHireHomeActivity.class));
                                        break;
                                    case -2:
                                        directionalHireRepo.pushEvent("DIRECTIONAL_HIRE_DISABLED");
                                        goOffline();
                                        break;
                                }
                            }
                        });

            }
        });

        MaterialButton btn_why = findViewById(R.id.btn_why);
        // The "why" button stays hidden unless the stored layup JSON parses and its status is
        // true; a parse error is swallowed and keeps it hidden. Title, description and URL are
        // read only when the button is tapped.
        btn_why.setVisibility(View.GONE);
        String layupDetailsJson = SessionCache.getString("layup_course_details_json", this);
        if (!layupDetailsJson.equals("")) {
            try {
                JSONObject object = new JSONObject(layupDetailsJson);
                if (object.getBoolean("status")) {
                    btn_why.setVisibility(View.VISIBLE);
                    btn_why.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(BlockedForNewCourseActivity.createIntent(DashBoardActivityNew.this,
                                        object.getString("title"),
                                        object.getString("description"),
                                        object.getString("url")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {

            }
        }

        subscribeTopics();
        loadDriverRatings();
        sendCleverTapProfile();
        clearPendingState();

        // Must be set before initMap below, since onMapLoaded passes it to loadHeatMap; an empty
        // or non-numeric stored id throws NumberFormatException here.
        serviceId = Integer.parseInt(SessionCache.getString("driver_service_id", this));

        CardView card_refresh = findViewById(R.id.card_refresh);
        card_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloads only once onMapLoaded has created the layers.
                if (flatHeatLayer != null) loadHeatMap(serviceId);

            }
        });
        CardView card_currentlocation = findViewById(R.id.card_current_loc);
        card_currentlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationState currentLoc = LocationStore.getLocation(DashBoardActivityNew.this);
                if (currentLoc != null) {
                    // Recentres at zoom 17 only with a ready map and a fix whose coordinates are
                    // both positive.
                    if (currentLoc.latitude > 0 && currentLoc.longitude > 0 && googleMap != null) {
                        LatLng point = new LatLng(currentLoc.latitude, currentLoc.longitude);
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(point, 17);
                        googleMap.animateCamera(cu);

                    }
                }
            }
        });

        LinearLayout new_dash_inbox = findViewById(R.id.new_dash_inbox);
        new_dash_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivityNew.this, ClevertapDriverInbox.class));
            }
        });

        LinearLayout new_dash_my_finance = findViewById(R.id.new_dash_my_finance);
        new_dash_my_finance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivityNew.this, MyFinanceActivity.class));
            }
        });

        LinearLayout new_dash_explore = findViewById(R.id.new_dash_explore);
        new_dash_explore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        initMap();
    }

    /**
     * Clears the location store and unregisters the receivers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationStore.clear();
        unregisterReceivers();
        // Counterpart of acquireWakeLock: each lock is released only if still held, and the
        // keyguard is re-enabled.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        if (wakeLockxxx != null && wakeLockxxx.isHeld()) wakeLockxxx.release();
        if (keyguardLock != null) keyguardLock.reenableKeyguard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 1 is the location request from onCreate; an empty result, as when the
        // request is interrupted, counts as denial and closes the dashboard.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationIfPermitted();
                getIntPref("newRingTone");

            } else {
                finish();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the label saved under "txt" in onSaveInstanceState.
        statusText.setText(savedInstanceState.getString("txt"));
    }

    @Override
    protected void onResume() {
        checkLocationMode(this);
        // The shuttle banner is hidden on every resume and shown again only if the requests
        // started by refreshShuttleLocation succeed.
        LinearLayout shuttle = (LinearLayout) findViewById(R.id.shuttle_lay);
        shuttle.setVisibility(View.GONE);
        refreshShuttleLocation();
        super.onResume();
        DashBoardActivityNew dashboardActivityNew = this;
        // Update availability is checked on each resume, and handleLocationResolution decides
        // whether to start the flow.
        locationSettingsClient.getAppUpdateInfo().addOnSuccessListener(locationSettingsStatus -> dashboardActivityNew.handleLocationResolution(locationSettingsStatus));

    }

    /**
     * Writes the installed version code and install time to apkVersionRef only when it is above
     * the last stored code, and stores the new code only after the write succeeds, so a failed
     * write is retried on the next creation. Example: stored 41 and installed 42 writes and then
     * stores 42; the next launch compares 42 < 42 and skips.
     */
    private void checkApkVersion(final String key) {
        try {


            int version = appVersionPrefs.getInt(key, 0);
            Log.d("FBAPK", "app launched - ver code " + version);

            int v = this.getVersionCode();
            if (version < v) {
                Log.d("FBAPK", "new apk found - updating node");

                APKCurrentModel apk = new APKCurrentModel();
                apk.setCurrent_apk_version(getVersionCode());
                apk.setInstalled_time(System.currentTimeMillis());

                apkVersionRef.setValue(apk)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {

                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d("FBAPK", "successfully written to firebase");
                                saveIntPref("PMDVerCode", getVersionCode());
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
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
     * Returns 0 when the package lookup fails.
     */
    private int getVersionCode() {

        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "versionName_versionCode", such as "2.1_42", or an empty string when the lookup
     * fails.
     */
    private String getVersionName() {

        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName + "_" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * apply() writes asynchronously; errors are ignored.
     */
    private void saveIntPref(String key, int value) {
        try {

            SharedPreferences.Editor e = appVersionPrefs.edit();
            e.putInt(key, value);
            e.apply();

        } catch (Exception e) {
        }
    }

    /**
     * With RECEIVER_NOT_EXPORTED, only broadcasts from this app, such as those sent by goOffline
     * and exitShuttle, are delivered. Before Android 13, which ignores the flag, the app's
     * signature permission does it.
     */
    private void registerReceivers() {
        String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION" : null;
        registerReceiver(this.directionalReceiver, new IntentFilter("com.melrara.driver.DIRECTION_HIRE"), permission, null, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(this.shuttleReceiver, new IntentFilter("com.melrara.driver.SHUTTLE"), permission, null, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(this.localeChangeReceiver, new IntentFilter("com.melrara.driver.LOCALE_CHANGED"), permission, null, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * All three are unregistered in one try block, so an exception from one skips the ones after
     * it; exceptions are ignored.
     */
    private void unregisterReceivers() {
        try {
            unregisterReceiver(directionalReceiver);
            unregisterReceiver(shuttleReceiver);
            unregisterReceiver(localeChangeReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString("txt", statusText.getText().toString());
        } catch (Exception e) {
        }

    }

    /**
     * Shares the fix as text such as "N1.5 E2.25". Because the guard already requires both
     * coordinates positive, the letters are always N and E here.
     */
    public void onSendGeo(View v) {
        LocationState currentLoc = LocationStore.getLocation(this);
        if (currentLoc != null) {
            if (currentLoc.latitude > 0 && currentLoc.longitude > 0) {
                String ns = "S";
                String ew = "W";
                if (currentLoc.latitude > 0) ns = "N";
                if (currentLoc.longitude > 0) ew = "E";

                String text = ns + Math.abs(currentLoc.latitude) + " " + ew + Math.abs(currentLoc.longitude);


                String shareSub = "Subject Here";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(sharingIntent, "share location"));
            }
        }
    }

    /**
     * Runs on every return to the screen, re-applying location mode, missed-trip notice, blocked
     * state and shift buttons from stored values.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkLocationMode();
        showMissedTripsIfNeeded(this);
        updateBlockedState(this);
        updateShiftButtons();
    }

    /**
     * Posts through runOnUiThread so callers on any thread can update the label.
     */
    @Override
    public void deliver(final String text) {
        runOnUiThread(new com.melrara.driver.activity.newdash.DashBoardActivityNew.StatusTextRunnable(statusText, text));
    }

    /**
     * Makes the same view changes as setDirectionalActive, but turning off keeps the stored
     * destination.
     */
    @Override
    public void onDhStatusChanged(boolean active) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);

        sp.edit().putBoolean("directional_active", active).commit();


        if (active) {
            LinearLayout destination_lay = findViewById(R.id.destination_lay);
            TextView txt_directional_address_dashboard = findViewById(R.id.txt_directional_address_dashboard);

            txt_directional_address_dashboard.setText(SessionCache.getString("Directional_Destination", this));
            destination_lay.setVisibility(View.VISIBLE);
        } else {
            LinearLayout destination_lay = findViewById(R.id.destination_lay);
            TextView txt_directional_address_dashboard = findViewById(R.id.txt_directional_address_dashboard);

            destination_lay.setVisibility(View.GONE);
            txt_directional_address_dashboard.setText("");
        }
    }

    /**
     * Logs the connect or disconnect time in epoch seconds and swaps the status icon on
     * btn_resetGPS_repurpose.
     */
    @Override
    public void onOnlineStatusChanged(boolean online) {
        ImageView btn_resetGPS = findViewById(R.id.btn_resetGPS_repurpose);
        if (!online) {
            long current = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            driverStatusRepo.logTimeEvent("MQTT_CONNECTION_LOST", current);
            btn_resetGPS.setImageResource(R.drawable.mqtt_status_bad);
        } else {
            long current = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            driverStatusRepo.logTimeEvent("MQTT_CONNECTED", current);
            btn_resetGPS.setImageResource(R.drawable.mqtt_status_ok);
        }
    }

    /**
     * Applies the block state and stores it under the same keys updateBlockedState reads in
     * onStart, so it survives a restart; unblocking also empties the reason.
     */
    @Override
    public void onOfflineRequested(boolean info, String msg) {
        if (info) {
            findViewById(R.id.txt_disconnected).setVisibility(View.VISIBLE);
            findViewById(R.id.dashboardcent).setAlpha(0.5f);
            SessionCache.putString("driver_block", "true", this);
            SessionCache.putString("driver_block_reason", msg, this);
        } else {
            findViewById(R.id.txt_disconnected).setVisibility(View.GONE);
            findViewById(R.id.dashboardcent).setAlpha(1.0f);
            SessionCache.putString("driver_block", "false", this);
            SessionCache.putString("driver_block_reason", "", this);
        }
    }

    /**
     * Applies the locale and restarts this activity with its own intent so views reload with the
     * new language.
     */
    private BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("LANGUAGE_SPECIAL", "ALERT CAME");
            Toast.makeText(com.melrara.driver.activity.newdash.DashBoardActivityNew.this, com.melrara.driver.activity.newdash.DashBoardActivityNew.this.getResources().getString(R.string.lang_changed_msg), Toast.LENGTH_LONG).show();
            languageChanged = true;
            setLocale(getLocale());
            finish();
            startActivity(getIntent());
        }
    };

    private boolean languageChanged = false;

    /**
     * Reads directional_active from the broadcast extras and updates the banner; a missing extra
     * reads as false.
     */
    private BroadcastReceiver directionalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            boolean active = b.getBoolean("directional_active");
            setDirectionalActive(active);
        }
    };

    /**
     * Hides the banner and queries the subscription again, so a finished subscription leaves it
     * hidden.
     */
    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LinearLayout shuttle = (LinearLayout) findViewById(R.id.shuttle_lay);
            shuttle.setVisibility(View.GONE);
            refreshShuttleLocation();
        }
    };

    /**
     * Read only by onActivityResult for request code 1.
     */
    boolean locationPending = false;

    /**
     * Starts the service only when it is not already running, so repeated calls do not restart it.
     */
    public void startLocationService() {
        if (!NotificationHelper.isServiceRunning(this, LocationService.class)) {
            startService(new Intent(this, LocationService.class));
        }
    }

    /**
     * Stops the service whether or not it is running.
     */
    public void stopLocationService() {
        Log.i("PRIYAN", "stopSrv");
        stopService(new Intent(this, LocationService.class));
    }

}
