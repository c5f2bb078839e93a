/*
 * Shows the screen where a driver starts or cancels a road pickup trip and records the passenger's
 * phone number. onCreate reads the trip summary from the TRIP_REQ_DETAILS extra into tripDetails.
 * It then wires the cancel button, the start slider and the customer button, requests the map, and
 * at once opens the phone dialog in skip mode. The dialog, cancelTrip and startTrip each send a
 * TripRemoteDataSource request keyed by that trip's id, with a bearer string built from the stored
 * Security_token, so tripDetails must be set before any of them runs. onMapReady later places a
 * pin at the location held by LocationStore.
 */
package com.melrara.driver.activity.trip;

import app.api.TripRemoteDataSource;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import java.io.Serializable;

import app.config.DrawerMenu;
import app.config.SnackbarHelper;

import app.tracking.AnalyticsLogger;
import app.analytics.CleverTapWrapper;
import app.prefs.SessionCache;
import app.callback.Callback;
import location.LocationStore;

public class RoadPickupActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady and used only there; it stays null until the map fragment reports ready.
     */
    private GoogleMap map;
    @BindView(R.id.btn_start_rp_slide)
    SlideToActView btnStartRpSlide;
    @BindView(R.id.cancel_rp_btn) Button cancelRpBtn;
    @BindView(R.id.btn_customer) ImageButton btnCustomer;
    /**
     * Must arrive in the launching intent, because the OK handler, cancelTrip and startTrip all
     * call getTripId on it without a null check.
     */
    private TripDetailsSummaryResponse tripDetails;

    private AnalyticsLogger tracker;
    private CleverTapWrapper eventTracker;

    /**
     * Set to this activity in onCreate and used as the context for the dialog's toasts.
     */
    private Context context;

    /**
     * Opens the passenger phone dialog. isSkip only changes the dismiss button's label to Skip or
     * Close, and either label just hides the keyboard and dismisses.
     */
    private void showPhoneDialog(boolean isSkip){
        final Dialog dialog = createDialog(RoadPickupActivity.this);
        dialog.show();
        // Let the dialog's input field take focus and open the keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Button okayDialog = dialog.findViewById(R.id.btn_okay);
        Button closeDialog = dialog.findViewById(R.id.btn_close);
        EditText phoneEdt = dialog.findViewById(R.id.phoneEdt);

        // Prefills the field with the number last saved under cus_phone_number, so reopening the
        // dialog shows the earlier entry.
        if(!SessionCache.getString( "cus_phone_number",RoadPickupActivity.this).equals("")){
            phoneEdt.setText(SessionCache.getString( "cus_phone_number",RoadPickupActivity.this));
        }
        if(isSkip){
            closeDialog.setText("Skip");
        }else{
            closeDialog.setText("Close");
        }
        okayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tripId = String.valueOf(tripDetails.getTripId());
                Log.wtf("ROADPICKUP  ",tripId);
                // Any text of nine or more characters is accepted: "123456789" is sent, while
                // "12345678" falls through to the short-number toast. The trip id is not compared
                // with 0 on this path, so a valid number goes out even for trip 0.
                if (!phoneEdt.getText().toString().equals("") && phoneEdt.getText().length() > 8 && (tripId!=null)){
                    // One leading zero is dropped before sending, so "0981234567" is sent as
                    // "981234567". The cache below keeps the typed text with its zero.
                    addPhoneNumber(phoneEdt.getText().toString().substring(0,1).equals("0") ? phoneEdt.getText().toString().substring(1,phoneEdt.getText().length()) : phoneEdt.getText().toString(), String.valueOf(tripDetails.getTripId()));
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(phoneEdt.getWindowToken(), 0);
                    // Caches the full typed text, leading zero included, so the next dialog is
                    // prefilled with it.
                    SessionCache.putString("cus_phone_number",phoneEdt.getText().toString(), RoadPickupActivity.this);
                    dialog.dismiss();
                } else if (tripDetails.getTripId() != 0 && tripId!=null){
                    if(phoneEdt.getText().length() < 9){
                        // Empty and short entries get separate messages, and neither dismisses the
                        // dialog, so the driver can correct the entry.
                        if (phoneEdt.getText().toString().equals("")){
                            Toast toast =Toast.makeText(context, "Phone Number Empty", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            Toast toast =Toast.makeText(context, "Has to have more than 9 digits", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } else {
                    Toast toast =Toast.makeText(context, "Invalid TripID", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Close or Skip only hides the keyboard and dismisses; nothing is sent or cached.
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(phoneEdt.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the number as an RpAddPhone payload for the trip in tripDetails, with the bearer
     * string from the stored Security_token. Success shows a Number Added! snackbar and an error
     * toasts the returned message.
     */
    private void addPhoneNumber(String number, String tripId){
        RpAddPhone payload = new RpAddPhone();
        payload.setPhone(number);
        new TripRemoteDataSource(this)
                .addPhone(new Callback() {
                    // When the data source calls onStart, this handler drops the MQTT connection,
                    // wipes every SessionCache value, opens LaunchActivity and finishes. The same
                    // handler appears in each request in this class.
                    @Override public void onStart() {
                        MqttManager.disconnect(RoadPickupActivity.this);
                        SessionCache.clearAll(RoadPickupActivity.this);
                        startActivity(LaunchActivity.createIntent(RoadPickupActivity.this));
                        finish();
                    }

                    @Override public void onComplete() {

                    }

                    @Override public void onError(String msg) {
                        Toast.makeText(RoadPickupActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onSuccess(Object object) {
                        SnackbarHelper.showErrorSneaker(RoadPickupActivity.this, "", "Number Added!");
                    }

                    @Override
                    public void onFinish() {

                    }
                },payload, tripDetails.getTripId(),"Bearer " + SessionCache.getString("Security_token", this));
    }

    /**
     * Cancels the road pickup behind a progress dialog that a callback later dismisses. The
     * arguments go in the order stored Id, trip id, bearer string, which differs from the order
     * startTrip uses.
     */
    private void cancelTrip(){
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        new TripRemoteDataSource(this)
                .cancelRoadPickup(new Callback() {
                    @Override public void onStart() {

                        progressDialog.dismiss();
                        MqttManager.disconnect(RoadPickupActivity.this);
                        SessionCache.clearAll(RoadPickupActivity.this);
                        startActivity(LaunchActivity.createIntent(RoadPickupActivity.this));
                        finish();


                    }

                    @Override public void onComplete() {
                        // Shows the same progress dialog again; only onStart, onError and
                        // onSuccess dismiss it.
                        progressDialog.show();
                    }

                    @Override public void onError(String msg) {
                        progressDialog.dismiss();
                        Toast.makeText(RoadPickupActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    // On success the returned object is toasted through toString and
                    // SplashActivity is started; this method does not call finish here.
                    @Override public void onSuccess(Object object) {
                        progressDialog.dismiss();
                        Toast.makeText(RoadPickupActivity.this, object.toString(), Toast.LENGTH_SHORT).show();
                        startActivity(SplashActivity.createIntent(RoadPickupActivity.this));
                    }

                    @Override
                    public void onFinish() {

                    }
                }, SessionCache.getString("Id" ,this),
                        tripDetails.getTripId(),
                        "Bearer " + SessionCache.getString("Security_token", this));
    }

    /**
     * Starts the trip. The arguments go in the order trip id, stored Id, bearer string, then the
     * model id from tripDetails.
     */
    private void startTrip(){
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        new TripRemoteDataSource(this)
                .startTrip(new Callback() {
                    @Override public void onStart() {
                        progressDialog.dismiss();
                        MqttManager.disconnect(RoadPickupActivity.this);
                        SessionCache.clearAll(RoadPickupActivity.this);
                        startActivity(LaunchActivity.createIntent(RoadPickupActivity.this));
                        finish();
                    }

                    @Override public void onComplete() {
                        progressDialog.show();
                    }

                    @Override public void onError(String msg) {
                        progressDialog.dismiss();
                        Toast.makeText(RoadPickupActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onSuccess(Object object) {
                        progressDialog.dismiss();
                        Intent tripSummaryIntent = new Intent(RoadPickupActivity.this, MeterActivity.class);
                        tripSummaryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The Serializable cast picks the putExtra overload that
                        // getSerializableExtra reads back, so MeterActivity receives the same trip
                        // summary under the same key.
                        tripSummaryIntent.putExtra("TRIP_REQ_DETAILS", (Serializable) tripDetails);
                        startActivity(tripSummaryIntent);
                        finish();
                    }

                    @Override
                    public void onFinish() {

                    }
                },tripDetails.getTripId(), SessionCache.getString("Id" ,this),
                        "Bearer " + SessionCache.getString("Security_token", this), tripDetails.getModel_Id());
    }

    /**
     * Builds the phone dialog from the add_customer layout with the NewDialog_Missed style.
     * setCancelable(false) means the back key and outside taps do not close it, so only its own
     * buttons do.
     */
    public Dialog createDialog(Context mContext) {
        View addInputsLayout = View.inflate(mContext, R.layout.add_customer, null);

        final Dialog dialog = new Dialog(mContext, R.style.NewDialog_Missed);
        dialog.setContentView(addInputsLayout);

        dialog.setCancelable(false);

        return dialog;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_pickup);
        // Fills the @BindView fields; they are null until this runs, so the listeners below must
        // be set after it.
        ButterKnife.bind(this);


        context = this;
        Toolbar toolbar = findViewById(R.id.id_toolbar_rp);

        setSupportActionBar(toolbar);
        DrawerMenu.showDrawer(this,toolbar, DrawerMenu.homeId);

        tracker = new AnalyticsLogger(this);
        eventTracker = new CleverTapWrapper(this);
        // Cancel logs ROAD_PICKUP_CANCELLED to both trackers before sending the request.
        cancelRpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.logButtonPress("ROAD_PICKUP_CANCELLED");
                eventTracker.pushEvent("ROAD_PICKUP_CANCELLED");
                cancelTrip();
            }
        });

        final Intent intent = getIntent();
        Log.i("RP","1");
        if(intent != null){
            Log.i("RP","2");
            tripDetails =  (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
        }

        btnStartRpSlide.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                tracker.logButtonPress("ROAD_PICKUP_STARTED");
                eventTracker.pushEvent("ROAD_PICKUP_STARTED");
                startTrip();
                // The slider is reset right after startTrip is called, so it is back at its start
                // for another attempt.
                btnStartRpSlide.resetSlider();
            }
        });

        btnCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhoneDialog(false);
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.trip_map);
        // getMapAsync returns at once; onMapReady runs later with the GoogleMap.
        mapFragment.getMapAsync(this);


        // Opens the phone dialog in skip mode as soon as the screen is built.
        showPhoneDialog(true);


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        LatLng location = new LatLng(LocationStore.getInstance(this).latitude, LocationStore.getInstance(this).longitude);
      // A latitude of exactly 0 counts as having no fix, and only latitude is checked. In that
      // case no marker is added and the camera is not moved.
      if(LocationStore.getInstance(this).latitude == 0){
          Log.wtf("rp", " UNABLE TO GET CURRENT LOC");

      } else {
          BitmapDescriptor pickupIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_drv_pin);
          map.addMarker(new MarkerOptions()
                  .position(location)
                  .icon(pickupIcon));
          // Centres on the pin at zoom 18, zooms one level in, then animates back to zoom 18 over
          // 4000 ms.
          CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 18.0f);
          map.moveCamera(cameraUpdate);
          CameraUpdate zoom = CameraUpdateFactory.zoomIn();
          map.animateCamera(zoom);

          CameraUpdate zoomOut = CameraUpdateFactory.zoomTo(18.0f);
          map.animateCamera(zoomOut, 4000, null);

      }




    }
}
