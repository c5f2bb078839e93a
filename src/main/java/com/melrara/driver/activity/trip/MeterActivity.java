/*
 * Runs the in-trip meter screen for one trip passed in as "TRIP_REQ_DETAILS". A Handler task polls
 * TripRepository for the fare every refreshIntervalSeconds. Each reply updates the fare text,
 * broadcasts it under "Amount" for a widget, and enables the end-trip slider only while the stored
 * speed is under 2 km/h. Ending the trip needs more than two recorded heartbeats and a stored
 * location with positive latitude and longitude. A successful end copies payment data into
 * tripDetails and hands it to PaymentActivity. onDestroy stops the polling.
 */
package com.melrara.driver.activity.trip;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.EndTripRequest;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;

import app.api.TripRepository;
import app.callback.Callback;
import app.config.DrawerMenu;
import location.LocationStore;
import app.location.LocationState;
import app.location.NotificationHelper;
import app.prefs.SessionCache;
import gpslog.AppLogger;

public class MeterActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate. It supplies the trip id, drop address and coordinates, and
     * endTripCallback fills in payment data before it is passed on.
     */
    private TripDetailsSummaryResponse tripDetails;
    private ProgressDialog progressDialog;

    @BindView(R.id.lay_upfront_edt_destination) TextView lay_upfront_edt_destination;
    @BindView(R.id.overlay_messages_new_start) LinearLayout overlay_messages_new_start;
    @BindView(R.id.mesage_lay_here_new_start) LinearLayout mesage_lay_here_new_start;

    /**
     * Found by id in onCreate rather than bound; meterCallback toggles whether it can be slid.
     */
    SlideToActView slideButton;

    Handler handler = new Handler();
    /**
     * Poll period in seconds, multiplied by 1000 when reposting, so 10 gives a request every 10000
     * ms.
     */
    int refreshIntervalSeconds = 10;

    @Override
    public void onTripCancelled(int trip_id, String cancel_reason) {
        // Acts only when the cancelled trip is the one on this screen; cancellations for other
        // trip ids are ignored.
        if (tripDetails.getTripId() == trip_id) {
            tripInfo.notifyTripCancelled(trip_id, cancel_reason);
            finish();
        }
    }

    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse response) {
        lay_upfront_edt_destination.setText(response.getDropAddress());
    }

    /**
     * Only onSuccess does anything. Cancel, failure and error leave the screen as it is until the
     * next poll.
     */
    Callback<BackendMeterResponse> meterCallback = new Callback<BackendMeterResponse>() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BackendMeterResponse data) {
            TextView txt_new_meter_amount_show = (TextView) findViewById(R.id.txt_new_meter_amount_show);

            Log.d("meterapilog", "onBackendMeterValuesReceived - upfronttrip ? " + data.isUpfront());
            // The same intent is broadcast in every branch below, carrying either the formatted
            // fare or the word "Upfront".
            Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
            Log.i("FLOAT MTR","" + data.getTotal_fare());
            // With no stored location the slider and overlays keep their previous state.
            LocationState state = LocationStore.getLocationState(MeterActivity.this);
            if (state != null) {
                // Converts the stored km/h to m/s, and isStationary converts it back: 1.8 km/h
                // becomes 0.5 m/s, then 1.8 km/h again, which is under 2, so the slider is
                // enabled.
                double speedMps = state.speedKmh / 3.6;
                if (isStationary(speedMps)) {
                    slideButton.setEnabled(true);
                    overlay_messages_new_start.setVisibility(View.VISIBLE);
                    mesage_lay_here_new_start.setVisibility(View.GONE);

                }else{
                    slideButton.setEnabled(false);

                    overlay_messages_new_start.setVisibility(View.GONE);
                    mesage_lay_here_new_start.setVisibility(View.VISIBLE);
                }
            }
            // A metered trip, or an upfront trip whose estimate was exceeded, shows the fare in
            // large text. An upfront trip within its estimate shows a note in small text instead.
            if (data.isUpfront()) {
                Log.d("RAMITH_RAN", "isUpfront TRUE");
                if (data.isEstimation_exceeded()) {
                    Log.d("RAMITH_RAN", "estimation exceeded TRUE");
                    txt_new_meter_amount_show.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                    // %.2f gives two decimals in the default locale, so a fare of 1234.5 shows as
                    // "1234.50".
                    txt_new_meter_amount_show.setText(String.format("%.2f", data.getTotal_fare()));
                    intent.putExtra("Amount", String.format("%.2f", data.getTotal_fare()));
                    sendBroadcast(intent);
                } else {
                    Log.d("RAMITH_RAN", "estimation exceeded FALSE");
                    txt_new_meter_amount_show.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    txt_new_meter_amount_show.setText("Upfront price trip. End the trip to get the final fare");
                    intent.putExtra("Amount", "Upfront");
                    sendBroadcast(intent);
                }
            } else {
                Log.d("RAMITH_RAN", "isUpfront FALSE");
                txt_new_meter_amount_show.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                txt_new_meter_amount_show.setText(String.format("%.2f", data.getTotal_fare()));
                intent.putExtra("Amount", String.format("%.2f", data.getTotal_fare()));
                sendBroadcast(intent);
            }
        }

        @Override
        public void onError(String message) {

        }
    };

    /**
     * Every outcome dismisses the dialog shown in onLoading and calls slideButton.resetSlider().
     */
    Callback<TripEndResponse> endTripCallback = new Callback<TripEndResponse>() {
        @Override
        public void onCancelled() {
            progressDialog.dismiss();
            slideButton.resetSlider();
        }

        @Override
        public void onFailure() {
            progressDialog.dismiss();
            slideButton.resetSlider();
        }

        @Override
        public void onLoading() {
            progressDialog = ProgressDialog.show(MeterActivity.this, "",
                    "Loading...", true);
        }

        @Override
        public void onSuccess(TripEndResponse data) {
            progressDialog.dismiss();
            slideButton.resetSlider();
            tripDetails.setTripEndResponse(data);
            tripDetails.setPaymentType(data.getPaymentType());
            tripDetails.setDiscountAmount(data.getDiscountAmount());
            tripDetails.setDiscountType(data.getDiscountType());
            Intent intent = new Intent(MeterActivity.this, PaymentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
            startActivity(intent);
            finish();
        }

        @Override
        public void onError(String message) {
            progressDialog.dismiss();
            slideButton.resetSlider();
        }
    };

    /**
     * Fetches the current fare for this trip and schedules its next run.
     */
    private final Runnable meterRefreshTask = new Runnable() {
        @Override
        public void run() {
            TripRepository tripRepository = new TripRepository(MeterActivity.this);
            tripRepository.fetchMeterFare(meterCallback, SessionCache.getSecurityToken(MeterActivity.this), tripDetails.getTripId());
            // Reposts whatever the reply, so polling keeps going until onDestroy removes the task.
            handler.postDelayed(this, refreshIntervalSeconds * 1000);
        }
    };

    /**
     * The counter is stored as a string. An empty value counts as no heartbeats, and the end trip
     * needs at least 3, so "2" gives false and "3" gives true. A non-numeric value makes parseInt
     * throw.
     */
    private boolean hasEnoughHeartbeats() {
        String value = SessionCache.getString("heartbeat_counter_for_trip", this);
        if (value.equals("")) {
            return false;
        } else {
            return Integer.parseInt(value) > 2;
        }
    }

    // speed is in metres per second, converted to km/h
    private boolean isStationary(double speedMps) {
        // 3600 * 0.001 is 3.6, the m/s to km/h factor; for example 0.5 m/s gives 1.8 km/h.
        double speedKmh = speedMps * 3600.0 * 0.001;
        return speedKmh < 2.0;
    }

    /**
     * Tells the driver that the heartbeat check failed; the slider has already been reset by the
     * caller.
     */
    private void showHeartbeatFailedDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.mqtt_heartbeat_failed_title));
        builder.setMessage(getResources().getString(R.string.mqtt_heartbeat_failed_desc));
        builder.setPositiveButton(getResources().getString(R.string.t_ok), null);

        final AlertDialog dialog = builder.create();
        // The button's click listener is replaced after the dialog is shown, so pressing OK simply
        // dismisses it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Not cancelable, so back or an outside tap cannot close it; only OK does.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Starts the location service now if fine location is granted. Otherwise it requests that
     * permission with request code 1 and does not start the service here.
     */
    private void ensureLocationService() {
        if (hasLocationPermission()) {
            startLocationService();
        } else {
            // ask for the location permission
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                    1
            );
        }
    }

    public boolean hasLocationPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void startLocationService() {
        // Skipped when NotificationHelper reports the service is already running, so repeat calls
        // do not start it again.
        if (!NotificationHelper.isServiceRunning(this, LocationService.class)) {
            Intent serviceIntent = new Intent(this, LocationService.class);
            startService(serviceIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_started_state);
        ButterKnife.bind(this);
        // Runs before the trip is read, so location tracking is requested even before the screen
        // is set up.
        ensureLocationService();

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.homeId);
        Intent intent = getIntent();
        if (intent != null) {
            // Every later use of tripDetails depends on this extra being present.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            setupToolbarMenu(this, toolbar, tripDetails.getServiceGroup(), "Meter", tripDetails);
        }
        lay_upfront_edt_destination.setText(tripDetails.getDropAddress());

        // Replaces the stored customer phone number with an empty string.
        SessionCache.putString("cus_phone_number", "", this);

        slideButton = (SlideToActView) findViewById(R.id.btn_lay_upfront_end_trip_confirm);
        // Every path that does not send the end request resets the slider so the driver can slide
        // again.
        slideButton.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                if (hasEnoughHeartbeats()) {
                    Log.d("meterapilog", "END TRIP SLIDED");

                    LocationState currentLocation = LocationStore.getLocationState(MeterActivity.this);
                    if (currentLocation != null) {
                        // Both coordinates must be strictly positive. A zero, southern or western
                        // value resets the slider without ending the trip.
                        if(currentLocation.latitude > 0 && currentLocation.longitude >0){
                            EndTripRequest endTripRequest = new EndTripRequest();
                            // Fare, distance, waiting and night values are sent as zero; only the
                            // drop coordinates come from the device.
                            endTripRequest.setDistance_travelled(0.0);
                            endTripRequest.setTotal_fare(0.0);
                            endTripRequest.setWaiting_time(0L);
                            endTripRequest.setWaiting_cost(0d);
                            endTripRequest.setNight_fare(0.0);
                            endTripRequest.setDrop_lat(currentLocation.latitude);
                            endTripRequest.setDrop_lon(currentLocation.longitude);

                            // Sent as name_code, for example "1.4_14". If the package lookup fails
                            // it stays an empty string.
                            String versionName = "";
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                versionName = pInfo.versionName + "_" + pInfo.versionCode;
                                AppLogger.debug("PasswordLoginActivity", " versionName : " + versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            TripRepository tripRepository = new TripRepository(MeterActivity.this);
                            // The slider stays completed until endTripCallback reports an outcome.
                            tripRepository.endTrip(endTripCallback, SessionCache.getSecurityToken(MeterActivity.this), SessionCache.getDriverId(MeterActivity.this),
                                    tripDetails.getTripId(), endTripRequest, versionName);
                        } else {
                            slideButton.resetSlider();
                        }
                    }else{
                        Log.d("meterapilog", "end trip location null");

                        slideButton.resetSlider();
                    }
                } else {
                    // The dialog is shown and the slider reset in the same pass, so the driver can
                    // retry after closing it.
                    showHeartbeatFailedDialog(MeterActivity.this);
                    slideButton.resetSlider();
                }
            }
        });

        LinearLayout navLay = (LinearLayout) findViewById(R.id.backend_meter_navigation_lay);
        navLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation goes to the trip's drop coordinates from tripDetails.
                checkAndStartNavigation(tripDetails.getDropLat(), tripDetails.getDropLng());
            }
        });

        // post runs the first fetch right away; later fetches follow every refreshIntervalSeconds.
        handler.post(meterRefreshTask);
        tripInfo.trackTrip(tripDetails.getTripId());
    }

    @Override
    protected void onDestroy() {
        // Removing the task ends the polling chain, since each run reposts itself.
        handler.removeCallbacks(meterRefreshTask);
        super.onDestroy();
    }
}
