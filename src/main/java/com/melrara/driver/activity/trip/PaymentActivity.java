/*
 * Shows the driver the final fare for a finished trip and sends the completed payment to the
 * server. onCreate reads the trip summary from the intent, then either shows a parcel warning
 * layout or builds the normal payment screen through showPaymentTags and initPaymentUI. Sliding to
 * complete either calls completePayment directly or, for QR payment types, first polls the QR
 * payment status through requestQrPayment, which retries on a Handler. completePayment computes
 * the passenger discount and hands one request to submitPayment, which on success clears trip
 * state, checks and refreshes the auth token, and moves to the rating or splash screen. Payment
 * failures go to PaymentFailedActivity.
 */
package com.melrara.driver.activity.trip;

import app.api.AuthDomain;
import app.api.PaymentCompleter;
import app.api.QrPaymentService;
import app.api.BaseApiHandler;
import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.callback.ImageLoadListener;
import app.config.DrawerMenu;
import app.prefs.MultiDropCache;
import app.prefs.SessionCache;
import adapters.PaymentTagsAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.qr.LankaQRActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.AlipayQrRequest;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;

import java.util.ArrayList;

public class PaymentActivity extends BaseActivity {


    @BindView(R.id.payment_qr_btn)
    LinearLayout payment_qr_btn;
    @BindView(R.id.payment_complete_btn)
    SlideToActView payment_complete_btn;
    @BindView(R.id.payment_switch_to_cash)
    SlideToActView payment_switch_to_cash;

    @BindView(R.id.trip_payment_final_fare)
    TextView trip_payment_final_fare;
    /**
     * Taken from tripDetails in onCreate, so both fields refer to the same end-of-trip data and
     * may be read interchangeably.
     */
    private TripEndResponse tripEndResponse;
    private ProgressDialog loadingDialog;
    /**
     * Shown only while the QR payment status is polled; onDestroy dismisses it so it does not
     * outlive the activity window.
     */
    private ProgressDialog processingDialog;
    private CleverTapWrapper analyticsTracker;
    CardView qrLayout;
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Created when the activity is constructed on the main thread, so retry runnables posted here
     * run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Counts failed QR status checks for the life of this activity; it is only incremented, never
     * reset.
     */
    private int retryCount = 0;
    /**
     * A cash flash booking whose parcel booking flow equals this code still gets the normal
     * payment screen instead of the parcel warning.
     */
    private String parcelBookingFlowCode = "PR";

    /**
     * Show Payment Tags (Promo, Surcharge etc)
     * @param request
     */
    private void showPaymentTags(TripDetailsSummaryResponse request) {

        // Tags are added in a fixed order, so the grid shows them as Promo, Peak, Boost, then Corp
        // or Credit, then Point.
        ArrayList<String> list = new ArrayList<>();
        GridView gridview = (GridView)findViewById(R.id.grid_view);
        if (request.getDiscountAmount() > 0) {
            list.add("Promo");
        }
        if (request.getTripEndResponse().getSurchage() > 0) {
            list.add("Peak");
        }
        if (request.getBoostAmount() > 0) {
            list.add("Boost");
        }
        // A percentage discount of exactly 100 means the whole fare is covered, so the QR layout
        // is hidden; qrLayout must already be assigned, which onCreate does before calling this
        // method.
        if (request.getTripEndResponse().getDiscountType()==1 && request.getTripEndResponse().getDiscountAmount()==100.00){
            /**
             *   corporate
             */
            list.add("Corp");
            qrLayout.setVisibility(View.GONE);
        }else if (request.getPaymentType()==2 || request.getPaymentType() == 8 ){
            list.add("Credit");
        }

        if (request.getPaymentType()==3){
            list.add("Point");
        }

        gridview.setAdapter(new PaymentTagsAdapter(this,list));

    }

    /**
     * check Payment Type and Complete Payment
     *
     * @param methodId
     */
    private void completePayment(int methodId) {
        // methodId is passed through unchanged to the request; the slide path passes the trip's
        // payment type and the QR path passes the method id from the status response.
        Log.d("trip_payment", "in checkPaymentTypeAndCompletePayment - Discount Type : "+tripDetails.getDiscountType());

        double discount = 0.00;
        Log.d("endtrip", "discount type "+tripDetails.getTripEndResponse().getDiscountType());
        Log.d("endtrip", "discount amount "+tripDetails.getTripEndResponse().getDiscountAmount());

        // Example: full amount 500 with type 1 and discount amount 10 gives 500 * (10 / 100) = 50;
        // type 2 with amount 40 gives 40; any other type gives 0.
        switch (tripDetails.getTripEndResponse().getDiscountType()) {
            case 0: //No Discount
                discount = 0.00;
                break;
            case 1: //Percentage
                discount = (tripDetails.getTripEndResponse().getFullAmount() * (tripDetails.getTripEndResponse().getDiscountAmount() / 100));
                Log.d("trip_payment", "Percentage Deducted : "+discount);
                break;
            case 2: //Amount
                discount = tripDetails.getTripEndResponse().getDiscountAmount();
                Log.d("trip_payment", "Amount Deducted : "+discount);
                break;
            default: //No Discount
                discount = 0.00;
                break;
        }
        // Points payment is added to the discount for points (3) and cash (1) trips. Example:
        // percentage discount 50 plus 120 points gives a discount of 170.
        if ((tripDetails.getPaymentType()==3 || tripDetails.getPaymentType()==1) && tripDetails.getPointsPaymentAmt()>0){
            discount += tripDetails.getPointsPaymentAmt();
            Log.d("endtrip", "discount getPointsPaymentAmt "+tripDetails.getPointsPaymentAmt());
            Log.d("trip_payment", "DEDUCTING POINTS - NEW TOTAL = "+discount);
        }

        //make the payment
        Log.i("TESTING", "checkPaymentTypeAndCompletePayment: "+tripDetails.getPaymentType());
        // Every branch below builds the same request; only the log text differs. Branches are
        // tried in order 1, 2, 3, 8, configured QR types, then ESEWA, so a QR id that matched an
        // earlier number would take that earlier branch.
        if (tripDetails.getPaymentType() == 1) {
            Log.d("trip_payment", "PAYMENT TYPE - CASH");
            Log.d("trip_payment", "tripEndResponse.getTotalFare() == 0");
            Log.d("endtrip", "" + tripDetails.getTripId());
            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            // Filter charges and the night fare flag are always sent as 0, while the night fare
            // amount is still copied from the end-of-trip data.
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            // The discount is capped at the full amount. Example: full amount 400 with a computed
            // discount of 430 sends 400, so the passenger never gets a discount larger than the
            // fare.
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            Log.d("endtrip", "discount " + (discount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : discount));

            submitPayment(request);
        } else if (tripDetails.getPaymentType() == 2) {
            Log.d("trip_payment", "PAYMENT TYPE - CARD");
            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            Log.d("endtrip", "discount " + (discount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : discount));
            submitPayment(request);
        } else if (tripDetails.getPaymentType()==3){
            Log.d("endtrip", "PAYMENT TYPE - POINTS");
            // The total fare is only logged here; the request is built from the full amount and
            // the capped discount like the other branches.
            Log.d("endtrip", "discount after_discount " + tripEndResponse.getTotalFare());
            Log.d("endtrip", "discount after_discount " + discount);
            Log.d("endtrip", "discount type " + tripDetails.getTripEndResponse().getDiscountType());
            Log.d("endtrip", "discount amount " + (discount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : discount));
            Log.d("endtrip", "discount after_discount " + discount);
            Log.d("endtrip", "discount after_discount " + tripDetails.getTripEndResponse().getFullAmount());

            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(request);
        }else if (tripDetails.getPaymentType()==8) {
            Log.d("trip_payment", "PAYMENT TYPE - FuelCard");

            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(request);
        } else if (isQrPaymentType(this, tripDetails.getPaymentType())) {
            Log.d("trip_payment", "PAYMENT TYPE - QR");

            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(request);
        } else if (tripDetails.getPaymentType()==AppConstants.ESEWA) {
            Log.d("trip_payment", "PAYMENT TYPE - Esewa");

            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitPayment(request);
        }  else {
            // No request is sent for an unrecognised payment type; the driver stays on this screen
            // with the toast.
            showToast("Invalid Payment Type.  Its " + tripDetails.getPaymentType(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Posted on handler to call requestQrPayment again after a failed status check; it is removed
     * before each new post so at most one retry is pending.
     */
    private final Runnable retryPaymentRunnable = new Runnable() {
        @Override
        public void run() {
            requestQrPayment();
        }
    };


    private void requestQrPayment() {
        // Opens the dialog only if none exists or the current one is hidden, so repeated retries
        // do not stack dialogs.
        if(processingDialog==null){
            showProcessingDialog();
        }else {
            if(!processingDialog.isShowing()){
                showProcessingDialog();
            }
        }
        int trip_id = tripDetails.getTripId();
        new QrPaymentService(this).checkQrPaymentStatus(new Callback<QRAllActivity.QrPaymentResponse>() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onComplete() {

            }
            @Override
            public void onSuccess(QRAllActivity.QrPaymentResponse response) {
                // On a confirmed QR payment the pending retry is dropped before completing, so the
                // poll cannot fire again and submit a second time.
                if (processingDialog!=null && processingDialog.isShowing()){
                    processingDialog.dismiss();
                }
                handler.removeCallbacks(retryPaymentRunnable);
                completePayment(response.methodId);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String error) {
                // retryCount is tested before it is incremented: errors at counts 0 to 3 schedule
                // a retry 5000 ms later, and the error at count 4, the fifth failure, opens the
                // payment failed screen with the trip details and closes this one.
                if (retryCount > 3) {
                    Intent intent = PaymentFailedActivity.getStartIntent(PaymentActivity.this);
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(intent);
                    finish();
                } else {
                    retryCount++;
                    handler.removeCallbacks(retryPaymentRunnable);
                    handler.postDelayed(retryPaymentRunnable, 5000);
                }
            }
        }, SessionCache.getSecurityToken(PaymentActivity.this), Integer.parseInt(SessionCache.getDriverId(this)), trip_id);
    }
    /**
     * Requests a payment QR image for this trip and shows it in the QR image view, with a loading
     * dialog around the request.
     */
    private void showAlipayQr() {
        //initialize views
        ImageView qrImage = findViewById(R.id.img_qr_code_payment);
        AlipayQrRequest alipayQrRequest = new AlipayQrRequest();
        alipayQrRequest.setDriver_id(Integer.parseInt(SessionCache.getDriverId(this)));
        alipayQrRequest.setTrip_id(tripDetails.getTripId());
        // The QR amount is the trip's total fare, not the full amount used for the fare and
        // discount in completePayment.
        alipayQrRequest.setAmont(tripDetails.getTripEndResponse().getTotalFare());
        new QrPaymentService(this).loadSecondaryQrImage(new ImageLoadListener() {
            @Override
            public void onComplete() {
                // The loading dialog is created here, and onResult and showImage dismiss it, so
                // they depend on this callback having run first.
                loadingDialog = ProgressDialog.show(PaymentActivity.this, "", "Loading...", true);
            }

            @Override
            public void onResult(String response, boolean error) {
                loadingDialog.dismiss();
                showToast(response, Toast.LENGTH_LONG);
                // Any error result clears the image so no earlier QR code stays visible.
                qrImage.setImageBitmap(null);
            }

            @Override
            public void showImage(Bitmap bitmap, ImageView target, boolean isInCache) {
                loadingDialog.dismiss();
                // The bitmap goes onto the view passed back by the service, which is the qrImage
                // view handed in below.
                target.setImageBitmap(bitmap);
            }
        }, alipayQrRequest, (qrImage), SessionCache.getSecurityToken(this));
    }



    /**
     * Chooses the payment screen for a trip. QR payment types at or above the minimum fare go to
     * the QR screen; everything else comes back to this activity.
     */
    public static Intent resolvePaymentIntent(Context context, TripDetailsSummaryResponse tripSummaryResponse) {
        if (isQrPaymentType(context, tripSummaryResponse.getPaymentType())) {
            // The minimum fare comes from the stored setting, or 10 when it is empty. Example: a
            // setting of "50" and a full amount of 49.99 opens PaymentActivity, while 50.00 opens
            // LankaQRActivity.
            double minimumFare = !SessionCache.getString("qr_minimum_amount", context).equals("") ? Double.parseDouble(SessionCache.getString("qr_minimum_amount", context)) : 10;
            if (tripSummaryResponse.getTripEndResponse().getFullAmount() >= minimumFare) {
                return new Intent(context, LankaQRActivity.class);
            } else {
                return new Intent(context, PaymentActivity.class);
            }
        } else {
            return new Intent(context, PaymentActivity.class);
        }
    }


    /**
     * Sets the QR layout visibility, fare text, button label and slide listeners. The visibility
     * steps run in order, so a later step overrides an earlier one.
     */
    private void initPaymentUI() {
        if (tripEndResponse != null) {
            Log.d("endtrip initPaymentUI", ""+tripEndResponse.getTotalFare());
            Log.d("endtrip initPaymentUI t", ""+tripDetails.getPaymentType());
            // Card, fuel card, and points trips with no points payment amount show a fare of 0.00,
            // since the driver collects nothing, and hide the QR option.
            if (tripEndResponse.getPaymentType() == 2 || tripEndResponse.getPaymentType() == 8 || (tripEndResponse.getPaymentType() == 3 && tripDetails.getPointsPaymentAmt()==0) ) {
                trip_payment_final_fare.setText("0.00");
                qrLayout = findViewById(R.id.goto_qr_lay);
                qrLayout.setVisibility(View.GONE);
            } else {
                // Every other payment type shows the total fare to two decimals, e.g. 1234.5 shows
                // as 1234.50.
                trip_payment_final_fare.setText(String.format("%.2f", tripEndResponse.getTotalFare()) + "");
                qrLayout = findViewById(R.id.goto_qr_lay);
                qrLayout.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d("payment_special", "tripEndResponse == null" );
        }
        if (tripEndResponse != null) {
            // A trip with a full amount of 0 has nothing to pay by QR, so the QR option is hidden
            // whatever the earlier step chose.
            if (tripEndResponse.getFullAmount()==0){
                //hide the scan qr lay
                qrLayout = findViewById(R.id.goto_qr_lay);
                qrLayout.setVisibility(View.GONE);
            }
        }
        // For QR payment types the minimum fare check decides visibility again with the same rule
        // and default of 10 as resolvePaymentIntent.
        if (isQrPaymentType(this, tripDetails.getPaymentType())) {
            //check minimum fare amount
            double minimumFare = !SessionCache.getString("qr_minimum_amount", this).equals("") ? Double.parseDouble(SessionCache.getString("qr_minimum_amount", this)) : 10;
            Log.d("payment_qr", minimumFare+"");
            if (tripDetails.getTripEndResponse().getFullAmount() < minimumFare) {
                //hide the scan qr lay
                qrLayout = findViewById(R.id.goto_qr_lay);
                qrLayout.setVisibility(View.GONE);
            }else {
                qrLayout = findViewById(R.id.goto_qr_lay);
                qrLayout.setVisibility(View.VISIBLE);
            }
        }
        // The QR button is enabled only when the stored setting parses as true and the trip is not
        // a partial payment; a missing or other value parses as false and hides the QR layout.
        boolean isQrButton = Boolean.parseBoolean(SessionCache.getString("qr_button_payment", this));
        Log.d("PaymentActivity", "isPartialPayment " + tripDetails.getTripEndResponse().isPartialPayment());
        if (isQrButton && !tripDetails.getTripEndResponse().isPartialPayment()) {
            // show the button and initi
            payment_qr_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // NEW_TASK is set on the intent and the trip details are passed on; this
                    // activity finishes so back does not return to it.
                    Intent intent = LankaQRActivity.createIntent(PaymentActivity.this);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails);

                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // hide the button
            qrLayout.setVisibility(View.GONE);
        }
        // A full amount of 0 always gets the complete payment label, and only cash trips with a
        // fare get the collect cash label.
        if (tripEndResponse != null && tripEndResponse.getFullAmount()== 0) {
            payment_complete_btn.setText("" + getResources().getString(R.string.complete_payment));
        } else if (tripDetails.getPaymentType() == 1) {
            payment_complete_btn.setText("" + getResources().getString(R.string.collect_cash));
        } else if (tripDetails.getPaymentType() == 2) {
            payment_complete_btn.setText("" + getResources().getString(R.string.complete_payment));
        } else if (tripDetails.getPaymentType() == 3) {
            payment_complete_btn.setText("" + getResources().getString(R.string.complete_payment));
        } else {
            payment_complete_btn.setText("" + getResources().getString(R.string.complete_payment));
        }
        payment_complete_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView view) {
                analyticsTracker.pushEvent("COMPLETE_PAYMENT_SWIPED");
                // QR payment types are not completed right away: the server is first polled for
                // the QR payment status, and completion only happens in that poll's onSuccess.
                if (isQrPaymentType(PaymentActivity.this, tripDetails.getPaymentType())) {
                    requestQrPayment();
                } else {
                    Log.d("trip_payment", "onSlideComplete");
                    // For non-QR types the payment type itself is sent as the method id.
                    completePayment(tripDetails.getPaymentType());
                }
            }
        });
        payment_switch_to_cash.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView view) {
                analyticsTracker.pushEvent("SWITCHED_TO_CASH");
                Log.d("trip_payment", "onSlideComplete");
                // Both the summary and its end response are switched to cash (1) so the relaunched
                // screen and any later request see the same type.
                tripDetails.setPaymentType(1);
                if (tripDetails.getTripEndResponse() != null) {
                    tripDetails.getTripEndResponse().setPaymentType(1);
                }
                // The screen is relaunched through resolvePaymentIntent with the updated details
                // instead of updating this one in place, so onCreate rebuilds the UI for cash.
                Intent intent = resolvePaymentIntent(PaymentActivity.this, tripDetails);
                intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * A payment type is a QR type when it equals either stored QR method id. An empty or missing
     * id becomes -1, and when both are empty the result is false.
     */
    public static boolean isQrPaymentType(Context context, int paymentType) {
        String primaryMethod = SessionCache.getString("new_qr_payment_method", context);
        String secondaryMethod = SessionCache.getString("old_qr_payment_method", context);

        boolean isValidPrimaryMethod = primaryMethod != null && !primaryMethod.isEmpty();
        boolean isValidSecondaryMethod = secondaryMethod != null && !secondaryMethod.isEmpty();
        if (isValidPrimaryMethod || isValidSecondaryMethod) {
            // The stored ids are parsed as integers; a non-numeric stored value makes
            // Integer.parseInt throw.
            int primaryMethodId = isValidPrimaryMethod ? Integer.parseInt(primaryMethod) : -1;
            int secondaryMethodId = isValidSecondaryMethod ? Integer.parseInt(secondaryMethod) : -1;

            return paymentType == primaryMethodId || paymentType == secondaryMethodId;
        } else {
            return false;
        }
    }

    /**
     * get intent data and init views
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.collect_payment);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.homeId);
        // Binding must follow setContentView so the annotated views exist; the complete and switch
        // buttons are used only after this.
        ButterKnife.bind(this);
        analyticsTracker = new CleverTapWrapper(this);
        // qrLayout is assigned before showPaymentTags, which may hide it for corporate trips.
        qrLayout = findViewById(R.id.goto_qr_lay);

        //init data
        Intent intent = getIntent();
        if (intent != null) {
            // The trip details must be present in the intent; the next line dereferences them
            // without a null check.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            tripEndResponse = tripDetails.getTripEndResponse();
            TextView totalFareCurrencyText = findViewById(R.id.total_fare_currency);
            totalFareCurrencyText.setText(getString(R.string.total_amount) + "(" + tripDetails.getParcelCurrency() + ")");
            // The shared trip info is marked with status "A" while this screen is open;
            // submitPayment sets it to "F" after a successful payment.
            tripInfo.setTripStatus("A");

            // A cash trip in the flash service group, other than the parcel flow code, gets a
            // warning not to take money in place of the fare details, QR layout and tags.
            if (tripDetails.getPaymentType() == 1 && tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey) && !tripDetails.getParcelBookingFlow().equals(parcelBookingFlowCode)){
                LinearLayout detailsLayout = findViewById(R.id.default_pay_details);
                TextView warningText = findViewById(R.id.parcel_dont_take_money);
                qrLayout = findViewById(R.id.goto_qr_lay);
                qrLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);
                warningText.setVisibility(View.VISIBLE);

                payment_complete_btn.setText(""+getString(R.string.credit_continue));
                GridView gridview = (GridView)findViewById(R.id.grid_view);
                gridview.setVisibility(View.GONE);
                // This branch sets its own slide listener and does not call initPaymentUI, so the
                // switch-to-cash slider has no listener here.
                payment_complete_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
                    @Override
                    public void onSlideComplete(SlideToActView view) {
                        Log.d("trip_payment", "onSlideComplete");
                        completePayment(tripDetails.getPaymentType());
                    }
                });
            }else{
                showPaymentTags(tripDetails);
                // The QR card starts hidden and is shown only for cash; initPaymentUI then applies
                // its own rules on top.
                CardView qr_layout = findViewById(R.id.goto_qr_lay);
                qr_layout.setVisibility(View.GONE);
                if (tripDetails.getPaymentType() == 1){
                    qr_layout.setVisibility(View.VISIBLE);
                }
                initPaymentUI();
            }

            // Runs after the branches above, so for QR payment types it overrides their
            // visibility: the final fare card and QR card are hidden and the QR image layout is
            // shown and loaded.
            if (isQrPaymentType(this, tripDetails.getPaymentType())) {
                //show alipay qr, hide normal qr uis
                CardView finalFareLay = findViewById(R.id.final_fare_lay);
                finalFareLay.setVisibility(View.GONE);

                CardView qr_layout = findViewById(R.id.goto_qr_lay);
                qr_layout.setVisibility(View.GONE);

                LinearLayout paymentMethodQrLayout = findViewById(R.id.payment_method_qr_layout);
                paymentMethodQrLayout.setVisibility(View.VISIBLE);
                showAlipayQr();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending QR status retries are dropped so none runs after the activity is destroyed.
        handler.removeCallbacks(retryPaymentRunnable);
        // A showing dialog is dismissed so its window is not leaked with the destroyed activity.
        if (processingDialog != null && processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
    }

    /**
     * submit payment to server
     *
     * @param request
     */
    private void submitPayment(CompletePaymentRequest request) {
        // Sends the built request to the server with the stored token and driver id; success leads
        // to the next screen and error leads to the failed screen.
        Log.d("trip_payment", "FARE " + request.getFare() + " Passenger discount : " + request.getPassengerDiscount());
        new PaymentCompleter(this).completePayment(new Callback() {
            @Override
            public void onCancelled() {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                // The loading dialog is created in this callback and dismissed in the others, so
                // they rely on it having run first.
                loadingDialog = ProgressDialog.show(PaymentActivity.this, "", "Loading...", true);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String response) {
                loadingDialog.dismiss();
                showToast(response, Toast.LENGTH_LONG);
                // An error shows the server message and moves to the payment failed screen with
                // the trip details, finishing this activity.
                Intent intent = PaymentFailedActivity.getStartIntent(PaymentActivity.this);
                intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(Object response) {
                loadingDialog.dismiss();
                // The cached entry for this trip is removed by its id as a string, and the trip
                // state is reset to 0 with status "F".
                MultiDropCache.remove(tripDetails.getTripId() + "", PaymentActivity.this);
                tripInfo.setTripState(0);
                tripInfo.setTripStatus("F");

                // The token is checked, and once the check finishes a token refresh is sent with
                // the stored device id, the current Firebase token and device type "1"; the
                // results of both calls are ignored.
                new AuthDomain(PaymentActivity.this).checkToken(new Callback() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onFinish() {
                        TokenRefreshModel tokenRefreshModel = new TokenRefreshModel();
                        tokenRefreshModel.setDevice(SessionCache.getString("DeviceId", PaymentActivity.this));
                        tokenRefreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
                        tokenRefreshModel.setDevice_type("1");

                        new AuthDomain(PaymentActivity.this).refreshToken(new Callback() {
                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onSuccess(Object response) {

                            }

                            @Override
                            public void onError(String error) {

                            }
                        }, tokenRefreshModel, SessionCache.getSecurityToken(PaymentActivity.this), BaseApiHandler.getAppVersion(PaymentActivity.this));
                    }

                    @Override
                    public void onSuccess(Object response) {

                    }

                    @Override
                    public void onError(String error) {

                    }
                }, SessionCache.getSecurityToken(PaymentActivity.this));

                // The navigation below runs straight after checkToken is called and does not wait
                // for the token callbacks.
                if (tripDetails.getBookedBy() == 2) {
                    Log.d("PAYMENT_RP", "BookedBy() == 2");
                    // For bookings with booked-by 2, the driver goes to the splash screen only if
                    // TripRequestingActivity is not visible; otherwise a toast is shown and this
                    // activity stays open.
                    if (!TripRequestingActivity.isActivityVisible) {
                        Intent intent = SplashActivity.createIntent(PaymentActivity.this);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("Getting Hire", Toast.LENGTH_LONG);
                    }
                } else {
                    Log.d("PAYMENT_RP", "BookedBy() NOT 2");
                    // Other bookings go to passenger rating with NEW_TASK and the trip details,
                    // and this activity finishes.
                    Intent intent = new Intent(PaymentActivity.this, TripPassengerRatingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(intent);
                    finish();
                }
            }
        }, request, SessionCache.getSecurityToken(PaymentActivity.this), SessionCache.getDriverId(this));
    }

    /**
     * Opens the QR status dialog with a title and message and stores it in processingDialog for
     * requestQrPayment and onDestroy to check.
     */
    void showProcessingDialog() {
        processingDialog = ProgressDialog.show(PaymentActivity.this, "Payment processing", "Please wait as the payment is being processed.", false, true);
        // setCancelable(false) overrides the cancelable value of true passed to show, so neither
        // back nor an outside touch closes the dialog while the payment is being checked.
        processingDialog.setCancelable(false);
        processingDialog.setCanceledOnTouchOutside(false);
    }
}
