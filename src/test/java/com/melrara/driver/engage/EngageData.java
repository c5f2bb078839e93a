package com.melrara.driver.engage;

import com.melrara.driver.TestServer;
import android.content.Context;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Test support for the engagement screens: their server records and a logged-in driver 1001. */
final class EngageData {
    private EngageData() {
    }

    /** Merges src/test/resources/engage/NAME.json into the server's records (objects key by key). */
    static void load(StandInServer server, String name) throws Exception {
        TestServer.loadRecords(server, "/engage/" + name + ".json");
    }

    static void login(Context context) {
        TestServer.login(context);
        SessionCache.putString("driver_service_id", "1", context); // as the driver config stores it
    }
}
