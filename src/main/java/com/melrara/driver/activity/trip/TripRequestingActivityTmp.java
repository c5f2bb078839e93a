/*
 * An Android activity that shows one incoming trip offer and closes once the driver or a timer
 * settles it. In onCreate it reads the offer from the "TRIP_REQ_DETAILS" intent extra, checks a
 * cached JSON setting to see whether auto-accept is on for the trip's service group, fills the
 * offer cards, plays an alert tone and arms a timeout. When the timeout fires, it accepts the trip
 * if auto-accept is on and declines it otherwise. Accepting or declining calls
 * TripRemoteDataSource, and both results end by opening SplashActivity and finishing. Once the map
 * is ready, it draws the driver's position, the pickup pin and a route between them. The static
 * isTripScreenActive flag follows the screen's lifetime.
 */
package com.melrara.driver.activity.trip;

import app.api.DriverShiftRepository;
import app.api.TripRemoteDataSource;
import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.config.AppState;
import app.prefs.MultiDropCache;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.Trip;
import com.melrara.driver.utility.maps.Route;

import location.LocationStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate can hand the map back to
 * onMapReady.
 */
public class TripRequestingActivityTmp extends BaseActivity
    implements OnMapReadyCallback {

    /**
     * Set true in onStart. Set false in onDestroy and in every accept or decline result handler,
     * just before the screen hands over to SplashActivity.
     */
    public static boolean isTripScreenActive;

    @BindView(R.id.trip_request_progress_bar)
    ProgressBar trip_request_progress_bar;

    private String peakLabel;
    private Context context;
    @BindView(R.id.requesting_vehicle_model_img)
    ImageView requesting_vehicle_model_img;

    @BindView(R.id.trip_req_drop_loc)
    TextView trip_req_drop_loc;


    @BindView(R.id.trip_req_pickup_loc)
    TextView trip_req_pickup_loc;


    @BindView(R.id.request_go_offline)
    TextView request_go_offline;

    @BindView(R.id.trip_decline_btn)
    LinearLayout trip_decline_btn;

    @BindView(R.id.trip_offline_btn)
    LinearLayout trip_offline_btn;


    @BindView(R.id.drop_loc_label_lay)
    LinearLayout
        drop_loc_label_lay;

    @BindView(R.id.trip_req_accept_btn)
    SlideToActView trip_req_accept_btn;


    @BindView(R.id.trip_req_multi_drop_indicator)
    TextView trip_req_multi_drop_indicator;

    @BindView(R.id.trip_reject_Btn)
    TextView trip_reject_Btn;

    /**
     * Built lazily on the first playNotificationSound call from a raw resource and reused after
     * that; stopRingtone only stops it when it is playing.
     */
    private Ringtone ringtone;

    /**
     * hireStatusTracker records button presses ("HIRE_ACCEPTED", "HIRE_DECLINED"), while
     * analyticsLogger pushes named events ("TRIP_ACCEPTED", "TRIP_DECLINED").
     */
    private AnalyticsLogger hireStatusTracker;
    private CleverTapWrapper analyticsLogger;

    /**
     * Created when the activity is constructed, so it posts to the looper of the thread that
     * builds the activity. The timeout runnable runs here and is removed again on accept, decline
     * and destroy.
     */
    private Handler handler = new Handler();
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Offer lifetime in seconds. It comes from getNotificationTime, or is 15 when that is 0. It
     * sets both the progress bar range and the delay before the automatic accept or decline.
     */
    private int timeoutSeconds;
    /**
     * Assigned in onCreate after bindTripDetails. It accepts the trip when autoAccept is set and
     * declines it otherwise.
     */
    private Runnable timeoutRunnable;
    private Runnable stopRingtoneRunnable;
    private ProgressDialog loadingDialog;
    /**
     * Becomes true once the two-second timer in enableSwipeAfterDelay finishes.
     */
    private boolean declineEnabled;

    /**
     * True only when the cached auto-accept JSON has an entry for this trip's service group whose
     * feature is "AUTO_ACCEPT" and whose status is true. Any parse failure leaves it false.
     */
    private boolean autoAccept;

    /**
     * Holds the decoded route path once Route's callback delivers a non-empty one.
     */
    private List<LatLng>routePoints;
    private GoogleMap map;


    /**
     * elapsedRealtime of the last tap that triggered an accept. Because it starts at 0, the first
     * tap passes the one-second debounce.
     */
    private long lastTapTime;

    /**
     * Forces the driver off shift: the request carries force_offline = true and the status
     * argument "OUT". The callback shows the loading dialog in onComplete and hides it on success,
     * error or session end. On success it turns the offline controls off and caches the shift
     * status the server reports.
     */
    private void goOffline() {
        DriverShiftRepository driverShiftRepository = new DriverShiftRepository(context);
        DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
        driverShiftRequest.setForce_offline(true);
        driverShiftRepository.updateDriverShift(
                new Callback<String>() {
                    @Override
                    public void onSessionEnded() {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        request_go_offline.setEnabled(false);

                        trip_offline_btn.setVisibility(View.GONE);

                        Toast.makeText(context, "Shift " + s, Toast.LENGTH_SHORT).show();
                        // The server's reply picks the cached status. For example, "IN" stores 1,
                        // while "OUT" or any other string stores 2.
                        if ("IN".equals(s)) {
                            ShiftStatusCache.getInstance(TripRequestingActivityTmp.this).
                                updateShiftStatus(1);
                        } else {
                            ShiftStatusCache
                                .getInstance(TripRequestingActivityTmp.this).updateShiftStatus(2);
                        }
                    }
                },
                driverShiftRequest,
                "OUT");

    }

    /**
     * Does nothing when no dialog was ever created, so error paths can call it before showLoading
     * has run.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Adds every route point to a bounds builder and moves the camera, without animation, so the
     * whole path fits inside a 100-pixel margin. LatLngBounds.Builder.build throws on an empty
     * list, so the only caller passes a non-empty path.
     */
    private void fitRouteBounds(List<LatLng> routePoints, GoogleMap map)
    {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for(int i=0; i<routePoints.size(); i++)
        {
            builder.include(routePoints.get(i));
        }

        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),100));
    }


    /**
     * Needs tripDetails already set by onCreate. It fills the progress bar, vehicle image and
     * addresses, then wires the reject, go-offline and accept-slider handlers.
     */
    private void bindTripDetails() {
        //1. Initializing timer
        timeoutSeconds = tripDetails.getNotificationTime();
        // A notification time of 0 means none was given. For example, 0 gives 15 seconds, while 20
        // stays 20.
        if (tripDetails.getNotificationTime() == 0) {
            timeoutSeconds = 15;
        }

        //2. Initializing spinner progress bar
        setProgressMax(trip_request_progress_bar, timeoutSeconds);
        setProgressValue(trip_request_progress_bar, timeoutSeconds);

        request_go_offline.setEnabled(true);
        trip_offline_btn.setVisibility(View.VISIBLE);


            // The vehicle image URL comes from the globally cached service icons. When they are
            // absent, the image view keeps its layout default.
            if(AppState.serviceIcons != null){
                Log.d("RDRD", "IMG URL NOT NULL");
                Log.d("RDRD" , "Model_Id = " + tripDetails.getModel_Id());
                RequestOptions ro = new RequestOptions();
                ro.override(100,50);
                ro.centerCrop();
                int MODEL_ID = tripDetails.getModel_Id();
                String SERVICE_GROUP = tripDetails.getServiceGroup();

                String URL = "";

                // The loop does not break, so if several services share the model id, the last
                // one's URL is used. With no match, URL stays empty.
                for(ServiceIconsModel.Service s : AppState.serviceIcons.getServices()){
                    if(s.getId() == MODEL_ID){
                        URL = s.getImageUrl();
                        Log.d("RDRD" ,"URL : "+ URL);
                    }
                }

                Glide.with(this)
                    .load(URL)
                    .apply(ro)
                    .into(requesting_vehicle_model_img);


            }
            else{
                Log.d("RDRD", "IMG URL NULL");
            }


        // An empty pickup address is resolved from the pickup coordinates on a background task.
        // The text is set later in ReverseGeocodeTask.onPostExecute.
        if(tripDetails.getPickupAddress().equals("")){
            Location loc = new Location("");
            loc.setLatitude(tripDetails.getPickupLat());
            loc.setLongitude(tripDetails.getPickupLng());


            new ReverseGeocodeTask(loc).execute("");

        }
        else{
            trip_req_pickup_loc.setText(tripDetails.getPickupAddress());
        }



        // The drop section shows the address of the last passenger drop point, not getDropAddress
        // itself. So whenever the drop address is non-empty, the drop point list must hold at
        // least one entry, or get throws.
        if(tripDetails.getDropAddress().equals("")){
            drop_loc_label_lay.setVisibility(View.GONE);
            trip_req_drop_loc.setVisibility(View.GONE);

        }
        else{

            drop_loc_label_lay.setVisibility(View.VISIBLE);

            trip_req_drop_loc.setVisibility(View.VISIBLE);

            trip_req_drop_loc.setText(
                tripDetails.getPassengerDropPoints()
                    .get(tripDetails.getPassengerDropPoints().size() - 1).getAddress());

        }



        //4. Reject button event
        trip_reject_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reject button sends reason 1 with autoDecline false. The timeout path sends
                // reason 0 with autoDecline true.
                stopRingtone();
                declineTrip(false, 1);
            }
        });


        request_go_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goOffline();

            }
        });


        //5. Accept button event
        trip_req_accept_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                stopRingtone();
                acceptTrip();
                hireStatusTracker.logButtonPress("HIRE_ACCEPTED");
                trip_req_accept_btn.resetSlider();
            }
        });

    }

    /**
     * Plays the alert tone according to the ringer mode. In silent mode it plays only below
     * Android M, or when notification policy access has been granted. In vibrate and normal modes
     * it always plays. Any exception, such as a missing system service, is printed and swallowed,
     * so the offer screen still opens without sound.
     */
    private void playNotificationSound() {
        Log.d("REQNOTIF", "Play Notification");

        try {
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode())
            {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp","Silent mode");

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE
                    );
                    if (
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            &&!mNotificationManager.isNotificationPolicyAccessGranted()
                    ) {
                        // Without notification policy access the tone is not played in silent mode
                    }

                    else{
                        if (ringtone == null) {
                            // The tone is loaded from this app's own raw resource through an
                            // android.resource URI.
                            Uri uri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.alarm_tone_2022);
                            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                            // Writes the ring stream's current volume back to it unchanged, with
                            // no flags, so no volume UI appears.
                            am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamVolume(AudioManager.STREAM_RING), 0);
                            ringtone = RingtoneManager.getRingtone(this, uri);
                        }
                        // Stopping first means a repeated call restarts the tone instead of
                        // calling play on one that is already running.
                        stopRingtone();

                        ringtone.play();
                    }
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:

                    Log.i("MyApp","Vibrate mode");

                    // Built the same way as in the silent branch, so whichever mode is first to
                    // need the tone creates it.
                    if (ringtone == null) {
                        Uri uri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.alarm_tone_2022);
                        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                        am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, uri);
                    }
                    stopRingtone();

                    ringtone.play() ;break;

                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp","Normal mode");
                    // Same lazy setup as the other two branches. Only the first play of the screen
                    // builds the Ringtone.
                    if (ringtone == null) {
                        Uri uri = Uri.parse("android.resource://com.melrara.driver.nepal/" + R.raw.alarm_tone_2022);
                        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                        am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, uri);
                    }
                    stopRingtone();

                    ringtone.play(); break;

            }
        }

        catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    // After a short delay, lets a single tap on the accept button accept the trip
    private void enableSwipeAfterDelay() {
        // A 2000 ms timer whose ticks only log. The real work happens in onFinish, about two
        // seconds after the screen starts.
        new CountDownTimer(2000, 1875)
        {
            @Override
            public void onTick(long millis)
            {
                Log.d("ACPT", "millis " + millis);
            }

            @Override
            public void onFinish()
            {

                // From now on, each touch on the accept slider goes through this detector first.
                // When the touch listener returns true, the slider's own handling of that event is
                // skipped.
                GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    
                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {

                        long currentTime = SystemClock.elapsedRealtime();
                        if (currentTime - lastTapTime < 1000) {
                            // Prevent rapid taps
                            return true;
                        }
                        lastTapTime = currentTime;

                        acceptTrip();

                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return super.onDoubleTap(e);
                    }
                });

                trip_req_accept_btn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }
                });


                Log.d("ACPT", "runTimerToEnableDecline");
                // Marks that the two-second delay has passed.
                declineEnabled = true;
                // Cancelling inside onFinish ends the timer, so it sends no further callbacks.
                cancel();
            }
        }.start();


    }

    /**
     * Scales seconds to milliseconds so the bar can move in fine steps.
     */
    private void setProgressMax(ProgressBar pb, int max) {
        pb.setMax(max * 1000);
    }

    /**
     * The value comes from the timeoutSeconds field plus one second, in milliseconds. For 15
     * seconds that is 16000, which ProgressBar clamps to the 15000 max, so the bar starts full.
     */
    private void setProgressValue(final ProgressBar pb, int progress) {
        // set the progress
        pb.setProgress((timeoutSeconds + 1) * 1000);
    }

    /**
     * Shows a new indeterminate dialog only when none exists or the current one is hidden, so
     * repeated onComplete calls do not stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.show(context, "", "Loading...", true);
        }
    }

    /**
     * Only a tone that is actually playing is stopped. The pending stopRingtoneRunnable is dropped
     * at the same time.
     */
    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            handler.removeCallbacks(stopRingtoneRunnable);
        }
    }

    /**
     * Cancels the pending timeout first, so the automatic accept or decline cannot fire after the
     * driver has acted. It then stops the tone and caches the drop points before the network call,
     * so they are stored whatever the server answers. Integer.parseInt throws
     * NumberFormatException before any request if the cached driver id is not numeric.
     */
    private void acceptTrip() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeMessages(0);
        }
        analyticsLogger.pushEvent("TRIP_ACCEPTED");
        stopRingtone();
        // saving dropped points to local storage
        saveDropPoints();

        TripRemoteDataSource repository = new TripRemoteDataSource(this);
        repository.acceptTrip(new Callback() {
                @Override
                public void onSessionEnded() {
                    hideLoading();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onComplete() {
                    showLoading();
                }

                // A failed accept still leaves the screen: it shows the error text, reopens
                // SplashActivity and finishes.
                @Override
                public void onError(String error) {
                    hideLoading();
                    isTripScreenActive = false;
                    Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                    startActivity(SplashActivity.createIntent(context));
                    finish();
                }

                @Override
                public void onSuccess(Object o) {

                    ArrayList<Trip> trip_list = new ArrayList<>();
                    trip_list = tripInfo.getTripList();

                    // For a non-empty list, the entry whose id equals the current trip id is
                    // removed, the new trip is appended, and the current trip id is left
                    // unchanged. For example, with [A(id 5), B] and current id 5, the result is
                    // [B, new]. For an empty list the result is [new], and the new trip also
                    // becomes the current trip.
                    if(trip_list.size() > 0){
                        for (Iterator<Trip> iterator = trip_list.iterator(); iterator.hasNext(); ) {
                            Trip trip = iterator.next();
                            if (tripInfo.getCurrentTripId() == trip.getTripId()) {
                                // Remove the current element from the iterator and the list.
                                iterator.remove();
                                // Stops after the first match, so only one entry with the current
                                // id is removed.
                                break;
                            }
                        }
                        // The stored Trip is built from the offer fields, and the pickup address
                        // stored here is the one in tripDetails, even if it was empty and only
                        // geocoded for display.
                        Trip new_trip = new Trip(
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
                                tripDetails.getPassengerName());

                        trip_list.add(new_trip);
                        tripInfo.setTripList(trip_list);

                    }
                    else{
                        Trip new_trip = new Trip(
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
                                tripDetails.getPassengerName());

                        trip_list.add(new_trip);

                       tripInfo.setCurrentTripId(new_trip.getTripId());
                        tripInfo.setCurrentTrip(new_trip);
                        tripInfo.setTripList(trip_list);
                    }

                    // The loading dialog is hidden before the handover to SplashActivity.
                    // Finishing here closes the offer screen.
                    hideLoading();
                    Log.d("RRTRIP" , "Accept Trip Success");
                    isTripScreenActive = false;
                    Intent i = SplashActivity.createIntent(context);
                    startActivity(i);
                    finish();
                }
            }, Integer.parseInt(SessionCache.getDriverId(context)),
            tripDetails.getTripId(),
            SessionCache.getSecurityToken(context));
    }

    /**
     * Stores the passenger drop points under the trip id as a string key. For example, trip 1234
     * is saved under "1234". Each point is logged with its address and coordinates.
     */
    private void saveDropPoints() {
        ArrayList<MultiDrop> drops = tripDetails.getPassengerDropPoints();
        MultiDropCache.saveList(tripDetails.getTripId() + "", drops, this);
        for (MultiDrop drop : drops) {
            Log.d("MULTI_DROP", drop.getAddress() + " " + drop.getLat() + " " + drop.getLng());
        }
    }

    /**
     * Sends a rejection with an integer reason code: 1 from the reject button, 0 from the timeout.
     * The pending timeout is cancelled first so it cannot fire a second request.
     */
    private void declineTrip(boolean autoDecline, int reason) {
        Log.i("DECLINE TYPE", reason + "");

        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.removeMessages(0);
        }
        hireStatusTracker.logButtonPress("HIRE_DECLINED");
        analyticsLogger.pushEvent("TRIP_DECLINED");


        TripRemoteDataSource repository = new TripRemoteDataSource(this);

        repository.rejectTrip(new Callback() {
                @Override
                public void onSessionEnded() {
                    hideLoading();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onComplete() {
                    showLoading();
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    isTripScreenActive = false;
                    Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                    startActivity(SplashActivity.createIntent(context));
                    finish();
                }

                // Both success and error end the same way: the flag is cleared, SplashActivity
                // opens and this screen finishes.
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    isTripScreenActive = false;
                    startActivity(SplashActivity.createIntent(context));
                    finish();
                }
            }, Integer.parseInt(SessionCache.getDriverId(context)),
            tripDetails.getTripId(),
            reason,
            SessionCache.getSecurityToken(context));
    }

    /**
     * Returns 0 when no offer is loaded. onMapReady treats 0 as "no pickup pin". A positive value
     * is divided by 1000 for its KM label, so 2500 shows as "2.500 KM".
     */
    private double getPickupDistance() {
        if (tripDetails != null) {
            return tripDetails.getPickupDistance();
        } else {
            return 0;
        }
    }

    /**
     * Order matters here. setContentView and ButterKnife.bind must run before any bound view is
     * touched. tripDetails must be read before bindTripDetails and the timeout, because both use
     * it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_trip_requesting);
        context = this;

        ButterKnife.bind(this);
        hireStatusTracker = new AnalyticsLogger(this);
        analyticsLogger = new CleverTapWrapper(this);

        Intent intent = getIntent();
        Log.d("TRIP_REQ", "Started TripRequestingActivity");
        Log.i("REQ", "1");
        if (intent != null) {
            Log.i("REQ", "2");
            tripDetails =
                (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");


            try{

                // The cached setting maps a service group name either to one object with "feature"
                // and "status", or to an array of such objects. For example,
                // {"G":{"feature":"AUTO_ACCEPT","status":true}} or {"G":[{...},{...}]} turns
                // auto-accept on for group G. Any other shape, a missing key or malformed JSON
                // leaves autoAccept false.
                String str = SessionCache.getString("shuttle_auto_accept_json", this);
                Log.i("ALARMRIDE AUTO", str + "");
                Log.i("ALARMRIDE AUTO", tripDetails.getServiceGroup() + "");


                JSONObject obj = new JSONObject(str);

                if (obj.has(tripDetails.getServiceGroup())) {
                    if(obj.get(tripDetails.getServiceGroup()) instanceof JSONObject) {


                        if(obj.getJSONObject(tripDetails.getServiceGroup()).getString("feature").equals("AUTO_ACCEPT") &&
                            obj.getJSONObject(tripDetails.getServiceGroup()).getBoolean("status")){
                            autoAccept = true;

                        }

                    } else if(obj.get(tripDetails.getServiceGroup()) instanceof JSONArray) {

                        if(obj.getJSONArray(tripDetails.getServiceGroup()).length() > 0){

                            // Stops at the first array entry that enables AUTO_ACCEPT, so later
                            // entries cannot turn it back off.
                            for(int i = 0; i < obj.getJSONArray(tripDetails.getServiceGroup()).length(); i++){

                                if(obj.getJSONArray(tripDetails.getServiceGroup()).getJSONObject(i)
                                    .getString("feature").equals("AUTO_ACCEPT") &&
                                    obj.getJSONArray(tripDetails.getServiceGroup()).getJSONObject(i).getBoolean("status")){
                                    autoAccept = true;

                                    break;
                                }


                            }

                        }

                    }

                }

            }


            catch(Exception e){

            }

            // The multi-drop badge appears only when the passenger has more than one drop point.
            if(tripDetails.getPassengerDropPoints().size() > 1){

                trip_req_multi_drop_indicator.setVisibility(View.VISIBLE);
            }
            else{
                trip_req_multi_drop_indicator.setVisibility(View.GONE);
            }


                final TextView txt_heat_value = (TextView) findViewById(R.id.txt_heat_value);
                // An empty peak type hides the peak card. Otherwise the value shows either as a
                // multiplier, like "2X", or with the currency in brackets before it.
                if (!tripDetails.getPeakType().equals("")) {
                    CardView requesting_heat = (CardView) findViewById(R.id.requesting_heat);
                    requesting_heat.setVisibility(View.VISIBLE);
                    txt_heat_value.setText(tripDetails.getPeakType().equals(peakLabel)
                        ? tripDetails.getPeakvalue() + "X"
                        : "(" + tripDetails.getParcelCurrency() + ")" + tripDetails.getPeakvalue());
                }

                final TextView boost_value = (TextView) findViewById(R.id.txt_boost_value);
                final TextView boost_currncy = (TextView) findViewById(R.id.boost_currency);
                if (tripDetails.getNewBoostAmount() > 0) {
                    CardView requesting_boost = (CardView) findViewById(R.id.requesting_boost);
                    requesting_boost.setVisibility(View.VISIBLE);
                    // Boost type "F" shows the currency with a "+" amount, and any other type
                    // shows a "BOOST" multiplier. The amount is cast to int, so 2.7 appears as
                    // "+2" or "2X".
                    if ((tripDetails.getNewBoostType().equals("F"))) {
                        boost_currncy.setText(tripDetails.getParcelCurrency());
                        boost_value.setText("+" + (int) tripDetails.getNewBoostAmount());
                    } else {
                        boost_currncy.setText("BOOST");
                        boost_value.setText((int) tripDetails.getNewBoostAmount() + "X");
                    }
                }

                if (tripDetails.getEstimateFare() > 0) {
                    CardView fare = (CardView) findViewById(R.id.requesting_fare);
                    fare.setVisibility(View.VISIBLE);

                    TextView estFare = (TextView) findViewById(R.id.txt_req_fare_amount);
                    // Two decimals in the default locale. For example, 123.4 shows as "123.40".
                    estFare.setText(String.format("%.2f", tripDetails.getEstimateFare()));
                }

                // Only types above 1 get a payment card. Type 2 sets the card icon and label, and
                // type 3 sets the points icon and label. Any higher type shows the card with its
                // layout defaults.
                if (tripDetails.getPaymentType() > 1) {

                    CardView payment_type = (CardView) findViewById(R.id.requesting_payment);
                    payment_type.setVisibility(View.VISIBLE);

                    TextView pType = (TextView) findViewById(R.id.txt_req_payment);
                    ImageView pTypeImg = (ImageView) findViewById(R.id.req_payment_type);
                    if (tripDetails.getPaymentType() == 2) {

                        pTypeImg.setImageResource(R.drawable.ic_svg_payment_card);
                        pType.setText("CARD");
                    } else if (tripDetails.getPaymentType() == 3) {
                        pTypeImg.setImageResource(R.drawable.ic_points);
                        pType.setText("POINTS");
                    }
                }

        }

        // Needs tripDetails from the intent extra. It also installs the reject and accept
        // handlers, before the tone and timers start.
        bindTripDetails();
        handler.post(timeoutRunnable);
        handler.post(stopRingtoneRunnable);
        playNotificationSound();
        // Starts the two-second timer that switches the accept slider to single-tap acceptance.
        enableSwipeAfterDelay();
        // As on the main offer screen, an auto-accept trip is accepted when its time runs out, any
        // other is declined.
        if (autoAccept) {
            // No stopRingtone call is needed here, because acceptTrip stops the tone itself.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    acceptTrip();
                }
            };
            // The delay is computed in long milliseconds. For example, 15 seconds gives 15000 ms.
            handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000L);
        } else {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    stopRingtone();
                    declineTrip(true, 0);
                }
            };
            handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000L);
        }


        // The map arrives later through onMapReady on the main thread. By then tripDetails has
        // already been read.
        SupportMapFragment map_fragment = ((SupportMapFragment)
            getSupportFragmentManager().findFragmentById(R.id.map_new_requesting));
        map_fragment.getMapAsync((OnMapReadyCallback) this);

    }

    /**
     * Removing the timeout keeps a late accept or decline from running after the screen is gone.
     * The tone is stopped for the same reason.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isTripScreenActive = false;
        Log.d("RRTRIP" , "REQ Dest");

        handler.removeCallbacks(timeoutRunnable);
        stopRingtone();
    }

    /**
     * Draws the offer map. LocationStore gives the driver's position, and a NullPointerException
     * while reading it leaves the position null. Markers, the trip-distance text and the route are
     * handled only when a non-zero latitude is known.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        LatLng currentLatLng = null;

        try {

            currentLatLng =
                new LatLng(LocationStore.getInstance(this).latitude, LocationStore.getInstance(this).longitude);
        } catch (NullPointerException e) {
        }

        // Markers and route are only drawn once a current location is known
        if (currentLatLng != null && LocationStore.getInstance(this).latitude != 0) {

            BitmapDescriptor marker_current_loc_icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_area);

            map.addMarker(new MarkerOptions()
                .position(currentLatLng)
                .icon(marker_current_loc_icon)
            );


            double pickupLatitude = tripDetails.getPickupLat();
            double pickupLongitude = tripDetails.getPickupLng();
            Double lat = pickupLatitude;
            Double lng = pickupLongitude;
            Log.d("marker latitude", String.valueOf(lat));
            Log.d("marker longitude", String.valueOf(lng));

            LatLng pickup_location = new LatLng(pickupLatitude, pickupLongitude);

            BitmapDescriptor marker_current_loc_arrival = BitmapDescriptorFactory.fromResource(R.drawable.ic_driver_pin_round2);

            // Because getInfoWindow returns a view, the map uses it as the whole info window: bold
            // white text centred on black. getInfoContents is then not used.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;

                    }


                    @Override
                    public View getInfoWindow(Marker marker) {
                        LinearLayout info = new LinearLayout(TripRequestingActivityTmp.this);
                        info.setBackgroundColor(Color.BLACK);
                        info.setOrientation(LinearLayout.VERTICAL);

                        TextView title = new TextView(TripRequestingActivityTmp.this);
                        title.setTextColor(Color.WHITE);
                        title.setBackgroundColor(Color.BLACK);
                        title.setGravity(Gravity.CENTER);
                        title.setTypeface(null, Typeface.BOLD);
                        title.setPadding(5, 5, 5, 5);
                        title.setText(marker.getTitle());

                        info.addView(title);
                        return info;
                    }
                }
            );

            // The pickup pin is shown only for a positive pickup distance, and its info window
            // opens straight away.
            if(getPickupDistance() > 0){

                Marker marker_current_loc2 = map.addMarker(new MarkerOptions()
                    .position(pickup_location)
                    .icon(marker_current_loc_arrival)
                    .title(String.format("%.3f", (getPickupDistance() / 1000) )   + " KM")
                );

                marker_current_loc2.showInfoWindow();

            }


            // The trip-distance view is set only inside this branch, so without a known location
            // it keeps its layout visibility. Estimates above 1 show in km, like 3.2 giving "3.200
            // KM". Values up to 1 show in metres, like 0.75 giving "750 m".
            if(tripDetails.getTripEstimateDistance() > 0){
                final TextView trip_estimate = (TextView) findViewById(R.id.trip_request_trip_distance);
                trip_estimate.setVisibility(View.VISIBLE);
                if(tripDetails.getTripEstimateDistance() > 1){
                    trip_estimate.setText(String.format("%.3f",(tripDetails.getTripEstimateDistance())) + " KM");
                }else{
                    trip_estimate.setText((int) (tripDetails.getTripEstimateDistance() * 1000 )+ " m");
                }

            }
            else{
                final TextView trip_estimate = (TextView) findViewById(R.id.trip_request_trip_distance);
                trip_estimate.setVisibility(View.GONE);
            }


            Route rt = new Route();
            Log.d("Route " , "ok");

            // The route callback stores the decoded path and fits the camera to it. An empty or
            // null path leaves the camera where it is.
            Route.PathDecodedCallback callback = new Route.PathDecodedCallback() {
                @Override
                public void onPathDecoded(List<LatLng> decodedPath) {
                    Log.d("Route " , "ok");
                    if (decodedPath != null && decodedPath.size() > 0) {
                        // decodedPath is the list of LatLng points for the route path
                        Log.d("Route " , decodedPath.size() + "");
                        routePoints = decodedPath;
                        fitRouteBounds(decodedPath,map);
                    }
                }
            };

            // Requests the route from the driver's position to the pickup, in English, drawn in
            // black.
            rt.drawRouteWithCallback(map, getApplication(), currentLatLng, pickup_location, "en", Color.BLACK, callback);

        } else {
            Log.wtf("Route"," UNABLE TO GET CURRENT LOC");

        }

    }


    /**
     * The flag is raised on every start, including when the screen returns to the foreground.
     */
    @Override
    public void onStart() {

        super.onStart();
        isTripScreenActive = true;
    }


    /**
     * Turns the pickup coordinates into a text address off the main thread. The result reaches the
     * pickup view in onPostExecute.
     */
    private class ReverseGeocodeTask extends AsyncTask<String, Void, String> {

        private Location location;

        public ReverseGeocodeTask(Location location) {
            this.location = location;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Asks Geocoder for at most one match. An IOException leaves the list empty, so get(0)
         * then throws and the outer catch returns an empty string. Any other failure also returns
         * an empty string, which onPostExecute ignores.
         */
        @Override
        protected String doInBackground(String... params) {
            try {


            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = new ArrayList<>();
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {


            }
                Address first = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= first.getMaxAddressLineIndex() && i < 3; i++) {
                    if (i > 0) sb.append('\n');
                    sb.append(first.getAddressLine(i));
                }
                return sb.toString();
            }                catch (Exception e) {
                    Log.e("GEOCORDER ERROR", "" + e.getMessage());
                    return "";
                }

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }


        @Override
        protected void onPostExecute(String address) {
            // An empty result leaves the pickup text as it was. The view is checked for null
            // before it is written.
            if (!address.equals("")) {
                if(trip_req_pickup_loc != null){
                trip_req_pickup_loc.setText(address);
                }

            }

        }
    }

}
