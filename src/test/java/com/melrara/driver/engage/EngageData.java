package com.melrara.driver.engage;

import com.melrara.driver.TestServer;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Test support for the engagement screens: their server records and a logged-in driver 1001. */
final class EngageData {
    private EngageData() {
    }

    /** Merges src/test/resources/engage/NAME.json into the server's records (objects key by key). */
    static void load(StandInServer server, String name) throws Exception {
        try (InputStreamReader in = new InputStreamReader(EngageData.class.getResourceAsStream("/engage/" + name + ".json"), StandardCharsets.UTF_8)) {
            merge(server.records(), JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    static void login(Context context) {
        TestServer.login(context);
        SessionCache.putString("driver_service_id", "1", context); // as the driver config stores it
    }
}
