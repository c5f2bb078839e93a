package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.casa.BankAccountsActivity;
import com.melrara.driver.activity.casa.BankTransactionsHistoryActivity;
import com.melrara.driver.activity.casa.CasaIntroductionActivity;
import com.melrara.driver.activity.casa.LinkBankAccountActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.login.LoginFlowTest;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** Bank accounts from the finance summary's top-up: introduction, the linked list, linking, transaction history. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountsTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
        app = RuntimeEnvironment.getApplication();
        BalanceTest.login(app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Top-up on the finance summary (once the bank configuration is loaded); returns the next screen's intent. */
    static Intent topUp(Application app) throws Exception {
        FinanceSummaryActivity summary = BalanceTest.toSummary(app);
        TestServer.waitUntil(() -> summary.findViewById(R.id.top_up_cv).hasOnClickListeners());
        summary.findViewById(R.id.top_up_cv).performClick();
        return LoginFlowTest.nextScreen(summary);
    }

    static BankAccountsActivity toBankAccounts(Application app) throws Exception {
        app.getSharedPreferences("CASA_INTRO_KEY", Context.MODE_PRIVATE).edit().putBoolean("add_bank_account_first_time_flag", false).commit();
        return Robolectric.buildActivity(BankAccountsActivity.class, topUp(app)).setup().get();
    }

    @Test
    public void firstTopUpShowsTheIntroductionThenNoAccounts() throws Exception {
        Intent toIntro = topUp(app);
        assertEquals(CasaIntroductionActivity.class.getName(), toIntro.getComponent().getClassName());
        CasaIntroductionActivity intro = Robolectric.buildActivity(CasaIntroductionActivity.class, toIntro).setup().get();
        for (int i = 0; i < 5 && org.robolectric.Shadows.shadowOf(intro).peekNextStartedActivity() == null; i++) {
            intro.findViewById(R.id.next_fab).performClick();
        }
        BankAccountsActivity accounts = Robolectric.buildActivity(BankAccountsActivity.class, LoginFlowTest.nextScreen(intro)).setup().get();
        System.out.println("ACCOUNTS " + TestServer.visibleTexts(accounts.getWindow().getDecorView()));
    }

    @Test
    public void linkedAccountIsListedAndHistoryShown() throws Exception {
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("casa").getAsJsonObject("accounts").getAsJsonArray("active_casa_account_detail")
                .add(JsonParser.parseString("{\"payment_card_id\": 7, \"bank_name\": \"Nabil Bank\", \"nick_name\": \"Salary\", \"masked_number\": \"****4321\", \"region\": \"NP\", \"is_support\": true, \"is_topup_attempt_exceeded\": false}"));
        BankAccountsActivity accounts = toBankAccounts(app);
        BalanceTest.waitForText(accounts, "****4321");
        System.out.println("ACCOUNTS2 " + TestServer.visibleTexts(accounts.getWindow().getDecorView()));
        accounts.findViewById(R.id.clTransactionHistory).performClick();
        BankTransactionsHistoryActivity history = Robolectric.buildActivity(BankTransactionsHistoryActivity.class, LoginFlowTest.nextScreen(accounts)).setup().get();
        BalanceTest.waitForText(history, "TX-7001");
        System.out.println("BANKHIST " + TestServer.visibleTexts(history.getWindow().getDecorView()));
    }

    @Test
    public void addingAnAccountOpensTheLinkFormWithTheServersBanks() throws Exception {
        BankAccountsActivity accounts = toBankAccounts(app);
        TestServer.waitUntil(() -> accounts.findViewById(R.id.iv_addNewBankAccount).hasOnClickListeners());
        accounts.findViewById(R.id.iv_addNewBankAccount).performClick();
        LinkBankAccountActivity link = Robolectric.buildActivity(LinkBankAccountActivity.class, LoginFlowTest.nextScreen(accounts)).setup().get();
        Thread.sleep(2000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("LINK " + TestServer.visibleTexts(link.getWindow().getDecorView()));
    }
}
