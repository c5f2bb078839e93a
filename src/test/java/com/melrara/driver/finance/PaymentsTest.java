package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.PaymentPlacesActivity;
import com.melrara.driver.activity.PaymentPlacesNewActivity;
import com.melrara.driver.activity.just_pay.JustPayDemoActivity;
import com.melrara.driver.activity.just_pay.JustPayMainActivity;
import com.melrara.driver.activity.just_pay.JustPayPaymentActivity;
import com.melrara.driver.activity.profile.e_sewa.e_sewa_account.ESewaAccountActivity;
import com.melrara.driver.activity.qr.LankaQRActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dashboard.sheets.PayPlaceSheet;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Finance screens from their manifest entries and Branch links: my eSewa wallets (from the profile), the JustPay demo
 * and payment result, the income statement web page, the payment places maps, the fare QR page after a trip. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
        app = RuntimeEnvironment.getApplication();
        FinanceData.login(app);
    }

    @After
    public void tearDown() {
        config.LoadingDialog.dismiss();
        TestServer.stop();
    }

    private JsonArray wallets() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("esewa").getAsJsonArray("wallet").get(0).getAsJsonObject().getAsJsonArray("wallet_info");
    }

    @Test
    public void linkedWalletIsListedAndUnlinked() throws Exception {
        wallets().add(JsonParser.parseString("{\"user_name\": \"ram.thapa\", \"wallet_id\": 31}"));
        ESewaAccountActivity account = Robolectric.buildActivity(ESewaAccountActivity.class, new Intent(app, ESewaAccountActivity.class)).setup().get();
        FinanceData.waitForText(account, "ram.thapa");
        account.findViewById(R.id.iv_acc_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.esewa_unlink_confirm).performClick();
        TestServer.waitUntil(account::isFinishing);
        assertEquals(0, wallets().size());
    }

    @Test
    public void justPayDemoPagesLeadToTheMainScreen() throws Exception {
        JustPayDemoActivity demo = Robolectric.buildActivity(JustPayDemoActivity.class, new Intent(app, JustPayDemoActivity.class)).setup().get();
        TestServer.assertShown(demo.findViewById(R.id.view_pager));
        assertTrue(demo.findViewById(R.id.view_pager).getHeight() * 2 > demo.getWindow().getDecorView().getHeight()); // the pages fill the screen
        for (int i = 0; i < 5 && shadowOf(demo).peekNextStartedActivity() == null; i++) demo.findViewById(R.id.next_fab).performClick();
        Intent toMain = TestServer.nextScreen(demo);
        // The main screen opens the side menu (see README: the library it needs).
        assertEquals(JustPayMainActivity.class.getName(), toMain.getComponent().getClassName());
    }

    @Test
    public void justPayPaymentShowsTheRupeesPaid() {
        JustPayPaymentActivity paid = Robolectric.buildActivity(JustPayPaymentActivity.class, new Intent(app, JustPayPaymentActivity.class)).setup().get();
        assertEquals("750", ((TextView) paid.findViewById(R.id.txt_you_paid_value)).getText().toString());
    }

    /** The app's start loads the driver configuration (the portal address); a Branch "income" link opens its page. */
    @Test
    public void incomeLinkOpensTheStatementPageOfThePortal() throws Exception {
        Robolectric.buildActivity(com.melrara.driver.activity.SplashActivity.class).setup();
        TestServer.waitUntil(() -> !SessionCache.getString("registration_portal", app).isEmpty());
        io.branch.referral.PrefHelper.getInstance(app).setSessionParams("{\"type\": \"income\"}");
        com.melrara.driver.activity.deeplink.DeepLinkRedirectActivity link = Robolectric.buildActivity(
                com.melrara.driver.activity.deeplink.DeepLinkRedirectActivity.class).setup().get();
        com.melrara.driver.activity.IncomeStatementWebViewActivity page = Robolectric.buildActivity(
                com.melrara.driver.activity.IncomeStatementWebViewActivity.class, TestServer.nextScreen(link)).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(SessionCache.getString("registration_portal", app) + "/automated-income-statement/?token="
                + SessionCache.getString("Security_token", app), url);
    }

    private static GoogleMap placesMap() throws InterruptedException {
        GoogleMap map = GoogleMap.hostMaps().get(GoogleMap.hostMaps().size() - 1);
        TestServer.waitUntil(() -> map.hostMarkers().stream().anyMatch(m -> "New Road cash point".equals(m.getTitle())));
        return map;
    }

    /** The side menu's payment places: the server's places near the last fix are marked; a place's window opens its sheet. */
    @Test
    public void paymentPlacesMarkTheServersPlacesAndOpenTheirSheet() throws Exception {
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.715,\"longitude\":85.327}").commit();
        location.LocationStore.clear(); // an earlier test's tracker would hide the stored fix that places are asked around
        PaymentPlacesNewActivity screen = Robolectric.buildActivity(PaymentPlacesNewActivity.class, new Intent(app, PaymentPlacesNewActivity.class)).setup().get();
        GoogleMap map = placesMap();
        TestServer.tap(screen.findViewById(R.id.card_current_loc));
        assertEquals(27.715, map.getCameraPosition().target.latitude, 1e-9);
        map.hostClickInfoWindow(map.hostMarkers().stream().filter(m -> "New Road cash point".equals(m.getTitle())).findFirst().get());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PayPlaceSheet));
    }

    /** A Branch "payment_places" link: the place types from the server, the first type's places marked on the map. */
    @Test
    public void paymentPlacesLinkMarksTheFirstTypesPlaces() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        io.branch.referral.PrefHelper.getInstance(app).setSessionParams("{\"type\": \"payment_places\"}");
        com.melrara.driver.activity.deeplink.DeepLinkRedirectActivity link = Robolectric.buildActivity(
                com.melrara.driver.activity.deeplink.DeepLinkRedirectActivity.class).setup().get();
        assertTrue(TestServer.next(link) instanceof PaymentPlacesActivity);
        placesMap();
    }

    /** Without location permission the payment places still load: the first type's places are marked. */
    @Test
    public void paymentPlacesLoadWithoutLocationPermission() throws Exception {
        Robolectric.buildActivity(PaymentPlacesActivity.class, new Intent(app, PaymentPlacesActivity.class)).setup();
        placesMap();
    }

    /** Trip 5001 ended with a QR fare of 420 (method 9). */
    private static TripDetailsSummaryResponse qrTrip() {
        TripDetailsSummaryResponse trip = new com.google.gson.Gson().fromJson("{\"tripId\":5001,\"bookedBy\":1,\"paymentType\":9}", TripDetailsSummaryResponse.class);
        trip.setTripEndResponse(new com.google.gson.Gson().fromJson("{\"paymentType\":9,\"totalFare\":420.0,\"fullAmount\":420.0}",
                com.melrara.driver.repository.api.response.TripEndResponse.class));
        return trip;
    }

    /** A QR fare under the configured QR minimum stays on the payment screen. */
    @Test
    public void qrFareUnderTheMinimumStaysOnThePaymentScreen() {
        SessionCache.putString("new_qr_payment_method", "9", app);
        SessionCache.putString("qr_minimum_amount", "500", app);
        assertEquals(com.melrara.driver.activity.trip.PaymentActivity.class.getName(),
                com.melrara.driver.activity.trip.PaymentActivity.resolvePaymentIntent(app, qrTrip()).getComponent().getClassName());
    }

    /** A QR fare (the cached QR method 9) after trip 5001: the payment screen opens the QR page with the server's QR; the
     * check answers unpaid (the failed card) until the server has it paid, then the payment completes and rating opens. */
    @Test
    public void qrFareIsCheckedUnpaidThenPaidAndCompleted() throws Exception {
        SessionCache.putString("new_qr_payment_method", "9", app);
        TripDetailsSummaryResponse trip = qrTrip();
        Intent toQr = com.melrara.driver.activity.trip.PaymentActivity.resolvePaymentIntent(app, trip).putExtra("TRIP_REQ_DETAILS", trip);
        LankaQRActivity qr = Robolectric.buildActivity(LankaQRActivity.class, toQr).setup().get();
        TestServer.waitUntil(() -> qr.findViewById(R.id.img_qr_code_payment).getVisibility() == android.view.View.VISIBLE);
        com.ncorti.slidetoact.SlideToActView slider = qr.findViewById(R.id.payment_complete_btn_cash);
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        TestServer.waitUntil(() -> qr.findViewById(R.id.payment_failed_lay).getVisibility() == android.view.View.VISIBLE);
        JsonObject served = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("trip").getAsJsonObject("5001");
        served.getAsJsonObject("qr").getAsJsonObject("stats").addProperty("payment_status", 1);
        served.addProperty("status", 1); // the server takes the payment
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        assertEquals(com.melrara.driver.activity.trip.TripPassengerRatingActivity.class.getName(), TestServer.nextScreen(qr).getComponent().getClassName());
    }
}
