/*
 * Screen for a trip whose payment did not go through: it shows the fare and lets the driver retry
 * completion, open the QR screen, or switch the trip to cash. The trip summary arrives as the
 * "TRIP_REQ_DETAILS" extra in onCreate, and every later step reads the tripDetails and
 * tripEndDetails fields set there. A retry slide either polls the QR payment status first
 * (fetchPaymentStatus) or goes straight to completePaymentForType. completePaymentForType builds a
 * CompletePaymentRequest and submitPayment sends it. On success the activity marks the trip
 * finished, refreshes the push token and moves to the dashboard or the rating screen; on failure
 * it offers retry and switch-to-cash.
 */
package com.melrara.driver.activity.trip;

import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.api.AuthDomain;
import app.api.BaseApiHandler;
import app.api.PaymentCompleter;
import app.api.QrPaymentService;
import app.callback.Callback;
import app.callback.ImageLoadListener;
import app.config.DrawerMenu;
import app.prefs.SessionCache;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.AlipayQrRequest;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;

/**
 * ButterKnife fills the four annotated views only after ButterKnife.bind(this) in onCreate, so
 * they are null before that call.
 */
public class PaymentFailedActivity extends BaseActivity {
    @BindView(R.id.trip_payment_final_fare)
    TextView trip_payment_final_fare;
    @BindView(R.id.payment_complete_btn)
    SlideToActView payment_complete_btn;
    @BindView(R.id.payment_qr_btn)
    LinearLayout payment_qr_btn;
    @BindView(R.id.payment_switch_to_cash)
    SlideToActView payment_switch_to_cash;
    /**
     * Shown by the callbacks of the payment-completion and QR-image requests and dismissed by
     * their other callbacks, so it depends on the showing callback firing before any dismissing
     * one.
     */
    private ProgressDialog loadingDialog;
    /**
     * Modal dialog kept up while the QR payment status is polled; onDestroy dismisses it if it is
     * still showing.
     */
    private ProgressDialog processingDialog;
    /**
     * Deserialized from the launch intent and passed on as "TRIP_REQ_DETAILS" to whichever screen
     * comes next; the switch-to-cash action changes its payment type in place.
     */
    private TripDetailsSummaryResponse tripDetails;
    /**
     * The same object as tripDetails.getTripEndResponse(), cached in onCreate; setupPaymentButtons
     * still checks it for null before reading it.
     */
    private TripEndResponse tripEndDetails;
    private CleverTapWrapper eventTracker;

    private CardView gotoQrLay;

    /**
     * Counts failed status checks across polls and is never reset, so the limit in
     * fetchPaymentStatus covers the whole life of this activity.
     */
    private int retryCount = 0;
    /**
     * Compared with getParcelBookingFlow() in onCreate: a cash flash-category trip in this flow
     * still gets the normal buttons instead of the parcel-only layout.
     */
    private final String parcelBookingFlowCode = "PR";
    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to the
     * main thread's looper and retries can touch views and dialogs.
     */
    private final android.os.Handler retryHandler = new android.os.Handler();
    /**
     * A single shared instance, so removeCallbacks(retryRunnable) can cancel a retry that was
     * posted earlier.
     */
    private final Runnable retryRunnable = this::fetchPaymentStatus;

    /**
     * Lets the anonymous listeners pass the activity to isQrPaymentMethod without writing
     * PaymentFailedActivity.this.
     */
    Context activityContext = this;

    /**
     * Works out the passenger discount and sends a completion request built from the trip end
     * figures. methodId is recorded on the request as given. The slide handlers pass the trip's
     * payment type, and the QR path passes the method id returned by the status check. Every
     * recognised payment type builds the same request and only the log label differs. An
     * unrecognised type shows a toast and sends nothing.
     */
    private void completePaymentForType(int methodId) {
        Log.d("trip_payment",
                "in checkPaymentTypeAndCompletePayment - Discount Type : " + tripDetails.getTripEndResponse().getDiscountType());
        CompletePaymentRequest request;
        // Stays 0 for any discount type other than 1 or 2, so unknown types give no trip discount.
        double discount = 0;
        switch (tripDetails.getTripEndResponse().getDiscountType()) {
            case 1:
                // Type 1 treats the discount amount as a percentage of the full amount.
                discount = tripDetails.getTripEndResponse().getFullAmount() * (tripDetails.getTripEndResponse().getDiscountAmount() / 100);

                Log.d("trip_payment", "Percentage Deducted : " + discount);

                break;
            case 2:
                // Type 2 is a flat amount. For example, 50 off a full amount of 500 gives a
                // discount of 50.
                discount = tripDetails.getTripEndResponse().getDiscountAmount();
                Log.d("trip_payment", "Amount Deducted : " + discount);
                break;
        }

        /*
         * deduct points if payment type is 3(points) or 1(cash) and points payment > 0
         * */
        if ((tripDetails.getPaymentType() == 3 || tripDetails.getPaymentType() == 1) && tripDetails.getPointsPaymentAmt() > 0) {
            // Points are added on top of the trip discount. For example, a flat discount of 50
            // plus 30 points gives a passenger discount of 80.
            discount += tripDetails.getPointsPaymentAmt();

            Log.d("trip_payment", "DEDUCTING POINTS - NEW TOTAL = " + discount);
        }
        // The branch checks run in order, so a payment type equal to 1, 2, 3, 8 or 16 takes its
        // own branch even if the stored QR method ids also match it.
        if (tripDetails.getPaymentType() == 1) {
            Log.d("trip_payment", "PAYMENT TYPE - CASH");
            Log.d("trip_payment", "tripEndResponse.getTotalFare() == 0");
            Log.d("endtrip", tripDetails.getTripId() + "");
            request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            // The discount is capped at the full amount. With a full amount of 500 and a discount
            // of 600, the request carries 500, so the passenger never gets more off than the fare.
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ?
                    tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());

            submitPayment(request);
        } else if (tripDetails.getPaymentType() == 2) {
            Log.d("trip_payment", "PAYMENT TYPE - CARD");
            request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ?
                    tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitPayment(request);
        } else if (tripDetails.getPaymentType() == 3) {
            Log.d("trip_payment", "PAYMENT TYPE - POINTS");
            request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ?
                    tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitPayment(request);
        } else if (tripDetails.getPaymentType() == 8) {
            Log.d("trip_payment", "PAYMENT TYPE - FuelCard");
            request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ?
                    tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitPayment(request);
        } else if (tripDetails.getPaymentType() == 16) {
            Log.d("trip_payment", "PAYMENT TYPE - e-Sewa");
            request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ?
                    tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitPayment(request);
        } else if (isQrPaymentMethod(activityContext, tripDetails.getPaymentType())) {
            Log.d("trip_payment", "PAYMENT TYPE - QR");
            request = new CompletePaymentRequest();
            request.setDistance(tripDetails.getTripEndResponse().getDistance());
            request.setFare(tripDetails.getTripEndResponse().getFullAmount());
            request.setFilterCharges(0);
            request.setMethodId(methodId);
            request.setNightFare(tripDetails.getTripEndResponse().getNight_fare());
            request.setNightFareApplicable(0);
            request.setPassengerDiscount(discount >= tripDetails.getTripEndResponse().getFullAmount() ?
                    tripDetails.getTripEndResponse().getFullAmount() : discount);
            request.setTripId(tripDetails.getTripId());
            request.setWaitingTime(tripDetails.getTripEndResponse().getWaiting_time());
            request.setWaitingCost(tripDetails.getTripEndResponse().getWaiting_fare());
            request.setSurgeAmount(tripDetails.getTripEndResponse().getSurchage());
            submitPayment(request);
        } else {
            // No request is sent and no dialog is shown, so the slider is not reset.
            showToast("Invalid Payment Type.  Its " + tripDetails.getPaymentType(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Asks the server whether the QR payment for this trip has arrived. A confirmed payment goes
     * on to completion using the returned method id. Each failure schedules another check 5000 ms
     * later. With retryCount starting at 0, failures 1 to 4 each raise it (to 4) and reschedule.
     * The fifth failure finds 4 > 3 and relaunches this screen with the same trip details.
     */
    private void fetchPaymentStatus() {
        // Creates a new dialog only when none exists or the old one is hidden, so repeated retries
        // don't stack dialogs.
        if (processingDialog == null) {
            showProcessingDialog();
        } else if (!processingDialog.isShowing()) {
            showProcessingDialog();
        }
        // The driver id stored in SessionCache must be a numeric string, because Integer.parseInt
        // in the call below throws otherwise.
        int tripId = tripDetails.getTripId();
        QrPaymentService qrPaymentService = new QrPaymentService(this);
        qrPaymentService.checkQrPaymentStatus(new Callback<QRAllActivity.QrPaymentResponse>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QRAllActivity.QrPaymentResponse response) {
                // The pending retry is removed before completing, so a check queued earlier cannot
                // start a second completion.
                if (processingDialog.isShowing()) processingDialog.dismiss();
                retryHandler.removeCallbacks(retryRunnable);
                // Uses the method id from the status response instead of the trip's payment type.
                completePaymentForType(response.methodId);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {
                // The relaunch starts a new instance, whose retryCount starts again at 0, and
                // finish() closes this one.
                if (retryCount > 3) {
                    final Intent paymentIntent = getStartIntent(PaymentFailedActivity.this);
                    paymentIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(paymentIntent);
                    finish();
                } else {
                    retryCount++;
                    retryHandler.removeCallbacks(retryRunnable);
                    // removeCallbacks runs first, so at most one retry is queued at a time.
                    retryHandler.postDelayed(retryRunnable, 5000);
                }
            }
        }, SessionCache.getSecurityToken(this), Integer.parseInt(SessionCache.getDriverId(this)), tripId);
    }

    /**
     * Requests a QR image for the trip's driver, trip id and total fare and puts it into
     * img_qr_code_payment_failed. loadSecondaryQrImage gets the target view and hands it back to
     * showImage, which draws the bitmap on it.
     */
    private void loadPaymentQrCode() {
        ImageView qrImage = (ImageView) findViewById(R.id.img_qr_code_payment_failed);
        AlipayQrRequest alipayQrRequest = new AlipayQrRequest();
        alipayQrRequest.setDriver_id(Integer.parseInt(SessionCache.getDriverId(this)));
        alipayQrRequest.setTrip_id(tripDetails.getTripId());
        // The QR amount is the total fare, while completion requests send the full amount and a
        // separate discount.
        alipayQrRequest.setAmont(tripDetails.getTripEndResponse().getTotalFare());
        QrPaymentService qrPaymentService = new QrPaymentService(this);
        qrPaymentService.loadSecondaryQrImage(new ImageLoadListener() {
            @Override
            public void onComplete() {
                // The dialog is created in onComplete, and both other callbacks dismiss it, so
                // they depend on this one having run first.
                loadingDialog = ProgressDialog.show(PaymentFailedActivity.this, "", "Loading...", true);
            }

            @Override
            public void onResult(String message, boolean isError) {
                // Any result message, error or not, clears the image and is shown as a toast.
                loadingDialog.dismiss();
                showToast(message, Toast.LENGTH_LONG);
                qrImage.setImageBitmap(null);
            }

            @Override
            public void showImage(Bitmap responseBitmap, ImageView receiptImg, boolean isCached) {
                loadingDialog.dismiss();
                receiptImg.setImageBitmap(responseBitmap);
            }
        }, alipayQrRequest, qrImage, SessionCache.getSecurityToken(this));
    }

    /**
     * Used by the retry limit in fetchPaymentStatus to relaunch this screen; callers must add the
     * "TRIP_REQ_DETAILS" extra, since onCreate reads it without a null check.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, PaymentFailedActivity.class);
    }

    /**
     * Fills in the fare text, decides whether the QR button is shown, picks the complete-slider
     * label and wires both sliders. onCreate calls it for every trip except the parcel-only cash
     * case, so in that case the switch-to-cash and QR button listeners are never set.
     */
    private void setupPaymentButtons() {
        if (tripEndDetails != null) {
            // Payment types 2 and 8 show 0.00 to the driver; every other type shows the total fare
            // to two decimals.
            if (tripEndDetails.getPaymentType() == 2 || tripEndDetails.getPaymentType() == 8) {
                trip_payment_final_fare.setText("0.00");
            } else {
                trip_payment_final_fare.setText(String.format("%.2f", tripEndDetails.getTotalFare()));
            }
        }

        // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing or
        // different stored value hides the QR button.
        boolean paymentBtnValue = Boolean.parseBoolean(SessionCache.getValue("qr_button_payment", this));
        CardView gotoQrLay = (CardView) findViewById(R.id.goto_qr_lay);
        // This local view shadows the gotoQrLay field and hides the same layout, which overrides
        // the cash-only VISIBLE set in onCreate just before this call.
        gotoQrLay.setVisibility(View.GONE);
        if (paymentBtnValue) {
            payment_qr_btn.setOnClickListener(this::openQrScreen);
        } else {
            payment_qr_btn.setVisibility(View.GONE);
        }
        // A zero full amount is checked first, so it labels the slider complete_payment whatever
        // the payment type is.
        if (tripEndDetails != null && tripEndDetails.getFullAmount() == 0) {
            payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
        } else if (tripDetails.getPaymentType() == 1) {
            payment_complete_btn.setText(getResources().getString(R.string.collect_cash));
        } else if (tripDetails.getPaymentType() == 2) {
            payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
        } else if (tripDetails.getPaymentType() == 3) {
            payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
        } else if (tripDetails.getPaymentType() == 16) {
            payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
        } else {
            payment_complete_btn.setText(getResources().getString(R.string.complete_payment));
        }

        // QR trips check the payment status before completing. Other types log an analytics event
        // and complete at once, passing the payment type as the method id.
        payment_complete_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                if (isQrPaymentMethod(activityContext, tripDetails.getPaymentType())) {
                    fetchPaymentStatus();
                } else {
                    Log.d("trip_payment", "onSlideComplete");
                    eventTracker.pushEvent("COMPLETE_PAYMENT_SWIPED");
                    completePaymentForType(tripDetails.getPaymentType());
                }
            }
        });

        // Turns the trip into a cash trip and hands it to the screen chosen by
        // PaymentActivity.resolvePaymentIntent, then closes this one.
        payment_switch_to_cash.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                Log.d("payment_special", "onSlideComplete");

                eventTracker.pushEvent("SWITCHED_TO_CASH");

                // Both the summary and its trip end response get type 1, so the next screen sees
                // cash whichever object it reads.
                tripDetails.setPaymentType(1);
                if (tripDetails.getTripEndResponse() != null) {
                    tripDetails.getTripEndResponse().setPaymentType(1);
                }

                final Intent paymentIntent = PaymentActivity.resolvePaymentIntent(PaymentFailedActivity.this, tripDetails);
                paymentIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                startActivity(paymentIntent);
                finish();
            }
        });
    }

    /**
     * Opens the QR screen with the same trip details in a new task and finishes this activity, so
     * back does not return here.
     */
    private void openQrScreen(View v) {
        Intent intent = QRAllActivity.newIntent(PaymentFailedActivity.this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRIP_REQ_DETAILS", tripDetails);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the completion request with the session token and driver id. The callbacks below
     * decide between the retry UI and leaving the screen.
     */
    private void submitPayment(CompletePaymentRequest request) {
        Log.d("trip_payment", "FARE " + request.getFare() + " Passenger discount : " + request.getPassengerDiscount());
        PaymentCompleter paymentCompleter = new PaymentCompleter(this);
        paymentCompleter.completePayment(new Callback() {
            @Override
            public void onCancel() {
                loadingDialog.dismiss();
            }

            @Override
            public void onLoading() {
                // loadingDialog is only assigned here. The other callbacks dismiss it and rely on
                // onLoading having run first.
                loadingDialog = ProgressDialog.show(PaymentFailedActivity.this, "", "Loading...", true);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                // A cash trip in the flash category only shows a toast and resets the slider.
                // Other trips switch to the error layout and show the switch-to-cash slider as an
                // alternative.
                if (tripDetails.getPaymentType() == 1 && tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey)) {
                    showToast(message, Toast.LENGTH_LONG);
                    payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                    payment_complete_btn.resetSlider();
                } else {
                    payment_complete_btn.setText(getResources().getString(R.string.manual_retry));
                    payment_switch_to_cash.setVisibility(View.VISIBLE);
                    payment_complete_btn.resetSlider();
                    payment_switch_to_cash.resetSlider();
                    findViewById(R.id.default_pay_details).setVisibility(View.GONE);
                    findViewById(R.id.error_details).setVisibility(View.VISIBLE);
                    payment_complete_btn.resetSlider();
                    payment_switch_to_cash.resetSlider();
                }
            }

            @Override
            public void onSuccess(Object response) {
                // Trip state 0 and payment state "F" replace the "A" state set in onCreate.
                loadingDialog.dismiss();
                tripInfo.setTripState(0);
                tripInfo.setPaymentState("F");
                // The token check and refresh are fire-and-forget: navigation below starts right
                // after checkToken is called, and the refresh only runs from checkToken's
                // onFinish.
                new AuthDomain(PaymentFailedActivity.this).checkToken(new Callback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // Re-register the device push token with the backend
                        TokenRefreshModel tokenRefreshModel = new TokenRefreshModel();
                        tokenRefreshModel.setDevice(SessionCache.getValue("DeviceId", PaymentFailedActivity.this));
                        tokenRefreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
                        tokenRefreshModel.setDevice_type("1");
                        new AuthDomain(PaymentFailedActivity.this).refreshToken(new Callback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onError(String message) {

                            }

                            @Override
                            public void onSuccess(Object response) {

                            }
                        }, tokenRefreshModel, SessionCache.getSecurityToken(PaymentFailedActivity.this), BaseApiHandler.getAppVersion(PaymentFailedActivity.this));
                    }

                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onSuccess(Object response) {

                    }
                }, SessionCache.getSecurityToken(PaymentFailedActivity.this));
                // Trips with getBookedBy() == 2 go straight to the dashboard. All others go to the
                // passenger rating screen with the trip details.
                if (tripDetails.getBookedBy() == 2) {
                    Log.d("PAYMENT_RP", "BookedBy() == 2");
                    Intent dashboardIntent = new Intent(PaymentFailedActivity.this, DashBoardActivityNew.class);
                    startActivity(dashboardIntent);
                    finish();
                } else {
                    Log.d("PAYMENT_RP", "BookedBy() NOT 2");
                    Intent ratingIntent = new Intent(PaymentFailedActivity.this, TripPassengerRatingActivity.class);
                    ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ratingIntent.putExtra("TRIP_REQ_DETAILS", tripDetails);
                    startActivity(ratingIntent);
                    finish();
                }
            }
        }, request, SessionCache.getSecurityToken(this), SessionCache.getDriverId(this));
    }

    /**
     * Binds views, reads the trip from the intent and picks one of two layouts: a parcel-only
     * layout for cash flash-category trips outside the "PR" flow, or the normal button setup. The
     * QR section is then shown or hidden for every trip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_failed);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        gotoQrLay = findViewById(R.id.goto_qr_lay);
        toolbar.setTitle(R.string.collect_payment);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.homeId);
        // Must come after setContentView so the annotated views exist, and before any of them is
        // used below.
        ButterKnife.bind(this);
        eventTracker = new CleverTapWrapper(this);
        Intent intent = getIntent();
        // With no intent, nothing past the toolbar is set up and tripDetails stays null.
        if (intent != null) {
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            // The trip end response is used without a null check here, so the launching screen
            // must always include it.
            tripEndDetails = tripDetails.getTripEndResponse();
            Log.d("payment_special", "" + tripEndDetails.getTotalFare());
            Log.d("payment_special t", "" + tripDetails.getPaymentType());
            ((TextView) findViewById(R.id.total_fare_currency)).setText(
                    getString(R.string.total_amount) + "(" + tripDetails.getParcelCurrency() + ")"
            );
            // Payment state "A" is set on entry and is replaced by "F" only after completion
            // succeeds.
            tripInfo.setPaymentState("A");

            if (tripDetails.getPaymentType() == 1 && tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey) && !tripDetails.getParcelBookingFlow().equals(parcelBookingFlowCode)) {
                gotoQrLay.setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.default_pay_details)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.parcel_dont_take_money)).setVisibility(View.VISIBLE);
                payment_complete_btn.setText("" + getString(R.string.manual_retry));
                // This listener neither checks QR status nor logs the swipe event, and completes
                // with the trip's own payment type.
                payment_complete_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
                    @Override
                    public void onSlideComplete(SlideToActView slideToActView) {
                        Log.d("trip_payment", "onSlideComplete");
                        completePaymentForType(tripDetails.getPaymentType());
                    }
                });
            } else {
                // Cash trips get goto_qr_lay made visible here, but setupPaymentButtons hides it
                // again straight away.
                gotoQrLay.setVisibility(View.GONE);

                if(tripDetails.getPaymentType() == 1){
                    gotoQrLay.setVisibility(View.VISIBLE);
                }

                setupPaymentButtons();
            }


            // Runs after either branch above and overrides its choices: goto_qr_lay ends hidden on
            // both paths, and QR trips get the manual_retry label and start loading their QR
            // image.
            if (isQrPaymentMethod(activityContext, tripDetails.getPaymentType())) {
                ((LinearLayout) findViewById(R.id.payment_method_qr_layout_payment_failed)).setVisibility(View.VISIBLE);
                gotoQrLay.setVisibility(View.GONE);
                payment_complete_btn.setText("" + getString(R.string.manual_retry));
                loadPaymentQrCode();
            } else {
                ((LinearLayout) findViewById(R.id.payment_method_qr_layout_payment_failed)).setVisibility(View.GONE);
                gotoQrLay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued status check so fetchPaymentStatus cannot run after the activity is
        // gone.
        retryHandler.removeCallbacks(retryRunnable);
        // Dismissed here so the dialog is not left attached to the destroyed activity's window.
        if (processingDialog != null && processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
    }

    /**
     * Reports whether paymentType equals either QR method id stored in SessionCache under
     * "new_qr_payment_method" and "old_qr_payment_method". Each stored value must be numeric when
     * present, because Integer.parseInt throws otherwise.
     */
    public boolean isQrPaymentMethod(Context context, int paymentType) {
        String paymentMethodNew = SessionCache.getValue("new_qr_payment_method", context);
        String paymentMethodOld = SessionCache.getValue("old_qr_payment_method", context);
        // -1 marks a stored id that is missing or empty.
        int paymentMethod1 = -1, paymentMethod2 = -1;
        // If both stored values are missing or empty, the method returns false without parsing
        // anything.
        if ((paymentMethodNew != null && !paymentMethodNew.isEmpty()) || (paymentMethodOld != null && !paymentMethodOld.isEmpty())) {
            if (paymentMethodNew != null && !paymentMethodNew.isEmpty()) {
                paymentMethod1 = Integer.parseInt(paymentMethodNew);
            }
            if (paymentMethodOld != null && !paymentMethodOld.isEmpty()) {
                paymentMethod2 = Integer.parseInt(paymentMethodOld);
            }
            // For example, a stored new id of "12" with no old id gives 12 and -1, so type 12
            // returns true and type 1 returns false.
            if (paymentType == paymentMethod1 || paymentType == paymentMethod2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the processingDialog field with a new dialog each time it is called, so callers
     * check isShowing first to avoid stacking.
     */
    void showProcessingDialog() {
        processingDialog = ProgressDialog.show(PaymentFailedActivity.this, "Payment processing", "Please wait as the payment is being processed.",
                false, true);
        // The show call asked for a cancelable dialog, but this later setting wins, so back and
        // outside taps do nothing and only code can dismiss it.
        processingDialog.setCancelable(false);
        processingDialog.setCanceledOnTouchOutside(false);
    }
}
