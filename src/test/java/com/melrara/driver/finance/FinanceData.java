package com.melrara.driver.finance;

import android.app.Activity;
import android.app.Application;

import com.melrara.driver.TestServer;

import app.prefs.SessionCache;

/** Test support for the finance screens: a logged-in driver 1001, and waiting for a text on a screen. */
final class FinanceData {
    private FinanceData() {
    }

    static void login(Application app) {
        TestServer.login(app);
        // The profile screen caches the wallet configuration that the finance summary reads on creation.
        SessionCache.putString("eSewa_maximum_accounts", "1", app);
    }

    /** Waits until the screen shows the text; the failure names what it shows. */
    static void waitForText(Activity screen, String text) throws InterruptedException {
        try {
            TestServer.waitUntil(() -> TestServer.visibleTexts(screen.getWindow().getDecorView()).toString().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + TestServer.visibleTexts(screen.getWindow().getDecorView()));
        }
    }
}
