package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.new_finance_summary.BalanceHistoryActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.new_finance_summary.NewTransferBalanceActivity;
import com.melrara.driver.login.LoginFlowTest;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The finance summary from the side menu: balance, balance history, transfer out. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
        app = RuntimeEnvironment.getApplication();
        login(app);
    }

    @After
    public void tearDown() {
        config.LoadingDialog.dismiss(); // the app's one shared loading dialog outlives the screen that showed it
        TestServer.stop();
    }

    static void login(Application app) {
        SessionCache.putString("Security_token", StandInServer.tokenFor("1001"), app);
        SessionCache.putString("Id", "1001", app);
        // The profile screen caches the wallet configuration that the finance summary reads on creation.
        SessionCache.putString("eSewa_maximum_accounts", "1", app);
    }

    /** Waits until the screen shows the text; the failure names what it shows. */
    static void waitForText(android.app.Activity screen, String text) throws InterruptedException {
        try {
            TestServer.waitUntil(() -> TestServer.visibleTexts(screen.getWindow().getDecorView()).toString().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + TestServer.visibleTexts(screen.getWindow().getDecorView()));
        }
    }

    /** The finance summary as the side menu opens it, once the server's balance is shown. */
    static FinanceSummaryActivity toSummary(Application app) throws Exception {
        FinanceSummaryActivity summary = Robolectric.buildActivity(FinanceSummaryActivity.class, new Intent(app, FinanceSummaryActivity.class)).setup().get();
        TextView balance = summary.findViewById(R.id.balance_val_tv);
        TestServer.waitUntil(() -> balance.getText().length() > 0);
        System.out.println("SUMMARY " + TestServer.visibleTexts(summary.getWindow().getDecorView()));
        return summary;
    }

    @Test
    public void summaryShowsBalanceThenHistory() throws Exception {
        FinanceSummaryActivity summary = toSummary(app);
        assertEquals("2350.00", ((TextView) summary.findViewById(R.id.balance_val_tv)).getText().toString());
        summary.findViewById(R.id.history_btn_cv).performClick();
        BalanceHistoryActivity history = Robolectric.buildActivity(BalanceHistoryActivity.class, LoginFlowTest.nextScreen(summary)).setup().get();
        waitForText(history, "2,396.50");
    }

    @Test
    public void transferOutSendsTheAmount() throws Exception {
        FinanceSummaryActivity summary = toSummary(app);
        summary.findViewById(R.id.transfer_btn_lay).performClick();
        Intent toTransfer = LoginFlowTest.nextScreen(summary);
        NewTransferBalanceActivity transfer = Robolectric.buildActivity(NewTransferBalanceActivity.class, toTransfer).setup().get();
        System.out.println("TRANSFER " + TestServer.visibleTexts(transfer.getWindow().getDecorView()));
        assertTrue(TestServer.visibleTexts(transfer.getWindow().getDecorView()).toString().contains("500"));
        com.google.gson.JsonObject reply = new com.google.gson.JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("message", "Transfer requested");
        for (com.google.gson.JsonElement w : server.records().getAsJsonArray("writes")) {
            if (w.getAsJsonObject().get("path").getAsString().equals("/v1/driver/*/payment")) w.getAsJsonObject().add("reply", reply);
        }
        ((android.widget.EditText) transfer.findViewById(R.id.trans_amount_et)).setText("500");
        transfer.findViewById(R.id.transfer_now_btn).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.transfer_cv).performClick();
        TestServer.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != confirm && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv) != null);
    }

    @Test
    public void aTransactionRowOpensItsDetailAndATripRowItsTripFinance() throws Exception {
        FinanceSummaryActivity summary = toSummary(app);
        androidx.recyclerview.widget.RecyclerView rows = summary.findViewById(R.id.transactions_rv);
        TestServer.waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.item_lay).performClick();
        Intent toDetail = LoginFlowTest.nextScreen(summary);
        com.melrara.driver.activity.new_finance_summary.FinanceGenericDetailActivity detail = Robolectric.buildActivity(com.melrara.driver.activity.new_finance_summary.FinanceGenericDetailActivity.class, toDetail).setup().get();
        System.out.println("DETAIL " + TestServer.visibleTexts(detail.getWindow().getDecorView()));
        rows.getChildAt(0).findViewById(R.id.item_lay).performClick();
        Intent toTrip = LoginFlowTest.nextScreen(summary);
        com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryDetailActivity trip = Robolectric.buildActivity(com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryDetailActivity.class, toTrip).setup().get();
        waitForText(trip, "263.50");
        System.out.println("TRIPDETAIL " + TestServer.visibleTexts(trip.getWindow().getDecorView()));
    }
}
