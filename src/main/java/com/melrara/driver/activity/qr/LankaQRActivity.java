/*
 * Shows a QR code for the trip's total fare and lets the driver confirm payment by sliding, or
 * switch to cash. onCreate reads the trip summary from the launching intent and fills the fare
 * badges. It requests the QR image only when the total fare reaches a minimum taken from the
 * session cache. Sliding starts a status check with the QR payment service, whose reply supplies
 * the method id that completePaymentForType puts into a completion request. submitCompletePayment
 * sends that request and then opens the rating, splash or payment-failed screen. The tripDetails
 * and progressDialog fields are shared by all these steps, and the network callbacks check
 * isDestroyed before touching views.
 */
package com.melrara.driver.activity.qr;

import app.api.AuthDomain;
import app.api.PaymentCompleter;
import app.api.QrPaymentService;
import app.api.BaseApiHandler;
import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.callback.ImageLoadListener;
import app.prefs.MultiDropCache;
import app.prefs.SessionCache;
import adapters.PaymentTagsAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.trip.PaymentActivity;
import com.melrara.driver.activity.trip.PaymentFailedActivity;
import com.melrara.driver.activity.trip.QRAllActivity;
import com.melrara.driver.activity.trip.TripPassengerRatingActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.AlipayQrRequest;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import java.util.ArrayList;

/**
 * All screen state lives in fields set up in onCreate, and the network callbacks below read and
 * change these same view and trip fields.
 */
public class LankaQRActivity extends BaseActivity {

    /**
     * Analytics wrapper created in onCreate; here it only records the switch-to-cash event.
     */
    private CleverTapWrapper eventTracker;
    /**
     * Slide control that starts payment verification; every verification outcome except success
     * resets it and relabels it as retry.
     */
    private SlideToActView paymentSlider;
    /**
     * Shared by both network flows: each flow's onComplete puts a new dialog here, and the later
     * callbacks dismiss whichever dialog is current. It stays null until the first request reports
     * onComplete.
     */
    private ProgressDialog progressDialog;
    /**
     * Hidden until payment verification fails. The failure callbacks reveal it together with the
     * switch-to-cash button.
     */
    private CardView paymentFailedLayout;
    private MaterialButton switchToCashButton;

    /**
     * loadQrCode's callbacks toggle this image against the loading and error layouts so that only
     * one of the three is visible at a time.
     */
    private ImageView qrImageView;
    private LinearLayout qrLoadingLayout;
    private LinearLayout qrErrorLayout;
    private LinearLayout qrBalanceErrorLayout;

    /**
     * Trip summary passed in under the "TRIP_REQ_DETAILS" extra. Every method reads it, and the
     * switch-to-cash handler changes its payment type before passing it to the next screen.
     */
    private TripDetailsSummaryResponse tripDetails;

    /**
     * Finds the views and wires the three controls before reading the intent, so the handlers
     * exist before any QR request is sent. Threshold example: with no cached minimum the default
     * of 10 applies. A total fare of 8 then hides the QR without sending any request, while a fare
     * of 25 calls loadQrCode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanka_q_r);

        eventTracker = new CleverTapWrapper(this);

        qrImageView = (ImageView) findViewById(R.id.img_qr_code_payment);
        qrLoadingLayout = (LinearLayout) findViewById(R.id.lay_qr_loading);
        qrErrorLayout = (LinearLayout) findViewById(R.id.lay_qr_error);
        qrBalanceErrorLayout = (LinearLayout) findViewById(R.id.lay_qr_balance_error);

        paymentFailedLayout = (CardView) findViewById(R.id.payment_failed_lay);

        // Retry sends a new QR request built from the same trip data; loadQrCode's onComplete
        // switches back to the loading layout first.
        MaterialButton qrRetryButton = (MaterialButton) findViewById(R.id.btn_retry_qr_generate);
        qrRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQrCode();
            }
        });

        switchToCashButton = (MaterialButton) findViewById(R.id.btn_switch_to_cash);
        switchToCashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets type 1 on both the summary and its trip end response, so whichever object
                // the next screen reads shows cash. The end response is skipped when it is absent.
                eventTracker.pushEvent("SWITCHED_TO_CASH");
                tripDetails.setPaymentType(1); // set payment type to cash
                if(tripDetails.getTripEndResponse() != null){
                    tripDetails.getTripEndResponse().setPaymentType(1);
                }
                Intent paymentIntent = PaymentActivity.resolvePaymentIntent(LankaQRActivity.this, tripDetails);
                paymentIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(paymentIntent);
                // Finishing removes this screen, so back navigation does not return to the QR with
                // a summary already switched to cash.
                finish();
            }
        });

        paymentSlider = (SlideToActView) findViewById(R.id.payment_complete_btn_cash);
        // Completing the slide is the only path into processPayment. The slider stays in its
        // completed state until a failure callback resets it.
        paymentSlider.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                processPayment();
            }
        });

        Intent intent = getIntent();
        if(intent != null){
            // The extra must hold a TripDetailsSummaryResponse, because the calls below use it and
            // its trip end response directly.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");

            populatePaymentBadges(tripDetails);

            // load qr code
            double minimumQrAmount = 10;
            // The cached value replaces the default of 10 only when it is non-empty. It goes
            // through Double.parseDouble, so it has to be a numeric string.
            if(!SessionCache.getString("qr_minimum_amount", this).equals("")){
                minimumQrAmount = Double.parseDouble(SessionCache.getString("qr_minimum_amount", this));
            }
            Log.d("payment_qr", minimumQrAmount+"");
            // Compares the total fare, which is also the amount the QR is generated for. The
            // completion request later carries the full amount instead.
            if(tripDetails.getTripEndResponse().getTotalFare() >= minimumQrAmount) {
                loadQrCode();
            }
            else{
                // INVISIBLE rather than GONE keeps the QR's space in the layout while none of the
                // QR states is shown.
                qrImageView.setVisibility(View.INVISIBLE);
                qrLoadingLayout.setVisibility(View.GONE);
                qrErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the labels in a fixed order: promo, peak, boost, then either corp or credit, then
     * point. It hands the list to the grid adapter. Example: payment type 2 with no discount, no
     * surcharge and a boost of 50 gives ["Boost", "Credit"].
     */
    private void populatePaymentBadges(TripDetailsSummaryResponse tripDetails){
        ArrayList<String> paymentLabels = new ArrayList<String>();
        GridView gridview = (GridView) findViewById(R.id.grid_view);

        if(tripDetails.getDiscountAmount() > 0){
            paymentLabels.add("Promo");
        }
        if(tripDetails.getTripEndResponse().getSurchage() > 0) {
            paymentLabels.add("Peak");
        }
        if(tripDetails.getBoostAmount() > 0) {
            paymentLabels.add("Boost");
        }
        // A type 1 discount of 100 shows "Corp" and suppresses "Credit", even when the payment
        // type is 2 or 8. completePaymentForType treats type 1 as a percentage of the full fare.
        if(tripDetails.getTripEndResponse().getDiscountType() == 1 && tripDetails.getTripEndResponse().getDiscountAmount() == 100){
            paymentLabels.add("Corp");
        }
        else{
            if(tripDetails.getPaymentType() == 2 || tripDetails.getPaymentType() == 8) {
                paymentLabels.add("Credit");
            }
        }
        // Checked apart from the corp/credit choice, so a type 3 trip can show both "Corp" and
        // "Point".
        if(tripDetails.getPaymentType() == 3) {
            paymentLabels.add("Point");
        }

        gridview.setAdapter(new PaymentTagsAdapter(LankaQRActivity.this, paymentLabels ));
    }


    /**
     * Works out the passenger discount, then builds a CompletePaymentRequest with the methodId
     * from the QR status reply. All the branches below fill identical fields and differ only in
     * log output, so the payment type changes the logging but not the request. Types 1, 2, 3 and 8
     * are tested before isQrPaymentType, so a cached QR id equal to one of them takes the earlier
     * branch.
     */
    private void completePaymentForType(int methodId){

        double discountedAmt = 0;
        Log.d("trip_payment", "in checkPaymentTypeAndCompletePayment - Discount Type : "+tripDetails.getDiscountType());
        Log.d("endtrip", "discount type "+tripDetails.getTripEndResponse().getDiscountType());
        Log.d("endtrip", "discount amount "+tripDetails.getTripEndResponse().getDiscountAmount());
        // Discount types other than 1 and 2 leave the discount at 0. Type 1 example: a full amount
        // of 850 and a discount amount of 100 give 850 * (100 / 100) = 850. For type 2, a discount
        // amount of 150 is taken as 150 whatever the fare.
        switch(tripDetails.getTripEndResponse().getDiscountType()) {
            case 1: // percentage discount
                discountedAmt = tripDetails.getTripEndResponse().getFullAmount() *  (tripDetails.getTripEndResponse().getDiscountAmount() / 100);
                Log.d("trip_payment", "Percentage Deducted : "+discountedAmt);
                break;
            case 2: // fixed amount discount
                discountedAmt = tripDetails.getTripEndResponse().getDiscountAmount();
                Log.d("trip_payment", "Amount Deducted : "+discountedAmt);
                break;
        }

        // if points is applied add this discount too
        if( ((tripDetails.getPaymentType() == 3)  || (tripDetails.getPaymentType() == 1))
                && tripDetails.getPointsPaymentAmt() > 0 ){
            // Points are added on top of the trip discount only for payment types 3 and 1, and
            // only when the points amount is positive. Example: a fixed discount of 150 plus 200
            // points gives 350.
            discountedAmt += tripDetails.getPointsPaymentAmt();
            Log.d("trip_payment", "DEDUCTING POINTS - NEW TOTAL = "+discountedAmt);
        }

        Log.i("TESTING", "payment type: "+tripDetails.getPaymentType()+methodId);

        if (tripDetails.getPaymentType() == 1) {
            Log.d("trip_payment", "PAYMENT TYPE - CASH");
            Log.d("trip_payment", "tripEndResponse.getTotalFare() == 0");
            Log.d("endtrip", "" + tripDetails.getTripId());
            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);
            completePaymentRequest.setMethodId(methodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            // The discount is capped at the full amount: with a full amount of 850, a computed
            // discount of 1000 is sent as 850, while 350 is sent unchanged. The fare field carries
            // the full amount, so the request holds the undiscounted fare next to this discount.
            completePaymentRequest.setPassengerDiscount(
                    discountedAmt >= tripDetails.getTripEndResponse().getFullAmount()
                            ? tripDetails.getTripEndResponse().getFullAmount() : discountedAmt);
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            Log.d("endtrip", "discount " + (discountedAmt >= tripDetails.getTripEndResponse().getFullAmount()
                    ? tripDetails.getTripEndResponse().getFullAmount() : discountedAmt));
            submitCompletePayment(completePaymentRequest);

        } else if (tripDetails.getPaymentType() == 2) {
            Log.d("trip_payment", "PAYMENT TYPE - CARD");

            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);
            completePaymentRequest.setMethodId(methodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            completePaymentRequest.setPassengerDiscount(
                    discountedAmt >= tripDetails.getTripEndResponse().getFullAmount()
                            ? tripDetails.getTripEndResponse().getFullAmount() : discountedAmt);
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            Log.d("endtrip", "discount " + (discountedAmt >= tripDetails.getTripEndResponse().getFullAmount()
                    ? tripDetails.getTripEndResponse().getFullAmount() : discountedAmt));
            submitCompletePayment(completePaymentRequest);
        } else if (tripDetails.getPaymentType() == 3) {
            Log.d("trip_payment", "PAYMENT TYPE - POINTS");

            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);
            completePaymentRequest.setMethodId(methodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            // The same cap applies here; this branch differs from the others only in lacking the
            // debug log of the sent discount.
            completePaymentRequest.setPassengerDiscount(
                    discountedAmt >= tripDetails.getTripEndResponse().getFullAmount()
                            ? tripDetails.getTripEndResponse().getFullAmount() : discountedAmt);
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitCompletePayment(completePaymentRequest);

        }
        else if (tripDetails.getPaymentType() == 8) {
            Log.d("trip_payment", "PAYMENT TYPE - FuelCard");
            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);
            completePaymentRequest.setMethodId(methodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            completePaymentRequest.setPassengerDiscount(discountedAmt >= tripDetails.getTripEndResponse().getFullAmount()
                            ? tripDetails.getTripEndResponse().getFullAmount() : discountedAmt);
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitCompletePayment(completePaymentRequest);

        }
        else if (isQrPaymentType(this, tripDetails.getPaymentType()))   {
            Log.d("trip_payment", "PAYMENT TYPE - QR");

            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);
            completePaymentRequest.setMethodId(methodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            completePaymentRequest.setPassengerDiscount(
                    discountedAmt >= tripDetails.getTripEndResponse().getFullAmount()
                            ? tripDetails.getTripEndResponse().getFullAmount() : discountedAmt);
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitCompletePayment(completePaymentRequest);
        }
        else {
            // Any other payment type still gets the same request, so an unrecognised type still
            // submits the completion request.
            CompletePaymentRequest completePaymentRequest = new CompletePaymentRequest();
            completePaymentRequest.setDistance(tripDetails.getTripEndResponse().getDistance());
            completePaymentRequest.setFare(tripDetails.getTripEndResponse().getFullAmount());
            completePaymentRequest.setFilterCharges(0);
            completePaymentRequest.setMethodId(methodId);
            completePaymentRequest.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            completePaymentRequest.setNightFareApplicable(0);
            completePaymentRequest.setPassengerDiscount(
                    discountedAmt >= tripDetails.getTripEndResponse().getFullAmount()
                            ? tripDetails.getTripEndResponse().getFullAmount() : discountedAmt);
            completePaymentRequest.setTripId(tripDetails.getTripId());
            completePaymentRequest.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            completePaymentRequest.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            completePaymentRequest.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());


            submitCompletePayment(completePaymentRequest);
        }

    }

    /**
     * Process payment
     */
    private void processPayment(){

        // Asks the QR payment service whether this trip's QR payment has gone through, passing the
        // session auth token, the driver id parsed with Integer.parseInt, and the trip id. Only
        // onSuccess moves on to completing payment. The other outcomes keep the driver on this
        // screen, ready to retry or switch to cash.
        int tripId = tripDetails.getTripId();

        QrPaymentService qrPaymentService = new QrPaymentService(this);
        qrPaymentService.checkQrPaymentStatus(new Callback<QRAllActivity.QrPaymentResponse>() {
            @Override
            public void onSessionEnded() {
                // The isDestroyed check comes first, so a reply that arrives after the activity is
                // gone does not dismiss dialogs or change views on a destroyed screen.
                if (isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
                paymentSlider.resetSlider();
                // Each failure path follows the same steps: dismiss the dialog, reset the slider,
                // reveal the failed card and the switch-to-cash button, and relabel the slider as
                // retry.
                paymentFailedLayout.setVisibility(View.VISIBLE);
                switchToCashButton.setVisibility(View.VISIBLE);
                paymentSlider.setText(""+getString(R.string.retry_upper));
            }

            @Override
            public void onComplete() {
                // onSuccess, onFinish and onError dismiss the dialog created here, so they depend
                // on this callback having run before them.
                progressDialog = ProgressDialog.show(LankaQRActivity.this, "Payment processing",
                        "Please wait as the payment is being processed", true);
            }

            @Override
            public void onSuccess(QRAllActivity.QrPaymentResponse result) {

                if (isDestroyed()){
                    return;
                }

                // The verification dialog is dismissed before completing payment, because
                // submitCompletePayment's own onComplete puts a new dialog into the same field.
                progressDialog.dismiss();
                // method id of payment is found, now complete payment
                completePaymentForType(result.methodId);

            }

            @Override
            public void onFinish() {
                if (isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
                paymentSlider.resetSlider();
                paymentFailedLayout.setVisibility(View.VISIBLE);
                switchToCashButton.setVisibility(View.VISIBLE);
                paymentSlider.setText(""+getString(R.string.retry_upper));
            }

            @Override
            public void onError(String err) {
                if (isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
                paymentSlider.resetSlider();
                paymentFailedLayout.setVisibility(View.VISIBLE);
                switchToCashButton.setVisibility(View.VISIBLE);
                paymentSlider.setText(""+getString(R.string.retry_upper));
            }
        }, SessionCache.getAuthToken(this), Integer.parseInt(SessionCache.getDriverId(this)), tripId);
    }



    /**
     * Returns an intent with no extras. onCreate reads "TRIP_REQ_DETAILS", so a caller must add
     * the trip summary before starting the activity.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LankaQRActivity.class);
        return intent;
    }



    /**
     * Send the complete payment call to backend
     * @param completePaymentRequest
     */
    private void submitCompletePayment(CompletePaymentRequest completePaymentRequest) {

        // Sends the request with the auth token and the driver id string. On success it clears
        // this trip's multi-drop cache entry, marks the trip finished, refreshes the auth token in
        // the background and opens the next screen. On error it goes to the payment-failed screen.
        Log.d("trip_payment","FARE "+completePaymentRequest.getFare()+" Passenger discount : "+completePaymentRequest.getPassengerDiscount());
        PaymentCompleter paymentCompleter = new PaymentCompleter(this);
        paymentCompleter.completePayment(new Callback() {
            @Override
            public void onSessionEnded() {
                if (isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(LankaQRActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(Object result) {
                if (isDestroyed()){
                    return;
                }
                progressDialog.dismiss();

                // The cache key is the trip id as a string; for example, trip 4521 removes the
                // entry "4521".
                MultiDropCache.remove(""+tripDetails.getTripId(), LankaQRActivity.this);

                tripInfo.setTripStatus(0);
                tripInfo.setTripStatusFlag("F");

                //refresh the token after ending a trip
                AuthDomain authDomain = new AuthDomain(LankaQRActivity.this);
                // The token work runs without being waited on. The refresh is sent from
                // checkToken's onFinish and all of its callbacks are empty, so the navigation
                // below goes ahead without its result.
                authDomain.checkToken(new Callback() {
                    @Override
                    public void onSessionEnded() {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFinish() {
                        // The refresh request carries the cached device id, the current Firebase
                        // registration token and device type "1".
                        TokenRefreshModel refreshModel = new TokenRefreshModel();
                        refreshModel.setDevice(SessionCache.getString("DeviceId", LankaQRActivity.this));
                        String fcmToken = FirebaseInstanceId.getInstance().getToken();
                        refreshModel.setDevice_token(fcmToken);
                        refreshModel.setDevice_type("1");
                        AuthDomain authDomain = new AuthDomain(LankaQRActivity.this);
                        authDomain.refreshToken(new Callback() {
                            @Override
                            public void onSessionEnded() {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSuccess(Object result) {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onError(String err) {

                            }
                        }, refreshModel, SessionCache.getAuthToken(LankaQRActivity.this), BaseApiHandler.getAppVersion(LankaQRActivity.this));
                    }

                    @Override
                    public void onError(String err) {

                    }
                }, SessionCache.getAuthToken(LankaQRActivity.this));


                // A bookedBy value of 2 goes back to the splash screen; any other value goes to
                // passenger rating with the trip summary. Both paths finish this activity,
                // removing it from the back stack.
                if (tripDetails.getBookedBy() == 2) {
                    Log.d("PAYMENT_RP", "BookedBy() == 2");
                    startActivity(SplashActivity.createIntent(LankaQRActivity.this));
                    finish();
                } else {
                    Log.d("PAYMENT_RP", "BookedBy() NOT 2");
                    Intent intent = new Intent(LankaQRActivity.this, TripPassengerRatingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onFinish() {
                // onFinish only dismisses the dialog; navigation happens only in onSuccess and
                // onError.
                if (isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(String err) {
                if (isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
                // Shows the returned error message as a toast, then hands the trip summary to the
                // payment-failed screen, which replaces this one.
                showToast(err, 1);
                Intent intent = PaymentFailedActivity.getStartIntent(LankaQRActivity.this);
                intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(intent);
                finish();
            }
        }, completePaymentRequest, SessionCache.getAuthToken(this), SessionCache.getDriverId(this));


    }



    /**
     * Load the qr code for the amount to be paid
     */
    private void loadQrCode(){

        // Requests the QR image for the trip's total fare, identified by driver id and trip id.
        // The service draws into qrImageView, which is passed along with the listener, and the
        // listener switches between the loading, image and error states.
        AlipayQrRequest alipayQrRequest = new AlipayQrRequest();
        alipayQrRequest.setDriver_id(Integer.parseInt(SessionCache.getDriverId(this)));
        alipayQrRequest.setTrip_id(tripDetails.getTripId());
        alipayQrRequest.setAmont(tripDetails.getTripEndResponse().getTotalFare());

        QrPaymentService qrPaymentService = new QrPaymentService(this);
        qrPaymentService.loadSecondaryQrImage(new ImageLoadListener() {
            @Override
            public void onComplete() {
                // Shows only the loading layout while the request runs, which also clears an error
                // left by an earlier attempt when retry is pressed.
                qrImageView.setVisibility(View.GONE);
                qrLoadingLayout.setVisibility(View.VISIBLE);
                qrErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public void showImage(Bitmap imageBitmap, ImageView imageView, boolean isCached) {
                // Uses the ImageView handed back by the service, which is the qrImageView passed
                // below. The isCached flag does not change what is shown.
                imageView.setVisibility(View.VISIBLE);
                qrLoadingLayout.setVisibility(View.GONE);
                qrErrorLayout.setVisibility(View.GONE);
                imageView.setImageBitmap(imageBitmap);
            }

            @Override
            public void onResult(String mess, boolean type) {
                // Any result reported here shows the error layout, whatever mess and type hold.
                qrImageView.setVisibility(View.GONE);
                qrLoadingLayout.setVisibility(View.GONE);
                qrErrorLayout.setVisibility(View.VISIBLE);
            }

        }, alipayQrRequest, qrImageView, SessionCache.getAuthToken(this));

    }

    /**
     * Compares the id with two QR method ids stored as strings in the session cache. A null or
     * empty entry becomes -1, meaning no id, and if both are unset the method returns false
     * without parsing. Example: new "12" and old "" give ids 12 and -1, so type 12 returns true
     * and type 5 returns false. A non-numeric stored value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public boolean isQrPaymentType(Context context, int paymentTypeId){

        String newQrMethodId = SessionCache.getString("new_qr_payment_method", context);
        String oldQrMethodId = SessionCache.getString("old_qr_payment_method", context);

        if( (newQrMethodId != null && !newQrMethodId.isEmpty() ) || (oldQrMethodId != null && !oldQrMethodId.isEmpty() ) ){

            int newQrPaymentTypeId = -1, oldQrPaymentTypeId = -1;

            if(newQrMethodId != null && !newQrMethodId.isEmpty() ){
                newQrPaymentTypeId = Integer.parseInt(newQrMethodId);
            }

            if(oldQrMethodId != null && !oldQrMethodId.isEmpty() ){
                oldQrPaymentTypeId = Integer.parseInt(oldQrMethodId);
            }
            if(paymentTypeId == newQrPaymentTypeId || paymentTypeId == oldQrPaymentTypeId){
                return true;
            }
        }
        return false;
    }

}
