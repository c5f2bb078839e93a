package com.melrara.driver.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonParser;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.casa.LinkBankAccountSuccessActivity;
import com.melrara.driver.activity.profile.e_sewa.e_sewa_account.ESewaAccountActivity;
import com.melrara.driver.activity.profile.e_sewa.e_sewa_registor.ESewaRegisterActivity;
import com.melrara.driver.login.LoginFlowTest;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;

import stubs.server.StandInServer;

/** The eSewa wallet: linking through the wallet's web sign-in from the finance summary's top-up, and the linked wallets with unlink. */
@RunWith(RobolectricTestRunner.class)
public class EWalletTest {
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
        config.LoadingDialog.dismiss(); // the app's one shared loading dialog outlives the screen that showed it
        TestServer.stop();
    }

    private JsonArray wallets() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("esewa").getAsJsonArray("wallet").get(0).getAsJsonObject().getAsJsonArray("wallet_info");
    }

    @Test
    public void topUpWithoutWalletOpensTheWalletSignInThenSuccess() throws Exception {
        Intent toRegister = BankAccountsTest.topUp(app);
        assertEquals(ESewaRegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        ESewaRegisterActivity register = Robolectric.buildActivity(ESewaRegisterActivity.class, toRegister).setup().get();
        WebView web = register.findViewById(R.id.eSewa_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&redirect_url=" + server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("esewa").getAsJsonArray("config").get(0).getAsJsonObject().get("redirect_url").getAsString()));
        // The wallet's sign-in page redirects to the driver server's success address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://driver-api-go.example/v1/driver/e-sewa/successful");
        assertEquals(LinkBankAccountSuccessActivity.class.getName(), LoginFlowTest.nextScreen(register).getComponent().getClassName());
    }

    @Test
    public void linkedWalletIsListedAndUnlinked() throws Exception {
        wallets().add(JsonParser.parseString("{\"user_name\": \"ram.thapa\", \"wallet_id\": 31}"));
        ESewaAccountActivity account = Robolectric.buildActivity(ESewaAccountActivity.class, new Intent(app, ESewaAccountActivity.class)).setup().get();
        BalanceTest.waitForText(account, "ram.thapa");
        account.findViewById(R.id.iv_acc_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.esewa_unlink_confirm).performClick();
        TestServer.waitUntil(account::isFinishing);
        assertEquals(0, wallets().size());
    }
}
