/*
 * Calls ProfileDomain.updateDocumentExpiry once per test for a driving licence front photo and
 * checks how its callback reports the server's answer: a success text, a failure when the server
 * is stopped, and a fixed message when the server answers with status 422. upload() turns the
 * callback into "ok:" or "error:" followed by the callback's text, and blocks until one of the two
 * arrives.
 */
package com.melrara.driver.profile;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.api.ProfileDomain;
import app.callback.Callback;
import stubs.server.StandInServer;

/** The one-field document upload that the licence and expiring-document screens repeat for each photo. */
@RunWith(RobolectricTestRunner.class)
public class DocumentUploadTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private String upload() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        new ProfileDomain(app).updateDocumentExpiry(new Callback<String>() {
            @Override public void onSuccess(String s) { result.set("ok:" + s); }
            @Override public void onError(String e) { result.set("error:" + e); }
        }, "DRIVING_LICENCE", true, "", "DL-1001", "DRIVING_LICENCE_FRONT", "aGVsbG8=");
        // The request is asynchronous, so this waits until either callback has set the result.
        TestServer.waitUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void uploadSucceedsWhenTheServerSaysSuccess() throws Exception {
        assertEquals("ok:success", upload());
    }

    @Test
    public void uploadFailsWhenTheServerIsDown() throws Exception {
        // With the server stopped before the call, the request cannot be answered and must end in
        // onError.
        TestServer.stop();
        assertEquals(true, upload().startsWith("error:"));
    }

    @Test
    public void uploadFailsWhenTheServerRefusesIt() throws Exception {
        // Sets status 422 on the server's write rule for /v1/documents so the upload is refused;
        // the callback must then report the generic "Something went wrong".
        for (com.google.gson.JsonElement rule : server.records().getAsJsonArray("writes")) {
            if (rule.getAsJsonObject().get("path").getAsString().equals("/v1/documents")) rule.getAsJsonObject().addProperty("status", 422);
        }
        assertEquals("error:Something went wrong", upload());
    }
}
