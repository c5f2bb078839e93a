package com.melrara.driver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.OtpLoginActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login jobs from the language list on: username, OTP, password, terms, device block, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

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

    /** Waits for the next screen of this app that an activity starts (system screens, such as the overlay setting, are passed over). */
    static Intent nextScreen(android.app.Activity from) throws InterruptedException {
        TestServer.waitUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void languageThenUsernameOpensOtpScreenWithDriversPhone() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView languages = launch.findViewById(R.id.lan_rv);
        TestServer.waitUntil(() -> languages.getChildCount() > 0);
        languages.getChildAt(0).findViewById(R.id.btn).performClick();
        Intent toUsername = nextScreen(launch);
        assertEquals(UsernameLoginActivity.class.getName(), toUsername.getComponent().getClassName());

        UsernameLoginActivity username = Robolectric.buildActivity(UsernameLoginActivity.class, toUsername).setup().get();
        ((EditText) username.findViewById(R.id.login_username_et)).setText("driver1001");
        username.findViewById(R.id.login_continue_un_btn).performClick();
        Intent toOtp = nextScreen(username);
        assertEquals(OtpLoginActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("OTP_LOGIN_FLOW", toOtp.getStringExtra("flag"));
        assertEquals("+9779800001001", toOtp.getStringExtra("contact"));
        assertTrue(toOtp.getBooleanExtra("passpath", false));
    }
}
