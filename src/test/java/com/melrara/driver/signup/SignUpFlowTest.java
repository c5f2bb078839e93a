package com.melrara.driver.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.activity.self_register.AgentLoginActivity;
import com.melrara.driver.activity.self_register.DocumentListActivity;
import com.melrara.driver.activity.self_register.OTPRegisterActivity;
import com.melrara.driver.activity.self_register.PersonalDocActivity;
import com.melrara.driver.activity.self_register.RegisterPhoneActivity;
import com.melrara.driver.activity.self_register.SelfRegHelpActivity;
import com.melrara.driver.login.LoginFlowTest;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SessionCache;

/** Sign-up from the username screen: phone, OTP, and the step the registration resumes at. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Runs FirebaseInitProvider under the given authority before any screen is built, as the
        // app's startup would.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Register from the username screen with this phone and the sign-up OTP; returns the next step's intent. */
    static Intent registerWithPhone(String phone) throws Exception {
        UsernameLoginActivity username = LoginFlowTest.toUsernameScreen();
        TestServer.tap(username.findViewById(R.id.register_btn));
        // The register button starts the phone registration screen, which next() returns built.
        RegisterPhoneActivity register = TestServer.next(username);
        ((EditText) register.findViewById(R.id.contact_et)).setText(phone);
        TestServer.tap(register.findViewById(R.id.next_btn));
        // The OTP screen is built from the recorded intent, so it receives whatever extras the
        // registration screen attached.
        Intent toOtp = TestServer.nextScreen(register);
        assertEquals(OTPRegisterActivity.class.getName(), toOtp.getComponent().getClassName());
        OTPRegisterActivity otp = Robolectric.buildActivity(OTPRegisterActivity.class, toOtp).setup().get();
        ((EditText) otp.findViewById(R.id.otpPinView)).setText("1234");
        // The resend control must read "Resend" and be visible while the OTP is entered.
        assertEquals("Resend", ((TextView) otp.findViewById(R.id.textView34)).getText().toString());
        TestServer.assertShown(otp.findViewById(R.id.textView34));
        TestServer.tap(otp.findViewById(R.id.next_btn));
        // The returned intent's target tells callers which step registration continues at.
        return TestServer.nextScreen(otp);
    }

    /** The agent login, reached from the sign-up screen's role list. */
    static AgentLoginActivity toAgentLogin() throws Exception {
        UsernameLoginActivity username = LoginFlowTest.toUsernameScreen();
        TestServer.tap(username.findViewById(R.id.register_btn));
        RegisterPhoneActivity register = TestServer.next(username);
        ((Spinner) register.findViewById(R.id.spinner)).setSelection(1);
        AgentLoginActivity agent = TestServer.next(register);
        // Clears the remaining recorded starts on register so that later checks in a caller do not
        // see them.
        shadowOf(register).clearNextStartedActivities();
        return agent;
    }

    @Test
    public void agentLoginKeepsTheCompanyAndReturnsToSignUp() throws Exception {
        AgentLoginActivity agent = toAgentLogin();
        ((EditText) agent.findViewById(R.id.contact_et)).setText("9800003001");
        ((EditText) agent.findViewById(R.id.login_password_et)).setText("agent3001");
        TestServer.tap(agent.findViewById(R.id.login_btn));
        assertEquals(RegisterPhoneActivity.class.getName(), TestServer.nextScreen(agent).getComponent().getClassName());
        // A successful agent login stores the company id "301" in SessionCache and returns to
        // phone registration.
        assertEquals("301", SessionCache.getString("SR_COMPANY_ID", agent));
    }

    @Test
    public void wrongAgentPasswordShowsTheInvalidLogin() throws Exception {
        AgentLoginActivity agent = toAgentLogin();
        ((EditText) agent.findViewById(R.id.contact_et)).setText("9800003001");
        ((EditText) agent.findViewById(R.id.login_password_et)).setText("wrong");
        TestServer.tap(agent.findViewById(R.id.login_btn));
        // textView7 becomes visible once the server rejects the password, so it is awaited rather
        // than read at once.
        TestServer.waitUntil(() -> agent.findViewById(R.id.textView7).getVisibility() == View.VISIBLE);
    }

    @Test
    public void signUpHelpGreetsAndShowsTheStepsHelp() throws Exception {
        UsernameLoginActivity username = LoginFlowTest.toUsernameScreen();
        TestServer.tap(username.findViewById(R.id.register_btn));
        RegisterPhoneActivity register = TestServer.next(username);
        TestServer.tap(register.findViewById(R.id.question_mark_iv));
        Intent toHelp = TestServer.nextScreen(register);
        // The HELP_KEY extra names the help topic for the create-account step.
        assertEquals("SR_CREATE_ACCOUNT_SC", toHelp.getStringExtra("HELP_KEY"));
        SelfRegHelpActivity help = Robolectric.buildActivity(SelfRegHelpActivity.class, toHelp).setup().get();
        // The greeting is formatted with srr_newbie as the name, since no driver name exists yet
        // during sign-up.
        String greeting = help.getString(R.string.srr_are_u_having_trouble, help.getString(R.string.srr_newbie));
        TestServer.waitUntil(() -> ((TextView) help.findViewById(R.id.name_tv)).getText().toString().equals(greeting));
        // The help page takes the screen's rest (Robolectric's WebView measures nothing, so its share is checked).
        assertEquals(1f, ((android.widget.LinearLayout.LayoutParams) help.findViewById(R.id.content_wv).getLayoutParams()).weight, 0f);
        // The new help card must be visible below the page.
        TestServer.assertShown(help.findViewById(R.id.new_help_cv));
    }

    @Test
    public void newPhoneStartsAtTheDocumentList() throws Exception {
        // This phone has no saved registration, so registration begins at the document list and
        // the reference id "5001" is stored.
        Intent next = registerWithPhone("9800002001");
        assertEquals(DocumentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", SessionCache.getString("SR_REF_ID", org.robolectric.RuntimeEnvironment.getApplication()));
    }

    @Test
    public void savedRegistrationResumesAtItsStage() throws Exception {
        // This phone has a registration saved at stage "3", so it resumes at the personal
        // documents screen and stores that stage.
        Intent next = registerWithPhone("9800002003");
        assertEquals(PersonalDocActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", SessionCache.getString("SR_LAST_STAGE", org.robolectric.RuntimeEnvironment.getApplication()));
    }
}
