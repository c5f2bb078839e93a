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
        // The app's start (splash) caches the wallet configuration that the finance summary reads on creation.
        SessionCache.putString("eSewa_maximum_accounts", "1", app);
    }

    /** Has the payment stand-in accept payments (it answers unpaid unless a test's own call sets otherwise). */
    static void acceptPayments(stubs.server.StandInServer server) {
        com.google.gson.JsonObject reply = new com.google.gson.JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("message", "Transfer requested");
        for (com.google.gson.JsonElement w : server.records().getAsJsonArray("writes")) {
            if (w.getAsJsonObject().get("path").getAsString().equals("/v1/driver/*/payment")) w.getAsJsonObject().add("reply", reply);
        }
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
