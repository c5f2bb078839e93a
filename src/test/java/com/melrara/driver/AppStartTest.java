/*
 * Robolectric tests of the app's first screens against the test server, which setUp starts before
 * each test and tearDown stops after it. With no login, the manifest's launcher leads from the
 * splash to the language list. A failed server call shows a toast. A stored login with pending
 * terms reaches the terms screen, both through the splash and through LaunchActivityOld.
 */
package com.melrara.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.LaunchActivityOld;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.login.TermsConditionsLoginActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SessionCache;

/** The app's start: the launcher from the manifest, the logged-out language screen, the terms check. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started server. start also stops any earlier one, so an earlier
        // test's server cannot leak into this one.
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Stopping twice is harmless, because stop only acts when a server is held. That matters
        // after the failure test has already stopped it itself.
        TestServer.stop();
    }

    /** Also the README's start command: prints what the first screen shows. */
    @Test
    public void appStartsFromManifestAndOpensLanguageScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MelraRaApplication);
        // The launch intent comes from the manifest's launcher entry, so this checks the declared
        // entry point rather than a class named in the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // getNextStartedActivity takes the intent off the shadow's list. With no login stored by
        // this test, the splash starts LaunchActivity during setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());

        LaunchActivity screen = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        RecyclerView languages = screen.findViewById(R.id.lan_rv);
        // The list fills only after the languages answer arrives. waitUntil therefore idles the
        // main looper until the adapter exists and at least one row is laid out, or fails after 15
        // seconds.
        TestServer.waitUntil(() -> languages.getAdapter() != null && languages.getChildCount() > 0);
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + TestServer.visibleTexts(screen.getWindow().getDecorView()));
    }

    @Test
    public void languageScreenShowsVersionAndServerLanguages() throws Exception {
        LaunchActivity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Only the "Version " prefix is checked, not the number after it.
        assertTrue(((TextView) screen.findViewById(R.id.app_version_tv)).getText().toString().startsWith("Version "));
        RecyclerView languages = screen.findViewById(R.id.lan_rv);
        TestServer.waitUntil(() -> languages.getAdapter() != null);
        // Expects exactly one row per language in the server's default records. The answer is also
        // kept under UI_LANGUAGES, which the next line checks for Nepali.
        assertEquals(2, languages.getAdapter().getItemCount());
        assertTrue(SessionCache.getString("UI_LANGUAGES", screen).contains("Nepali"));
    }

    @Test
    public void languageScreenShowsErrorToastWhenServerFails() throws Exception {
        // Stopping the server before the screen starts makes its languages request fail, and the
        // screen reports this as a toast.
        TestServer.stop();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedSessionWithPendingTermsOpensTermsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores a token and id for driver 1002, whose records make the server report pending
        // terms, as the assertions below expect.
        TestServer.login(app, "1002");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent in place so the following get can take it. The wait is needed
        // because the splash starts its next screen only after the server answers.
        TestServer.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermsConditionsLoginActivity.class.getName(), next.getComponent().getClassName());
        // The terms text is kept in the session cache under tc_message, which must mention version
        // 3.
        assertTrue(SessionCache.getString("tc_message", app).contains("version 3"));
    }

    /** The old front door (nothing starts it): a stored session goes on to the start and the server's pending terms. */
    @Test
    public void oldFrontDoorWithSessionOpensPendingTerms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "1002");
        LaunchActivityOld door = Robolectric.buildActivity(LaunchActivityOld.class).setup().get();
        // The splash starts at once; the terms screen once the server has answered.
        TestServer.waitUntil(() -> SessionCache.getString("tc_message", app).contains("version 3"));
        // Both intents are read from the door's shadow. nextScreen takes the terms screen first,
        // and the splash intent must still be there to take afterwards.
        assertEquals(TermsConditionsLoginActivity.class.getName(), TestServer.nextScreen(door).getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), shadowOf(door).getNextStartedActivity().getComponent().getClassName());
    }
}
