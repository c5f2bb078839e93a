/*
 * Robolectric tests that open the driver's finance screens directly by Intent, log in through
 * FinanceData before each test and check what the screens render from TestServer's records. Most
 * tests follow one pattern: build an activity, wait for a known text or view state, act on a view,
 * then read the next started screen with TestServer.nextScreen and build that screen in turn. The
 * two payment tests first send while the server refuses. They then call FinanceData.acceptPayments
 * and send again through the same dialog or screen, so the assertions depend on the order of those
 * calls.
 */
package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.FinanceActivity;
import com.melrara.driver.activity.FinanceNewActivity;
import com.melrara.driver.activity.myfinance.AllTransactionsActivity;
import com.melrara.driver.activity.myfinance.MyFinanceActivity;
import com.melrara.driver.activity.myfinance.TransferMoneyActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Statements from the side menu: the day statement (and its newer variant), my finance with its transactions and transfer. */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {
    /**
     * Robolectric's application, set in setUp and used to build the Intents that open the screens
     * and to read cached values.
     */
    private Application app;
    /**
     * Handle on the running server, kept so the payment tests can pass it to
     * FinanceData.acceptPayments.
     */
    private stubs.server.StandInServer server;

    /**
     * Runs before each test in this order: the server, then the Firebase provider under the app's
     * manifest authority, then the login, so screens open only after the login has run.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
        app = RuntimeEnvironment.getApplication();
        FinanceData.login(app);
    }

    @After
    public void tearDown() {
        config.LoadingDialog.dismiss(); // the app's one shared loading dialog outlives the screen that showed it
        TestServer.stop();
    }

    /**
     * Joins everything visible under the window's decor view into one string via toString. A test
     * can then use contains to ask whether a text appears anywhere on screen, whichever view holds
     * it.
     */
    static String texts(Activity screen) {
        return TestServer.visibleTexts(screen.getWindow().getDecorView()).toString();
    }

    @Test
    public void dayStatementShowsBalanceCarryForwardAndRows() throws Exception {
        FinanceActivity statement = Robolectric.buildActivity(FinanceActivity.class, new Intent(app, FinanceActivity.class)).setup().get();
        // The Top-up row comes with the statement data, so waiting for it ensures the balance and
        // carry-forward fields are filled before they are read.
        TestServer.waitUntil(() -> texts(statement).contains("Top-up"));
        // The balance field carries the currency in brackets, while the settlement dialog below
        // shows the same sum with a thousands separator instead.
        assertEquals("2350.00 (NPR)", ((TextView) statement.findViewById(R.id.txt_balance)).getText().toString());
        assertEquals("1500.00", ((TextView) statement.findViewById(R.id.txt_carryforward)).getText().toString());
        // The balance is owed to the driver (the server's -2350) and manual settlement is on: transfer opens the settlement.
        statement.findViewById(R.id.transfer_money_go_in).performClick();
        // The click opens the manual settlement dialog, which Robolectric records as the latest
        // dialog.
        android.app.Dialog settle = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("2,350.00", ((TextView) settle.findViewById(R.id.manual_settlement_amount)).getText().toString());
        ((android.widget.EditText) settle.findViewById(R.id.manual_settle_edittext_amount)).setText("500");
        // Unpaid (the payment stand-in's answer): the settlement reads the server's status and offers a retry.
        settle.findViewById(R.id.manual_settle_send).performClick();
        // Held before sending, so the wait below can poll this same view for the server's refusal.
        TextView refused = settle.findViewById(R.id.manual_settle_error_message);
        TestServer.waitUntil(() -> refused.isShown() && refused.getText().toString().contains("Payment is pending"));
        // The refusal text begins with a fixed prefix, and the server's status message follows it.
        assertTrue(refused.getText().toString().startsWith("Response Issue"));
        // From here the server answers paid, and the same dialog is sent again without reopening
        // it; this is the retry that the refusal offered.
        FinanceData.acceptPayments(server);
        settle.findViewById(R.id.manual_settle_send).performClick();
        TestServer.waitUntil(() -> "Transfer requested".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A completed transfer leaves the statement by starting SplashActivity.
        assertEquals(com.melrara.driver.activity.SplashActivity.class.getName(), TestServer.nextScreen(statement).getComponent().getClassName());
    }

    /** A decimal point typed first into the settlement amount becomes "0." and leaves send off. */
    @Test
    public void settlementAmountStartingWithAPointIsNoNumberYet() throws Exception {
        FinanceActivity statement = Robolectric.buildActivity(FinanceActivity.class, new Intent(app, FinanceActivity.class)).setup().get();
        TestServer.waitUntil(() -> texts(statement).contains("Top-up"));
        statement.findViewById(R.id.transfer_money_go_in).performClick();
        android.app.Dialog settle = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText amount = settle.findViewById(R.id.manual_settle_edittext_amount);
        // A lone point is expected to come back as "0."; since that is not yet a full amount, the
        // send button has to stay disabled.
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        assertTrue(!settle.findViewById(R.id.manual_settle_send).isEnabled());
    }

    @Test
    public void newerStatementOpensFromItsManifestEntry() throws Exception {
        // Only checks that the newer variant loads a known row from the server; nothing is
        // clicked.
        FinanceNewActivity statement = Robolectric.buildActivity(FinanceNewActivity.class, new Intent(app, FinanceNewActivity.class)).setup().get();
        FinanceData.waitForText(statement, "Trip commission - Trip ID 4901");
    }

    @Test
    public void myFinanceThenAllTransactionsAndTransfer() throws Exception {
        MyFinanceActivity finance = Robolectric.buildActivity(MyFinanceActivity.class, new Intent(app, MyFinanceActivity.class)).setup().get();
        // The daily limit text comes with the finance record, so its appearance marks that the
        // hour and minute fields are filled too.
        FinanceData.waitForText(finance, "Daily limit: 3");
        assertEquals("142", ((TextView) finance.findViewById(R.id.no_of_hrs_tv)).getText().toString()); // the record's run time, 142h 30m
        assertEquals("30", ((TextView) finance.findViewById(R.id.no_of_min_tv)).getText().toString());
        // The all-transactions screen is built from the Intent this tap started. The finance
        // screen stays live, so the transfer button is tapped on it afterwards.
        TestServer.tap(finance.findViewById(R.id.all_trans_lay));
        AllTransactionsActivity all = Robolectric.buildActivity(AllTransactionsActivity.class, TestServer.nextScreen(finance)).setup().get();
        FinanceData.waitForText(all, "Trip 4901 - Commission");
        TestServer.tap(finance.findViewById(R.id.transfer_money_lay));
        Intent toTransfer = TestServer.nextScreen(finance);
        TransferMoneyActivity transfer = Robolectric.buildActivity(TransferMoneyActivity.class, toTransfer).setup().get();
        // The transfer screen shows the balance passed on from my finance, formatted with a
        // thousands separator.
        assertTrue(texts(transfer).contains("2,350.00"));
        androidx.recyclerview.widget.RecyclerView amounts = transfer.findViewById(R.id.trans_money_rv);
        // Picks the first predefined amount row, so an amount is set without typing one.
        amounts.getChildAt(0).findViewById(R.id.trans_val_tv).performClick();
        FinanceData.acceptPayments(server);
        transfer.findViewById(R.id.transfer_now_btn).performClick();
        // Success is read from the latest dialog's title. String.valueOf turns a missing title
        // into the text "null", so the wait keeps polling instead of throwing.
        TestServer.waitUntil(() -> transfer.getString(R.string.successful).equals(String.valueOf(
                org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle())));
    }

    /** The transfer amount takes a zero decimal as typed; a lone point sends nothing. */
    @Test
    public void transferAmountTakesZeroDecimalsAndALonePointSendsNothing() throws Exception {
        // Opens the screen with the two extras that my finance passes: the balance text and a
        // one-item list of predefined amounts.
        Intent toTransfer = new Intent(app, TransferMoneyActivity.class).putExtra("UPTO_DATE", "2,350.00")
                .putStringArrayListExtra("PRE_DEFINED_AMOUNTS", new java.util.ArrayList<>(java.util.Arrays.asList("500")));
        TransferMoneyActivity transfer = Robolectric.buildActivity(TransferMoneyActivity.class, toTransfer).setup().get();
        android.widget.EditText amount = transfer.findViewById(R.id.trans_amount_et);
        // Appending one key at a time mimics typing; the expected 12.05 shows that a zero right
        // after the point is kept.
        for (String key : new String[] {"1", "2", ".", "0", "5"}) amount.append(key);
        assertEquals("12.05", amount.getText().toString());
        // With only a lone point as the amount, pressing transfer must open no dialog at all.
        // Robolectric resets the latest dialog between tests, so null here means this press showed
        // nothing.
        amount.setText(".");
        transfer.findViewById(R.id.transfer_now_btn).performClick();
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void incomeStatementIsRequestedForAPeriodAndEmailed() throws Exception {
        com.melrara.driver.activity.income_statement.IncomeStatementMainActivity statement = Robolectric.buildActivity(
                com.melrara.driver.activity.income_statement.IncomeStatementMainActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView periods = statement.findViewById(R.id.recycler_time_types);
        // The two period rows arrive from the server; waiting on the count keeps the click below
        // from hitting an empty list.
        TestServer.waitUntil(() -> periods.getChildCount() == 2);
        FinanceData.waitForText(statement, " :3");
        periods.getChildAt(0).performClick();
        ((android.widget.EditText) statement.findViewById(R.id.ext_email)).setText("ram.thapa@example.com");
        statement.findViewById(R.id.btn_request_statement).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the confirm dialog's buttons are set up once it shows
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A confirmed request moves on to the email-sent screen, which is then built to check that
        // it opens from that Intent alone.
        Intent sent = TestServer.nextScreen(statement);
        assertEquals(com.melrara.driver.activity.income_statement.IncomeStatementEmailSentActivity.class.getName(), sent.getComponent().getClassName());
        Robolectric.buildActivity(com.melrara.driver.activity.income_statement.IncomeStatementEmailSentActivity.class, sent).setup();
    }

    /** A trip from the trip history: its detail's fare-details button lists the trip's transactions. */
    @Test
    public void tripDetailListsTheTripsTransactions() throws Exception {
        // A trip history record in the server's JSON shape, which Gson parses into the item the
        // detail screen takes as its "trip" extra. Trip 4901 is the trip whose transactions the
        // server lists.
        com.google.gson.JsonObject record = com.google.gson.JsonParser.parseString(
                "{\"trip_id\": 4901, \"distance\": \"5.2\", \"duration\": \"20\", \"fare\": \"310.00\", \"sub_total\": \"310.00\", \"discount\": \"0\","
                + " \"boost_amount\": \"0\", \"surge_amount\": \"0\", \"passenger_tip\": \"0\", \"currency_code\": \"NPR\", \"map_thumbnail\": \"\", \"is_rpp\": false,"
                + " \"payment_type\": 1, \"payment_details\": {\"icon\": \"\", \"text\": \"Cash\"}, \"service_group\": \"TAXI\", \"rating\": {\"passenger\": {\"is_rated\": false, \"tags\": [], \"value\": 0}},"
                + " \"service_type\": \"1\", \"service_type_string\": \"Taxi\","
                + " \"pickup\": [{\"time\": \"1765778400\", \"address\": \"New Road, Kathmandu\", \"lat\": 27.7046, \"lon\": 85.3103}],"
                + " \"drop\": [{\"time\": \"1765779600\", \"address\": \"Patan Durbar Square\", \"lat\": 27.6727, \"lon\": 85.3253}]}").getAsJsonObject();
        com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew trip = new com.google.gson.Gson().fromJson(record,
                com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew.class);
        com.melrara.driver.activity.triplist.new_trip_history.NewTripHistoryDetailActivity detail = Robolectric.buildActivity(
                com.melrara.driver.activity.triplist.new_trip_history.NewTripHistoryDetailActivity.class,
                new Intent(app, com.melrara.driver.activity.triplist.new_trip_history.NewTripHistoryDetailActivity.class).putExtra("trip", trip)).setup().get();
        // The fare-details button starts the per-trip transactions screen, which is built next
        // from that Intent.
        detail.findViewById(R.id.btn_more_fare_details).performClick();
        com.melrara.driver.activity.myfinance.AllTransactionsForTripActivity transactions = Robolectric.buildActivity(
                com.melrara.driver.activity.myfinance.AllTransactionsForTripActivity.class, TestServer.nextScreen(detail)).setup().get();
        FinanceData.waitForText(transactions, "Trip 4901 - Fare and commission");
    }
}
