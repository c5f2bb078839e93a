/*
 * Keeps a draggable floating icon on screen while the app is in the background, shows full-width
 * trip request overlays above other apps, and copies fused location fixes into shared preferences.
 * Broadcasts on three receivers drive the overlays. updateWidgetReceiver stores the incoming trip
 * in tripDetails, resets countdownSeconds and picks the bidding, scanner or sequential overlay.
 * tripUpdateReceiver removes an overlay whose trip has been withdrawn. Each overlay starts sound
 * and countdown runnables on the three Handlers, and accept, decline, close or the end of the
 * countdown cancel them and remove the view through the remove* helpers, with accepts and declines
 * debounced by timestamps. onCreate attaches the widget, registers the receivers and starts
 * location updates, and onDestroy undoes each of these.
 */
package com.melrara.driver.config.widget;

import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.api.TripRemoteDataSource;
import app.callback.Callback;
import app.config.AppState;
import app.config.DimensionHolder;
import app.sampling.SampleBuffer;
import gpslog.GpsLogger;
import com.google.gson.Gson;
import app.location.LocationState;
import location.LocationUpdateListener;
import app.mqtt.DriverMqttService;
import app.prefs.SessionCache;
import location.LocationStore;
import app.trip.state.TripStateManager;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.bidding.TripBiddingOptionsActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.tripscanner.activity.TripScannerActivity;
import com.melrara.driver.utility.Bidding;
import com.melrara.driver.utility.customViews.MovableButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * Implements LocationListener and GpsStatus.Listener so the platform LocationManager can call back
 * into this service. The fused client's callback created in startLocationUpdates also feeds every
 * fix into the same onLocationChanged, so both sources share one handling path.
 */
public class MelraRaFloatingViewService extends LifecycleService implements LocationListener, GpsStatus.Listener, LocationUpdateListener {

    /**
     * Assigned in onCreate from the inflated widget's context. The inflater was built from this
     * service, so this is the service itself. The location, dialog and activity-launch code all
     * use it, so it stays null until onCreate reaches that assignment.
     */
    Context appContext;
    /**
     * The three request overlays, each added to windowManager and replaced on every new trip. The
     * remove helpers detach them but never set the fields back to null, so a non-null field does
     * not mean the view is still on screen.
     */
    private View floatingWidgetView, scannerTripView, biddingTripView;
    private WindowManager windowManager;
    /**
     * Tap targets inside the floating widget. updateBadgeCount and the chat branch of
     * updateWidgetReceiver show badgeIcon and hide collapsedIcon, so after either one runs, the
     * badge view is the icon the driver sees.
     */
    ImageBadgeView badgeIcon;
    MovableButton movableButton;
    ImageView collapsedIcon;
    /**
     * Card for the sequential request and its countdown bar. countdownTicker animates progressBar
     * on every tick, so the bar must be looked up before the first tick. That holds because the
     * tick is only posted, and runs after showSequentialTrip returns.
     */
    private View tripView;
    private ProgressBar progressBar;
    /**
     * The trip most recently delivered by updateWidgetReceiver. tripRefresher and soundRepeater do
     * anything only while it is non-null. declineTrip and acceptBiddingTrip read its service
     * group, id and fare for analytics. Nothing in this class sets it back to null.
     */
    private TripDetailsSummaryResponse tripDetails;
    private ProgressDialog progressDialog;
    /**
     * Created lazily on the first play and then reused. For requestRingtone this means the sound
     * chosen on first use, trip or delivery, stays for the life of the service.
     */
    private Ringtone requestRingtone;
    private Ringtone scannerRingtone;
    /**
     * Guards the plain scanner overlay. updateWidgetReceiver shows a non-bidding scanner trip only
     * while this is false and sets it before showing. The scanner auto-dismiss and the close
     * button set it back to false. The isDeviceLocked branch of the receiver can also set it
     * first.
     */
    private boolean isTripShowing = false;
    /**
     * Kept as fields so that the delayed runnable in wakeDeviceAndDisableKeyguard re-enables
     * whichever lock was created most recently.
     */
    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * data structure for store location data
     **/
    LocationState gpsData = new LocationState();
    /**
     * Public flag that onGpsStatusChanged clears once any satellite is used in a fix. No code in
     * this class sets it to true.
     */
    public boolean isGpsSearching = false;
    /**
     * Both intervals default to 30 000 ms. startLocationUpdates replaces them with the
     * vip_gps_interval and vip_gps_fast_interval session values, which are read as seconds and
     * multiplied by 1000. A stored "10", for example, becomes 10 000 ms.
     */
    private int gpsIntervalMs = 30 * 1000;
    private int fastGpsIntervalMs = 30 * 1000;
    private int retryCount = 0;
    /**
     * Elapsed-realtime timestamps for a one-second debounce. lastAcceptTime is shared by
     * acceptScannerTrip and acceptSequentialTrip, so an accept on one overlay blocks an accept on
     * the other within that same second.
     */
    private long lastAcceptTime = 0;
    private long lastDeclineTime = 0;
    /**
     * The two location sources. locationManager sends the GPS assistance commands and handles
     * removeUpdates, while the fused client delivers fixes through locationCallback.
     * stopLocationUpdates sets locationManager to null at the end.
     */
    private LocationManager locationManager;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Wall-clock milliseconds of the last fix that reached gpsData. onCreate resets it to 0 before
     * updates start.
     */
    private long lastLocationTime;
    /**
     * Previous fix seen by applyMedianFilter. Only its timestamp is read, to decide whether the
     * sample buffer has gone stale.
     */
    private Location lastLocation;

    /**
     * Seconds left on the current overlay. countdownTicker and scannerCountdown both decrement
     * this one field, and updateWidgetReceiver resets it for every incoming trip.
     */
    private int countdownSeconds;

    /**
     * Built with the no-argument constructor on the thread that creates the service, which for an
     * Android service is the main thread. Every posted runnable therefore runs where window and
     * view calls are allowed. mainHandler carries overlay auto-dismiss and soundRepeater, and
     * timerHandler carries the sequential countdown and tripRefresher.
     */
    private final android.os.Handler mainHandler = new android.os.Handler();
    private final android.os.Handler timerHandler = new android.os.Handler();
    /**
     * Replays the request sound and re-posts itself 3000 ms later for as long as tripDetails is
     * non-null. The chain ends only when timerHandler's callbacks or its what-0 messages are
     * removed, because a posted runnable is queued as a message with what 0.
     */
    private Runnable tripRefresher = new Runnable() {
        @Override
        public void run() {
            if (tripDetails != null) {
                playRequestSound(MelraRaFloatingViewService.this, tripDetails.getServiceGroup());
                timerHandler.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Plays the scanner sound once for each time it is posted and never re-posts itself.
     * stopScannerRingtone and the removeMessages(0) calls on mainHandler drop a post that is still
     * pending.
     */
    private Runnable soundRepeater = new Runnable() {
        @Override
        public void run() {
            if (tripDetails != null) {
                playScannerSound(MelraRaFloatingViewService.this);
            }
        }
    };

    /**
     * Each tick removes one second from countdownSeconds, animates the bar toward the new value
     * and re-posts itself after 1000 ms while time remains. The first run comes directly from
     * showSequentialTrip's post, so a 15 s countdown shows 14 almost at once. At 0 it stops the
     * sound and declines with cancelType 0, which declineTrip records as an automatic decline.
     */
    private Runnable countdownTicker = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;

            animateProgress(progressBar,countdownSeconds);
            Log.d("RDTAS",countdownSeconds+"");

            if (countdownSeconds > 0) {
                timerHandler.postDelayed(this, 1000);
            } else {
                stopRequestRingtone(); // stop sound when timer ends
                if (tripDetails != null) {
                    declineTrip(0, MelraRaFloatingViewService.this, tripDetails.getTripId());
                }
            }
        }
    };

    private final Handler scannerHandler = new Handler();
    /**
     * Works like countdownTicker for the scanner overlay but has no bar. At 0 it silences the
     * scanner sound and removes the scanner view. removeScannerView clears scannerHandler, which
     * also ends this chain early.
     */
    private Runnable scannerCountdown = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            Log.d("RDTAS",countdownSeconds+" new");

            if (countdownSeconds > 0) {
                scannerHandler.postDelayed(this, 1000);
            } else {
                stopScannerRingtone(); // stop sound when timer ends
                removeScannerView();
            }
        }
    };

    /**
     * Entry point for new trip requests and chat alerts. The extras choose the path: isScanner
     * plus trip leads to the bidding or scanner overlay, and trip alone leads to the sequential
     * overlay. The chat_count, message and stopwidget extras are then checked on every broadcast.
     * Any exception, such as a trip extra of the wrong type, is logged and swallowed, so a bad
     * broadcast does not crash the service.
     */
    private BroadcastReceiver updateWidgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    Log.i("ScannerExpiry", "intent != null");
                    if (intent.hasExtra("isScanner")) {
                        Log.i("ScannerExpiry", "hasExtra isScanner");
                        if (intent.hasExtra("trip")) {
                            // The isDeviceLocked extra matters only when present, and a true value
                            // wakes the screen first. The is_app_minimized session flag, read as
                            // "false" when empty, then decides the rest: not minimized sets
                            // isTripShowing and wakes the screen again, while minimized clears
                            // isTripShowing.
                            if (intent.hasExtra("isDeviceLocked")) {
                                if ((Boolean) intent.getSerializableExtra("isDeviceLocked")) {
                                    wakeDeviceAndDisableKeyguard();
                                }
                                String appMinimized = !SessionCache.getString("is_app_minimized", context).isEmpty()
                                        ? SessionCache.getString("is_app_minimized", context) : "false";
                                if (appMinimized.equals("false")) {
                                    isTripShowing = true;
                                    wakeDeviceAndDisableKeyguard();
                                } else {
                                    isTripShowing = false;
                                }
                            }
                            // All three overlays are removed before the new trip is read, so the
                            // previous card does not stay on screen under the new one. The helpers
                            // swallow the error when a view is not attached.
                            removeTripView();
                            removeScannerView();
                            removeBiddingView();
                            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("trip");
                            // countdownSeconds is first set from the notification time and then
                            // always overwritten: 45 when that time is 0 and bidding is on, and 15
                            // in every other case. A bidding trip with a notification time of 20,
                            // for example, still gets 15.
                            countdownSeconds = tripDetails.getNotificationTime();
                            Log.i("BIDDING", "Expiry Time: " + countdownSeconds + "Bidding" + tripDetails.isBiddingEnabled());
                            if (tripDetails.getNotificationTime() == 0 && tripDetails.isBiddingEnabled()) {
                                countdownSeconds = 45;
                            } else {
                                countdownSeconds = 15;
                            }
                            // A bidding trip always replaces the overlay. A plain scanner trip is
                            // shown only when no scanner trip is marked as showing, and it marks
                            // itself before it is shown.
                            if (tripDetails.isBiddingEnabled()) {
                                showBiddingTrip(tripDetails);
                            } else if (!isTripShowing) {
                                isTripShowing = true;
                                showScannerTrip(tripDetails);
                            }
                        }
                    } else if (intent.hasExtra("trip")) {
                        removeTripView();
                        removeScannerView();
                        removeBiddingView();
                        tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("trip");
                        // The sequential path keeps the notification time that was sent and falls
                        // back to 15 s only when it is 0. A value of 30 stays 30.
                        countdownSeconds = tripDetails.getNotificationTime();
                        if (tripDetails.getNotificationTime() == 0) {
                            countdownSeconds = 15;
                        }
                        showSequentialTrip(tripDetails);
                    }
                }
                // This block runs for every broadcast, with or without a trip. Bundle.getInt
                // returns 0 when chat_count is absent, so the badge changes only for a positive
                // count, and only after onCreate has looked up both widget icons.
                int chatCount = intent.getExtras().getInt("chat_count");
                intent.getExtras().getString("title");
                String message = intent.getExtras().getString("message");
                Log.i("CHAT", "count 1 " + chatCount);
                if (chatCount > 0) {
                    if (badgeIcon != null && collapsedIcon != null) {
                        if (message != null) {
                            // The customer's chat text is shown as a long, centred toast, but only
                            // when a message extra came with the count.
                            Toast toast = Toast.makeText(MelraRaFloatingViewService.this, "Rideway: Customer Says \n " + message, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        badgeIcon.setVisibility(View.VISIBLE);
                        collapsedIcon.setVisibility(View.GONE);
                        badgeIcon.setVisibility(View.VISIBLE);
                        // Here the badge shows the unread chat count. updateBadgeCount reuses the
                        // same badge for the scanner queue size with a different colour and
                        // position, so whichever of the two ran last decides what the badge shows.
                        badgeIcon.setBadgeValue(chatCount).setBadgeOvalAfterFirst(true).setBadgeTextSize(16.0F).setMaxBadgeValue(999).setBadgeValue(chatCount)
                                .setBadgeColor(Color.parseColor("#f92020")).setBadgePosition(1).setBadgeTextStyle(0).setShowCounter(true).setBadgePadding(4);
                    }
                }
                // A true stopwidget extra ends the service, and onDestroy then removes the views,
                // receivers, handlers and location updates.
                if (intent.hasExtra("stopwidget") && intent.getBooleanExtra("stopwidget", false)) {
                    stopSelf();
                }
            } catch (Exception e) {
                Log.i("SCANNERCLICK", e.toString());
                e.printStackTrace();
            }
        }
    };

    private BroadcastReceiver locationProblemsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getInt("type") != 1) {
                intent.getExtras().getInt("type");
            }
        }
    };

    /**
     * Withdraws the current overlay when a broadcast reports the shown trip as REMOVE, CANCELLED
     * or LOST. The trip id comes from a trip extra, or is 0 when there is none. A tripId extra,
     * read as a long and narrowed to int by the cast, can replace it. Only a match with
     * tripDetails has any effect.
     */
    private BroadcastReceiver tripUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int tripId;
            if (intent.hasExtra("trip")) {
                tripId = ((TripDetailsSummaryResponse) intent.getSerializableExtra("trip")).getTripId();
            } else {
                tripId = 0;
            }
            if (intent.hasExtra("tripId")) {
                long extraTripId = intent.getLongExtra("tripId", -1L);
                if (tripId != -1) {
                    tripId = (int) extraTripId;
                }
            }
            String type = intent.getStringExtra("type");
            Log.i("ScannerExpiry1", "onReceive tripId 1234: " + tripId + " type: " + type);
            if (tripDetails != null) {
                if (tripId == tripDetails.getTripId()) {
                    Log.i("ScannerExpiry1", "onReceive tripId 1236: " + tripId + " tripDetailsResponse.getTripId(): "
                            + tripDetails.getTripId() + " type: " + type);
                    // Only the bidding and scanner overlays are removed here. The sequential card
                    // is left to its own countdown and buttons.
                    if ("REMOVE".equals(type) || "CANCELLED".equals(type) || "LOST".equals(type)) {
                        Log.i("ScannerExpiry1", "onReceive tripId 1238: " + tripId + " tripDetailsResponse.getTripId(): "
                                + tripDetails.getTripId() + " type: " + type);
                        try {
                            Toast.makeText(context, "Trip is not available", Toast.LENGTH_SHORT).show();
                            removeBiddingView();
                            removeScannerView();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                Log.i("ScannerExpiry1", "tripDetailsResponse null: ");
            }
        }
    };


    /**
     * Returns null, so no client can bind. The service works only through starting it and through
     * the broadcasts it registers. super.onBind is still called because LifecycleService uses it
     * to move its lifecycle forward.
     */
    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);

        return null;
    }

    @Override
    public void onCreate() {
        // The order matters. Receivers and the data store come first, then the widget is inflated
        // and attached, then appContext is taken from it. Location updates start only after that,
        // because startLocationUpdates relies on appContext.
        super.onCreate();
        registerReceivers();
        initDataStore();

        floatingWidgetView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

        // Any callback whose four values do not add up to 0 sends the driver to the splash screen
        // and stops the widget, while an all-zero call is ignored. For example, 1080 + 2340 + 63 +
        // 440 is non-zero, so the widget closes.
        AppState.dimensions.setListener(new DimensionHolder.DimensionListener() {
            @Override
            public void onDimensionsChanged(int width, int height, int statusBar, int xDpi) {
                int total = width+height+statusBar+ xDpi;
                if(total != 0){
                    openSplashScreen();
                    stopSelf();
                }

            }
        });

        // Observed with this service as the LifecycleOwner, so the observer is dropped when the
        // service is destroyed. It only rewrites the see-more count on a scanner overlay and does
        // nothing for an empty list. A failure inside, such as a missing text view, is only
        // logged.
        DriverMqttService.scannerTripsLiveData.observe(this, new Observer<ArrayList<TripDetailsSummaryResponse>>() {
            @Override
            public void onChanged(ArrayList<TripDetailsSummaryResponse> tripDetailsSummaryResponses) {
                try{
                    Log.i("SCANNERCLICK","count "+tripDetailsSummaryResponses.size());
                    if(scannerTripView!=null && tripDetailsSummaryResponses.size()>0){
                        Log.i("SCANNERCLICK","tripDetailsSummaryResponses.size() > 0");
                        TextView txtSeeMoreCount = (TextView) scannerTripView.findViewById(R.id.txt_see_more_count);
                        String formatted = getString(R.string.see_more_requests, "" + tripDetailsSummaryResponses.size());

                        Log.i("SCANNERCLICK","formatted "+formatted);
                        txtSeeMoreCount.setText(formatted);

                    }
                }catch (Exception ex){
                    Log.i("SCANNERCLICK","ex "+ex.toString());
                }
            }
        });

        // From Android O onward, app overlays must use TYPE_APPLICATION_OVERLAY. Older versions
        // use TYPE_PHONE.
        int layoutType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;

        // WRAP_CONTENT keeps the window the size of the icon. FLAG_NOT_FOCUSABLE lets key input
        // pass to the app underneath, and TRANSLUCENT allows a transparent background around the
        // icon.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // With LEFT and CENTER_VERTICAL gravity, x and y are offsets from the left edge and from
        // the vertical centre. The drag handler below keeps updating these same params.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.x = 0;
        params.y = 25;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without the draw-over-other-apps permission, the widget is not attached and the
            // driver is sent to the system permission screen. windowManager is not assigned in
            // that branch.
            if (Settings.canDrawOverlays(getApplicationContext())) {
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(floatingWidgetView, params);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // NEW_TASK is required because the activity is started from a service context,
                // which has no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        } else {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(floatingWidgetView, params);
        }

        // The widget was inflated from this service, so this context is the service. Later code
        // passes it wherever a Context is needed for location and for launching activities.
        appContext = floatingWidgetView.getContext();


        lastLocationTime = 0;
        // LocationStore is initialised with the service context before location updates start.
        // lastLocationTime stays 0 until the first fix arrives.
        LocationStore.init(this);


        Log.i("WIDGETNEW", "start() ");
        startLocationUpdates();

        // Every tap target on the widget does the same thing: it opens the splash screen in a new
        // task and stops this service, whose onDestroy then removes the widget.
        floatingWidgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SplashActivity.createNewTaskIntent(MelraRaFloatingViewService.this, true);
                MelraRaFloatingViewService.this.startActivity(intent);
                stopSelf();

            }
        });

        badgeIcon = (ImageBadgeView) floatingWidgetView.findViewById(R.id.collapsed_iv_with_chat_alert);
        badgeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = SplashActivity.createNewTaskIntent(MelraRaFloatingViewService.this, true);
                MelraRaFloatingViewService.this.startActivity(intent);
                stopSelf();
            }
        });

        movableButton = (MovableButton) floatingWidgetView.findViewById(R.id.collapsed_iv_with_chat_alert_test);
        movableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("CORRECT","CORRECT CLICK");
                Intent intent = SplashActivity.createNewTaskIntent(MelraRaFloatingViewService.this, true);
                MelraRaFloatingViewService.this.startActivity(intent);
                stopSelf();
            }
        });

        collapsedIcon = (ImageView) floatingWidgetView.findViewById(R.id.collapsed_iv);
        collapsedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SplashActivity.createNewTaskIntent(MelraRaFloatingViewService.this, true);
                MelraRaFloatingViewService.this.startActivity(intent);
                stopSelf();
            }
        });

        // Returning false leaves the long press unconsumed, so the view's normal long-press
        // handling continues.
        collapsedIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Drag the floating widget; a tiny movement counts as a click
        movableButton.setOnTouchListener(new View.OnTouchListener() {
            // Window position and raw touch point, captured on ACTION_DOWN. Each move is applied
            // as an offset from these values rather than as an increment, so rounding errors do
            // not build up over a drag.
            private int startX;
            private int startY;
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = params.x;
                        startY = params.y;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_UP:
                        // The total movement since ACTION_DOWN, in raw screen pixels, truncated to
                        // whole pixels.
                        int deltaX = (int) (event.getRawX() - downX);
                        int deltaY = (int) (event.getRawY() - downY);

                        // A release that moved less than 5 pixels on each axis is turned into a
                        // click. Returning true from ACTION_DOWN keeps the normal click listener
                        // from firing on its own, so the click must be triggered here.
                        if (Math.abs(deltaX) < 5 && Math.abs(deltaY) < 5) {
                            view.performClick();
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Example: the window is at x=0, the finger goes down at rawX=100 and
                        // moves to rawX=160, giving x=60. updateViewLayout then pushes the new
                        // params to the attached widget.
                        params.x = startX + (int) (event.getRawX() - downX);
                        params.y = startY + (int) (event.getRawY() - downY);

                        windowManager.updateViewLayout(floatingWidgetView, params);
                        return true;
                }

                // Any other action, such as ACTION_CANCEL, is left unconsumed.
                return false;
            }
        });

        // Exceptions are swallowed so that a badge problem cannot abort onCreate after the widget
        // has already been attached.
        try {
            updateBadgeCount();
        } catch (Exception e) {
        }

        // Cleared at the end of startup so the first scanner trip after the service starts is
        // allowed to show.
        isTripShowing = false;

    }

    @Override
    public void onDestroy() {
        // removeView throws for a view that is not attached. The floating and scanner views share
        // one try, so a failure on the first skips the second. The trip and bidding views are
        // removed by their own guarded helpers.
        super.onDestroy();
        try {

            if (floatingWidgetView != null) windowManager.removeView(floatingWidgetView);
            if (scannerTripView != null) windowManager.removeView(scannerTripView);

        } catch (Exception e) {

        }

        unregisterReceivers();
        // Passing null clears every pending runnable and message on each handler, so no countdown,
        // sound or auto-dismiss fires after teardown.
        timerHandler.removeCallbacksAndMessages(null);
        scannerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        removeTripView();
        removeBiddingView();

        // for disconnect gps service
        new Thread() {
            @Override
            public void run() {
                try {

                    stopLocationUpdates();
                } catch (Exception ex) {
                }
            }
        }.start();


    }

    public void openSplashScreen() {
        // NEW_TASK is needed because the start comes from a service context. REORDER_TO_FRONT
        // brings an existing splash activity in the task to the front instead of stacking a second
        // one.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Animates the bar from its current value to time*1000 over 1200 ms, slightly longer than the
     * 1000 ms tick, so each animation overlaps the next and the bar keeps moving. For time 14 the
     * target is 14000. A failure, such as a null bar making getProgress throw, is ignored.
     */
    private void animateProgress(ProgressBar progressBar, int time) {
        try {
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress",
                    progressBar.getProgress(), time * 1000);
            progressAnimator.setDuration(1200);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.start();
        }catch (Exception e){

        }
    }

    /**
     * Builds the bidding overlay for one trip. It arms an auto-dismiss after
     * DriverMqttService.overlayRemovalDelay, starts the bidding sound, inflates layout A or B from
     * the bidding_hailing_layout session value, wires that layout's buttons and fills in pickup,
     * drop, fare and extras. Views after the A/B block are looked up without null checks, so both
     * layouts need every id used there.
     */
    private void showBiddingTrip(TripDetailsSummaryResponse tripDetailsSummaryResponse){
        // removeMessages(0) also removes runnables posted to mainHandler, because each posted
        // runnable is queued with what 0. This cancels an earlier overlay's auto-dismiss and any
        // pending sound before the new ones are posted.
        mainHandler.removeMessages(0);

        // The auto-dismiss refreshes the badge and removes all three overlays. A failure inside is
        // only logged.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("SCANNERNEW", "gettingAScannerTrip dismiss");
                    updateBadgeCount();
                    removeTripView();
                    removeScannerView();
                    removeBiddingView();
                } catch (Exception e) {
                    Log.i("SCANNERNEW", "gettingAScannerTrip dismiss 1");
                }
            }
        }, DriverMqttService.overlayRemovalDelay);
        // soundRepeater is posted and the sound is also started directly. The bidding sound
        // therefore starts now and is restarted when the posted run executes.
        mainHandler.post(soundRepeater);

        playScannerSound(this);

        int layoutFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;

        // The height is WRAP_CONTENT and the width MATCH_PARENT, so the card spans the full width
        // of the screen at the bottom.
        int flags = WindowManager.LayoutParams.WRAP_CONTENT;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                flags,
                layoutFlags,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Layout "B" selects the second variant. "A", an empty value or anything else inflates
        // layout A, but only the values "A" and "B" get their buttons wired below.
        String biddingLayout = SessionCache.getString("bidding_hailing_layout",appContext);
        Log.i("TAG", "onCreateViewHolder: "+biddingLayout);

        int layoutResId;

        if ("A".equals(biddingLayout)) {
            layoutResId = R.layout.layout_floating_scanner_bidding_trip;
        } else if ("B".equals(biddingLayout)) {
            layoutResId = R.layout.layout_floating_scanner_bidding_trip_b;
        } else {
            layoutResId = R.layout.layout_floating_scanner_bidding_trip;
        }

        biddingTripView = LayoutInflater.from(MelraRaFloatingViewService.this).inflate(layoutResId,null);

        windowManager.addView(biddingTripView,params);

        if("A".equals(biddingLayout)) {
            // In layout A, Accept places a bid at price 0 through acceptBiddingTrip after removing
            // the overlay, while Bid opens the counter-offer screen.
            CardView btnBid = biddingTripView.findViewById(R.id.cvTripBiddingButton);
            CardView btnAccept = biddingTripView.findViewById(R.id.cvTripAcceptButton);
            ImageView ivServiceIcon = biddingTripView.findViewById(R.id.ivServiceTypeIcon);

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("BIDDING", "Accept Clicked");
                    removeBiddingView();
                    acceptBiddingTrip(tripDetailsSummaryResponse, 0);
                }
            });

            btnBid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("BIDDING", "Bidding Accept Clicked");
                    // The counter-offer screen receives the trip as TRIP_REQ_DETAILS. SINGLE_TOP
                    // reuses an instance already at the top of its task, and NEW_TASK is needed
                    // when launching from a service context.
                    Intent intent = new Intent(appContext, TripBiddingOptionsActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummaryResponse);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    appContext.startActivity(intent);
                    removeBiddingView();
                }
            });

            if (AppState.serviceIcons != null) {
                Log.d("RDRD", "IMG URL NOT NULL");
                Log.d("RDRD", "Model_Id = " + tripDetailsSummaryResponse.getModel_Id());
                RequestOptions requestOptions = new RequestOptions();
                // Requests a decode of 100×50 pixels. The fitCenter call made after apply on the
                // request builder replaces the centre crop set here.
                requestOptions.override(100, 50);
                requestOptions.centerCrop();
                int modelId = tripDetailsSummaryResponse.getModel_Id();
                tripDetailsSummaryResponse.getServiceGroupCode();
                String url = "";
                // Every service whose id equals the trip's model id starts a Glide load into the
                // icon, so if ids repeat, the last match is the one shown. With no match, the icon
                // keeps its layout default.
                for (ServiceIconsModel.Service service : AppState.serviceIcons.getServices()) {
                    if (service.getId() == modelId) {
                        url = service.getImageUrl();
                        Log.d("RDRD", "URL : " + url);
                        Glide.with(MelraRaFloatingViewService.this).load(url).apply(requestOptions).fitCenter().into(ivServiceIcon);
                    }
                }
            } else {
                Log.d("RDRD", "IMG URL NULL");
            }

        }else if("B".equals(biddingLayout)){

            // Layout B has one tappable card that opens the counter-offer screen, and a vehicle
            // type label filled from the driver_eligible_vehicle_list session JSON.
            TextView vehicleTypeTV  = biddingTripView.findViewById(R.id.tvVehicleType);
            CardView btnView = biddingTripView.findViewById(R.id.trip_card);

            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("BIDDING", "Bidding Accept Clicked");
                    Intent intent = new Intent(appContext, TripBiddingOptionsActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummaryResponse);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    appContext.startActivity(intent);
                    removeBiddingView();
                }
            });

            if (AppState.serviceIcons != null) {
                Log.d("RDRD", "IMG URL NOT NULL");
                Log.d("RDRD", "Model_Id = " + tripDetailsSummaryResponse.getModel_Id());
                int modelId = tripDetailsSummaryResponse.getModel_Id();
                tripDetailsSummaryResponse.getServiceGroupCode();

                for (ServiceIconsModel.Service service : AppState.serviceIcons.getServices()) {
                    if (service.getId() == modelId) {

                        try{
                            // The session value is a JSON object keyed by numeric id strings, such
                            // as {"3":"Name"}. Keys are parsed to ints so they can be compared
                            // with the service id. Invalid JSON is only logged and leaves the
                            // label as the layout defines it.
                            JSONObject data = new JSONObject(SessionCache.getString("driver_eligible_vehicle_list",appContext));

                            Map<Integer, String> map = new HashMap<>();
                            Iterator<String> keys = data.keys();

                            while(keys.hasNext()) {
                                String key = keys.next();
                                int value = Integer.parseInt(key);
                                String vehicleName = data.getString(key);
                                map.put(value, vehicleName);
                            }

                            Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
                            // Once an entry matches, the label is shown with its name and the loop
                            // stops. Entries checked before the match hide the label, so when
                            // nothing matches it ends hidden.
                            for (Map.Entry<Integer, String> entry : entrySet) {
                                if (entry.getKey().intValue() == service.getId().intValue()) {
                                    vehicleTypeTV.setVisibility(View.VISIBLE);
                                    vehicleTypeTV.setText(entry.getValue());
                                    break;
                                }else{
                                    vehicleTypeTV.setVisibility(View.GONE);
                                }
                            }

                        }catch(JSONException e){
                            e.printStackTrace();
                        }

                    }
                }
            }

        }


        try {
            if(biddingTripView!=null){
                Log.i("SCANNERCLICK","count2 "+DriverMqttService.scannerTrips.size());
                // The see-more count uses the size of the shared scanner list. With 4 queued
                // trips, for example, the see_more_requests string is filled with "4". Nothing is
                // set for an empty list, so the layout's default text stays.
                if(DriverMqttService.scannerTrips.size()>0){
                    TextView txtSeeMoreCount = (TextView) biddingTripView.findViewById(R.id.txt_see_more_count);
                    String formatted = getString(R.string.see_more_requests, "" + DriverMqttService.scannerTrips.size());
                    txtSeeMoreCount.setText(formatted);
                }
            }
        }catch (Exception ex){}

        CardView btnClose = biddingTripView.findViewById(R.id.card_close);
        // Close removes everything pending on timerHandler and mainHandler, since posted runnables
        // carry what 0. That includes a running sequential countdown and the auto-dismiss. Then it
        // removes the bidding and scanner overlays.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (timerHandler != null) {
                    timerHandler.removeMessages(0);
                }

                if (mainHandler != null) {
                    mainHandler.removeMessages(0);
                }

                removeBiddingView();
                removeScannerView();


                Log.i("SCANNERCLICK", "SCANNERCLICK");
            }
        });


        // For Bidding Trip Only
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLight.ttf");
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/NotoSans-SemiBold.ttf");
        LinearLayout layoutHeat = (LinearLayout) biddingTripView.findViewById(R.id.lay_heat_part);
        LinearLayout layoutBoost = (LinearLayout) biddingTripView.findViewById(R.id.lay_boost_part);
        LinearLayout layoutRating = (LinearLayout) biddingTripView.findViewById(R.id.lay_hor_dots);
        LinearLayout layoutDrop = (LinearLayout) biddingTripView.findViewById(R.id.lay_drop_only_new);
        LinearLayout layCallUp = (LinearLayout) biddingTripView.findViewById(R.id.lay_call_up);

        // Up and Down Layout
        LinearLayout layUpandDown = (LinearLayout) biddingTripView.findViewById(R.id.lay_up_and_down);
        LinearLayout layMultiStop = (LinearLayout) biddingTripView.findViewById(R.id.lay_multi_stop);

        ImageView ivHigherFare = (ImageView) biddingTripView.findViewById(R.id.ivHigherFare);
        LinearLayout ivHigherFareContainer =  (LinearLayout) biddingTripView.findViewById(R.id.llHigherFare);
        TextView tvMultiofferFare = (TextView) biddingTripView.findViewById(R.id.tvHigherFare);

        TextView txtMultiStop = (TextView) biddingTripView.findViewById(R.id.txt_multistop);
        TextView txtUpandDown = (TextView) biddingTripView.findViewById(R.id.txt_up_down);
        TextView callUpType = (TextView) biddingTripView.findViewById(R.id.txt_cur_call_up);
        TextView callUpCost = (TextView) biddingTripView.findViewById(R.id.txt_amount_call_up);
        TextView txtCurHeat = (TextView) biddingTripView.findViewById(R.id.txt_cur_heat);
        TextView txtAmountHeat = (TextView) biddingTripView.findViewById(R.id.txt_amount_heat);
        TextView txtCurBoost = (TextView) biddingTripView.findViewById(R.id.txt_cur_boost);
        TextView txtAmountBoost = (TextView) biddingTripView.findViewById(R.id.txt_amount_boost);
        TextView tvPickUpDistance = (TextView) biddingTripView.findViewById(R.id.tvPickUpDistance);
        TextView txtDropAddress = (TextView) biddingTripView.findViewById(R.id.tvDropAddress);
        TextView timeUnit = (TextView) biddingTripView.findViewById(R.id.tvTimeUnit);
        TextView tvTimeDuration = (TextView) biddingTripView.findViewById(R.id.tvTimeDuration);
        LinearLayout llViewersLayout = (LinearLayout) biddingTripView.findViewById(R.id.llViewersCount);
        // The viewers row starts hidden and is shown only when the seen count is positive.
        llViewersLayout.setVisibility(View.GONE);
        TextView tvViewersCountText = (TextView) biddingTripView.findViewById(R.id.tvViewersCount);
        if (tripDetailsSummaryResponse.getSeenCount()>0){
            llViewersLayout.setVisibility(View.VISIBLE);
            tvViewersCountText.setText(String.valueOf(tripDetailsSummaryResponse.getSeenCount()));
        }
        // The pattern "0.00" always prints two decimals: 250 becomes "250.00" and 12.5 becomes
        // "12.50". The same formatter is used for the fare, peak, boost and call-up amounts.
        DecimalFormat df = new DecimalFormat("0.00");

        // Fare takes priority over ETA. A positive fare estimate shows the currency and amount.
        // Otherwise a positive ETA shows "1 min" or "N mins" with the unit hidden. Otherwise both
        // views are hidden.
        if (tripDetailsSummaryResponse.getEstimateFare() > 0) {
            timeUnit.setVisibility(View.VISIBLE);
            timeUnit.setText(tripDetailsSummaryResponse.getParcelCurrency());
            tvTimeDuration.setVisibility(View.VISIBLE);
            tvTimeDuration.setText(df.format(tripDetailsSummaryResponse.getEstimateFare()));
        } else if (tripDetailsSummaryResponse.getEta() > 0) {
            tvTimeDuration.setVisibility(View.VISIBLE);
            timeUnit.setVisibility(View.GONE);
            if (tripDetailsSummaryResponse.getEta() == 1) {
                tvTimeDuration.setText("1 min");
            } else {
                tvTimeDuration.setText(tripDetailsSummaryResponse.getEta() + " mins");
            }
        } else {
            timeUnit.setVisibility(View.GONE);
            tvTimeDuration.setVisibility(View.GONE);
        }

        // Payment type 0 hides the icon, 1 shows the cash icon, and any other value shows the card
        // icon.
        ImageView imPaymentMethod = (ImageView) biddingTripView.findViewById(R.id.imPaymentMethode);
        // Payment type 0 hides the icon, 1 is cash, anything else is card
        if (tripDetailsSummaryResponse.getPaymentType() == 0) {
            imPaymentMethod.setVisibility(View.GONE);
        } else {
            imPaymentMethod.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.getPaymentType() == 1)
                imPaymentMethod.setImageResource(R.drawable.ic_trip_cash);
            else
                imPaymentMethod.setImageResource(R.drawable.ic_trip_card);
        }

        // The pickup text depends on two things, whether the pickup address is empty and whether
        // the pickup distance is 0, giving four cases below. new SpannableString needs
        // getPickupAddress to be non-null.
        LinearLayout pickUpLocationLayout = (LinearLayout) biddingTripView.findViewById(R.id.tvPickUpLinearLayout);
        SpannableString pickupText = new SpannableString(tripDetailsSummaryResponse.getPickupAddress());
        String dropAddress = tripDetailsSummaryResponse.getDropAddress();
        SpannableString pickupDistance;

        String pickUptext = getString(R.string.trip_history_pickup);
        SpannableString pickUpLabel = new SpannableString(pickUptext);
        pickUpLabel.setSpan(new CustomTypefaceSpan(fontBold), 0, pickUptext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Becomes 1 only when the pickup address is empty but a distance is known. The drop
        // section below then prefixes its text with the bold Drop label.
        int unAvailability = 0;
        if (pickupText.length() == 0 && tripDetailsSummaryResponse.getPickupDistance() == 0.0) {
            pickUpLocationLayout.setVisibility(View.GONE);
            layoutRating.setVisibility(View.GONE);
        } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getPickupDistance() != 0.0) {
            int e = tripDetailsSummaryResponse.getEta();
            String strTime;
            String tripDistance;
            // An ETA of 0 or 1 reads "min" and anything else "mins", so 5 gives "5 mins". The ETA
            // segment is appended only when both ETA and fare are positive, and the distance
            // segment needs a positive distance, giving text like "<address> • 4 mins • <distance
            // text>".
            if (String.valueOf(e).equals("1") || String.valueOf(e).equals("0")) {
                tripDistance = String.valueOf(e);
                strTime = tripDistance + " min";
            } else {
                tripDistance = String.valueOf(e);
                strTime = tripDistance + " mins";
            }
            pickupDistance = new SpannableString(strTime);
            pickupDistance.setSpan(new CustomTypefaceSpan(fontBold), 0, strTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tripDistance = getString(R.string.distance_away);
            tripDistance = " " + String.format(tripDistance, String.valueOf(tripDetailsSummaryResponse.getPickupDistance()));

            SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

            // The bold Pickup label is added in front only when the trip has no drop address.
            if (dropAddress == null || dropAddress.length() == 0) {
                finalPickupText.append(pickUpLabel);
                finalPickupText.append(" ");
            }

            finalPickupText.append(pickupText);
            int et = tripDetailsSummaryResponse.getEta();
            if (et > 0 && tripDetailsSummaryResponse.getEstimateFare() > 0.0) {
                finalPickupText.append(" • ").append(pickupDistance);
            }

            if (tripDetailsSummaryResponse.getPickupDistance() > 0.0) {
                finalPickupText.append(" • ").append(tripDistance);
            }


            tvPickUpDistance.setText(finalPickupText);
        } else if (pickupText.length() == 0 && tripDetailsSummaryResponse.getPickupDistance() != 0.0) {
            // With no address but a known distance, the line shows the Pickup label followed by
            // the distance in the light font, and unAvailability is set so the drop line adds its
            // own label.
            String distText = getString(R.string.distance_away);
            distText = " " + String.format(distText, String.valueOf(tripDetailsSummaryResponse.getPickupDistance()));
            SpannableString distSpan = new SpannableString(distText);
            distSpan.setSpan(new CustomTypefaceSpan(fontLight), 0, distText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder finalDistText = new SpannableStringBuilder();

            finalDistText.append(pickUpLabel);
            finalDistText.append(distSpan);
            tvPickUpDistance.setText(finalDistText);
            unAvailability = 1;
        } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getPickupDistance() == 0.0) {
            // With an address but no distance and a positive ETA, the ETA is appended only when a
            // fare exists. The inner else-if repeats the outer condition, so when the ETA is 0 or
            // less it always runs and shows the address alone.
            int e = tripDetailsSummaryResponse.getEta();
            if (e > 0) {
                String tripDistance = String.valueOf(e);
                String strTime;
                if (!tripDistance.equals("1") && !tripDistance.equals("0")) {
                    strTime = String.valueOf(e);
                    strTime = strTime + " mins";
                } else {
                    strTime = String.valueOf(e);
                    strTime = strTime + " min";
                }

                pickupDistance = new SpannableString(strTime);
                pickupDistance.setSpan(new CustomTypefaceSpan(fontBold), 0, strTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder finalPickupText = new SpannableStringBuilder();
                if (dropAddress == null || dropAddress.length() == 0) {
                    finalPickupText.append(pickUpLabel);
                    finalPickupText.append(" ");
                }

                finalPickupText.append(pickupText);
                if (tripDetailsSummaryResponse.getEstimateFare() > 0.0) {
                    finalPickupText.append(" • ").append(pickupDistance);
                }

                tvPickUpDistance.setText(finalPickupText);
            } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getPickupDistance() == 0.0) {
                SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

                if (dropAddress == null || dropAddress.length() == 0) {
                    finalPickupText.append(pickUpLabel);
                }

                finalPickupText.append(pickupText);
                tvPickUpDistance.setText(finalPickupText);
            }
        }

        // The arrow images are shown after the text has been laid out. post queues the check
        // behind layout, and before layout getLineCount returns 0.
        if (tripDetailsSummaryResponse.getPickupAddress() != null && !tripDetailsSummaryResponse.getPickupAddress().isEmpty()) {
            TextView finalTvPickUpDistance = tvPickUpDistance;
            tvPickUpDistance.post(new Runnable() {
                @Override
                public void run() {
                    if (finalTvPickUpDistance.getLineCount() >= 1) {
                        ImageView imageView = (ImageView) biddingTripView.findViewById(R.id.imageView130);
                        ImageView imageView1 = (ImageView) biddingTripView.findViewById(R.id.imageView131);
                        imageView.setVisibility(View.VISIBLE);
                        imageView1.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // The drop section reuses pickupText, pickUpLabel and pickupDistance for the drop data,
        // with the same four cases keyed on drop address and trip estimate distance. new
        // SpannableString needs getDropAddress to be non-null.
        pickupText = new SpannableString(tripDetailsSummaryResponse.getDropAddress());
        String text = getString(R.string.trip_history_drop);
        pickUpLabel = new SpannableString(text);
        pickUpLabel.setSpan(new CustomTypefaceSpan(fontBold), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (pickupText.length() == 0 && tripDetailsSummaryResponse.getTripEstimateDistance() == 0.0) {
            layoutDrop.setVisibility(View.GONE);
            layoutRating.setVisibility(View.GONE);
        } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getTripEstimateDistance() != 0.0) {
            // When unAvailability is set, the drop line gets the bold Drop label and a light-font
            // distance span. Otherwise it is a plain concatenation of address, separator and
            // distance text.
            if (unAvailability != 0) {
                String tripDistance = getString(R.string.distance_away);
                tripDistance = " " + String.format(tripDistance, String.valueOf(tripDetailsSummaryResponse.getTripEstimateDistance()));
                pickupDistance = new SpannableString(tripDistance);
                pickupDistance.setSpan(new CustomTypefaceSpan(fontLight), 0, tripDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

                finalPickupText.append(pickUpLabel);
                finalPickupText.append(pickupText);
                finalPickupText.append(" • ").append(pickupDistance);
                txtDropAddress.setText(finalPickupText);
            } else {
                String tripDistance = getString(R.string.distance_away);
                tripDistance = " " + String.format(tripDistance, String.valueOf(tripDetailsSummaryResponse.getTripEstimateDistance()));

                txtDropAddress.setText(TextUtils.concat(new CharSequence[]{pickupText, " • ", tripDistance}));

            }

        } else if (pickupText.length() == 0 && tripDetailsSummaryResponse.getTripEstimateDistance() != 0.0) {
            String tripDistance = getString(R.string.distance_away);
            tripDistance = " " + String.format(tripDistance, String.valueOf(tripDetailsSummaryResponse.getTripEstimateDistance()));
            pickupDistance = new SpannableString(tripDistance);
            pickupDistance.setSpan(new CustomTypefaceSpan(fontLight), 0, tripDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

            finalPickupText.append(pickUpLabel);
            finalPickupText.append(pickupDistance);
            txtDropAddress.setText(finalPickupText);

        } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getTripEstimateDistance() == 0.0) {
            if (unAvailability != 0) {
                SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

                finalPickupText.append(pickUpLabel);
                finalPickupText.append(pickupText);
                txtDropAddress.setText(finalPickupText);
            } else {
                txtDropAddress.setText(pickupText);
            }
        }


        // getPeakType must be non-null. Any non-empty peak type shows the heat row, and the amount
        // appears only when the trip allows showing it.
        if (!tripDetailsSummaryResponse.getPeakType().equals("")) {
            layoutHeat.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.isShowPeakValue()) {
                txtCurHeat.setVisibility(View.VISIBLE);
                txtCurHeat.setText("+ " + tripDetailsSummaryResponse.getParcelCurrency());
                txtAmountHeat.setVisibility(View.VISIBLE);
                txtAmountHeat.setText(df.format(tripDetailsSummaryResponse.getPeakvalue()));
            }
        }

        // A positive boost shows the boost row. The amount appears only when isShowBoostValue
        // allows it, and it is formatted to two decimals.
        if (tripDetailsSummaryResponse.getNewBoostAmount() > 0.0) {
            layoutBoost.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.isShowBoostValue()) {
                txtCurBoost.setVisibility(View.VISIBLE);
                txtCurBoost.setText("+ " + tripDetailsSummaryResponse.getParcelCurrency());
                txtAmountBoost.setVisibility(View.VISIBLE);
                txtAmountBoost.setText("" + tripDetailsSummaryResponse.getNewBoostAmount());
                txtAmountBoost.setText(df.format(tripDetailsSummaryResponse.getNewBoostAmount()));
            }
        }

        // For trips with more than one drop point, the last drop point is compared with pickup.
        // Under 20 m apart, the trip is shown as an up-and-down return. Otherwise it is shown as
        // multi-stop with the number of drop points, so 3 points give the stops label followed by
        // 3.
        if (tripDetailsSummaryResponse.getPassengerDropPoints().size() > 1) {
            if (isWithin20Meters(tripDetailsSummaryResponse.getPassengerDropPoints().get(tripDetailsSummaryResponse.getPassengerDropPoints().size() - 1).getLat(), tripDetailsSummaryResponse.getPassengerDropPoints().get(tripDetailsSummaryResponse.getPassengerDropPoints().size() - 1).getLng(), tripDetailsSummaryResponse.getPickupLat(), tripDetailsSummaryResponse.getPickupLng())) {
                txtUpandDown.setTypeface(fontBold);
                layUpandDown.setVisibility(View.VISIBLE);
                layMultiStop.setVisibility(View.GONE);
            } else {
                layUpandDown.setVisibility(View.GONE);
                layMultiStop.setVisibility(View.VISIBLE);
                txtMultiStop.setTypeface(fontBold);

                txtMultiStop.setText(getResources().getString(R.string.new_req_stops) + " " + tripDetailsSummaryResponse.getPassengerDropPoints().size());
            }
        } else {
            layUpandDown.setVisibility(View.GONE);
            layMultiStop.setVisibility(View.GONE);
        }

        // The text of the higher-fare badge comes from the higher_fare session string, not from
        // the trip.
        if (tripDetailsSummaryResponse.isHigherFare()) {
            tvMultiofferFare.setText(SessionCache.getString("higher_fare",appContext));
            tvMultiofferFare.setVisibility(View.VISIBLE);
            ivHigherFare.setVisibility(View.VISIBLE);
            ivHigherFareContainer.setVisibility(View.VISIBLE);
        }

        // A positive call-up commission shows its row with the currency and a two-decimal amount.
        if (tripDetailsSummaryResponse.getCallUpCommission() > 0.0F) {
            layCallUp.setVisibility(View.VISIBLE);
            callUpType.setText(tripDetailsSummaryResponse.getParcelCurrency());
            callUpCost.setText(df.format(tripDetailsSummaryResponse.getCallUpCommission()));
        }


        final CardView cardSeeMore = biddingTripView.findViewById(R.id.card_see_more);
        final CardView cardShade = biddingTripView.findViewById(R.id.card_shade);
        final TextView tvAlreadyAccepted = biddingTripView.findViewById(R.id.txt_already_accepted);

        // See more removes the bidding overlay and opens the scanner list screen in a new task.
        cardSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    removeBiddingView();
                }catch (Exception ex){}

                Intent intent = TripScannerActivity.createLaunchIntent(appContext);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                appContext.startActivity(intent);
            }
        });

    }

    /**
     * Submits a bid of the given price for the trip, and the Accept button passes 0. The driver id
     * falls back to 0 when the stored id is empty. Any other non-numeric id makes parseInt throw
     * before the request is sent. On success the bid result goes to the counter-offer screen
     * together with IS_TRIP_ACCEPTED.
     */
    private void acceptBiddingTrip(TripDetailsSummaryResponse tripDetailsSummaryResponse, float price){

        TripRemoteDataSource mRepository = new TripRemoteDataSource(appContext);
        mRepository.bidOnTrip(new Callback() {
            @Override
            public void onSessionEnded() {
                dismissProgressDialog();
            }

            // onComplete is where the loading dialog is requested. onSessionEnded, onError and
            // onSuccess dismiss it, and onFinish does nothing here.
            @Override
            public void onComplete() {
                showLoading(appContext);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(appContext, "Trip is not available", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {

                // Editor.clear is applied before the puts of the same commit, so the file ends up
                // holding only this event's JSON under the same key. trip_id and fare come from
                // the tripDetails field, the latest broadcast trip, not from the parameter.
                dismissProgressDialog();

                SharedPreferences preferences = appContext.getSharedPreferences("clevertap_logs", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();

                HashMap<String, Object> propertiesHolder = new HashMap<>();
                propertiesHolder.put("status", "Success");
                propertiesHolder.put("failure_reason", "");
                propertiesHolder.put("request_type", "Bidding");
                propertiesHolder.put("trip_id", tripDetails.getTripId());
                propertiesHolder.put("counter_offer", "Base");
                propertiesHolder.put("fare", tripDetails.getEstimateFare());
                propertiesHolder.put("path", "Counter offer screen");
                String jsonData = new JSONObject(propertiesHolder).toString();
                editor.putString("clevertap_logs", jsonData);
                editor.apply();


                Log.d("ClevertapLogs", "Saved JSON data: " + jsonData);

                try {
                    // data must be a Bidding. Any other type throws ClassCastException, which is
                    // printed, and the counter-offer screen is then not opened.
                    Bidding bidding = (Bidding)data;
                    float bidAmount = bidding.getBid_amount();
                    float totalFare = bidding.getTotal_fare();
                    Intent counterOfferIntent = new Intent(appContext, TripBiddingOptionsActivity.class);
                    counterOfferIntent.setAction(Intent.ACTION_MAIN);
                    counterOfferIntent.putExtra("TRIP_REQ_DETAILS", tripDetailsSummaryResponse);
                    counterOfferIntent.putExtra("IS_TRIP_ACCEPTED", true);
                    counterOfferIntent.putExtra("BID_AMOUNT", bidAmount);
                    counterOfferIntent.putExtra("TOTAL_FARE", totalFare);
                    counterOfferIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    appContext.startActivity(counterOfferIntent);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }, tripDetailsSummaryResponse.getTripId(),
                Integer.parseInt(SessionCache.getDriverId(appContext).equals("") ? "0" : SessionCache.getDriverId(appContext)), SessionCache.getSecurityToken(appContext), price);
    }

    /**
     * Shows the non-bidding scanner overlay. It starts scannerCountdown, arms an auto-dismiss
     * after overlayRemovalDelay, starts the scanner sound and fills the card much like
     * showBiddingTrip. Whichever comes first of the countdown's end, the auto-dismiss, accept or
     * close removes the view, and the later ones then find nothing attached.
     */
    private void showScannerTrip(final TripDetailsSummaryResponse tripDetailsSummaryResponse) {

        // The first scannerCountdown run happens right after this method returns, so a 15 s
        // countdown drops to 14 almost at once.
        scannerHandler.post(scannerCountdown);

        Log.i("SCANNERNEW", "gettingTrip");
        Log.i("SCANNERNEW", "counter value" + DriverMqttService.overlayRemovalDelay);

        mainHandler.removeMessages(0);

        // Unlike the bidding dismiss, this removes only the scanner view. It also clears
        // isTripShowing so the next scanner trip is allowed to show.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {


                    Log.i("SCANNERNEW", "gettingAScannerTrip dismiss");
                    updateBadgeCount();
                    removeScannerView();
                } catch (Exception e) {
                    Log.i("SCANNERNEW", "gettingAScannerTrip dismiss 1");
                }

                isTripShowing = false;
            }
        }, DriverMqttService.overlayRemovalDelay);

        // As in showBiddingTrip, the sound is both posted and started directly.
        mainHandler.post(soundRepeater);

        playScannerSound(this);

        int layoutFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;

        int flags = WindowManager.LayoutParams.WRAP_CONTENT;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                flags,
                layoutFlags,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // This replaces the reference to any earlier scanner view. updateWidgetReceiver removes
        // the old view before calling here, so the old one is not left attached.
        scannerTripView = LayoutInflater.from(MelraRaFloatingViewService.this).inflate(R.layout.layout_floating_scanner_trip, null);
        windowManager.addView(scannerTripView, params);

        try {
            if(scannerTripView!=null){
                Log.i("SCANNERCLICK","count2 "+DriverMqttService.scannerTrips.size());
                if(DriverMqttService.scannerTrips.size()>0){
                    TextView txtSeeMoreCount = (TextView) scannerTripView.findViewById(R.id.txt_see_more_count);
                    String formatted = getString(R.string.see_more_requests, "" + DriverMqttService.scannerTrips.size());
                    txtSeeMoreCount.setText(formatted);
                }
            }
        }catch (Exception ex){}

        ImageView ivServiceIcon = (ImageView) scannerTripView.findViewById(R.id.ivServiceTypeIcon);
        if (AppState.serviceIcons != null) {
            Log.d("RDRD", "IMG URL NOT NULL");
            Log.d("RDRD", "Model_Id = " + tripDetailsSummaryResponse.getModel_Id());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override(100, 50);
            requestOptions.centerCrop();
            int modelId = tripDetailsSummaryResponse.getModel_Id();
            tripDetailsSummaryResponse.getServiceGroupCode();
            String url = "";
            for (ServiceIconsModel.Service service : AppState.serviceIcons.getServices()) {
                if (service.getId() == modelId) {
                    url = service.getImageUrl();
                    Log.d("RDRD", "URL : " + url);
                    Glide.with(MelraRaFloatingViewService.this).load(url).apply(requestOptions).fitCenter().into(ivServiceIcon);
                }
            }
        } else {
            Log.d("RDRD", "IMG URL NULL");
        }


        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/NotoSansLight.ttf");
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        LinearLayout layoutHeat = (LinearLayout) scannerTripView.findViewById(R.id.lay_heat_part);
        LinearLayout layoutBoost = (LinearLayout) scannerTripView.findViewById(R.id.lay_boost_part);
        TextView txtCurHeat = (TextView) scannerTripView.findViewById(R.id.txt_cur_heat);
        TextView txtAmountHeat = (TextView) scannerTripView.findViewById(R.id.txt_amount_heat);
        TextView txtCurBoost = (TextView) scannerTripView.findViewById(R.id.txt_cur_boost);
        TextView txtAmountBoost = (TextView) scannerTripView.findViewById(R.id.txt_amount_boost);

        LinearLayout llViewersLayout = (LinearLayout) scannerTripView.findViewById(R.id.llViewersCount);
        llViewersLayout.setVisibility(View.GONE);
        TextView tvViewersCountText = (TextView) scannerTripView.findViewById(R.id.tvViewersCount);
        if (tripDetailsSummaryResponse.getSeenCount()>0){
            llViewersLayout.setVisibility(View.VISIBLE);
            tvViewersCountText.setText(String.valueOf(tripDetailsSummaryResponse.getSeenCount()));
        }

        // The call-up, payment, pickup, fare and drop blocks below follow the same rules as in
        // showBiddingTrip, applied to the scanner layout's view ids.
        LinearLayout layCallUp = (LinearLayout) scannerTripView.findViewById(R.id.lay_call_up);
        TextView callUpType = (TextView) scannerTripView.findViewById(R.id.txt_cur_call_up);
        TextView callUpCost = (TextView) scannerTripView.findViewById(R.id.txt_amount_call_up);
        if (tripDetailsSummaryResponse.getCallUpCommission() > 0.0F) {
            layCallUp.setVisibility(View.VISIBLE);
            callUpType.setText(tripDetailsSummaryResponse.getParcelCurrency());
            DecimalFormat df = new DecimalFormat("0.00");
            callUpCost.setText(df.format(tripDetailsSummaryResponse.getCallUpCommission()));
        }

        ImageView imPaymentMethod = (ImageView) scannerTripView.findViewById(R.id.imPaymentMethode);
        // Payment type 0 hides the icon, 1 is cash, anything else is card
        if (tripDetailsSummaryResponse.getPaymentType() == 0) {
            imPaymentMethod.setVisibility(View.GONE);
        } else {
            imPaymentMethod.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.getPaymentType() == 1)
                imPaymentMethod.setImageResource(R.drawable.ic_trip_cash);
            else
                imPaymentMethod.setImageResource(R.drawable.ic_trip_card);
        }

        LinearLayout layoutRating = (LinearLayout) scannerTripView.findViewById(R.id.lay_hor_dots);
        LinearLayout pickUpLocationLayout = (LinearLayout) scannerTripView.findViewById(R.id.tvPickUpLinearLayout);
        TextView tvPickUpDistance = (TextView) scannerTripView.findViewById(R.id.tvPickUpDistance);
        // new SpannableString needs a non-null pickup address. The four pickup cases and the
        // unAvailability flag work exactly as in the bidding card.
        SpannableString pickupText = new SpannableString(tripDetailsSummaryResponse.getPickupAddress());
        String dropAddress = tripDetailsSummaryResponse.getDropAddress();
        SpannableString pickupDistance;

        String pickUptext = getString(R.string.trip_history_pickup);
        SpannableString pickUpLabel = new SpannableString(pickUptext);
        pickUpLabel.setSpan(new CustomTypefaceSpan(fontBold), 0, pickUptext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int unAvailability = 0;
        if (pickupText.length() == 0 && tripDetailsSummaryResponse.getPickupDistance() == 0.0) {
            pickUpLocationLayout.setVisibility(View.GONE);
            layoutRating.setVisibility(View.GONE);
        } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getPickupDistance() != 0.0) {
            int e = tripDetailsSummaryResponse.getEta();
            String strTime;
            String tripDistance;
            if (String.valueOf(e).equals("1") || String.valueOf(e).equals("0")) {
                tripDistance = String.valueOf(e);
                strTime = tripDistance + " min";
            } else {
                tripDistance = String.valueOf(e);
                strTime = tripDistance + " mins";
            }
            pickupDistance = new SpannableString(strTime);
            pickupDistance.setSpan(new CustomTypefaceSpan(fontBold), 0, strTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tripDistance = getString(R.string.distance_away);
            tripDistance = " " + String.format(tripDistance, String.valueOf(tripDetailsSummaryResponse.getPickupDistance()));

            SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

            if (dropAddress == null || dropAddress.length() == 0) {
                finalPickupText.append(pickUpLabel);
                finalPickupText.append(" ");
            }

            finalPickupText.append(pickupText);
            int et = tripDetailsSummaryResponse.getEta();
            if (et > 0 && tripDetailsSummaryResponse.getEstimateFare() > 0.0) {
                finalPickupText.append(" • ").append(pickupDistance);
            }

            if (tripDetailsSummaryResponse.getPickupDistance() > 0.0) {
                finalPickupText.append(" • ").append(tripDistance);
            }


            tvPickUpDistance.setText(finalPickupText);
        } else if (pickupText.length() == 0 && tripDetailsSummaryResponse.getPickupDistance() != 0.0) {
            String distText = getString(R.string.distance_away);
            distText = " " + String.format(distText, String.valueOf(tripDetailsSummaryResponse.getPickupDistance()));
            SpannableString distSpan = new SpannableString(distText);
            distSpan.setSpan(new CustomTypefaceSpan(fontLight), 0, distText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder finalDistText = new SpannableStringBuilder();

            finalDistText.append(pickUpLabel);
            finalDistText.append(distSpan);
            tvPickUpDistance.setText(finalDistText);
            unAvailability = 1;
        } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getPickupDistance() == 0.0) {
            int e = tripDetailsSummaryResponse.getEta();
            if (e > 0) {
                String tripDistance = String.valueOf(e);
                String strTime;
                if (!tripDistance.equals("1") && !tripDistance.equals("0")) {
                    strTime = String.valueOf(e);
                    strTime = strTime + " mins";
                } else {
                    strTime = String.valueOf(e);
                    strTime = strTime + " min";
                }

                pickupDistance = new SpannableString(strTime);
                pickupDistance.setSpan(new CustomTypefaceSpan(fontBold), 0, strTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder finalPickupText = new SpannableStringBuilder();
                if (dropAddress == null || dropAddress.length() == 0) {
                    finalPickupText.append(pickUpLabel);
                    finalPickupText.append(" ");
                }

                finalPickupText.append(pickupText);
                if (tripDetailsSummaryResponse.getEstimateFare() > 0.0) {
                    finalPickupText.append(" • ").append(pickupDistance);
                }

                tvPickUpDistance.setText(finalPickupText);
            } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getPickupDistance() == 0.0) {
                SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

                if (dropAddress == null || dropAddress.length() == 0) {
                    finalPickupText.append(pickUpLabel);
                }

                finalPickupText.append(pickupText);
                tvPickUpDistance.setText(finalPickupText);
            }
        }

        if (tripDetailsSummaryResponse.getPickupAddress() != null && !tripDetailsSummaryResponse.getPickupAddress().isEmpty()) {
            TextView finalTvPickUpDistance = tvPickUpDistance;
            tvPickUpDistance.post(new Runnable() {
                @Override
                public void run() {
                    if (finalTvPickUpDistance.getLineCount() >= 1) {
                        ImageView imageView = (ImageView) scannerTripView.findViewById(R.id.imageView130);
                        ImageView imageView1 = (ImageView) scannerTripView.findViewById(R.id.imageView131);
                        imageView.setVisibility(View.VISIBLE);
                        imageView1.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        TextView tvTimeDuration = (TextView) scannerTripView.findViewById(R.id.tvTimeDuration);
        TextView tvTimeUnit = (TextView) scannerTripView.findViewById(R.id.tvTimeUnit);
        if (tripDetailsSummaryResponse.getEstimateFare() > 0.0) {
            tvTimeUnit.setVisibility(View.VISIBLE);
            tvTimeUnit.setText(tripDetailsSummaryResponse.getParcelCurrency());
            tvTimeDuration.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0.00");
            tvTimeDuration.setText(df.format(tripDetailsSummaryResponse.getEstimateFare()));
        } else if (tripDetailsSummaryResponse.getEta() > 0) {
            tvTimeDuration.setVisibility(View.VISIBLE);
            tvTimeUnit.setVisibility(View.GONE);
            if (tripDetailsSummaryResponse.getEta() == 1) {
                tvTimeDuration.setText("1 min");
            } else {
                tvTimeDuration.setText(tripDetailsSummaryResponse.getEta() + " mins");
            }
        } else {
            tvTimeUnit.setVisibility(View.GONE);
            tvTimeDuration.setVisibility(View.GONE);
        }


        LinearLayout layDropOnly = (LinearLayout) scannerTripView.findViewById(R.id.lay_drop_only);
        TextView txtDropAddress = (TextView) scannerTripView.findViewById(R.id.tvDropAddress);

        pickupText = new SpannableString(tripDetailsSummaryResponse.getDropAddress());
        String text = getString(R.string.trip_history_drop);
        pickUpLabel = new SpannableString(text);
        pickUpLabel.setSpan(new CustomTypefaceSpan(fontBold), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The drop line uses the lay_drop_only row here. The rest of the rules match the bidding
        // card.
        if (pickupText.length() == 0 && tripDetailsSummaryResponse.getTripEstimateDistance() == 0.0) {
            layDropOnly.setVisibility(View.GONE);
            layoutRating.setVisibility(View.GONE);
        } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getTripEstimateDistance() != 0.0) {
            if (unAvailability != 0) {
                String tripDistance = getString(R.string.distance_away);
                tripDistance = " " + String.format(tripDistance, String.valueOf(tripDetailsSummaryResponse.getTripEstimateDistance()));
                pickupDistance = new SpannableString(tripDistance);
                pickupDistance.setSpan(new CustomTypefaceSpan(fontLight), 0, tripDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

                finalPickupText.append(pickUpLabel);
                finalPickupText.append(pickupText);
                finalPickupText.append(" • ").append(pickupDistance);
                txtDropAddress.setText(finalPickupText);
            } else {
                String tripDistance = getString(R.string.distance_away);
                tripDistance = " " + String.format(tripDistance, String.valueOf(tripDetailsSummaryResponse.getTripEstimateDistance()));

                txtDropAddress.setText(TextUtils.concat(new CharSequence[]{pickupText, " • ", tripDistance}));

            }

        } else if (pickupText.length() == 0 && tripDetailsSummaryResponse.getTripEstimateDistance() != 0.0) {
            String tripDistance = getString(R.string.distance_away);
            tripDistance = " " + String.format(tripDistance, String.valueOf(tripDetailsSummaryResponse.getTripEstimateDistance()));
            pickupDistance = new SpannableString(tripDistance);
            pickupDistance.setSpan(new CustomTypefaceSpan(fontLight), 0, tripDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

            finalPickupText.append(pickUpLabel);
            finalPickupText.append(pickupDistance);
            txtDropAddress.setText(finalPickupText);

        } else if (pickupText.length() > 0 && tripDetailsSummaryResponse.getTripEstimateDistance() == 0.0) {
            if (unAvailability != 0) {
                SpannableStringBuilder finalPickupText = new SpannableStringBuilder();

                finalPickupText.append(pickUpLabel);
                finalPickupText.append(pickupText);
                txtDropAddress.setText(finalPickupText);
            } else {
                txtDropAddress.setText(pickupText);
            }
        }
        DecimalFormat df;
        Log.d("MelraRaFloatingViewSer", "dropAddress: " + pickupText);
        Log.d("MelraRaFloatingViewSer", "TripEstimateDistance: " + tripDetailsSummaryResponse.getTripEstimateDistance());
        // Unlike the bidding card, a trip with a single drop point leaves both stop rows as the
        // layout defines them.
        if (tripDetailsSummaryResponse.getPassengerDropPoints().size() > 1) {
            LinearLayout layUpandDown = (LinearLayout) scannerTripView.findViewById(R.id.lay_up_and_down);
            LinearLayout layMultiStop = (LinearLayout) scannerTripView.findViewById(R.id.lay_multi_stop);
            if (isWithin20Meters(tripDetailsSummaryResponse.getPassengerDropPoints().get(tripDetailsSummaryResponse.getPassengerDropPoints().size() - 1).getLat(), tripDetailsSummaryResponse.getPassengerDropPoints().get(tripDetailsSummaryResponse.getPassengerDropPoints().size() - 1).getLng(), tripDetailsSummaryResponse.getPickupLat(), tripDetailsSummaryResponse.getPickupLng())) {
                TextView txtUpandDown = (TextView) scannerTripView.findViewById(R.id.txt_up_down);
                txtUpandDown.setTypeface(fontBold);
                layUpandDown.setVisibility(View.VISIBLE);
                layMultiStop.setVisibility(View.GONE);
            } else {
                layUpandDown.setVisibility(View.GONE);
                layMultiStop.setVisibility(View.VISIBLE);
                TextView txtMultiStop = (TextView) scannerTripView.findViewById(R.id.txt_multistop);
                txtMultiStop.setText(getResources().getString(R.string.new_req_stops) + " " + tripDetailsSummaryResponse.getPassengerDropPoints().size());
            }
        }

        tripDetailsSummaryResponse.getPassengerRating();
        if (!tripDetailsSummaryResponse.getPeakType().equals("")) {
            layoutHeat.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.isShowPeakValue()) {
                txtCurHeat.setVisibility(View.VISIBLE);
                txtCurHeat.setText("+ " + tripDetailsSummaryResponse.getParcelCurrency());
                txtAmountHeat.setVisibility(View.VISIBLE);
                df = new DecimalFormat("0.00");
                txtAmountHeat.setText(df.format(tripDetailsSummaryResponse.getPeakvalue()));
            }
        }
        if (tripDetailsSummaryResponse.getNewBoostAmount() > 0.0) {
            layoutBoost.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.isShowBoostValue()) {
                txtCurBoost.setVisibility(View.VISIBLE);
                txtCurBoost.setText("+ " + tripDetailsSummaryResponse.getParcelCurrency());
                txtAmountBoost.setVisibility(View.VISIBLE);
                df = new DecimalFormat("0.00");
                txtAmountBoost.setText(df.format(tripDetailsSummaryResponse.getNewBoostAmount()));
            }
        }

        // See more removes the overlay, logs a VIEW_TRIP_REQUESTS analytics event and opens the
        // scanner list screen.
        CardView seeMore = scannerTripView.findViewById(R.id.card_see_more);
        seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.i("SCANNERNEW", "gettingAScannerTrip dismiss");
                    removeScannerView();
                } catch (Exception e) {
                    Log.i("SCANNERNEW", "gettingAScannerTrip dismiss 1");
                }
                CleverTapWrapper analytics = new CleverTapWrapper(appContext);
                HashMap<String, Object> propertiesHolder = new HashMap<>();
                propertiesHolder.put("path", "Android overlay");
                analytics.pushEventWithProperties("VIEW_TRIP_REQUESTS", propertiesHolder);

                Intent intent = TripScannerActivity.createLaunchIntent(appContext);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                appContext.startActivity(intent);
            }
        });

        // Accept sends the accept request for this card's trip id, which was captured when the
        // overlay was built. A newer trip stored in tripDetails does not change it.
        CardView acceptTrip = scannerTripView.findViewById(R.id.cvTripAcceptButton);
        acceptTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("SCANNERCLICK", "Accept click");

                acceptScannerTrip(MelraRaFloatingViewService.this, tripDetailsSummaryResponse.getTripId());
            }
        });
        CardView btnClose = scannerTripView.findViewById(R.id.card_close);
        // Close marks no scanner trip as showing and logs EXIT_TRIP_REQUESTS. It clears
        // timerHandler and mainHandler posts before removing both overlays, and scannerHandler is
        // cleared inside removeScannerView.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("SCANNERCLICK", "SCANNERCLICK1");

                isTripShowing = false;

                CleverTapWrapper analytics = new CleverTapWrapper(appContext);
                HashMap<String, Object> propertiesHolder = new HashMap<>();
                propertiesHolder.put("path", "Android overlay");
                analytics.pushEventWithProperties("EXIT_TRIP_REQUESTS", propertiesHolder);

                if (timerHandler != null) {
                    timerHandler.removeMessages(0);
                }

                if (mainHandler != null) {
                    mainHandler.removeMessages(0);
                }

                removeScannerView();
                removeBiddingView();
                Log.i("SCANNERCLICK", "SCANNERCLICK2");

            }
        });

    }


    /**
     * Shows the one-at-a-time request card with a countdown bar. It restarts countdownTicker and
     * tripRefresher, plays the request sound and fills the card. Accept calls
     * acceptSequentialTrip, while close and the end of the countdown call declineTrip with
     * cancelType 1 and 0.
     */
    private void showSequentialTrip(final TripDetailsSummaryResponse tripDetailsSummaryResponse) {

        // Old posts are removed first so timerHandler holds exactly one ticker chain and one
        // refresher chain. Otherwise a second trip would make the countdown run twice as fast.
        timerHandler.removeCallbacks(countdownTicker);
        timerHandler.removeCallbacks(tripRefresher);
        timerHandler.post(countdownTicker);
        timerHandler.post(tripRefresher);

        playRequestSound(MelraRaFloatingViewService.this, tripDetailsSummaryResponse.getServiceGroup());

        int layoutFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;

        int flags = WindowManager.LayoutParams.WRAP_CONTENT;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                flags,
                layoutFlags,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Animation_Toast gives the card the platform's toast fade when it is added and removed.
        params.windowAnimations = android.R.style.Animation_Toast;

        tripView = LayoutInflater.from(MelraRaFloatingViewService.this).inflate(R.layout.layout_floating_trip,null);
        windowManager.addView(tripView, params);

        progressBar = tripView.findViewById(R.id.new_request_activeProgress);
        // The max is countdownSeconds*1000 and the start value is one second above it. For 15 s
        // the max is 15000 and the value 16000, which ProgressBar clamps to 15000. The first tick
        // then animates to 14000.
        setProgressMax(progressBar, countdownSeconds);
        setProgressValue(progressBar, countdownSeconds);

        // The service icon is looked up by model id in the same way as on the scanner card, and
        // loaded into the pin image.
        ImageView pin = (ImageView) tripView.findViewById(R.id.img_pin);
        if (AppState.serviceIcons != null) {
            Log.d("RDRD", "IMG URL NOT NULL");
            Log.d("RDRD", "Model_Id = " + tripDetailsSummaryResponse.getModel_Id());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override(100, 50);
            requestOptions.centerCrop();
            int modelId = tripDetailsSummaryResponse.getModel_Id();
            tripDetailsSummaryResponse.getServiceGroupCode();
            String url = "";
            for (ServiceIconsModel.Service service : AppState.serviceIcons.getServices()) {
                if (service.getId() == modelId) {
                    url = service.getImageUrl();
                    Log.d("RDRD", "URL : " + url);
                    Glide.with(MelraRaFloatingViewService.this).load(url).apply(requestOptions).fitCenter().into(pin);
                }
            }
        } else {
            Log.d("RDRD", "IMG URL NULL");
        }
        Typeface.createFromAsset(getAssets(), "fonts/NotoSansLight.ttf");
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.ttf");
        LinearLayout layoutHeat = (LinearLayout) tripView.findViewById(R.id.lay_heat_part);
        LinearLayout layoutBoost = (LinearLayout) tripView.findViewById(R.id.lay_boost_part);
        LinearLayout layoutRating = (LinearLayout) tripView.findViewById(R.id.lay_ratings);
        TextView txtCurHeat = (TextView) tripView.findViewById(R.id.txt_cur_heat);
        TextView txtAmountHeat = (TextView) tripView.findViewById(R.id.txt_amount_heat);
        TextView txtCurBoost = (TextView) tripView.findViewById(R.id.txt_cur_boost);
        TextView txtAmountBoost = (TextView) tripView.findViewById(R.id.txt_amount_boost);
        TextView txtPickupDistance = (TextView) tripView.findViewById(R.id.txt_pickup_distance);
        TextView txtPickupEta = (TextView) tripView.findViewById(R.id.txt_pickup_eta);
        TextView txtDropAddress = (TextView) tripView.findViewById(R.id.txt_drop_address);
        TextView txtRating = (TextView) tripView.findViewById(R.id.txt_rating);
        LinearLayout layCallUp = (LinearLayout) tripView.findViewById(R.id.lay_call_up);
        TextView callUpType = (TextView) tripView.findViewById(R.id.txt_cur_call_up);
        TextView callUpCost = (TextView) tripView.findViewById(R.id.txt_amount_call_up);
        if (tripDetailsSummaryResponse.getCallUpCommission() > 0.0F) {
            layCallUp.setVisibility(View.VISIBLE);
            callUpType.setText(tripDetailsSummaryResponse.getParcelCurrency());
            DecimalFormat df = new DecimalFormat("0.00");
            callUpCost.setText(df.format(tripDetailsSummaryResponse.getCallUpCommission()));
        }
        ImageView imShare = (ImageView) tripView.findViewById(R.id.img_share);
        // Selection types 8 and 9 show the share icon, and every other value hides it.
        if (tripDetailsSummaryResponse.getSelectionType() == 8 || tripDetailsSummaryResponse.getSelectionType() == 9) {
            imShare.setVisibility(View.VISIBLE);
        } else {
            imShare.setVisibility(View.GONE);
        }
        // Visible or hide rating

        if (tripDetailsSummaryResponse.getPassengerRating() > 0.0F) {
            layoutRating.setVisibility(View.VISIBLE);
            // The rating is printed as the raw float, for example "4.5", and only when it is
            // positive.
            txtRating.setText("" + tripDetailsSummaryResponse.getPassengerRating());
        }

        TextView txtDot = (TextView) tripView.findViewById(R.id.txt_dot);
        ImageView imPaymentMethod = (ImageView) tripView.findViewById(R.id.btn_payment);

        // Payment type 0 hides the icon, 1 is cash, anything else is card
        if (tripDetailsSummaryResponse.getPaymentType() == 0) {
            imPaymentMethod.setVisibility(View.GONE);
        } else {
            imPaymentMethod.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.getPaymentType() == 1)
                imPaymentMethod.setImageResource(R.drawable.ic_trip_cash);
            else
                imPaymentMethod.setImageResource(R.drawable.ic_trip_card);
        }

        TextView tvTimeUnit = (TextView) tripView.findViewById(R.id.tvTimeUnit);
        txtPickupEta.setTypeface(fontBold);
        // The separator dot needs a positive ETA together with either a pickup distance or a fare.
        if ((tripDetailsSummaryResponse.getEta() > 0 && tripDetailsSummaryResponse.getPickupDistance() > 0.0) || (tripDetailsSummaryResponse.getEta() > 0 && tripDetailsSummaryResponse.getEstimateFare() > 0.0)) {
            txtDot.setVisibility(View.VISIBLE);
        } else {
            txtDot.setVisibility(View.GONE);
        }

        // With a fare, txtPickupEta shows the amount and txtPickupDistance shows the ETA. Without
        // a fare, txtPickupEta shows the ETA.
        if (tripDetailsSummaryResponse.getEstimateFare() > 0.0) {
            tvTimeUnit.setVisibility(View.VISIBLE);
            tvTimeUnit.setText(tripDetailsSummaryResponse.getParcelCurrency());
            txtPickupEta.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0.00");
            txtPickupEta.setText(df.format(tripDetailsSummaryResponse.getEstimateFare()));
            if (tripDetailsSummaryResponse.getEta() > 0) {
                txtPickupDistance.setVisibility(View.VISIBLE);
                if (tripDetailsSummaryResponse.getEta() == 1) {
                    txtPickupDistance.setText("1 min");
                } else {
                    txtPickupDistance.setText(tripDetailsSummaryResponse.getEta() + " mins");
                }
            }
        } else if (tripDetailsSummaryResponse.getEta() > 0) {
            txtPickupEta.setVisibility(View.VISIBLE);
            tvTimeUnit.setVisibility(View.GONE);
            if (tripDetailsSummaryResponse.getEta() == 1) {
                txtPickupEta.setText("1 min");
            } else {
                txtPickupEta.setText(tripDetailsSummaryResponse.getEta() + " mins");
            }
            if (tripDetailsSummaryResponse.getPickupDistance() > 0.0) {
                txtPickupDistance.setVisibility(View.VISIBLE);
                txtPickupDistance.setText(tripDetailsSummaryResponse.getPickupDistance() + " km");
            } else {
                txtPickupDistance.setVisibility(View.GONE);
            }
        } else {
            tvTimeUnit.setVisibility(View.GONE);
            txtPickupEta.setVisibility(View.GONE);
            txtPickupDistance.setVisibility(View.GONE);
            txtDot.setVisibility(View.GONE);
        }

        if (!tripDetailsSummaryResponse.getPeakType().equals("")) {
            layoutHeat.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.isShowPeakValue()) {
                txtCurHeat.setVisibility(View.VISIBLE);
                txtCurHeat.setText("+ " + tripDetailsSummaryResponse.getParcelCurrency());
                txtAmountHeat.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.00");
                txtAmountHeat.setText(df.format(tripDetailsSummaryResponse.getPeakvalue()));
            }
        }

        if (tripDetailsSummaryResponse.getNewBoostAmount() > 0.0) {
            layoutBoost.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.isShowBoostValue()) {
                txtCurBoost.setVisibility(View.VISIBLE);
                txtCurBoost.setText("+ " + tripDetailsSummaryResponse.getParcelCurrency());
                txtAmountBoost.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.00");
                txtAmountBoost.setText(df.format(tripDetailsSummaryResponse.getNewBoostAmount()));
            }
        }

        // This runs after the fare and ETA block, so it overwrites txtPickupDistance. A positive
        // distance shows "N km", such as "2.5 km". Otherwise the view is hidden, even if an ETA
        // was written there.
        if (tripDetailsSummaryResponse.getPickupDistance() > 0.0) {
            txtPickupDistance.setVisibility(View.VISIBLE);
            txtPickupDistance.setText(tripDetailsSummaryResponse.getPickupDistance() + " km");
        } else {
            txtPickupDistance.setVisibility(View.GONE);
        }

        LinearLayout llayDropFull = (LinearLayout) tripView.findViewById(R.id.new_request_drop_full_lay);
        // getDropAddress only decides visibility. The text comes from the last passenger drop
        // point, so a non-empty drop address needs at least one drop point.
        if (tripDetailsSummaryResponse.getDropAddress().equals("")) {
            llayDropFull.setVisibility(View.GONE);
        } else {
            llayDropFull.setVisibility(View.VISIBLE);
            if (tripDetailsSummaryResponse.getTripEstimateDistance() != 0.0) {
                String strDistance = getString(R.string.distance_away);
                strDistance = " " + String.format(strDistance, String.valueOf(tripDetailsSummaryResponse.getTripEstimateDistance()));
                txtDropAddress.setText(TextUtils.concat(new CharSequence[]{tripDetailsSummaryResponse.getPassengerDropPoints().get(tripDetailsSummaryResponse.getPassengerDropPoints().size() - 1).getAddress(), " • ", strDistance}));
            } else {
                txtDropAddress.setText(tripDetailsSummaryResponse.getPassengerDropPoints().get(tripDetailsSummaryResponse.getPassengerDropPoints().size() - 1).getAddress());
            }
        }

        RelativeLayout acceptLay = (RelativeLayout) tripView.findViewById(R.id.new_request_accept_lay);
        acceptLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this card's trip id, captured when the card was built.
                acceptSequentialTrip(MelraRaFloatingViewService.this, tripDetailsSummaryResponse.getTripId());
            }
        });

        ImageView btnClose = (ImageView) tripView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelType 1 marks the decline as a manual decline from the close button.
                declineTrip(1, MelraRaFloatingViewService.this, tripDetailsSummaryResponse.getTripId());
            }
        });

        // Delivery and flash requests show an order label instead of the address label
        TextView txtval = (TextView)tripView.findViewById(R.id.txt_address_show);

        TextView deliveryOrderText = (TextView)tripView.findViewById(R.id.txt_is_delivery_order);

        // getServiceGroup must be non-null. The delivery label keeps its layout text, while a
        // flash trip replaces it with the flash order string.
        if(tripDetailsSummaryResponse.getServiceGroup().equals(AppConstants.deliveryCategoryKey)){
            deliveryOrderText.setVisibility(View.VISIBLE);
            txtval.setVisibility(View.GONE);
        }else if (tripDetailsSummaryResponse.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
            deliveryOrderText.setVisibility(View.VISIBLE);
            deliveryOrderText.setText(tripView.getContext().getResources().getString(R.string.req_flash_order));
            txtval.setVisibility(View.GONE);
        } else{
            deliveryOrderText.setVisibility(View.GONE);
            txtval.setVisibility(View.VISIBLE);
        }


        if (tripDetailsSummaryResponse.getPassengerDropPoints().size() > 1) {
            LinearLayout layUpandDown = (LinearLayout) tripView.findViewById(R.id.lay_up_and_down);
            LinearLayout layMultiStop = (LinearLayout) tripView.findViewById(R.id.lay_multi_stop);
            if (isWithin20Meters(tripDetailsSummaryResponse.getPassengerDropPoints().get(tripDetailsSummaryResponse.getPassengerDropPoints().size()-1).getLat(), tripDetailsSummaryResponse.getPassengerDropPoints().get(tripDetailsSummaryResponse.getPassengerDropPoints().size()-1).getLng(), tripDetailsSummaryResponse.getPickupLat(), tripDetailsSummaryResponse.getPickupLng())) {
                TextView txtUpandDown = (TextView) tripView.findViewById(R.id.txt_up_down);
                txtUpandDown.setTypeface(fontBold);
                layUpandDown.setVisibility(View.VISIBLE);
                layMultiStop.setVisibility(View.GONE);
            } else {
                layUpandDown.setVisibility(View.GONE);
                layMultiStop.setVisibility(View.VISIBLE);
                TextView txtMultiStop = (TextView) tripView.findViewById(R.id.txt_multistop);
                txtMultiStop.setText(getResources().getString(R.string.new_req_stops) + " " + tripDetailsSummaryResponse.getPassengerDropPoints().size());

            }

        }

    }

    /**
     * Rejects a trip on the server. cancelType 0 comes from the countdown and 1 from the close
     * button. The countdown stops before the debounce check, so even a tap rejected as a repeat
     * halts the automatic decline. Every callback except onComplete dismisses the dialog and
     * removes the sequential card.
     */
    private void declineTrip(int cancelType, Context context, int tripId) {


        Log.i("DECLINE TYPE", "" + cancelType);

        // Stop the countdown so the trip is not declined again automatically.

        if (timerHandler != null) {
            timerHandler.removeCallbacks(countdownTicker);
            // removeMessages(0) also clears tripRefresher and anything else posted to
            // timerHandler, which stops the repeated request sound.
            timerHandler.removeMessages(0);
        }

        // Click debouncing
        long now = SystemClock.elapsedRealtime();
        // Example: taps at 5000 ms and 5600 ms of elapsed time leave a 600 ms gap, so the second
        // returns here. A tap at 6100 ms would pass.
        if (now - lastDeclineTime < 1000) return;
        lastDeclineTime = now;

        CleverTapWrapper analytics = new CleverTapWrapper(context);

        // Guarded so that a failure while building the analytics event, such as tripDetails being
        // null, does not stop the reject request.
        try {
            HashMap<String, Object> propertiesHolder = new HashMap<>();
            propertiesHolder.put("service_group", tripDetails.getServiceGroupCode());
            propertiesHolder.put("cancellation_type",(cancelType==0)?"auto":"manual");
            analytics.pushEventWithProperties("TRIP_DECLINED_OVERLAY", propertiesHolder);
        } catch (Exception e) {

        }

        TripRemoteDataSource mRepository = new TripRemoteDataSource(context);
        // The stored driver id must be numeric, because parseInt throws otherwise and the request
        // is never sent.
        mRepository.rejectTrip(new Callback() {
            @Override
            public void onSessionEnded() {
                dismissProgressDialog();
                Toast.makeText(context, "onInvalidSession", Toast.LENGTH_SHORT).show();
                removeTripView();
            }

            @Override
            public void onComplete() {
                showLoading(context);

            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                Toast.makeText(context, "onRefreshToken", Toast.LENGTH_SHORT).show();
                removeTripView();

            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                removeTripView();
            }

            @Override
            public void onSuccess(Object data) {
                dismissProgressDialog();
                removeTripView();

            }
        }, Integer.parseInt(SessionCache.getDriverId(context)), tripId, cancelType, SessionCache.getSecurityToken(context));
    }

    /**
     * Checks whether two coordinates are less than 20 meters apart.
     */
    private boolean isWithin20Meters(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // distanceBetween writes the distance in metres to results[0]. Points 19.5 m apart return
        // true, and exactly 20 m returns false.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        float distance = results[0]; // Distance in meters

        return distance < 20;
    }

    /**
     * Accepts a scanner trip. Every failure path closes the scanner overlay. Success closes it,
     * logs the accept and, one second later, opens the splash screen in a cleared task and stops
     * this service.
     */
    private void acceptScannerTrip(Context context, int tripId) {
        // The sound stops before the debounce check, so any tap on Accept silences it.
        stopScannerRingtone();

        // Debouncing
        long now = SystemClock.elapsedRealtime();
        if (now - lastAcceptTime < 1000) return;
        lastAcceptTime = now;

        TripRemoteDataSource mRepository = new TripRemoteDataSource(context);
        mRepository.acceptTrip(new Callback() {
            @Override
            public void onSessionEnded() {
                dismissProgressDialog();
                Toast.makeText(context, "onInvalidSession", Toast.LENGTH_SHORT).show();
                removeScannerView();
            }

            @Override
            public void onComplete() {
                showLoading(context);

            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                Toast.makeText(context, "onRefreshToken", Toast.LENGTH_SHORT).show();
                removeScannerView();

            }

            // A failure logs TRIP_ACCEPTED with status Failed and the server's error text as the
            // reason, then closes the overlay.
            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();

                CleverTapWrapper analytics = new CleverTapWrapper(context);
                HashMap<String, Object> propertiesHolder = new HashMap<>();
                propertiesHolder.put("status", "Failed");
                propertiesHolder.put("failure_reason", error);
                propertiesHolder.put("request_type", "scanner");
                propertiesHolder.put("path","android overlay");
                analytics.pushEventWithProperties("TRIP_ACCEPTED", propertiesHolder);

                removeScannerView();
            }

            @Override
            public void onSuccess(Object data) {
                dismissProgressDialog();
                Log.d("RRTRIP", "Accept Trip Success");

                removeScannerView();

                CleverTapWrapper analytics = new CleverTapWrapper(context);
                HashMap<String, Object> propertiesHolder = new HashMap<>();
                propertiesHolder.put("status", "Success");
                propertiesHolder.put("failure_reason", "");
                propertiesHolder.put("request_type", "Scanner");
                propertiesHolder.put("path","Android overlay");
                analytics.pushEventWithProperties("TRIP_ACCEPTED", propertiesHolder);

                // The handler is bound to the main looper, so the activity launch and stopSelf run
                // on the UI thread after the 1000 ms delay.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = SplashActivity.createClearTaskIntent(MelraRaFloatingViewService.this, true);
                        MelraRaFloatingViewService.this.startActivity(intent);
                        stopSelf();
                    }
                }, 1000);


            }
        }, Integer.parseInt(SessionCache.getDriverId(context)), tripId, SessionCache.getSecurityToken(context));
    }

    /**
     * Accepts the sequential trip. The countdown and the request sound stop first, so an accept
     * cannot be overtaken by the automatic decline, and then the shared one-second debounce
     * applies. Unlike the scanner accept, success only logs the event and removes the card, and
     * the service keeps running.
     */
    private void acceptSequentialTrip(Context context, int tripId) {

        // Stop the countdown so the trip is not declined automatically.

        if (timerHandler != null) {
            timerHandler.removeCallbacks(countdownTicker);
            timerHandler.removeMessages(0);
        }

        stopRequestRingtone();


        // Debouncing
        long now = SystemClock.elapsedRealtime();
        if (now - lastAcceptTime < 1000) return;
        lastAcceptTime = now;

        TripRemoteDataSource mRepository = new TripRemoteDataSource(context);
        mRepository.acceptTrip(new Callback() {
            @Override
            public void onSessionEnded() {
                dismissProgressDialog();
                Toast.makeText(context, "onInvalidSession", Toast.LENGTH_SHORT).show();
                removeTripView();
            }

            @Override
            public void onComplete() {
                showLoading(context);

            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                Toast.makeText(context, "onRefreshToken", Toast.LENGTH_SHORT).show();
                removeTripView();

            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();

                CleverTapWrapper analytics = new CleverTapWrapper(context);
                HashMap<String, Object> propertiesHolder = new HashMap<>();
                propertiesHolder.put("status", "Failed");
                propertiesHolder.put("failure_reason", error);
                propertiesHolder.put("request_type", "Sequential");
                propertiesHolder.put("path","Android overlay");
                analytics.pushEventWithProperties("TRIP_ACCEPTED", propertiesHolder);


                // If a scanner overlay exists, its shade is hidden and the error text is written
                // onto it. That view may already be detached from the window.
                if (scannerTripView != null) {
                    final CardView cardShade = scannerTripView.findViewById(R.id.card_shade);
                    cardShade.setVisibility(View.GONE);
                    final TextView tvAlreadyAccepted = scannerTripView.findViewById(R.id.txt_already_accepted);
                    tvAlreadyAccepted.setText(error);
                }



                removeTripView();
            }

            @Override
            public void onSuccess(Object data) {
                dismissProgressDialog();
                Log.d("RRTRIP", "Accept Trip Success");


                CleverTapWrapper analytics = new CleverTapWrapper(context);
                HashMap<String, Object> propertiesHolder = new HashMap<>();
                propertiesHolder.put("status", "Success");
                propertiesHolder.put("failure_reason", "");
                propertiesHolder.put("request_type", "Sequential");
                propertiesHolder.put("path","Android overlay");
                analytics.pushEventWithProperties("TRIP_ACCEPTED", propertiesHolder);

                removeTripView();


            }
        }, Integer.parseInt(SessionCache.getDriverId(context)), tripId, SessionCache.getSecurityToken(context));
    }

    /**
     * Shows a new indeterminate dialog only when progressDialog already refers to a dialog that is
     * not showing. When the field is null, nothing is shown.
     */
    private void showLoading(Context context) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        }
    }

    /**
     * Safe to call with no dialog. Dismissing a dialog that is not showing has no effect.
     */
    private void dismissProgressDialog() {
        if (progressDialog == null) return;
        progressDialog.dismiss();
    }

    private void registerReceivers() {


        // Receivers only accept broadcasts sent by this app, on every Android version: before
        // Android 13, which ignores the not-exported flag, the app's signature permission does it.
        String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION" : null;
        // Registered in onCreate before the widget is inflated, so a broadcast that arrives that
        // early finds the widget views null and skips the chat badge.
        registerReceiver(updateWidgetReceiver, new IntentFilter("com.melrara.driver.UPDATE_WIDGET"), permission, null, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(locationProblemsReceiver, new IntentFilter("com.melrara.driver.LOCATION_PROBLEMS"), permission, null, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(tripUpdateReceiver, new IntentFilter("com.melrara.driver.scanner.trip.update"), permission, null, Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Each receiver gets its own try because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered. One failure should not leave the others registered.
     */
    private void unregisterReceivers() {
        try {
            unregisterReceiver(updateWidgetReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(locationProblemsReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(tripUpdateReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Switches the widget to the badge icon and shows the scanner queue size when it is positive.
     * With an empty queue, the badge stays visible with whatever count it last showed.
     */
    private void updateBadgeCount() {
        if (badgeIcon != null && collapsedIcon != null) {
            badgeIcon.setVisibility(View.VISIBLE);
            collapsedIcon.setVisibility(View.GONE);
            int size = DriverMqttService.scannerTrips.size();
            if (size > 0) {
                badgeIcon.setVisibility(View.VISIBLE);
                badgeIcon.setBadgeValue(size).setBadgeOvalAfterFirst(true).setBadgeTextSize(16.0F).setMaxBadgeValue(999).setBadgeValue(size)
                        .setBadgeColor(Color.parseColor("#188948")).setBadgePosition(3).setBadgeTextStyle(0).setShowCounter(true).setBadgePadding(4);
            }
        }
    }

    /**
     * removeView throws when tripView is null or not attached, as on the second of two removals.
     * The catch makes repeated removal harmless.
     */
    private void removeTripView() {
        try {
            this.windowManager.removeView(this.tripView);
        } catch (Exception e) {

        }
    }

    private void removeBiddingView() {
        try {
            // Cleanup any messages tied to the view
            if (mainHandler != null) {
                // This also cancels every runnable pending on mainHandler, including a scanner
                // overlay's auto-dismiss and soundRepeater, even when only the bidding view is
                // being removed.
                mainHandler.removeMessages(0);
            }
            windowManager.removeView(biddingTripView);
        } catch (Exception e) {

        }
    }

    private void removeScannerView() {
        try {

            // Cleanup any messages tied to the view
            if (scannerHandler != null) {
                // Clearing scannerHandler ends scannerCountdown, and clearing mainHandler ends the
                // auto-dismiss and soundRepeater, so neither acts on the view after it is gone.
                scannerHandler.removeMessages(0);
            }

            if (mainHandler != null) {
                mainHandler.removeMessages(0);
            }

            windowManager.removeView(scannerTripView);
        } catch (Exception e) {

        }
    }

    /**
     * Uses the countdownSeconds field plus one second rather than its time argument. A value of 15
     * gives 16000.
     */
    private void setProgressValue(ProgressBar progress, int time) {
        progress.setProgress((countdownSeconds) * 1000 + 1000);
    }

    /**
     * The max is in milliseconds, so that the one-second ticks of countdownTicker animate
     * smoothly. 15 s gives 15000.
     */
    private void setProgressMax(ProgressBar progress, int time) {
        progress.setMax(time * 1000);
    }

    /**
     * Draws its range in a given Typeface object, where the TypefaceSpan constructor used here
     * accepts only a family name. The "sans" family passed to super is replaced in both the draw
     * state and the measure state.
     */
    public class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) {
            super("sans");
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyTypeface(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }

        private void applyTypeface(Paint paint, Typeface tf) {
            Typeface oldTypeface = paint.getTypeface();
            int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
            // Styles the old typeface had but tf lacks are faked. An old BOLD (1) with a normal tf
            // (0) gives fakeStyle 1 and fake bold. An old BOLD_ITALIC (3) with a bold tf (1) gives
            // 2, and a -0.25 skew for italic.
            int fakeStyle = oldStyle & ~tf.getStyle();
            if ((fakeStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fakeStyle & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(tf);
        }
    }

    /**
     * Requests high-accuracy fused updates at the configured intervals, then asks the GPS provider
     * for assistance data. Callbacks arrive on the calling thread's looper, which is the main
     * looper when called from onCreate. Any failure, including a non-numeric interval string, is
     * only logged and leaves the service without updates.
     */
    private void startLocationUpdates() {

        Log.i("WIDGET", "start ");

        try {
            // Checking for GPS Location Service
            locationManager = (LocationManager) appContext.getSystemService(LOCATION_SERVICE);
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
            // Returns only when neither fine nor coarse permission is granted, so either one is
            // enough to continue. Below Android M the check is skipped because permissions are
            // granted at install time.
            if (locationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && appContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Configuring the update interval
            if (!SessionCache.getString("vip_gps_interval", appContext).equals("")) {
                gpsIntervalMs = Integer.parseInt(SessionCache.getString("vip_gps_interval", appContext)) * 1000;
            }

            if (!SessionCache.getString("vip_gps_fast_interval", appContext).equals("")) {
                fastGpsIntervalMs = Integer.parseInt(SessionCache.getString("vip_gps_fast_interval", appContext)) * 1000;
            }

            // interval is the target rate for updates. setFastestInterval caps how often updates
            // are delivered, including ones that other requesters trigger.
            LocationRequest request = new LocationRequest();
            request.setInterval(gpsIntervalMs);
            request.setFastestInterval(fastGpsIntervalMs);
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Listening to location updates
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    List<Location> locations = locationResult.getLocations();
                    // A batch can hold several fixes, and only the newest, the last in the list,
                    // is processed.
                    if (locations.size() > 0) {
                        Location location = locations.get(locations.size() - 1);
                        onLocationChanged(location);
                    }
                }
            };

            fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.myLooper());

            // Runs only after updates have been requested. A failure in it is caught by the same
            // catch as the setup.
            injectGpsAssistData();
        } catch (Exception ex) {
            Log.i("WIDGET", "Exception " + ex.toString());
        }
    }


    /**
     * Handles each fix in turn: optional median smoothing, a GPS log line, then copying into
     * gpsData and saving it as JSON under key MyLocation in the Location preferences. With
     * AppConstants.logEnabled on, mock fixes are flagged and not stored, and no ME_AT broadcast is
     * sent. With it off, every fix is stored and broadcast.
     */
    @Override
    public void onLocationChanged(Location location) {

        Log.i("WIDGETNEW", "location lat " + location.getLatitude());
        Log.i("WIDGETNEW", "location lon " + location.getLongitude());


        // The raw coordinates are captured as text first, because applyMedianFilter edits the same
        // Location object in place.
        String originalCoords = location.getLatitude()+","+location.getLongitude();
        Location medianLocation = location;

        // Smoothing is on whenever the median_flag session value is non-empty, whatever that value
        // is.
        if(!SessionCache.getString("median_flag", appContext).equals("")){
            medianLocation = applyMedianFilter(location);
        }

        // GPS log entry with the raw and filtered coordinates
        try {
            TripStateManager tripStateManager = TripStateManager.getInstance();
            if (tripStateManager != null) {
                // The entry has the form fixTime-WIDGET-rawLat,rawLng-filteredLat,filteredLng. It
                // is written under the pending trip count, passed as the first argument.
                String entry = location.getTime() + "-WIDGET" + "-" + originalCoords + "-"+medianLocation.getLatitude()+","+medianLocation.getLongitude();
                GpsLogger.writeLog("" + tripStateManager.getPendingCount(), entry, appContext);
            }
        }catch (Exception ex){

        }


        if (AppConstants.logEnabled) {
            // Mock location detection
            if (medianLocation.isFromMockProvider()) {
                // AppState.isReady here records whether the last fix was mock, and serviceHandler
                // is told only when that changes. The sequence mock, mock, real reports true once
                // and then false once.
                if (!AppState.isReady) {
                    AppState.serviceHandler.setMockLocationDetected(true);
                }
                AppState.isReady = true;
                Log.d("MKSENSE", "Mock Location Detected - " + medianLocation.getLatitude() + " " + medianLocation.getLongitude());
            } else {
                if (AppState.isReady) {
                    AppState.serviceHandler.setMockLocationDetected(false);
                }
                AppState.isReady = false;

                Log.i("MQTT onLocationChanged", "11111");

                Log.i("MQTT onLocation", "onLocationChanged");
                // Wall-clock time of receipt, not the fix's own timestamp, which goes into
                // gpsData.timeMillis.
                lastLocationTime = Calendar.getInstance().getTimeInMillis();

                Log.i("MQTT onLocation 1", "onLocationChanged 1");

                try {
                    gpsData.fixValid = 1;
                    gpsData.timeMillis = medianLocation.getTime();
                    // Converts m/s to km/h and truncates: 10 m/s gives 36, and 4.9 m/s gives 17
                    // from 17.64.
                    gpsData.speedKmh = (int) (medianLocation.getSpeed() * 3600 / 1000);
                    gpsData.accuracy = medianLocation.getAccuracy();
                    gpsData.latitude = medianLocation.getLatitude();
                    gpsData.longitude = medianLocation.getLongitude();
                    gpsData.altitude = medianLocation.getAltitude();
                    gpsData.bearing = medianLocation.getBearing();


                    SharedPreferences sharedPreferences = appContext.getSharedPreferences("Location", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    Gson parser = new Gson();
                    String jsonObj = parser.toJson(gpsData);
                    editor.putString("MyLocation", jsonObj);
                    // commit writes synchronously on this thread, so the save has finished before
                    // the next fix is handled.
                    editor.commit();

                    Log.i("MQTT onLoc ex", "Saved");

                } catch (Exception ex) {
                    Log.i("MQTT onLoc ex", "" + ex.toString());
                }

            }
        } else {
            Log.i("MQTT onLocationChanged", "11111");

            Log.i("MQTT onLocation", "onLocationChanged");
            lastLocationTime = Calendar.getInstance().getTimeInMillis();

            Log.i("MQTT onLocation 1", "onLocationChanged 1");

            try {
                gpsData.fixValid = 1;
                gpsData.timeMillis = medianLocation.getTime();
                gpsData.speedKmh = (int) (medianLocation.getSpeed() * 3600 / 1000);
                gpsData.accuracy = medianLocation.getAccuracy();
                gpsData.latitude = medianLocation.getLatitude();
                gpsData.longitude = medianLocation.getLongitude();
                gpsData.altitude = medianLocation.getAltitude();
                gpsData.bearing = medianLocation.getBearing();

                // ME_AT is an implicit broadcast carrying latitude, longitude and speed in m/s.
                // Only this branch sends it.
                Intent intent = new Intent("com.melrara.driver.ME_AT");
                intent.putExtra("my_lat", medianLocation.getLatitude());
                intent.putExtra("my_lng", medianLocation.getLongitude());
                intent.putExtra("my_speed", medianLocation.getSpeed());
                appContext.sendBroadcast(intent);


                SharedPreferences sharedPreferences = appContext.getSharedPreferences("Location", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                Gson parser = new Gson();
                String jsonObj = parser.toJson(gpsData);
                editor.putString("MyLocation", jsonObj);
                editor.commit();

                Log.i("MQTT onLoc ex", "Saved");

            } catch (Exception ex) {
                Log.i("MQTT onLoc ex", "" + ex.toString());
            }

        }
    }

    // Median filtering
    private Location applyMedianFilter(Location location){

        // clear the samples after a long gap between fixes

        if(lastLocation != null && !SessionCache.getString("clear_stack_interval", appContext).equals("")){
            // clear_stack_interval is in seconds. With "60", a gap of 75 000 ms between fix times
            // exceeds 60 000 and empties the sample buffers, so samples from before the gap do not
            // pull the new position back.
            int stackClearInterval = Integer.parseInt(SessionCache.getString("clear_stack_interval", appContext));
            long currentTime = location.getTime();
            long lastTime = lastLocation.getTime();
            long diffInMilliseconds = currentTime - lastTime;

            if(diffInMilliseconds > stackClearInterval*1000){
                SampleBuffer.clearSamples();
            }
        }

        // update location and timestamp
        lastLocation = location;

        // apply median filter
        SampleBuffer.addPrimarySample(location.getLatitude());
        // Latitudes and longitudes are buffered and filtered separately, so the two medians can
        // come from different fixes.
        SampleBuffer.addSecondarySample(location.getLongitude());

        // Until the buffer holds bufferSize latitudes, the fix passes through unchanged. Once it
        // is full, one sample is removed from each list, and the returned lists are sorted.
        if (SampleBuffer.getPrimarySampleCount() >= SampleBuffer.bufferSize) {

            List<Double> primarySamples = (List<Double>) SampleBuffer.getPrimarySamples();
            List<Double> secondarySamples = (List<Double>) SampleBuffer.getSecondarySamples();

            SampleBuffer.removePrimarySample();
            SampleBuffer.removeSecondarySample();

            // Sort the lists to find the medians
            Collections.sort(primarySamples);
            Collections.sort(secondarySamples);

            // Compute medians
            double medianPrimary = primarySamples.get(SampleBuffer.bufferSize / 2);
            // The median is the element at index bufferSize/2 of the sorted list. For five values
            // 10, 11, 12, 13, 50 that is index 2, value 12, so one outlier does not move the
            // result.
            double medianSecondary = secondarySamples.get(SampleBuffer.bufferSize / 2);

            // The input Location is overwritten and returned. The caller's object and lastLocation
            // both carry the median from here on.
            location.setLatitude(medianPrimary);
            location.setLongitude(medianSecondary);

            Log.i("MEDIAN Lat", medianPrimary+"");
            Log.i("MEDIAN Lng", medianSecondary+"");

        }

        return location;
    }



    /**
     * The provider and status callbacks are required by LocationListener, and this service leaves
     * them empty.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onGpsStatusChanged(int event) {

        // On each satellite status event, the total and used counts are recomputed from zero.
        // Satellites with a positive SNR are copied into gpsData.satellites in order, with
        // visibleSatellites as the next free index. Exceptions are swallowed, leaving the counts
        // as far as they got.
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try {
                Iterable<GpsSatellite> list = locationManager.getGpsStatus(null).getSatellites();
                gpsData.totalSatellites = 0;
                gpsData.usedSatellites = 0;
                gpsData.visibleSatellites = 0;

                for (GpsSatellite satellite : list) {
                    gpsData.totalSatellites++;
                    if (satellite.usedInFix())
                        gpsData.usedSatellites++;

                    if (satellite.getSnr() > 0) {
                        gpsData.satellites[gpsData.visibleSatellites].usedInFix = satellite.usedInFix();
                        gpsData.satellites[gpsData.visibleSatellites].prn = satellite.getPrn();
                        gpsData.satellites[gpsData.visibleSatellites].snr = satellite.getSnr();
                        gpsData.visibleSatellites++;
                    }
                }

                // A single satellite used in a fix is enough to clear the searching flag.
                if (gpsData.usedSatellites > 0) {
                    isGpsSearching = false;
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Stops both location sources, and is called on a background thread from onDestroy. When
     * neither location permission is granted it returns without stopping anything. locationManager
     * is set to null afterwards.
     */
    public void stopLocationUpdates() {
        Log.i("MQTT stop", "stop");

        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        locationManager.removeUpdates(this);

        try {
            // Kept in its own try, so a failing fused removal still lets locationManager be
            // cleared.
            fusedLocationClient.removeLocationUpdates(locationCallback);
        } catch (Exception ex) {
        }


        locationManager = null;

        Log.i("ALDER", "locationManagerGPS onStop");
    }

    /**
     * Calls getInstance on the TripStateManager singleton at startup and discards the pending
     * count it returns.
     */
    private void initDataStore() {
        TripStateManager.getInstance().getPendingCount();
    }

    /**
     * Asks the GPS provider to download XTRA assistance data and to inject network time, which can
     * shorten the time to a first fix. The empty Bundle carries no options.
     */
    private void injectGpsAssistData() {
        Log.i("MQTT getGpsResult", "xtra");
        Bundle extraBundle = new Bundle();
        locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", extraBundle);
        locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", extraBundle);
    }

    /**
     * Plays the new-request sound. Delivery and flash groups get the delivery sound and all other
     * groups the trip sound, addressed by an android.resource URI built from the raw resource id.
     * In silent mode it plays only with notification policy access, which is not checked before M.
     * Vibrate and normal modes always play.
     */
    private void playRequestSound(Context context, String service) {
        Log.d("REQNOTIF", "Play Notification");
        try {

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


            Log.i("ALDER", "GOT " + service);

            Uri notification;

            if (!service.equals(AppConstants.deliveryCategoryKey) && !service.equals(AppConstants.flashCategoryKey)) {
                notification = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_trip_request);
            } else {
                notification = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_delivery_request);
            }

            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");

                    NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!mNotification.isNotificationPolicyAccessGranted()) {
                            break;
                        }
                    }

                    // The ringtone is built only once, so the sound chosen by the first call is
                    // reused by later calls whatever their service group.
                    if (requestRingtone == null) {
                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);

                        audio.setStreamVolume(AudioManager.STREAM_RING, currentVolume, 0);

                        requestRingtone = RingtoneManager.getRingtone(context, notification);
                    }
                    // Stopping first makes every call restart the sound from the beginning, such
                    // as each 3 s tripRefresher run.
                    stopRequestRingtone();
                    requestRingtone.play();
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");

                    if (requestRingtone == null) {


                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);

                        audio.setStreamVolume(AudioManager.STREAM_RING, currentVolume, 0);

                        requestRingtone = RingtoneManager.getRingtone(context, notification);
                    }
                    stopRequestRingtone();
                    requestRingtone.play();
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");


                    if (requestRingtone == null) {
                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);

                        audio.setStreamVolume(AudioManager.STREAM_RING, currentVolume, 0);


                        requestRingtone = RingtoneManager.getRingtone(context, notification);
                    }
                    stopRequestRingtone();
                    requestRingtone.play();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Uses the same ringer-mode rules as playRequestSound, always with the bidding request sound,
     * which is cached in scannerRingtone.
     */
    private void playScannerSound(Context context) {
        Log.d("REQNOTIF", "Play Notification");
        try {

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


            Uri notification;


            notification = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.sound_bidding_request);

            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");

                    NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!mNotification.isNotificationPolicyAccessGranted()) {
                            break;
                        }
                    }

                    if (scannerRingtone == null) {
                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);

                        audio.setStreamVolume(AudioManager.STREAM_RING, currentVolume, 0);

                        scannerRingtone = RingtoneManager.getRingtone(context, notification);
                    }
                    stopScannerRingtone();
                    scannerRingtone.play();
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");

                    if (scannerRingtone == null) {


                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);

                        audio.setStreamVolume(AudioManager.STREAM_RING, currentVolume, 0);

                        scannerRingtone = RingtoneManager.getRingtone(context, notification);
                    }
                    stopScannerRingtone();
                    scannerRingtone.play();
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");


                    if (scannerRingtone == null) {
                        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);

                        audio.setStreamVolume(AudioManager.STREAM_RING, currentVolume, 0);


                        scannerRingtone = RingtoneManager.getRingtone(context, notification);
                    }
                    stopScannerRingtone();
                    scannerRingtone.play();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Acts only while the sound is actually playing. It then stops the sound and cancels pending
     * tripRefresher runs. Since playRequestSound calls this first, playing again while the sound
     * is still going also drops a pending refresher post.
     */
    private void stopRequestRingtone() {
        if (requestRingtone != null) {
            if (requestRingtone.isPlaying()) {
                requestRingtone.stop();
                timerHandler.removeCallbacks(tripRefresher);
            }
        }
    }

    /**
     * Acts only while the sound is playing. It then stops the scanner sound and clears
     * soundRepeater and every other pending post on mainHandler, which includes the overlay's
     * auto-dismiss.
     */
    private void stopScannerRingtone() {
        if (scannerRingtone != null) {
            if (scannerRingtone.isPlaying() ) {
                scannerRingtone.stop();

                mainHandler.removeCallbacks(soundRepeater);
                mainHandler.removeMessages(0);
            }
        }
    }

    /**
     * Turns the screen on and lifts the keyguard, then after one second releases the wake lock and
     * re-enables the keyguard. ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken,
     * and ON_AFTER_RELEASE keeps it on a little after release.
     */
    private void wakeDeviceAndDisableKeyguard() {

        // handle wake lock and keyguard
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        try {
            PowerManager.WakeLock wakeLock;
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyServiceTag");
                wakeLock.acquire();
            } else {
                wakeLock = null;
            }

            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                // The delayed runnable reads the keyguardLock field when it runs, so when two
                // calls come within a second, each run re-enables the most recent lock.
                keyguardLock = keyguardManager.newKeyguardLock("MyServiceTag");
                keyguardLock.disableKeyguard();
            }

            // release the wake lock and re-enable the key guard
            // after 1 second.
            final PowerManager.WakeLock heldWakeLock = wakeLock;
            // new Handler() binds to the calling thread's looper. The callers run inside a
            // receiver registered without a scheduler, which runs on the main thread.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isHeld guards against releasing a lock that is no longer held, which would
                    // throw.
                    if (heldWakeLock != null && heldWakeLock.isHeld()) {
                        heldWakeLock.release();
                    }

                    if (null != keyguardLock) {
                        keyguardLock.reenableKeyguard();
                    }


                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
