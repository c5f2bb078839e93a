/*
 * Collects a finished trip's fare by QR code and then completes the trip payment on the server.
 * onCreate reads trip details from the "TRIP_REQ_DETAILS" extra and loads a QR image into the
 * normal layout; an optional Alipay button loads a second QR, and showImage swaps to the Alipay
 * layout when that image arrives. Sliding a confirm slider asks QrPaymentService about payment
 * status, and the activity's Callback methods handle the answer: onSuccess stores the response and
 * calls completePayment with its methodId. completePayment builds a CompletePaymentRequest and
 * hands it to submitCompletePayment, whose success opens the next screen. onError offers a retry,
 * which needs a stored qrResult, or a switch to cash; every path reads tripDetails, so it must be
 * loaded first.
 */
package com.melrara.driver.activity.trip;

import app.api.PaymentCompleter;
import app.api.QrPaymentService;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.callback.Callback;
import app.callback.ImageLoadListener;
import app.imageupload.ActionDialog;
import app.prefs.SessionCache;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.AlipayQrRequest;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

import org.json.JSONObject;

public class QRAllActivity extends BaseActivity implements ImageLoadListener  , Callback<QRAllActivity.QrPaymentResponse> {

    private TripDetailsSummaryResponse tripDetails;
    private SlideToActView confirmSlider;
    private SlideToActView confirmAlipaySlider;
    /**
     * Set only in onSuccess; onError's retry button reuses its methodId, and does nothing while it
     * is still null.
     */
    private QrPaymentResponse qrResult;

    /**
     * Discount type 1 is a percentage of the full amount, type 2 a flat amount, and any other type
     * leaves the deduction at 0. Example: full amount 500 with discount 10 gives 50 under type 1
     * and 10 under type 2. paymentType becomes the request's method id, while the branch is chosen
     * by the trip's own payment type.
     */
    private void completePayment(int paymentType) {
        Log.d("trip_payment" , "in checkPaymentTypeAndCompletePayment");



        double amount_deducted = 0;

        switch (tripDetails.getDiscountType()) {
            case 1:
                // Dividing by a double keeps the fraction, so 10 percent is 0.1 rather than 0 even
                // if the discount amount is whole.
                amount_deducted = (tripDetails.getTripEndResponse().getFullAmount()) * (tripDetails.getDiscountAmount() / (double) 100);
                Log.d("trip_payment", "Percentage Deducted : " + amount_deducted);
                break;
            case 2:
                amount_deducted = tripDetails.getDiscountAmount();
                Log.d("trip_payment", "Amount Deducted : " + amount_deducted);
                break;
        }


        // Payment types 1 and 2 build the same request; they differ only in which branch logs.
        if (tripDetails.getPaymentType() == 1) {
            Log.d("trip_payment" , "tripDetailsResponse.getPaymentType() == 1");
            Log.d("trip_payment" , "tripEndResponse.getTotalFare() == 0");

            Log.d("endtrip", tripDetails.getTripId() + "");
            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0.0);
            request.setMethodId(paymentType);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            // The discount is capped at the full amount. Example: a deduction of 600 on a fare of
            // 500 sends 500, while 50 on 500 sends 50.
            request.setPassengerDiscount(amount_deducted >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : amount_deducted);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitCompletePayment(request);
        } else if (tripDetails.getPaymentType() == 2) {
            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0.0);
            request.setMethodId(paymentType);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(amount_deducted >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : amount_deducted);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitCompletePayment(request);
        } else if (tripDetails.getPaymentType() == 3) {
            CompletePaymentRequest request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0.0);
            request.setMethodId(paymentType);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            // Type 3 ignores amount_deducted and takes the discount from the trip end response,
            // capped at the full amount in the same way.
            request.setPassengerDiscount(tripDetails.getTripEndResponse().getDiscountAmount() >= tripDetails.getTripEndResponse().getFullAmount() ? tripDetails.getTripEndResponse().getFullAmount() : tripDetails.getTripEndResponse().getDiscountAmount());
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitCompletePayment(request);
        } else {
            // An unknown payment type submits nothing; the driver only sees the type value in a
            // toast.
            showToast("Invalid Payment Type.  Its " + tripDetails.getPaymentType(), Toast.LENGTH_LONG);
        }

    }


    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, QRAllActivity.class);
        return intent;
    }



    /**
     * Sends the request with the cached security token and driver id; only onError and onSuccess
     * react, and the other callbacks are left empty.
     */
    private void submitCompletePayment(CompletePaymentRequest request){
        PaymentCompleter paymentCompleter = new PaymentCompleter(this);
        paymentCompleter.completePayment(new Callback<Object>() {
            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {
                Toast.makeText(QRAllActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object obj) {

                // The trip is marked as ended locally before leaving this screen.
                tripInfo.setTripState(0);
                tripInfo.setTripStatus("F");
                // Trips booked by type 2 go straight to the dashboard; all others go to passenger
                // rating with the trip details attached.
                if(tripDetails.getBookedBy() == 2) {
                    Log.d("PAYMENT_RP" , "BookedBy() == 2");
                    Intent i = new Intent(QRAllActivity.this, DashBoardActivityNew.class);
                    startActivity(i);
                    QRAllActivity.this.finish();
                }else {
                    Log.d("PAYMENT_RP" , "BookedBy() NOT 2");
                    Intent intent = new Intent(QRAllActivity.this, TripPassengerRatingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(intent);
                    QRAllActivity.this.finish();  // complete task and remove from stack
                }
            }
        }, request, SessionCache.getSecurityToken(this), SessionCache.getDriverId(this));
    }


    /**
     * Ends the session when the server reports it over: MQTT is disconnected before the cached
     * session is cleared, then the launch screen opens and this screen closes.
     */
    @Override
    public void onSessionEnded() {
        MqttManager.disconnect(this);
        SessionCache.clearSession(this);
        startActivity(LaunchActivity.createIntent(this));
        finish();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onFinish() {

    }

    /**
     * Both sliders are reset so the driver can slide again; the null checks cover a callback
     * arriving while a slider field is unset. The result is stored before completePayment runs so
     * that a later onError can retry with it.
     */
    @Override
    public void onSuccess(QrPaymentResponse result) {
        Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show();
        if(confirmSlider != null) {
            confirmSlider.resetSlider();
        }
        if(confirmAlipaySlider != null) {
            confirmAlipaySlider.resetSlider();
        }
        this.qrResult = result;
        completePayment(result.methodId);
    }

    /**
     * Reports a failed QR image load: the service message is shown first, followed by a longer
     * toast naming the normal or the Alipay QR.
     */
    @Override
    public void onResult(String message, boolean isAlipay) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        if(confirmSlider != null) {
            confirmSlider.resetSlider();
        }
        if(confirmAlipaySlider != null) {
            confirmAlipaySlider.resetSlider();
        }
        if(isAlipay){
            showToast("Alipay QR generation Failed", Toast.LENGTH_LONG);
        }else {
            showToast("QR generation Failed", Toast.LENGTH_LONG);
        }
    }

    /**
     * super is not called, so the system back action is ignored; the go-back buttons are the only
     * way out.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_all);

        Intent g = getIntent();
        if(g!=null){
            // tripDetails stays null when the extra is missing, and the lines below dereference
            // it, so callers must supply this extra.
            tripDetails = (TripDetailsSummaryResponse) g.getSerializableExtra("TRIP_REQ_DETAILS");
        }

        final RelativeLayout layout_normal = findViewById(R.id.layout_normal_qr);
        final RelativeLayout layout_alipay = findViewById(R.id.layout_alipay_qr);
        // The normal QR layout shows first; the Alipay layout appears only once showImage receives
        // an Alipay image.
        layout_normal.setVisibility(View.VISIBLE);
        layout_alipay.setVisibility(View.GONE);

        ImageView img_qr_code = findViewById(R.id.img_qr_code);



        // This request feeds the normal QR load at the end of onCreate and charges the total fare
        // rather than the full amount. Integer.parseInt throws NumberFormatException if the cached
        // driver id is not numeric.
        AlipayQrRequest alipayQrRequest = new AlipayQrRequest();
        alipayQrRequest.setDriver_id(Integer.parseInt(SessionCache.getDriverId(this)));
        alipayQrRequest.setTrip_id(tripDetails.getTripId());
        alipayQrRequest.setAmont(tripDetails.getTripEndResponse().getTotalFare());

        ImageView btn_go_back = findViewById(R.id.qr_normal_goback);
        btn_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the normal QR restarts at the splash screen and closes this one,
                // unlike the Alipay go-back, which only swaps layouts.
                startActivity(SplashActivity.createIntent(QRAllActivity.this));
                QRAllActivity.this.finish();
            }
        });

        ImageView btn_go_back_alipay = findViewById(R.id.qr_alipay_goback);
        btn_go_back_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_normal.setVisibility(View.VISIBLE);
                layout_alipay.setVisibility(View.GONE);
            }
        });

        LinearLayout btn_open_alipay = findViewById(R.id.btn_open_alipay);

        // The Alipay button shows only when the cached "alipay_on" value parses as true;
        // Boolean.parseBoolean accepts just "true" in any letter case, so a missing value or any
        // other text hides it.
        if(!SessionCache.getString("alipay_on", this).equals("")) {
            Log.d("ALIPAY", "ALIPAY cache available");
            if(Boolean.parseBoolean(SessionCache.getString("alipay_on", this))){
                btn_open_alipay.setVisibility(View.VISIBLE);
                Log.d("ALIPAY", "ALIPAY VISIBLE");
            }else{
                btn_open_alipay.setVisibility(View.GONE);
                Log.d("ALIPAY", "ALIPAY GONE");
            }
        }else{
            Log.d("ALIPAY", "ALIPAY cache NOT available");
            btn_open_alipay.setVisibility(View.GONE);
        }

        btn_open_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img_qr_code_alipay = findViewById(R.id.img_qr_code_alipay);

                // A fresh request is built on each click, so the Alipay QR always uses the current
                // trip id and total fare.
                AlipayQrRequest alipayQrRequest = new AlipayQrRequest();
                alipayQrRequest.setDriver_id(Integer.parseInt(SessionCache.getDriverId(QRAllActivity.this)));
                alipayQrRequest.setTrip_id(tripDetails.getTripId());
                alipayQrRequest.setAmont(tripDetails.getTripEndResponse().getTotalFare());

                QrPaymentService qrPaymentService_alipay = new QrPaymentService(QRAllActivity.this);
                qrPaymentService_alipay.loadAlipayQrImage(QRAllActivity.this, alipayQrRequest, img_qr_code_alipay, SessionCache.getSecurityToken(QRAllActivity.this));
            }
        });

        confirmSlider = findViewById(R.id.btn_qr_code_confirm);
        confirmSlider.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                // The status check passes this activity to the service, so the result is handled
                // by this class's onSuccess or onError.
                int tripId = tripDetails.getTripId();
                QrPaymentService qrPaymentService = new QrPaymentService(QRAllActivity.this);
                qrPaymentService.checkQrPaymentStatus(QRAllActivity.this, SessionCache.getSecurityToken(QRAllActivity.this), Integer.parseInt(SessionCache.getDriverId(QRAllActivity.this)), tripId);
            }
        });

        confirmAlipaySlider = findViewById(R.id.btn_qr_code_confirm_alipay);
        confirmAlipaySlider.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                // The Alipay confirmation posts a JSON body holding only the trip id; for trip 42
                // the body is {"trip_id":42}.
                Map map = new ArrayMap();
                map.put("trip_id", tripDetails.getTripId());
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        new JSONObject(map).toString());
                QrPaymentService alipayService = new QrPaymentService(QRAllActivity.this);
                alipayService.sendPaymentRequest(QRAllActivity.this, SessionCache.getSecurityToken(QRAllActivity.this), body);
            }
        });


        // The normal QR image request starts last, after all listeners are set; the image reaches
        // the screen through showImage.
        QrPaymentService qrPaymentService = new QrPaymentService(QRAllActivity.this);
        qrPaymentService.loadSecondaryQrImage(this, alipayQrRequest, img_qr_code, SessionCache.getSecurityToken(this));
    }


    @Override
    public void onError(String message) {
        // A generic toast appears before the dialog, which adds the service message after "QR
        // Payment Failed. ".
        Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();
        if(confirmSlider != null) {
            confirmSlider.resetSlider();
        }
        if(confirmAlipaySlider != null) {
            confirmAlipaySlider.resetSlider();
        }

        final ActionDialog dialog = new ActionDialog(this);
        dialog.showMessage(getString(R.string.error_triggers_title), "QR Payment Failed. " + message);
        dialog.setButton1(getString(R.string.manual_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry resubmits completePayment with the stored method id instead of checking QR
                // status again; without a stored qrResult it only closes the dialog.
                boolean apiPresent = qrResult != null;
                if(apiPresent) {
                    completePayment(qrResult.methodId);
                }
            }
        });
        dialog.setButton2(getString(R.string.switch_to_cash), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to cash sets payment type 1 on both the trip details and its trip end
                // response when present, so PaymentActivity.resolvePaymentIntent and the next
                // screen see cash.
                tripDetails.setPaymentType(1);
                if(tripDetails.getTripEndResponse() != null)
                    tripDetails.getTripEndResponse().setPaymentType(1);
                Intent intent = PaymentActivity.resolvePaymentIntent(QRAllActivity.this, tripDetails);
                intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(intent);
                QRAllActivity.this.finish();
            }
        });

    }

    /**
     * An Alipay image first swaps the visible layout to the Alipay one; in both cases the bitmap
     * goes into the image view the caller passed in.
     */
    @Override
    public void showImage(Bitmap qrBitmap, ImageView imageTarget, boolean isAlipay) {
        if(isAlipay){
            final RelativeLayout layout_normal = findViewById(R.id.layout_normal_qr);
            final RelativeLayout layout_alipay = findViewById(R.id.layout_alipay_qr);
            layout_normal.setVisibility(View.GONE);
            layout_alipay.setVisibility(View.VISIBLE);
        }
        imageTarget.setImageBitmap(qrBitmap);
    }

    /**
     * Outcome of a QR payment check: methodId becomes the completion request's method id, and
     * message is shown in a toast.
     */
    public static class QrPaymentResponse {
        public int methodId;
        public String message;
    }
}
