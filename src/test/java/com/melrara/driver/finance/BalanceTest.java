/*
 * Walks the finance summary and the screens it opens under Robolectric, with answers from a local
 * test server whose finance records a test may extend before it opens a screen. setUp starts the
 * server, runs Firebase's init provider, logs the driver in and moves the records' transactions
 * and balance history to the current time, so they fall in the screens' default range of today.
 * toSummary and topUp are the shared entry points: each opens the summary and waits for the
 * server's answers before the test taps further. A test moves forward by tapping a control, taking
 * the started intent or activity from TestServer and building that screen. tearDown closes the
 * shared loading dialog and stops the server.
 */
package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.casa.LinkBankAccountSuccessActivity;
import com.melrara.driver.activity.new_finance_summary.BalanceHistoryActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.new_finance_summary.NewTransferBalanceActivity;
import com.melrara.driver.activity.profile.e_sewa.e_sewa_registor.ESewaRegisterActivity;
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

/** The finance summary from the side menu: balance, balance history, transfer out, a transaction, top-up through the eSewa wallet's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    private Application app;
    private StandInServer server;
    /**
     * The driver's finance records, kept so tests can add transactions or history lines; an edit
     * affects the answer to the next request.
     */
    private com.google.gson.JsonObject finance;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Runs Firebase's init provider under the app's authority, as the installed app would at
        // start, so the screens' Firebase calls find an initialised app.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
        app = RuntimeEnvironment.getApplication();
        FinanceData.login(app);
        // the records' transactions and balance history, dated now: the summary and the history open on today's
        finance = server.records().getAsJsonObject("routes").getAsJsonObject("v2").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("finance");
        TestServer.dated(finance.getAsJsonObject("transactions").get("transactions"), java.time.LocalDateTime.now());
        TestServer.dated(finance.getAsJsonObject("balance").getAsJsonObject("history").get("history"), java.time.LocalDateTime.now());
    }

    @After
    public void tearDown() {
        config.LoadingDialog.dismiss(); // the app's one shared loading dialog outlives the screen that showed it
        TestServer.stop();
    }

    /** The finance summary as the side menu opens it, once the server's balance is shown. */
    static FinanceSummaryActivity toSummary(Application app) throws Exception {
        // A bare intent with no extras, so the summary starts from its defaults.
        FinanceSummaryActivity summary = Robolectric.buildActivity(FinanceSummaryActivity.class, new Intent(app, FinanceSummaryActivity.class)).setup().get();
        TextView balance = summary.findViewById(R.id.balance_val_tv);
        TestServer.waitUntil(() -> balance.getText().length() > 0 && Character.isDigit(balance.getText().charAt(0))); // the server's amount
        return summary;
    }

    @Test
    public void summaryShowsBalanceThenHistory() throws Exception {
        SessionCache.putString("eSewa_maximum_accounts", "", app); // a driver's first visit: the profile never opened
        TestServer.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()); // the app's start loads the configs
        for (int i = 1; i <= 9; i++) { // 11 of today's transactions, more than a page (settings.finance_page_size 10)
            // Each bonus is a credit tagged incentive and dated today at midnight, with amounts
            // from 100.00 for i = 1 to 900.00 for i = 9.
            finance.getAsJsonObject("transactions").getAsJsonArray("transactions").add(com.google.gson.JsonParser.parseString("{\"amount\": \"" + i + "00.00\","
                    + " \"description\": \"Bonus\", \"icon\": \"\", \"is_debit\": false, \"tag\": \"incentive\", \"text\": \"Bonus\", \"time\": \"" + java.time.LocalDate.now() + " 00:00\", \"trip_id\": 0}"));
        }
        FinanceSummaryActivity summary = toSummary(app);
        // The balance exactly as the records' answer gives it, with two decimals and no grouping.
        assertEquals("2350.00", ((TextView) summary.findViewById(R.id.balance_val_tv)).getText().toString());
        // a positive balance: "NPR" and the amount show at 360x740 dp, their (white) text readable on the colour behind them
        assertEquals("NPR", ((TextView) summary.findViewById(R.id.balance_currency_code_tv)).getText().toString());
        // Both texts get the same check: they must be shown, then their colour is measured against
        // the first background colour found on the way up from the text.
        for (int id : new int[] {R.id.balance_currency_code_tv, R.id.balance_val_tv}) {
            TextView text = summary.findViewById(id);
            TestServer.assertShown(text);
            int behind = android.graphics.Color.WHITE; // the page's, unless a parent has a colour of its own
            // Walks from the text up through its parents; the loop ends after the root, whose
            // parent is not a View.
            for (android.view.View v = text; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
                android.graphics.drawable.Drawable back = v.getBackground();
                // A plain colour, or a gradient's default colour, becomes the colour behind the
                // text. Any other background, or none, is skipped by continue, and break stops at
                // the first colour found.
                if (back instanceof android.graphics.drawable.ColorDrawable) behind = ((android.graphics.drawable.ColorDrawable) back).getColor();
                else if (back instanceof android.graphics.drawable.GradientDrawable) behind = ((android.graphics.drawable.GradientDrawable) back).getColor().getDefaultColor();
                else continue;
                break;
            }
            // Requires a contrast ratio of at least 3 between text and background; white text over
            // the default white gives 1 and fails.
            assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(text.getCurrentTextColor(), behind) >= 3);
        }
        // the transactions, signed: the commission is a debit, the top-up a credit; a page of them
        FinanceData.waitForText(summary, "- NPR 46.50");
        FinanceData.waitForText(summary, "+ NPR 1000.00");
        androidx.recyclerview.widget.RecyclerView rows = summary.findViewById(R.id.transactions_rv);
        // The adapter holds only the first page, 10 of the 11 transactions.
        assertEquals(10, rows.getAdapter().getItemCount());
        // scrolled to the end, the page's scroll view asks for the next page: the oldest bonus, once
        androidx.core.widget.NestedScrollView page = summary.findViewById(R.id.nested_sv);
        // Scrolls to the full height of the content; the scroll view limits the offset to its
        // maximum, which reaches the bottom.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        // Waits for a row from the second page before the count is taken.
        FinanceData.waitForText(summary, "+ NPR 900.00");
        // 11 is the 10 rows plus the one left over; a second request for the same page would add
        // repeated rows and raise the count.
        assertEquals(11, rows.getAdapter().getItemCount());
        page.scrollTo(0, page.getChildAt(0).getHeight()); // further down: the back-to-top card shows
        TestServer.tap(summary.findViewById(R.id.back_to_top_cv));
        assertEquals(0, page.getScrollY());
        assertTrue(!summary.findViewById(R.id.back_to_top_cv).isShown());
        // the filter cards: trip earnings, incentives, other, all
        int[] tabs = {R.id.trip_earnings_cv, R.id.incentives_cv, R.id.other_cv, R.id.all_cv}, counts = {1, 9, 0, 11};
        for (int i = 0; i < tabs.length; i++) {
            TestServer.tap(summary.findViewById(tabs[i]));
            assertEquals(counts[i], rows.getAdapter().getItemCount());
        }
        TestServer.tap(summary.findViewById(R.id.date_picker_cv));
        // The date picker adds a DateFilterDialog fragment, so the test searches the summary's
        // fragments for one.
        assertTrue(summary.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof dialog.DateFilterDialog));
        com.google.gson.JsonArray lines = finance.getAsJsonObject("balance").getAsJsonObject("history").getAsJsonArray("history");
        for (int i = 0; i < 10; i++) lines.add(lines.get(0).deepCopy()); // 12 lines: a page longer than the screen, and 2 more
        TestServer.tap(summary.findViewById(R.id.history_btn_cv));
        // The history screen is built from the intent that the history tap started.
        BalanceHistoryActivity history = Robolectric.buildActivity(BalanceHistoryActivity.class, TestServer.nextScreen(summary)).setup().get();
        // Amounts on this screen use comma grouping, as in 2,396.50.
        FinanceData.waitForText(history, "2,396.50");
        FinanceData.waitForText(history, "- NPR 46.50");
        FinanceData.waitForText(history, "+ NPR 1000.00");
        // substring(11, 16) takes the HH:mm that follows a ten-character date and a space, so the
        // expected text is that time, a space, then the sub-text.
        FinanceData.waitForText(history, lines.get(0).getAsJsonObject().get("time").getAsString().substring(11, 16) + " 4901"); // a line's time, then its sub-text
        // scrolled down past the big title, it folds into the small one; back at the top it unfolds
        androidx.core.widget.NestedScrollView historyPage = history.findViewById(R.id.nested_sv);
        android.view.View bigTitle = history.findViewById(R.id.big_title_lay);
        // Two small moves past the big title's height, each one a scroll change that lands beyond
        // the title.
        historyPage.scrollTo(0, bigTitle.getHeight() + 1);
        historyPage.scrollTo(0, bigTitle.getHeight() + 2);
        assertTrue(!bigTitle.isShown() && history.findViewById(R.id.small_title_tv).isShown());
        historyPage.scrollTo(0, 0);
        assertTrue(bigTitle.isShown() && !history.findViewById(R.id.small_title_tv).isShown());
        // a page of lines; load more adds the other 2, each once, and then offers no more
        androidx.recyclerview.widget.RecyclerView historyRows = history.findViewById(R.id.history_rv);
        // The first page holds 10 of the 12 lines.
        assertEquals(10, historyRows.getAdapter().getItemCount());
        TestServer.tap(history.findViewById(R.id.load_more_tv));
        // Exactly 12: the two remaining lines, each added once.
        TestServer.waitUntil(() -> historyRows.getAdapter().getItemCount() == 12);
        assertTrue(!history.findViewById(R.id.load_more_tv).isShown());
        TestServer.tap(history.findViewById(R.id.date_picker_cv));
        // The history's date picker opens a different dialog class from the one the summary opens.
        assertTrue(history.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.ui.FinanceSummaryDialog));
    }

    @Test
    public void transferOutSendsTheAmount() throws Exception {
        FinanceSummaryActivity summary = toSummary(app);
        TestServer.waitUntil(() -> summary.findViewById(R.id.transfer_btn_lay).hasOnClickListeners()); // the transfer details' answer
        TestServer.tap(summary.findViewById(R.id.transfer_btn_lay));
        Intent toTransfer = TestServer.nextScreen(summary);
        NewTransferBalanceActivity transfer = Robolectric.buildActivity(NewTransferBalanceActivity.class, toTransfer).setup().get();
        // visibleTexts collects the shown texts, and toString lets contains search them all at
        // once.
        assertTrue(TestServer.visibleTexts(transfer.getWindow().getDecorView()).toString().contains("500"));
        // Changes the server's records before the transfer request is sent, so that request gets
        // the changed answer.
        FinanceData.acceptPayments(server);
        ((android.widget.EditText) transfer.findViewById(R.id.trans_amount_et)).setText("500");
        TestServer.tap(transfer.findViewById(R.id.transfer_now_btn));
        // The latest dialog after the tap is the confirmation; it is kept so the wait below can
        // tell it apart from the next dialog.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TestServer.tap(confirm.findViewById(R.id.transfer_cv));
        // Passes once a newer dialog that has an ok_tv has replaced the confirmation, which is the
        // answer to the sent transfer.
        TestServer.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != confirm && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv) != null);
    }

    /** The transfer amount takes a zero decimal as typed, and a lone point leaves transfer off. */
    @Test
    public void transferAmountTakesZeroDecimalsAndALonePointLeavesTransferOff() throws Exception {
        FinanceSummaryActivity summary = toSummary(app);
        TestServer.waitUntil(() -> summary.findViewById(R.id.transfer_btn_lay).hasOnClickListeners()); // the transfer details' answer
        TestServer.tap(summary.findViewById(R.id.transfer_btn_lay));
        NewTransferBalanceActivity transfer = Robolectric.buildActivity(NewTransferBalanceActivity.class, TestServer.nextScreen(summary)).setup().get();
        android.widget.EditText amount = transfer.findViewById(R.id.trans_amount_et);
        // Typed one key at a time with append, so any input filter on the field runs on each step,
        // including the zero right after the point.
        for (String key : new String[] {"1", "2", ".", "0", "5"}) amount.append(key);
        assertEquals("12.05", amount.getText().toString());
        // setText replaces the whole text with a lone point.
        amount.setText(".");
        assertTrue(!transfer.findViewById(R.id.transfer_now_btn).isEnabled());
    }

    @Test
    public void aTransactionRowOpensItsDetailAndATripRowItsTripFinance() throws Exception {
        FinanceSummaryActivity summary = toSummary(app);
        androidx.recyclerview.widget.RecyclerView rows = summary.findViewById(R.id.transactions_rv);
        // The records hold two transactions: row 0 is a trip and opens the trip finance screen,
        // and row 1 opens the generic detail.
        TestServer.waitUntil(() -> rows.getChildCount() == 2);
        TestServer.tap(rows.getChildAt(1).findViewById(R.id.item_lay));
        Intent toDetail = TestServer.nextScreen(summary);
        com.melrara.driver.activity.new_finance_summary.FinanceGenericDetailActivity detail = Robolectric.buildActivity(com.melrara.driver.activity.new_finance_summary.FinanceGenericDetailActivity.class, toDetail).setup().get();
        // The generic detail shows the amount of the transaction in row 1.
        FinanceData.waitForText(detail, "NPR 1000.00");
        TestServer.tap(rows.getChildAt(0).findViewById(R.id.item_lay));
        Intent toTrip = TestServer.nextScreen(summary);
        com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryDetailActivity trip = Robolectric.buildActivity(com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryDetailActivity.class, toTrip).setup().get();
        FinanceData.waitForText(trip, "263.50");
        assertTrue(!trip.findViewById(R.id.order_val_tv).isShown()); // a road trip has no order value
        TestServer.tap(trip.findViewById(R.id.btn_rate_trip_new));
        com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryFeedbackActivity rate = Robolectric.buildActivity(
                com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryFeedbackActivity.class, TestServer.nextScreen(trip)).setup().get();
        FinanceData.waitForText(rate, "Very good"); // the server's rating labels
        ((android.widget.RadioButton) rate.findViewById(R.id.rd_btn_good)).setChecked(true);
        FinanceData.waitForText(rate, "On time"); // the rating's tags
        rate.findViewById(R.id.btn_save_rating_n_feedback).performClick();
        // The answer to the save shows as a toast, so the test waits on the latest toast text.
        TestServer.waitUntil(() -> "Success".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // After saving, the rating screen starts the splash screen.
        assertEquals(com.melrara.driver.activity.SplashActivity.class.getName(), TestServer.nextScreen(rate).getComponent().getClassName());
    }

    /** Top-up on the finance summary (once the bank configuration is loaded); returns the next screen's intent. */
    static Intent topUp(Application app) throws Exception {
        FinanceSummaryActivity summary = toSummary(app);
        // hasOnClickListeners turns true once the screen has set the card's listener, and a tap is
        // only made after that.
        TestServer.waitUntil(() -> summary.findViewById(R.id.top_up_cv).hasOnClickListeners());
        TestServer.tap(summary.findViewById(R.id.top_up_cv));
        return TestServer.nextScreen(summary);
    }

    @Test
    public void topUpWithoutWalletOpensTheWalletSignInThenSuccess() throws Exception {
        // The records have no linked wallet, so top-up leads to the wallet's sign-in.
        Intent toRegister = topUp(app);
        assertEquals(ESewaRegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        ESewaRegisterActivity register = Robolectric.buildActivity(ESewaRegisterActivity.class, toRegister).setup().get();
        WebView web = register.findViewById(R.id.eSewa_webview);
        // The loaded address must end with the redirect_url of the first record in the wallet
        // config, so the sign-in returns to that address.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&redirect_url=" + server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("esewa").getAsJsonArray("config").get(0).getAsJsonObject().get("redirect_url").getAsString()));
        // The wallet's sign-in page redirects to the driver server's success address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://driver-api-go.example/v1/driver/e-sewa/successful");
        // When the client intercepts the success address, the sign-in screen starts the success
        // page.
        Intent toSuccess = TestServer.nextScreen(register);
        assertEquals(LinkBankAccountSuccessActivity.class.getName(), toSuccess.getComponent().getClassName());
        LinkBankAccountSuccessActivity success = Robolectric.buildActivity(LinkBankAccountSuccessActivity.class, toSuccess).setup().get();
        TestServer.tap(success.findViewById(R.id.cvCloseButton)); // Continue: on to the payment
        assertEquals(com.melrara.driver.activity.casa.MakePaymentActivity.class.getName(), TestServer.nextScreen(success).getComponent().getClassName());
    }

    /** A wallet page that finishes with no height is reloaded once, then left to settle. */
    @Test
    public void walletSignInPageWithNoHeightIsReloadedOnce() throws Exception {
        ESewaRegisterActivity register = Robolectric.buildActivity(ESewaRegisterActivity.class, topUp(app)).setup().get();
        WebView web = register.findViewById(R.id.eSewa_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The same page finishes three times; the count below shows that only the first of these
        // finishes leads to a reload.
        for (int i = 0; i < 3; i++) shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void helpPagesOpenFromTheSummaryAndATransaction() throws Exception {
        FinanceSummaryActivity summary = toSummary(app);
        summary.findViewById(R.id.q_mark_iv).performClick();
        com.melrara.driver.activity.new_finance_summary.FinanceSummaryHelpActivity help = Robolectric.buildActivity(
                com.melrara.driver.activity.new_finance_summary.FinanceSummaryHelpActivity.class, TestServer.nextScreen(summary)).setup().get();
        // The help page's back control finishes it.
        help.findViewById(R.id.go_back_tv).performClick();
        assertTrue(help.isFinishing());
        androidx.recyclerview.widget.RecyclerView rows = summary.findViewById(R.id.transactions_rv);
        TestServer.waitUntil(() -> rows.getChildCount() == 2);
        TestServer.tap(rows.getChildAt(1).findViewById(R.id.item_lay));
        com.melrara.driver.activity.new_finance_summary.FinanceGenericDetailActivity detail = Robolectric.buildActivity(
                com.melrara.driver.activity.new_finance_summary.FinanceGenericDetailActivity.class, TestServer.nextScreen(summary)).setup().get();
        detail.findViewById(R.id.q_mark_iv).performClick();
        com.melrara.driver.activity.new_finance_summary.FinanceDetailHelpActivity detailHelp = Robolectric.buildActivity(
                com.melrara.driver.activity.new_finance_summary.FinanceDetailHelpActivity.class, TestServer.nextScreen(detail)).setup().get();
        // The detail's help page describes the type of the transaction that was tapped.
        assertEquals("Balance top-up", ((android.widget.TextView) detailHelp.findViewById(R.id.description_tv)).getText().toString());
    }

    /** The balance history's, the transfer's and a trip finance detail's help icons open their help pages. */
    @Test
    public void helpPagesOpenFromHistoryTransferAndTripFinance() throws Exception {
        FinanceSummaryActivity summary = toSummary(app);
        TestServer.tap(summary.findViewById(R.id.history_btn_cv));
        // TestServer.next returns the started activity itself, not an intent, so openHelp can
        // click inside it.
        openHelp(TestServer.next(summary), com.melrara.driver.activity.new_finance_summary.BalanceHistoryHelpActivity.class);
        TestServer.waitUntil(() -> summary.findViewById(R.id.transfer_btn_lay).hasOnClickListeners());
        TestServer.tap(summary.findViewById(R.id.transfer_btn_lay));
        openHelp(TestServer.next(summary), com.melrara.driver.activity.new_finance_summary.TransferBalanceHelpActivity.class);
        androidx.recyclerview.widget.RecyclerView rows = summary.findViewById(R.id.transactions_rv);
        TestServer.waitUntil(() -> rows.getChildCount() == 2);
        // Row 0 is the trip, so its detail is the trip finance screen with its own help page.
        TestServer.tap(rows.getChildAt(0).findViewById(R.id.item_lay));
        openHelp(TestServer.next(summary), com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryHelpActivity.class);
    }

    /**
     * Taps the screen's help icon, checks that the started page is exactly helpPage, then checks
     * that its back control finishes it. Every screen passed in needs a q_mark_iv, and every help
     * page a go_back_tv.
     */
    private static void openHelp(android.app.Activity screen, Class<?> helpPage) throws Exception {
        screen.findViewById(R.id.q_mark_iv).performClick();
        android.app.Activity help = TestServer.next(screen);
        assertEquals(helpPage, help.getClass());
        help.findViewById(R.id.go_back_tv).performClick();
        assertTrue(help.isFinishing());
    }

    /** With a linked wallet the top-up asks for an amount, confirms it, and the wallet server takes the request. */
    @Test
    public void topUpFromALinkedWalletIsConfirmed() throws Exception {
        // Adds a wallet_info entry to the first wallet record, so the driver has a linked wallet
        // and topUp leads to the payment screen.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("esewa")
                .getAsJsonArray("wallet").get(0).getAsJsonObject().getAsJsonArray("wallet_info")
                .add(com.google.gson.JsonParser.parseString("{\"user_name\": \"ram.thapa\", \"wallet_id\": 31}"));
        Intent toPayment = topUp(app);
        // The payment screen is built from the intent that the top-up card started.
        com.melrara.driver.activity.casa.MakePaymentActivity payment = Robolectric.buildActivity(com.melrara.driver.activity.casa.MakePaymentActivity.class, toPayment).setup().get();
        ((android.widget.EditText) payment.findViewById(R.id.paymentAccAmount)).setText("500");
        TestServer.tap(payment.findViewById(R.id.makePaymentSubmitBtn));
        com.melrara.driver.activity.casa.MakePaymentSummaryActivity confirm = Robolectric.buildActivity(
                com.melrara.driver.activity.casa.MakePaymentSummaryActivity.class, TestServer.nextScreen(payment)).setup().get();
        // Submitting the confirmation sends the payment request to the server.
        TestServer.tap(confirm.findViewById(R.id.makePaymentSummarySubmitBtn));
        // Compares the toast with the app's own string resource, so the check follows the app's
        // wording.
        TestServer.waitUntil(() -> confirm.getString(R.string.payment_successful_esewa).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** An amount typed as a lone decimal point is no amount yet: submit stays off. */
    @Test
    public void amountOfALoneDecimalPointKeepsSubmitOff() {
        // Opened with a bare intent, without the summary and without any server wait, because only
        // the field and the button are checked.
        com.melrara.driver.activity.casa.MakePaymentActivity payment = Robolectric.buildActivity(com.melrara.driver.activity.casa.MakePaymentActivity.class,
                new Intent(app, com.melrara.driver.activity.casa.MakePaymentActivity.class)).setup().get();
        ((android.widget.EditText) payment.findViewById(R.id.paymentAccAmount)).setText(".");
        // The submit button is judged by its enabled state alone; no click is made.
        org.junit.Assert.assertFalse(payment.findViewById(R.id.makePaymentSubmitBtn).isEnabled());
    }
}
