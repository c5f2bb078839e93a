/*
 * Robolectric test that starts the trip scanner from its own launch intent and clicks its help
 * icon. It then checks that the intent the click started names the help activity, builds that
 * activity from the same intent, taps its go-back card and expects it to finish. TestServer is
 * started before each test and stopped after it.
 */
package com.melrara.driver.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrara.driver.TestServer;
import com.melrara.driver.nepal.R;
import com.melrara.driver.tripscanner.activity.TripScannerActivity;
import com.melrara.driver.tripscanner.activity.TripScannerHelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trip scanner's help: opened from the scanner's help icon, closed back to it. */
@RunWith(RobolectricTestRunner.class)
public class TripScannerHelpTest {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void helpOpensFromTheScannerAndCloses() {
        TripScannerActivity scanner = Robolectric.buildActivity(TripScannerActivity.class,
                TripScannerActivity.createLaunchIntent(RuntimeEnvironment.getApplication())).setup().get();
        scanner.findViewById(R.id.iv_help).performClick();
        // Robolectric records the started intent instead of launching it, so the help activity has
        // to be built from this intent by hand below.
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(TripScannerHelpActivity.class.getName(), next.getComponent().getClassName());
        TripScannerHelpActivity help = Robolectric.buildActivity(TripScannerHelpActivity.class, next).setup().get();
        TestServer.tap(help.findViewById(R.id.card_help_go_back));
        // isFinishing turns true once finish() has been called, which is how the go-back tap shows
        // that the help screen closed.
        assertTrue(help.isFinishing());
    }
}
