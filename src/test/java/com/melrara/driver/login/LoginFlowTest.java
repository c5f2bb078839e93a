/*
 * Robolectric tests that walk the driver login screens from the language list. Each hop is checked
 * by the Intent or activity the previous screen started, and by the values left in SessionCache.
 * toUsernameScreen, toOtpScreen and enterOtp chain the common steps, so each test starts from the
 * screen it needs. TestServer.next hands back the started activity itself, while
 * TestServer.nextScreen returns only the Intent, which tests build with Robolectric when they go
 * on. driver1001, driver1002 and driver1003 lead to three outcomes: normal login, a blocked device
 * and pending terms.
 */
package com.melrara.driver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.login.DeviceBlockActivity;
import com.melrara.driver.activity.login.HelpNewActivity;
import com.melrara.driver.activity.login.ContactLoginActivity;
import com.melrara.driver.activity.login.OtpLoginActivity;
import com.melrara.driver.activity.login.ResetPwLoginActivity;
import com.melrara.driver.activity.login.PasswordLoginActivity;
import com.melrara.driver.activity.login.TermsConditionsLoginActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SessionCache;

/** The login jobs from the language list on: username, OTP, password, terms, device block, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * No login runs before these tests; each test reaches the login screens itself.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The host starts the manifest's Firebase provider, as a device does before the app runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** From the language list to the OTP screen of the given username; returns the OTP screen. */
    static OtpLoginActivity toOtpScreen(String user) throws Exception {
        // Typing the username and tapping continue reaches the OTP screen only for a username the
        // server knows. An unknown one goes to the phone screen instead, so callers pass a known
        // driver.
        UsernameLoginActivity username = toUsernameScreen();
        ((EditText) username.findViewById(R.id.login_username_et)).setText(user);
        TestServer.tap(username.findViewById(R.id.login_continue_un_btn));
        return TestServer.next(username);
    }

    /** Types a code into the OTP screen and presses its button. */
    static void enterOtp(OtpLoginActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.otpPinView)).setText(code);
        TestServer.tap(otp.findViewById(R.id.login_otp_btn));
    }

    @Test
    public void usernameAndOtpLogInAndOpenSplash() throws Exception {
        // driver1001 with code 1234 completes the login: Splash opens, and the cache holds the
        // driver id and a non-empty security token.
        OtpLoginActivity otp = toOtpScreen("driver1001");
        enterOtp(otp, "1234");
        assertEquals(SplashActivity.class.getName(), TestServer.nextScreen(otp).getComponent().getClassName());
        assertEquals("1001", SessionCache.getString("Id", otp));
        assertTrue(SessionCache.getString("Security_token", otp).length() > 0);
    }

    @Test
    public void passwordLoginFromOtpScreenOpensSplash() throws Exception {
        OtpLoginActivity otp = toOtpScreen("driver1001");
        // The password link on the OTP screen leads to the password screen, an alternative to
        // entering a code.
        TestServer.tap(otp.findViewById(R.id.login_enter_password));
        PasswordLoginActivity password = TestServer.next(otp);
        ((EditText) password.findViewById(R.id.login_password_et)).setText("secret1001");
        TestServer.tap(password.findViewById(R.id.login_continue_pw_btn));
        assertEquals(SplashActivity.class.getName(), TestServer.nextScreen(password).getComponent().getClassName());
        assertEquals("1001", SessionCache.getString("Id", password));
    }

    @Test
    public void pendingTermsAreShownAndAcceptedBeforeSplash() throws Exception {
        OtpLoginActivity otp = toOtpScreen("driver1003");
        assertEquals(android.view.View.GONE, otp.findViewById(R.id.login_enter_password).getVisibility()); // no password login for 1003
        enterOtp(otp, "4321");
        Intent toTerms = TestServer.nextScreen(otp);
        assertEquals(TermsConditionsLoginActivity.class.getName(), toTerms.getComponent().getClassName());
        // The terms screen is built from the Intent, and the test then waits for the server's
        // terms text, which names its version, before checking anything.
        TermsConditionsLoginActivity terms = Robolectric.buildActivity(TermsConditionsLoginActivity.class, toTerms).setup().get();
        TestServer.waitUntil(() -> ((TextView) terms.findViewById(R.id.tc_tv_login)).getText().toString().contains("version 3"));
        TestServer.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the server's terms (they mention NPR 204) have come
        assertNull(shadowOf(terms).peekNextStartedActivity()); // the screen stays until the driver agrees
        // Until the driver agrees, the terms flag in the cache stays empty; it becomes "true" only
        // after the button press below.
        assertEquals("", SessionCache.getString("UPDATED_TERMS_AND_CONDITION", terms));
        assertFalse(terms.findViewById(R.id.login_tc_btn).isEnabled()); // not before the "I agree" tick
        TestServer.tap(terms.findViewById(R.id.iagree_cb_login));
        assertTrue(terms.findViewById(R.id.login_tc_btn).isEnabled());
        TestServer.tap(terms.findViewById(R.id.login_tc_btn));
        assertEquals(SplashActivity.class.getName(), TestServer.nextScreen(terms).getComponent().getClassName());
        assertEquals("true", SessionCache.getString("UPDATED_TERMS_AND_CONDITION", terms));
    }

    @Test
    public void forgotPasswordSetsNewPasswordAndReturnsToUsername() throws Exception {
        OtpLoginActivity otp = toOtpScreen("driver1001");
        TestServer.tap(otp.findViewById(R.id.login_enter_password));
        PasswordLoginActivity password = TestServer.next(otp);
        // Forgot password runs from the password screen to the phone screen, then an OTP screen in
        // the reset flow, then the new-password screen.
        TestServer.tap(password.findViewById(R.id.reset_password_btn));
        ContactLoginActivity contact = TestServer.next(password);
        ((EditText) contact.findViewById(R.id.login_contact_et)).setText("9800001001");
        TestServer.tap(contact.findViewById(R.id.login_contact_btn));
        Intent toOtp = TestServer.nextScreen(contact);
        // This flag tells the OTP screen that it serves the phone reset, not the username login
        // that uses OTP_LOGIN_FLOW.
        assertEquals("CONTACT_LOGIN_FLOW", toOtp.getStringExtra("flag"));
        OtpLoginActivity resetOtp = Robolectric.buildActivity(OtpLoginActivity.class, toOtp).setup().get();
        enterOtp(resetOtp, "1234");
        ResetPwLoginActivity reset = TestServer.next(resetOtp);
        ((EditText) reset.findViewById(R.id.login_resetpw_et_1)).setText("newsecret1");
        ((EditText) reset.findViewById(R.id.login_resetpw_et_2)).setText("newsecret1");
        // Both fields hold the same new password, so the submit is expected to succeed and show a
        // confirmation dialog.
        TestServer.tap(reset.findViewById(R.id.login_submit_resetpw_btn));
        // The null check comes first because no dialog may exist yet; the type check skips any
        // other showing dialog that is not the AlertDialog.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TestServer.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming the dialog sends the driver back to the username screen, to log in with the
        // new password.
        assertEquals(UsernameLoginActivity.class.getName(), TestServer.nextScreen(reset).getComponent().getClassName());
    }

    /** The username screen, reached from the language list. */
    public static UsernameLoginActivity toUsernameScreen() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(launch).clearNextStartedActivities(); // its start asks for the overlay permission; a tap's screen comes at once
        RecyclerView languages = launch.findViewById(R.id.lan_rv);
        // The language rows fill in after the screen starts, so the first row is tapped only once
        // the list has children.
        TestServer.waitUntil(() -> languages.getChildCount() > 0);
        TestServer.tap(languages.getChildAt(0).findViewById(R.id.btn));
        return TestServer.next(launch);
    }

    @Test
    public void unknownUsernameOpensPhoneScreen() throws Exception {
        // An unknown username still goes on to the phone screen, and the typed value is cached as
        // typed under SR_DRIVER_ID.
        UsernameLoginActivity username = toUsernameScreen();
        ((EditText) username.findViewById(R.id.login_username_et)).setText("nobody");
        TestServer.tap(username.findViewById(R.id.login_continue_un_btn));
        assertEquals(ContactLoginActivity.class.getName(), TestServer.nextScreen(username).getComponent().getClassName());
        assertEquals("nobody", SessionCache.getString("SR_DRIVER_ID", username));
    }

    @Test
    public void emptyUsernameShowsTheError() throws Exception {
        UsernameLoginActivity username = toUsernameScreen();
        // Both error views start hidden; a username of one space then has to make unerror_view
        // visible, which is what the wait checks.
        assertEquals(View.GONE, username.findViewById(R.id.unerror_view).getVisibility()); // no error before a mistake
        assertEquals(View.GONE, username.findViewById(R.id.un_error_view).getVisibility());
        ((EditText) username.findViewById(R.id.login_username_et)).setText(" ");
        TestServer.tap(username.findViewById(R.id.login_continue_un_btn));
        TestServer.waitUntil(() -> username.findViewById(R.id.unerror_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loginHelpDialsSupport() throws Exception {
        // CALL_PHONE is granted before the help screen opens, so tapping the call card starts the
        // dial Intent. The dialled tel: URI differs from the number the card shows, so each is
        // checked on its own.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        UsernameLoginActivity username = toUsernameScreen();
        TestServer.tap(username.findViewById(R.id.help_btn));
        HelpNewActivity help = TestServer.next(username);
        assertEquals("01-5550103", ((TextView) help.findViewById(R.id.new_reg_tel_tv)).getText().toString());
        TestServer.tap(help.findViewById(R.id.active_help_cv));
        assertEquals("tel:+15555550103", shadowOf(help).getNextStartedActivity().getData().toString());
    }

    @Test
    public void wrongOtpShowsTheWarningAndStays() throws Exception {
        // A wrong code keeps the OTP screen open: the warning shows, and no security token is
        // cached.
        OtpLoginActivity otp = toOtpScreen("driver1001");
        assertEquals(View.GONE, otp.findViewById(R.id.otp_warning_info_tv).getVisibility());
        enterOtp(otp, "9999");
        TestServer.waitUntil(() -> otp.findViewById(R.id.otp_warning_info_tv).getVisibility() == View.VISIBLE);
        assertEquals("", SessionCache.getString("Security_token", otp));
    }

    @Test
    public void blockedDeviceOpensDeviceBlockWithSupportNumber() throws Exception {
        // driver1002 with its code is sent to the device block screen instead of Splash; the
        // call-center number there is shown and then dialled unchanged.
        OtpLoginActivity otp = toOtpScreen("driver1002");
        enterOtp(otp, "5678");
        Intent toBlock = TestServer.nextScreen(otp);
        assertEquals(DeviceBlockActivity.class.getName(), toBlock.getComponent().getClassName());
        DeviceBlockActivity block = Robolectric.buildActivity(DeviceBlockActivity.class, toBlock).setup().get();
        assertEquals("+9771660001001", ((TextView) block.findViewById(R.id.tvCallCenter)).getText().toString());
        // Permission is granted only here, after the block screen is built and before the tap that
        // dials.
        shadowOf(block.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        TestServer.tap(block.findViewById(R.id.cvContactCallCenter));
        assertEquals("tel:+9771660001001", shadowOf(block).getNextStartedActivity().getData().toString());
    }

    @Test
    public void languageThenUsernameOpensOtpScreenWithDriversPhone() throws Exception {
        // Follows the same path as the helpers, written out so the extras on the OTP Intent can be
        // checked.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView languages = launch.findViewById(R.id.lan_rv);
        TestServer.waitUntil(() -> languages.getChildCount() > 0);
        TestServer.tap(languages.getChildAt(0).findViewById(R.id.btn));
        Intent toUsername = TestServer.nextScreen(launch);
        assertEquals(UsernameLoginActivity.class.getName(), toUsername.getComponent().getClassName());

        UsernameLoginActivity username = Robolectric.buildActivity(UsernameLoginActivity.class, toUsername).setup().get();
        ((EditText) username.findViewById(R.id.login_username_et)).setText("driver1001");
        TestServer.tap(username.findViewById(R.id.login_continue_un_btn));
        Intent toOtp = TestServer.nextScreen(username);
        assertEquals(OtpLoginActivity.class.getName(), toOtp.getComponent().getClassName());
        // OTP_LOGIN_FLOW marks the username login path; for driver1001 the contact and passpath
        // extras come with it.
        assertEquals("OTP_LOGIN_FLOW", toOtp.getStringExtra("flag"));
        assertEquals("+9779800001001", toOtp.getStringExtra("contact"));
        assertTrue(toOtp.getBooleanExtra("passpath", false));
    }
}
