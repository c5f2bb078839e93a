/*
 * Drives, under Robolectric, screens that only a manifest entry or a link opens. Each test builds
 * an activity from an explicit intent, acts on its views with TestServer.tap or performClick, and
 * checks which screen it starts next through TestServer.nextScreen; some tests also check the
 * server's records or stored preferences. setUp starts the server and Firebase's init provider
 * before each test, and tearDown stops the server again. The old login copies are chained by
 * taking the intent one screen starts, pointing it at the next copy with setClass and building
 * that copy from it, so any extras carried forward reach the next screen.
 */
package com.melrara.driver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.FinanceActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.deeplink.DeepLinkRedirectActivity;
import com.melrara.driver.activity.dialog.LanguageSelectorDialog;
import com.melrara.driver.activity.login.HelpActivity;
import com.melrara.driver.activity.login.ContactLoginActivityCopy;
import com.melrara.driver.activity.login.OtpLoginActivityCopy;
import com.melrara.driver.activity.login.PasswordLoginActivityCopy;
import com.melrara.driver.activity.login.ResetPwLoginActivityCopy;
import com.melrara.driver.activity.login.UsernameLoginActivityCopy;
import com.melrara.driver.activity.walkthrough.DemoPlay;
import com.melrara.driver.activity.walkthrough.FeatureIntroActivity;
import com.melrara.driver.activity.walkthrough.WalkthroughIntroActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import app.prefs.SessionCache;

/** The login part's screens that nothing in the app starts (old login copies, older help, language dialog,
 * walkthrough welcome, demo player) from their manifest entries, and a Branch link opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private Application app;
    /**
     * Handle returned by TestServer.start; the reset test reads its records() to see the password
     * the server saved.
     */
    private stubs.server.StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Registers Firebase's init provider under the app's authority, so screens that use
        // Firebase find it initialised as they would in a launched app.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so the next setUp can start the server again.
        TestServer.stop();
    }

    /** The old login copies, each from its manifest entry with the intent its live twin gets: username, password
     * (then the language dialog); forgot password: phone, code, new password (then the username screen). */
    @Test
    public void oldLoginScreensLogInAndResetThePassword() throws Exception {
        UsernameLoginActivityCopy username = Robolectric.buildActivity(UsernameLoginActivityCopy.class, new Intent(app, UsernameLoginActivityCopy.class)).setup().get();
        ((EditText) username.findViewById(R.id.login_username_et)).setText("driver1001");
        TestServer.tap(username.findViewById(R.id.login_continue_un_btn));
        // The copy still starts the live PasswordLoginActivity, checked below; that same intent,
        // with its class swapped to the copy, builds the next screen and keeps whatever extras the
        // username step added.
        Intent next = TestServer.nextScreen(username);
        assertEquals(com.melrara.driver.activity.login.PasswordLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity password = Robolectric.buildActivity(PasswordLoginActivityCopy.class, next.setClass(app, PasswordLoginActivityCopy.class)).setup().get();
        ((EditText) password.findViewById(R.id.login_password_et)).setText("secret1001");
        TestServer.tap(password.findViewById(R.id.login_continue_pw_btn));
        // A successful password step ends on the language dialog.
        assertEquals(LanguageSelectorDialog.class.getName(), TestServer.nextScreen(password).getComponent().getClassName());

        // The forgot-password branch starts fresh from the contact copy, whose error label must
        // stay hidden until something is entered.
        Activity contact = Robolectric.buildActivity(ContactLoginActivityCopy.class, new Intent(app, ContactLoginActivityCopy.class)).setup().get();
        assertEquals(android.view.View.GONE, contact.findViewById(R.id.contacterror_tv).getVisibility());
        ((EditText) contact.findViewById(R.id.login_contact_et)).setText("9800001001");
        TestServer.tap(contact.findViewById(R.id.login_contact_btn));
        // Each later copy is built from the intent the previous screen started, with only its
        // class swapped to the copy.
        Activity otp = Robolectric.buildActivity(OtpLoginActivityCopy.class, TestServer.nextScreen(contact).setClass(app, OtpLoginActivityCopy.class)).setup().get();
        ((EditText) otp.findViewById(R.id.otpPinView)).setText("1234");
        TestServer.tap(otp.findViewById(R.id.login_otp_btn));
        Activity reset = Robolectric.buildActivity(ResetPwLoginActivityCopy.class, TestServer.nextScreen(otp).setClass(app, ResetPwLoginActivityCopy.class)).setup().get();
        // Both password error labels start hidden, before any text is entered.
        assertEquals(android.view.View.GONE, reset.findViewById(R.id.pwerror_tv).getVisibility());
        assertEquals(android.view.View.GONE, reset.findViewById(R.id.pwerror_tv_2).getVisibility());
        ((EditText) reset.findViewById(R.id.login_resetpw_et_1)).setText("newsecret1");
        ((EditText) reset.findViewById(R.id.login_resetpw_et_2)).setText("newsecret1");
        TestServer.tap(reset.findViewById(R.id.login_submit_resetpw_btn));
        // The success dialog shows only after the reset request returns, so the test polls for a
        // showing AlertDialog before it presses the positive button.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog leads back to the live username screen.
        assertEquals(com.melrara.driver.activity.login.UsernameLoginActivity.class.getName(), TestServer.nextScreen(reset).getComponent().getClassName());
        // The first account in the server's records now holds the new password, so the reset
        // reached the server and was stored.
        assertEquals("newsecret1", server.records().getAsJsonArray("accounts").get(0).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void olderHelpPageDialsSupport() throws Exception {
        // Call permission is granted first because the page dials; the check reads the tel: URI of
        // the intent the page starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(app, HelpActivity.class)).setup().get();
        TestServer.tap(help.findViewById(R.id.help_phone));
        assertEquals("tel:+15555550101", shadowOf(help).getNextStartedActivity().getData().toString());
    }

    @Test
    public void languageDialogSavesTheChoiceAndRestarts() throws Exception {
        // Gives the dialog a logged-in session before it opens.
        TestServer.login(app);
        LanguageSelectorDialog dialog = Robolectric.buildActivity(LanguageSelectorDialog.class, new Intent(app, LanguageSelectorDialog.class)).setup().get();
        ((android.widget.RadioButton) dialog.findViewById(R.id.langTamil)).setChecked(true);
        dialog.findViewById(R.id.saveSelectedLocaleBtn).performClick();
        // Saving restarts the app at SplashActivity and stores the chosen locale code under
        // MelraRa_Locale in the default shared preferences.
        assertEquals(SplashActivity.class.getName(), TestServer.nextScreen(dialog).getComponent().getClassName());
        assertEquals("ta", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("MelraRa_Locale", ""));
    }

    @Test
    public void walkthroughWelcomeGreetsTheDriverAndOpensTheTour() throws Exception {
        // The cached profile name feeds the welcome line, which must end with " Ram!".
        SessionCache.putString("driver_profile_name", "Ram", app);
        WalkthroughIntroActivity intro = Robolectric.buildActivity(WalkthroughIntroActivity.class, new Intent(app, WalkthroughIntroActivity.class)).setup().get();
        assertTrue(((TextView) intro.findViewById(R.id.demo_welcome_txt)).getText().toString().endsWith(" Ram!"));
        intro.findViewById(R.id.demo_start_btn).performClick();
        Intent toTour = TestServer.nextScreen(intro);
        // The tour is started with demo_type "startup", and that same intent builds the tour
        // below.
        assertEquals("startup", toTour.getStringExtra("demo_type"));
        FeatureIntroActivity tour = Robolectric.buildActivity(FeatureIntroActivity.class, toTour).setup().get();
        // The tour has eight pages, and the first shows "1 / 8".
        assertEquals("1 / 8", ((TextView) tour.findViewById(R.id.tuto_page_no)).getText().toString());
        // Presses Next at most eight times and stops as soon as the tour has started another
        // activity; peek leaves that intent queued, so nextScreen below still finds it.
        for (int i = 0; i < 8 && shadowOf(tour).peekNextStartedActivity() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // Next waits 3 s on each page
            TestServer.tap(tour.findViewById(R.id.tuto_next_btn));
        }
        // Leaving the last page opens DemoActivity.
        assertEquals(com.melrara.driver.activity.walkthrough.DemoActivity.class.getName(), TestServer.nextScreen(tour).getComponent().getClassName());
    }

    @Test
    public void demoPlayerShowsAnImageDemo() throws Exception {
        // Type 1 with an empty youtubeID should make the player show the url as an image, so the
        // image view and its close button must be visible.
        Intent play = new Intent(app, DemoPlay.class).putExtra("url", "http://localhost/demo.png").putExtra("type", 1).putExtra("youtubeID", "");
        DemoPlay demo = Robolectric.buildActivity(DemoPlay.class, play).setup().get();
        assertEquals(android.view.View.VISIBLE, demo.findViewById(R.id.tv_image).getVisibility());
        assertEquals(android.view.View.VISIBLE, demo.findViewById(R.id.close).getVisibility());
    }

    @Test
    public void branchLinkOpensItsScreen() throws Exception {
        TestServer.login(app);
        // Branch's stored session params carry the link data that the redirect screen reads; type
        // "finance" must route to FinanceActivity.
        io.branch.referral.PrefHelper.getInstance(app).setSessionParams("{\"type\": \"finance\"}");
        // Opened with a VIEW intent on the app's scheme, as a tapped link would be.
        DeepLinkRedirectActivity link = Robolectric.buildActivity(DeepLinkRedirectActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("melraradriver://open"))).setup().get();
        assertEquals(FinanceActivity.class.getName(), TestServer.nextScreen(link).getComponent().getClassName());
    }

    /** The Branch test screen's button opens Branch's share sheet (the link itself is made by Branch's servers). */
    @Test
    public void branchTestScreenOpensTheShareSheet() throws Exception {
        com.melrara.driver.activity.deeplink.DeeplinkHomeActivity home = Robolectric.buildActivity(com.melrara.driver.activity.deeplink.DeeplinkHomeActivity.class).setup().get();
        home.findViewById(R.id.fab).performClick();
        // The share sheet is a dialog rather than a started activity, so the test waits until the
        // latest dialog shows "Copy link" among its visible texts.
        TestServer.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && TestServer.visibleTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("Copy link"));
    }
}
