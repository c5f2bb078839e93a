package com.melrara.driver.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melrara.driver.TestServer;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.api.DriverRemoteRepository;
import app.callback.Callback;

/** The handler's session rule, through a domain class and the stand-in server: a 401 ends the session. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private String fetchOngoing(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<String> outcome = new AtomicReference<>();
        new DriverRemoteRepository(app).fetchSortedOngoingTrips(new Callback<SortedOngoingResponse>() {
            @Override public void onSuccess(SortedOngoingResponse data) { outcome.set("trip " + data.getActiveTrip().getTripId()); }
            @Override public void onError(String message) { outcome.compareAndSet(null, "error"); }
            @Override public void onStart2() { outcome.set("session expired"); }
        }, token, "1001");
        TestServer.waitUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void tokenTheServerDidNotSignEndsTheSession() throws Exception {
        assertEquals("session expired", fetchOngoing("header.payload.forged"));
    }
}
