package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.casa.BankAccountsActivity;
import com.melrara.driver.activity.casa.BankTransactionsHistoryActivity;
import com.melrara.driver.activity.casa.CasaIntroductionActivity;
import com.melrara.driver.activity.casa.LinkBankAccountActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.CasaRepository;
import app.callback.Callback;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Bank accounts from the finance summary's top-up: introduction, the linked list, linking, transaction history. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountsTest {
    private Application app;
    /**
     * Kept so tests can change the served records before a screen requests them, and read them
     * afterwards.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Robolectric does not install content providers by itself, so the Firebase init provider
        // is created here under its authority before any screen starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
        app = RuntimeEnvironment.getApplication();
        FinanceData.login(app);
        // The device's id, which the bank link sends as the app id (a device always has one).
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        config.LoadingDialog.dismiss(); // the app's one shared loading dialog outlives the screen that showed it
        TestServer.stop();
    }

    /** The bank-link introduction from its manifest entry: the summary opens it only in its bank branch, which the
     * app leaves off (useV2Api), so the test loads the bank configuration through the repository as that branch does. */
    private JsonArray linkedAccounts() {
        // Gson hands back the stored array itself, not a copy. Adding to it changes what the
        // server serves for driver 1001's active accounts, and reading it later shows the server's
        // own edits.
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("casa").getAsJsonObject("accounts").getAsJsonArray("active_casa_account_detail");
    }

    /**
     * The config callbacks are empty on purpose: the session cache filling in is the only
     * completion signal this helper waits on. The method is static so other tests in the package
     * can reach the screen the same way.
     */
    static CasaIntroductionActivity toIntroduction(Application app) throws Exception {
        new CasaRepository(app).getPaymentConfig(new Callback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String message) {
            }
        }, SessionCache.getString("Security_token", app), "1001");
        // Polls until the maximum-account value is cached, which shows the config reply was stored
        // before the introduction reads it on creation.
        TestServer.waitUntil(() -> !SessionCache.getString("casa_max_accounts", app).isEmpty());
        return Robolectric.buildActivity(CasaIntroductionActivity.class, new Intent(app, CasaIntroductionActivity.class)).setup().get();
    }

    static BankAccountsActivity toBankAccounts(Application app) throws Exception {
        CasaIntroductionActivity intro = toIntroduction(app);
        TestServer.assertShown(intro.findViewById(R.id.view_pager));
        // For example, in a 1000-pixel window the pager must be taller than 500 pixels.
        org.junit.Assert.assertTrue(intro.findViewById(R.id.view_pager).getHeight() * 2 > intro.getWindow().getDecorView().getHeight()); // the pages fill the screen
        // peekNextStartedActivity leaves the started intent in place, so the loop stops as soon as
        // a page starts a screen. The cap of five ends the loop if the pager never does.
        for (int i = 0; i < 5 && org.robolectric.Shadows.shadowOf(intro).peekNextStartedActivity() == null; i++) {
            intro.findViewById(R.id.next_fab).performClick();
        }
        // The list is built from the intent the introduction actually started, so any extras it
        // set are carried over.
        return Robolectric.buildActivity(BankAccountsActivity.class, TestServer.nextScreen(intro)).setup().get();
    }

    @Test
    public void introductionLeadsToNoAccounts() throws Exception {
        BankAccountsActivity accounts = toBankAccounts(app);
        // No accounts were added to the records, so the list's empty-state layout is what must
        // appear.
        TestServer.waitUntil(() -> accounts.findViewById(R.id.emptyAccountListLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void linkedAccountIsListedAndHistoryShown() throws Exception {
        // One active account is added before the list loads. It carries the region, support and
        // attempt fields a row reads, and the pay-now check further down relies on that row.
        linkedAccounts().add(JsonParser.parseString("{\"payment_card_id\": 7, \"bank_name\": \"Nabil Bank\", \"nick_name\": \"Salary\", \"masked_number\": \"****4321\", \"region\": \"NP\", \"is_support\": true, \"is_topup_attempt_exceeded\": false}"));
        BankAccountsActivity accounts = toBankAccounts(app);
        FinanceData.waitForText(accounts, "****4321");
        FinanceData.waitForText(accounts, "Salary");
        androidx.recyclerview.widget.RecyclerView list = accounts.findViewById(R.id.rvBankAccountsList);
        // findViewHolderForAdapterPosition gives a holder only once the row is laid out, which the
        // earlier text waits ensure.
        TestServer.assertShown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvPayNowButton));
        TestServer.tap(accounts.findViewById(R.id.clTransactionHistory));
        BankTransactionsHistoryActivity history = Robolectric.buildActivity(BankTransactionsHistoryActivity.class, TestServer.nextScreen(accounts)).setup().get();
        FinanceData.waitForText(history, "TX-7001");
        FinanceData.waitForText(history, "NPR 1500.00");
    }

    /** From the account list's add button to a filled, submitted link form. */
    private LinkBankAccountActivity submitLinkForm() throws Exception {
        BankAccountsActivity accounts = toBankAccounts(app);
        accounts.findViewById(R.id.iv_addNewBankAccount).performClick();
        LinkBankAccountActivity link = Robolectric.buildActivity(LinkBankAccountActivity.class, TestServer.nextScreen(accounts)).setup().get();
        android.widget.AutoCompleteTextView banks = link.findViewById(R.id.linkAccBanksDropdown);
        // The bank dropdown fills asynchronously from the server, so the test waits for exactly
        // two entries before picking the first.
        TestServer.waitUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        assertEquals("Nabil Bank", banks.getAdapter().getItem(0).toString());
        banks.setText("Nabil Bank");
        // Setting the text alone fires no selection, so the item-click listener is called directly
        // for position 0, with null parent and view.
        banks.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Field ids and values are parallel arrays: index i fills fields[i] with values[i]. The
        // type dropdowns are filled as plain text.
        int[] fields = {R.id.linkAccAccountNo, R.id.linkAccHolderName, R.id.linkAccTypeDropdown, R.id.linkAccIdentificationTypesDropdown, R.id.linkAccIdentification, R.id.linkAccUniqueRef};
        String[] values = {"00123456784321", "Ram Thapa", "SAVINGS", "CITIZENSHIP", "123456789V", "REF1"};
        for (int i = 0; i < fields.length; i++) ((android.widget.EditText) link.findViewById(fields[i])).setText(values[i]);
        // A click rather than setChecked, so the box's click handling runs as it would for a user.
        link.findViewById(R.id.linkAccTermsCheckBox).performClick();
        TestServer.tap(link.findViewById(R.id.linkBankAccSubmitBtn));
        return link;
    }

    /** Without a valid JustPay reference the identity step runs; its SDK configuration is not in the tree, so the link ends in the code's common error. */
    @Test
    public void linkingWithoutTheIdentityConfigurationEndsInTheCommonError() throws Exception {
        LinkBankAccountActivity link = submitLinkForm();
        // Compares the latest toast to the app's common error string. A different error, or no
        // toast, keeps the wait going until it fails.
        TestServer.waitUntil(() -> link.getString(R.string.common_json_error_message).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** With a JustPay reference the server has validated, the account is added, and the code sent to the phone activates it. */
    @Test
    public void linkingWithAValidReferenceVerifiesTheCodeAndSucceeds() throws Exception {
        // Validity is set in the payment config records, a different path from the accounts list,
        // before the form is submitted.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("payment")
                .getAsJsonObject("config").getAsJsonObject("casa").getAsJsonObject("just_pay").addProperty("validity", true);
        LinkBankAccountActivity link = submitLinkForm();
        // The form's submit must have started the code-verification screen, which is built from
        // that intent.
        com.melrara.driver.activity.casa.LinkBankAccountOtpVerificationActivity otp = Robolectric.buildActivity(
                com.melrara.driver.activity.casa.LinkBankAccountOtpVerificationActivity.class, TestServer.nextScreen(link)).setup().get();
        // While the code screen exists, the form's terms page and the code screen's help page each
        // open and finish through their own back buttons.
        TestServer.tap(link.findViewById(R.id.terms_tv)); // the form's terms link
        com.melrara.driver.activity.casa.LinkBankAccountTermsAndConditionsActivity terms = TestServer.next(link);
        FinanceData.waitForText(terms, "31.05.2023");
        TestServer.tap(terms.findViewById(R.id.link_bank_acc_go_back_button));
        org.junit.Assert.assertTrue(terms.isFinishing());
        otp.findViewById(R.id.tv_needHelp).performClick();
        com.melrara.driver.activity.casa.LinkBankAccountOtpVerificationHelpActivity otpHelp = TestServer.next(otp);
        otpHelp.findViewById(R.id.go_back_tc).performClick();
        org.junit.Assert.assertTrue(otpHelp.isFinishing());
        ((android.widget.EditText) otp.findViewById(R.id.casaOtpPinView)).setText("1234");
        // Entering 1234 and verifying must lead on to the success screen.
        TestServer.tap(otp.findViewById(R.id.lo_verifyButton));
        assertEquals(com.melrara.driver.activity.casa.LinkBankAccountSuccessActivity.class.getName(), TestServer.nextScreen(otp).getComponent().getClassName());
    }

    /** A verified code stays verified: the code's time-out later does not return the screen as failed. */
    @Test
    public void verifiedCodeIsNotFailedAtItsTimeOut() throws Exception {
        // Cached before the screen is built, so the screen can pick up the one-unit time-out on
        // creation.
        SessionCache.putString("casa_otp_time_out", "1", app);
        JsonArray pending = new JsonArray(); // an added account that waits for its code
        pending.add(JsonParser.parseString("{\"payment_card_id\": 7, \"bank_name\": \"Nabil Bank\", \"nick_name\": \"Salary\", \"masked_number\": \"****4321\"}"));
        com.google.gson.JsonObject list = new com.google.gson.JsonObject();
        list.add("list", pending);
        // The pending entry's card id 7 matches the paymentCardId extra the screen is opened with
        // below.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("casa").add("pending", list);
        // Opened directly with an intent, not from the form, so only the pending record and the
        // extra decide what it verifies.
        com.melrara.driver.activity.casa.LinkBankAccountOtpVerificationActivity otp = Robolectric.buildActivity(
                com.melrara.driver.activity.casa.LinkBankAccountOtpVerificationActivity.class,
                new Intent(app, com.melrara.driver.activity.casa.LinkBankAccountOtpVerificationActivity.class).putExtra("paymentCardId", 7)).setup().get();
        ((android.widget.EditText) otp.findViewById(R.id.casaOtpPinView)).setText("1234");
        TestServer.tap(otp.findViewById(R.id.lo_verifyButton));
        assertEquals(com.melrara.driver.activity.casa.LinkBankAccountSuccessActivity.class.getName(), TestServer.nextScreen(otp).getComponent().getClassName());
        // Runs every main-looper task due in the next two minutes, which includes a time-out timer
        // the screen may have scheduled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        // Still not finishing after the idle shows the time-out left the verified screen alone.
        org.junit.Assert.assertFalse(otp.isFinishing());
    }

    /** The list's rename option (its menu builds this intent) saves the new name; the help icon opens the help page. */
    @Test
    public void linkedAccountIsRenamedAndHelpOpens() throws Exception {
        linkedAccounts().add(JsonParser.parseString("{\"payment_card_id\": 7, \"bank_name\": \"Nabil Bank\", \"nick_name\": \"Salary\", \"masked_number\": \"****4321\", \"region\": \"NP\", \"is_support\": true, \"is_topup_attempt_exceeded\": false}"));
        BankAccountsActivity accounts = toBankAccounts(app);
        FinanceData.waitForText(accounts, "Salary");
        accounts.findViewById(R.id.iv_bankAccountsHelp).performClick();
        // The help button opens the help page, and its back button must start the account list
        // again, not only finish.
        com.melrara.driver.activity.casa.BankAccountsHelpActivity help = TestServer.next(accounts);
        TestServer.tap(help.findViewById(R.id.go_back_button));
        assertEquals(BankAccountsActivity.class.getName(), TestServer.nextScreen(help).getComponent().getClassName());
        // Built by hand with the card id, masked number, bank and current nickname the rename
        // screen expects.
        Intent toRename = new Intent(app, com.melrara.driver.activity.casa.BankAccountRenameActivity.class).putExtra("paymentCardId", 7)
                .putExtra("accountNo", "****4321").putExtra("bankName", "Nabil Bank").putExtra("nickName", "Salary");
        com.melrara.driver.activity.casa.BankAccountRenameActivity rename = Robolectric.buildActivity(com.melrara.driver.activity.casa.BankAccountRenameActivity.class, toRename).setup().get();
        ((android.widget.EditText) rename.findViewById(R.id.renameAccUniqueRef)).setText("Savings");
        TestServer.tap(rename.findViewById(R.id.terms_tv));
        // The rename form's terms link opens the same terms screen as the link form.
        assertEquals(com.melrara.driver.activity.casa.LinkBankAccountTermsAndConditionsActivity.class, TestServer.next(rename).getClass());
        TestServer.tap(rename.findViewById(R.id.renameBankAccSubmitBtn));
        Intent back = TestServer.nextScreen(rename);
        assertEquals(BankAccountsActivity.class.getName(), back.getComponent().getClassName());
        // The submitted nickname must now be in the server's stored account, read through the same
        // live array.
        assertEquals("Savings", linkedAccounts().get(0).getAsJsonObject().get("nick_name").getAsString());
    }

    /** The list's options menu: remove, confirmed, removes the account on the server. */
    @Test
    public void linkedAccountIsRemovedFromItsOptionsMenu() throws Exception {
        linkedAccounts().add(JsonParser.parseString("{\"payment_card_id\": 7, \"bank_name\": \"Nabil Bank\", \"nick_name\": \"Salary\", \"masked_number\": \"****4321\", \"region\": \"NP\", \"is_support\": true, \"is_topup_attempt_exceeded\": false}"));
        BankAccountsActivity accounts = toBankAccounts(app);
        FinanceData.waitForText(accounts, "Salary");
        androidx.recyclerview.widget.RecyclerView list = accounts.findViewById(R.id.rvBankAccountsList);
        // The row's option button opens a list popup, which Robolectric tracks as the
        // application's latest one.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivOptionButton).performClick();
        android.widget.ListPopupWindow options = shadowOf(app).getLatestListPopupWindow();
        // Position 1 is the second option.
        options.getListView().performItemClick(null, 1, 1); // rename, remove
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits first for the server's list to empty, then for the screen to switch to its empty
        // state.
        TestServer.waitUntil(() -> linkedAccounts().size() == 0);
        TestServer.waitUntil(() -> accounts.findViewById(R.id.emptyAccountListLayout).getVisibility() == View.VISIBLE);
        assertEquals(false, list.isShown()); // the removed account's row is hidden with the list
    }
}
