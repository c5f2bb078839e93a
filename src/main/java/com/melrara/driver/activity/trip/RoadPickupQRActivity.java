/*
 * Shows a road pickup screen with a payment QR code, a tappable passenger phone row, and start and
 * cancel controls. onCreate takes the trip summary from the TRIP_REQ_DETAILS extra, loads the QR
 * image for the stored driver, and wires the phone row and the slider; the cancel button is wired
 * before the intent check. The phone dialog caches the number under cus_phone_number and copies it
 * into phoneText when dismissed. addPhoneNumber first fetches the trip and sends the number only
 * when the ids match. A successful start, a successful cancel and the onTripCancelled event each
 * reset the cached number to empty, so the next pickup starts blank.
 */
package com.melrara.driver.activity.trip;

import app.api.QrPaymentService;
import app.api.TripRemoteDataSource;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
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

import app.callback.Callback;
import app.callback.ImageLoadListener;

import app.tracking.AnalyticsLogger;
import app.analytics.CleverTapWrapper;
import app.prefs.SessionCache;

public class RoadPickupQRActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate. The dialog, cancelTrip and startTrip use it without a null
     * check, so the extra must be present.
     */
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Label for the passenger's number; it is updated only from the dialog's dismiss listener.
     */
    private TextView phoneText;
    private AnalyticsLogger tracker;
    private CleverTapWrapper eventTracker;
    /**
     * Opens the passenger phone dialog. isSkip picks the Skip or Close string resource for the
     * dismiss button.
     */
    private void showPhoneDialog(boolean isSkip){
        final Dialog dialog = createDialog(RoadPickupQRActivity.this);
        dialog.show();
        // Let the dialog's input field take focus and open the keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Button okayDialog = dialog.findViewById(R.id.btn_okay);
        Button closeDialog = dialog.findViewById(R.id.btn_close);

        EditText phoneEdt = dialog.findViewById(R.id.phoneEdt);


        // Prefills the field with the cached number, so reopening the dialog shows the last entry.
        if(!SessionCache.getString( "cus_phone_number",RoadPickupQRActivity.this).equals("")){
            phoneEdt.setText(SessionCache.getString( "cus_phone_number",RoadPickupQRActivity.this));
        }
        if(isSkip){
            closeDialog.setText(getResources().getString(R.string.driver_demo_skip));
        }else{
            closeDialog.setText(getResources().getString(R.string.driver_demo_close));
        }
        okayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tripId = String.valueOf(tripDetails.getTripId());
                Log.wtf("ROADPICKUP  ",tripId);
                // Nine or more characters are accepted: "123456789" passes, while "12345678" gets
                // the short-number toast.
                if (!phoneEdt.getText().toString().equals("") && phoneEdt.getText().length() > 8 && (tripId!=null)){
                    // One leading zero is stripped, so "0981234567" is sent as "981234567", and
                    // the trip id goes as an int. The cache below keeps the zero.
                    addPhoneNumber(phoneEdt.getText().toString().substring(0,1).equals("0") ? phoneEdt.getText().toString().substring(1,phoneEdt.getText().length()) : phoneEdt.getText().toString(), tripDetails.getTripId());
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(phoneEdt.getWindowToken(), 0);
                    // The number is cached before dismiss, so the dismiss listener finds the new
                    // value and shows it in phoneText, leading zero included.
                    SessionCache.putString("cus_phone_number",phoneEdt.getText().toString(),RoadPickupQRActivity.this);
                    dialog.dismiss();
                } else if (tripDetails.getTripId() != 0 && tripId!=null){
                    if(phoneEdt.getText().length() < 9){
                        if (phoneEdt.getText().toString().equals("")){
                            Toast toast =Toast.makeText(RoadPickupQRActivity.this, "Phone Number Empty", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            Toast toast =Toast.makeText(RoadPickupQRActivity.this, "Has to have more than 9 digits", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } else {
                    Toast toast =Toast.makeText(RoadPickupQRActivity.this, "Invalid TripID", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Runs on every dismissal, whether from OK or Close. If the cache is empty, phoneText
        // keeps whatever it showed before.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!SessionCache.getString( "cus_phone_number",RoadPickupQRActivity.this).equals("")) {
                    phoneText.setText(SessionCache.getString("cus_phone_number", RoadPickupQRActivity.this));
                }
            }
        });


        // Close only hides the keyboard and dismisses; the dismiss listener still refreshes
        // phoneText from the cache.
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(phoneEdt.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Looks the trip up again with getTripDetails, passing the token from getSecurityToken, the
     * driver id and tripId. The RpAddPhone payload is posted only inside that success path, and
     * addPhone gets the "Bearer "-prefixed stored Security_token. A failed lookup reaches an empty
     * onError, so nothing is shown.
     */
    private void addPhoneNumber(String number, int tripId){

        TripRemoteDataSource datasource = new TripRemoteDataSource(this);
        datasource.getTripDetails(new Callback<TripDetailsSummaryResponse>() {
            @Override
            public void onStart() {
                MqttManager.disconnect(RoadPickupQRActivity.this);
                SessionCache.clearAll(RoadPickupQRActivity.this);
                startActivity(LaunchActivity.createIntent(RoadPickupQRActivity.this));
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(TripDetailsSummaryResponse tripDetailsSummaryResponse) {
                // The number is sent only when the fetched trip id matches the requested trip.
                // With any other id it is not sent and no message is shown.
                if(tripDetailsSummaryResponse.getTripId() == tripId){
                    Log.i("ROADPICKUP","trip matched");
                    RpAddPhone payload = new RpAddPhone();
                    payload.setPhone(number);
                    new TripRemoteDataSource(RoadPickupQRActivity.this)
                            .addPhone(new Callback() {
                                @Override public void onStart() {
                                    MqttManager.disconnect(RoadPickupQRActivity.this);
                                    SessionCache.clearAll(RoadPickupQRActivity.this);
                                    startActivity(LaunchActivity.createIntent(RoadPickupQRActivity.this));
                                    finish();
                                }

                                @Override public void onComplete() {

                                }

                                @Override public void onError(String msg) {
                                    Toast.makeText(RoadPickupQRActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                                @Override public void onSuccess(Object object) {
                                    SnackbarHelper.showErrorSneaker(RoadPickupQRActivity.this, "", "Number Added!");
                                }

                                @Override
                                public void onFinish() {

                                }
                            },payload, tripId,"Bearer " + SessionCache.getString("Security_token", RoadPickupQRActivity.this));
                }

            }

            @Override
            public void onFinish() {

            }
        },SessionCache.getSecurityToken(this), SessionCache.getDriverId(this), tripId);
    }

    /**
     * Cancels behind a progress dialog. The arguments go in the order stored Id, trip id, bearer
     * string.
     */
    private void cancelTrip(){
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        new TripRemoteDataSource(this)
                .cancelRoadPickup(new Callback() {
                    @Override public void onStart() {
                        progressDialog.dismiss();
                        MqttManager.disconnect(RoadPickupQRActivity.this);
                        SessionCache.clearAll(RoadPickupQRActivity.this);
                        startActivity(LaunchActivity.createIntent(RoadPickupQRActivity.this));
                        finish();
                    }

                    @Override public void onComplete() {
                        // Shows the progress dialog again; onStart, onError and onSuccess are what
                        // dismiss it.
                        progressDialog.show();
                    }

                    @Override public void onError(String msg) {
                        progressDialog.dismiss();

                        Toast.makeText(RoadPickupQRActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onSuccess(Object object) {
                        progressDialog.dismiss();
                        // Clears the cached number so the next pickup's dialog and label start
                        // empty. It then toasts the response and opens SplashActivity without
                        // calling finish here.
                        SessionCache.putString("cus_phone_number","",RoadPickupQRActivity.this);
                        Toast.makeText(RoadPickupQRActivity.this, object.toString(), Toast.LENGTH_SHORT).show();
                        startActivity(SplashActivity.createIntent(RoadPickupQRActivity.this));
                    }

                    @Override
                    public void onFinish() {

                    }
                }, SessionCache.getString("Id" ,this),
                        tripDetails.getTripId(),
                        "Bearer " + SessionCache.getString("Security_token", this));
    }

    /**
     * Builds the launch intent for this screen. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start it, and the TRIP_REQ_DETAILS key must match the one onCreate reads.
     */
    public static Intent createIntent(Context context,
                                      TripDetailsSummaryResponse tripDetails) {
        Intent roadPickupIntent = new Intent(context, RoadPickupQRActivity.class);
        roadPickupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        roadPickupIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);

        return roadPickupIntent;
    }

    /**
     * Shows a progress dialog and asks QrPaymentService for the QR image of the stored driver,
     * using the token from getSecurityToken. A text result dismisses the dialog, toasts the text
     * and blanks the image, while showImage dismisses it and sets the bitmap.
     */
    private void loadQrCode(ImageView view){
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        new QrPaymentService(this)
                .loadQrImageByCode(new ImageLoadListener() {
                               @Override
                               public void onComplete() {progressDialog.show(); }

                               @Override
                               public void onResult(String result, boolean complete) {
                                     progressDialog.dismiss();
                                   Log.wtf("ROADPICKUP  ",result);
                                   Toast.makeText(RoadPickupQRActivity.this, result, Toast.LENGTH_SHORT).show();
                                   view.setImageBitmap(null);
                               }

                               @Override
                               public void showImage(Bitmap image, ImageView view, boolean complete) {
                                   progressDialog.dismiss();
                                   view.setImageBitmap(image);

                               }
                           },
                        SessionCache.getSecurityToken(this),
                        SessionCache.getDriverId(this),
                        view );
    }

    /**
     * Starts the trip behind a progress dialog. The arguments go in the order trip id, stored Id,
     * bearer string, then the trip's model id.
     */
    private void startTrip(){
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        new TripRemoteDataSource(this)
                .startTrip(new Callback() {
                    @Override public void onStart() {
                        progressDialog.dismiss();
                        MqttManager.disconnect(RoadPickupQRActivity.this);
                        SessionCache.clearAll(RoadPickupQRActivity.this);
                        startActivity(LaunchActivity.createIntent(RoadPickupQRActivity.this));
                        finish();
                    }

                    @Override public void onComplete() {
                        progressDialog.show();
                    }

                    @Override public void onError(String msg) {
                        progressDialog.dismiss();
                        Toast.makeText(RoadPickupQRActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    // Clears the cached number, then opens SplashActivity carrying the same
                    // tripDetails under TRIP_REQ_DETAILS, and finishes this screen.
                    @Override public void onSuccess(Object object) {
                        progressDialog.dismiss();
                        SessionCache.putString("cus_phone_number","",RoadPickupQRActivity.this);
                        Intent tripSummaryIntent = SplashActivity.createIntent(RoadPickupQRActivity.this);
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
     * Handles the trip-cancelled event. It clears the cached number, then calls restartToSplash,
     * onStartTrip and tripInfo.handleTripCancelled with the reason and comment in that order,
     * finishes, and broadcasts UPDATE_WIDGET with stopwidget set to true.
     */
    @Override public void onTripCancelled(int reason, String comment){
        SessionCache.putString("cus_phone_number","",RoadPickupQRActivity.this);
        restartToSplash();
        onStartTrip();
        tripInfo.handleTripCancelled(reason, comment);
        finish();
        // finish only marks the activity for closing, so this broadcast still goes out after it.
        Intent widget = new Intent("com.melrara.driver.UPDATE_WIDGET");

        widget.putExtra("stopwidget", true);
        this.sendBroadcast(widget);
    }


    /**
     * Builds the phone dialog from add_customer with the NewDialog_Missed style. Because it is not
     * cancelable, the back key and outside taps leave it open and only its buttons close it.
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
        setContentView(R.layout.activity_road_pickup_qr);
        Toolbar toolbar = findViewById(R.id.id_toolbar_rp);
        toolbar.setTitle(getString(R.string.m_roadtrip));
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.homeId);

        // Looked up directly with findViewById and wired before the intent check.
        MaterialButton cancelRpBtn = findViewById(R.id.cancel_rp_btn);

        tracker = new AnalyticsLogger(this);
        eventTracker = new CleverTapWrapper(this);
        cancelRpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.logButtonPress("ROAD_PICKUP_CANCELLED");
                eventTracker.pushEvent("ROAD_PICKUP_CANCELLED");
                cancelTrip();
            }
        });

        final Intent intent = getIntent();
        // Everything below, from the QR request to the phone row and the slider, is set up only
        // when an intent is present.
        if(intent != null){
            tripDetails =  (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            ImageView imgView = findViewById(R.id.img_qr_roadpickup_code);
            phoneText = findViewById(R.id.txt_road_pickup_mobile_number);

            // The QR request starts as soon as the screen opens.
            loadQrCode(imgView);

            LinearLayout linearLayout = findViewById(R.id.lay_enter_phone_number);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhoneDialog(false);
                }
            });

            SlideToActView slideButton = findViewById(R.id.btn_qr_roadpickup_start);

            slideButton.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
                @Override
                public void onSlideComplete(SlideToActView slideToActView) {
                    tracker.logButtonPress("ROAD_PICKUP_STARTED");
                    eventTracker.pushEvent("ROAD_PICKUP_STARTED");
                    startTrip();
                    // Reset right after startTrip is called, so the slider is back at its start
                    // for another attempt.
                    slideButton.resetSlider();
                }
            });



        }



    }
}
