package com.melrara.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.trip.PaymentActivity;
import com.melrara.driver.activity.trip.PaymentFailedActivity;
import com.melrara.driver.activity.trip.QRAllActivity;
import com.melrara.driver.activity.trip.TripPassengerRatingActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.ncorti.slidetoact.SlideToActView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SessionCache;
import app.trip.state.TripStateManager;
import stubs.server.StandInServer;

/** Collecting the fare of an ended cash trip: complete -> rate the passenger; a refused payment -> the failed screen. */
@RunWith(RobolectricTestRunner.class)
public class TripPaymentTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        TripTests.resetTripState();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Trip 501 as it ends (cash, 350). */
    private static TripDetailsSummaryResponse endedCashTrip() {
        TripDetailsSummaryResponse trip = new Gson().fromJson(String.format(TripRunTest.TRIP, 5), TripDetailsSummaryResponse.class);
        trip.setTripEndResponse(new Gson().fromJson("{\"paymentType\":1,\"totalFare\":350.0,\"fullAmount\":350.0,\"distance\":4.2}",
                com.melrara.driver.repository.api.response.TripEndResponse.class));
        trip.setPaymentType(1);
        return trip;
    }

    /** The payment screen as the end of trip 501 opens it (cash, 350). */
    private PaymentActivity paymentScreen() {
        TripDetailsSummaryResponse trip = endedCashTrip();
        trip.setDiscountAmount(50); // a promo: its tag shows
        Intent intent = PaymentActivity.resolvePaymentIntent(app, trip).putExtra("TRIP_REQ_DETAILS", trip);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static void slide(PaymentActivity screen) {
        SlideToActView slider = screen.findViewById(R.id.payment_complete_btn_cash); // the field payment_complete_btn is bound to this id
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
    }

    @Test
    public void cashPaymentCompletesAndOpensRating() throws Exception {
        TripTests.driver(server).add("trip", JsonParser.parseString("{\"501\":{\"status\":1}}")); // the server takes this payment (status 1)
        TripStateManager.getInstance().setTripId(501);
        PaymentActivity screen = paymentScreen();
        assertEquals("350.00", ((TextView) screen.findViewById(R.id.trip_payment_final_fare)).getText().toString());
        TripTests.advance(1);
        TripTests.tap(((android.widget.GridView) screen.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.payment_additional_info_cardlay));
        assertEquals(app.getString(R.string.promo_popup_desc_text), // the promo tag tells what it means
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        slide(screen);
        TripTests.runUntil(() -> TripTests.started(screen, TripPassengerRatingActivity.class));
        assertEquals(0, TripStateManager.getInstance().getTripId());
        assertEquals("F", TripStateManager.getInstance().getFareType());
    }

    /** Rating the passenger after the payment: "Good" shows its tags; a slide sends the rating (4); on the server's answer the start screen opens. */
    @Test
    public void ratingIsSentAndOpensTheStartScreen() throws Exception {
        TripDetailsSummaryResponse trip = new Gson().fromJson(String.format(TripRunTest.TRIP, 5), TripDetailsSummaryResponse.class);
        TripPassengerRatingActivity screen = Robolectric.buildActivity(TripPassengerRatingActivity.class,
                new Intent(app, TripPassengerRatingActivity.class).putExtra("TRIP_REQ_DETAILS", trip)).setup().get();
        android.widget.RadioButton good = screen.findViewById(R.id.rd_btn_good);
        TripTests.runUntil(() -> "Good".equals(good.getText().toString())); // the labels and tags of GET /v1/rating
        assertTrue(!screen.findViewById(R.id.rd_btn_thumbs_up).isShown()); // a road trip has no restaurant to rate
        good.setChecked(true);
        assertTrue(com.melrara.driver.TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("On time "));
        SlideToActView slider = screen.findViewById(R.id.send_passenger_rating_btn);
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        TripTests.runUntil(() -> TripTests.started(screen, com.melrara.driver.activity.SplashActivity.class));
    }

    @Test
    public void refusedPaymentOpensPaymentFailed() throws Exception {
        PaymentActivity screen = paymentScreen();
        slide(screen);
        TripTests.runUntil(() -> TripTests.started(screen, PaymentFailedActivity.class));
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast()); // the server's status: not taken
    }

    /** Completing the cash payment again on the failed screen: a loading dialog shows while it is sent; the server refuses it
     * (not status 1), the dialog closes and the switch to cash and the error details show. */
    @Test
    public void failedScreenSendsPaymentAgainAndOffersCashWhenRefused() throws Exception {
        PaymentFailedActivity screen = Robolectric.buildActivity(PaymentFailedActivity.class,
                PaymentFailedActivity.getStartIntent(app).putExtra("TRIP_REQ_DETAILS", endedCashTrip())).setup().get();
        SlideToActView slider = screen.findViewById(R.id.payment_complete_btn_cash); // the field payment_complete_btn is bound to this id
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof android.app.ProgressDialog && loading.isShowing());
        TripTests.runUntil(() -> screen.findViewById(R.id.payment_switch_to_cash).isShown());
        assertTrue(!loading.isShowing());
        assertTrue(screen.findViewById(R.id.error_details).isShown());
    }

    /** Trip 5001 ended (travel status 5), paid by `method` (4: card, with a retry limit of 3 of which `used` are spent). */
    private Intent endedTripAtStart(int method, int used) throws Exception {
        TripRunTest.activeTrip(server, 5);
        server.records().getAsJsonObject("routes").getAsJsonObject("v3").getAsJsonObject("trip").add("5001", JsonParser.parseString(
                "{\"final_trip_cash_amount\":{\"fare_details\":{\"total_fare\":350,\"full_amount\":350,"
                + "\"promotion\":{\"promo_discount\":0,\"type\":0},\"payment\":{\"primary_method\":" + method + ",\"is_partial_payment\":false}}}}"));
        SessionCache.putString("retry_counts", "[{\"payment_method\":4,\"retry_count\":3}]", app);
        SessionCache.putString("used_retry_counts", "[{\"used_payment_method\":4,\"used_retry_count\":" + used + "}]", app);
        return TripRunTest.routedScreen(app);
    }

    /** The retries used up: the failed screen opens; its switch to cash opens the payment screen for cash. */
    @Test
    public void endedTripWithRetriesUsedUpOpensPaymentFailedThenCash() throws Exception {
        Intent failed = endedTripAtStart(4, 3);
        assertEquals(PaymentFailedActivity.class.getName(), failed.getComponent().getClassName());
        PaymentFailedActivity screen = Robolectric.buildActivity(PaymentFailedActivity.class, failed).setup().get();
        SlideToActView slider = screen.findViewById(R.id.payment_switch_to_cash);
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        Intent cash = TripTests.startIntent(screen, PaymentActivity.class);
        assertEquals(1, ((TripDetailsSummaryResponse) cash.getSerializableExtra("TRIP_REQ_DETAILS")).getPaymentType());
    }

    /** QR payment from the failed screen (payment type 2 always opens it): the passenger's QR shows; the check says not paid until the server has it paid, then the
     * payment completes and rating opens. */
    @Test
    public void qrPaymentIsCheckedUnpaidThenPaidAndOpensRating() throws Exception {
        Intent failed = endedTripAtStart(2, 0);
        SessionCache.putString("qr_button_payment", "true", app);
        SessionCache.putString("alipay_on", "true", app);
        PaymentFailedActivity screen = Robolectric.buildActivity(PaymentFailedActivity.class, failed).setup().get();
        TripTests.advance(1);
        TripTests.tap(screen.findViewById(R.id.payment_qr_btn));
        QRAllActivity qr = Robolectric.buildActivity(QRAllActivity.class, TripTests.startIntent(screen, QRAllActivity.class)).setup().get();
        assertTrue(!qr.findViewById(R.id.btn_qr_code_confirm_alipay).isShown()); // the Alipay QR's slider stays in its hidden layout
        TripTests.advance(1);
        TripTests.tap(qr.findViewById(R.id.btn_open_alipay)); // asks for the Alipay QR: its layout shows
        TripTests.runUntil(() -> qr.findViewById(R.id.btn_qr_code_confirm_alipay).isShown());
        SlideToActView slider = qr.findViewById(R.id.btn_qr_code_confirm);
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        TripTests.runUntil(() -> "Payment Failed".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject served = TripTests.driver(server).getAsJsonObject("trip").getAsJsonObject("5001");
        served.getAsJsonObject("qr").getAsJsonObject("stats").addProperty("payment_status", 1);
        served.addProperty("status", 1); // the server takes the payment
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        TripTests.runUntil(() -> TripTests.started(qr, TripPassengerRatingActivity.class));
    }

    @Test
    public void endedTripWithRetriesLeftOpensPayment() throws Exception {
        Intent next = endedTripAtStart(4, 2);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(350.0, ((TripDetailsSummaryResponse) next.getSerializableExtra("TRIP_REQ_DETAILS")).getTripEndResponse().getTotalFare(), 0.001);
        SessionCache.putString("qr_button_payment", "true", app);
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        TripTests.advance(1);
        TripTests.tap(screen.findViewById(R.id.payment_qr_btn)); // the QR payment instead
        assertTrue(TripTests.started(screen, com.melrara.driver.activity.qr.LankaQRActivity.class));
    }
}
