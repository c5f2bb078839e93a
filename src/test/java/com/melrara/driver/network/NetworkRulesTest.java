/*
 * Checks the network layer's rules against the test server. Most tests call DriverRemoteRepository
 * or EmergencyContactApi directly, with a callback that writes into an AtomicReference, and then
 * poll until that reference is set; the other tests store a session and start SplashActivity to
 * see which screen it opens. setUp starts the server and keeps its records object, and tests edit
 * those records (routes, settings) before the call to change what the server answers. tearDown
 * stops the server after each test.
 */
package com.melrara.driver.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.GeneralServiceErrorActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.repository.api.request.EmergencyContactReq;
import com.melrara.driver.repository.api.response.EmergencyContactRes;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.api.DriverRemoteRepository;
import app.api.EmergencyContactApi;
import app.callback.Callback;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The network layer's rules, through the domain classes and the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    /**
     * JSON records the server answers from; the tests edit them before the request that should see
     * the change.
     */
    private JsonObject records;

    @Before
    public void setUp() throws Exception {
        records = TestServer.start().records();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Fetches the sorted ongoing trips for driver 1001 with the given token and folds the callback
     * into one string: the active trip's id and travel state plus the first pending trip's id,
     * "error", or "session expired".
     */
    private static String fetchOngoing(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<String> outcome = new AtomicReference<>();
        new DriverRemoteRepository(app).fetchSortedOngoingTrips(new Callback<SortedOngoingResponse>() {
            @Override public void onSuccess(SortedOngoingResponse data) {
                outcome.set("trip " + data.getActiveTrip().getTripId() + " state " + data.getActiveTrip().getTravelState()
                        + " pending " + data.getPendingTrips().get(0).getTripId());
            }
            // compareAndSet keeps any outcome already recorded when an error follows it, while
            // success and session end always overwrite.
            @Override public void onError(String message) { outcome.compareAndSet(null, "error"); }
            @Override public void onSessionEnded() { outcome.set("session expired"); }
        }, token, "1001");
        // The call is asynchronous, so this blocks until one of the callbacks has set the outcome.
        TestServer.waitUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Starts the app with a stored session for driver 1001 and returns the screen it opens. */
    private static String startScreen(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the token and id that the splash screen reads as a stored session.
        SessionCache.putString("Security_token", token, app);
        SessionCache.putString("Id", "1001", app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls until the splash screen starts any activity, then consumes that intent and returns
        // its class name.
        TestServer.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tokenTheServerDidNotSignEndsTheSession() throws Exception {
        // A three-part token that the server did not sign must end the session, not report a plain
        // error.
        assertEquals("session expired", fetchOngoing("header.payload.forged"));
    }

    @Test
    public void ongoingJobsAreSortedIntoActiveAndPending() throws Exception {
        // Template for one job in the ongoing route: %d is the trip id and %s the trip status.
        String job = "{'trip_id':%d,'service_id':1,'service_group':'RIDES','trip_status':'%s','passenger':{'name':'Sita'},"
                + "'pickup':{'address':'Thamel','lat':27.71,'lng':85.31},'drop':{'address':'Airport','lat':27.69,'lng':85.35}}";
        // Sets active_jobs to a started trip 5001 and an accepted trip 5002; the expected sort
        // puts 5001 as active with travel state 2 and 5002 first among the pending trips.
        records.getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("ongoing").getAsJsonObject("multiple").add("active_jobs", JsonParser.parseString(
                        "[" + String.format(job, 5001, "TRIP_STARTED") + "," + String.format(job, 5002, "ACCEPTED") + "]"));
        assertEquals("trip 5001 state 2 pending 5002", fetchOngoing(StandInServer.tokenFor("1001")));
    }

    @Test
    public void addedEmergencyContactIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmergencyContactApi api = new EmergencyContactApi(app);
        EmergencyContactReq req = new EmergencyContactReq();
        req.setName("Hari");
        req.setCountry_code("+977");
        req.setMobile("+9779800005001");
        AtomicReference<Object> result = new AtomicReference<>();
        Callback<Object> callback = new Callback<Object>() {
            @Override public void onSuccess(Object object) { result.set(object); }
            @Override public void onError(String message) { result.set(message); }
        };
        api.addContact(callback, StandInServer.tokenFor("1001"), req, 1001);
        TestServer.waitUntil(() -> result.get() != null);
        // Both calls share one callback, so the result is cleared between them; the second wait
        // then ends only on the list request.
        result.set(null);
        api.getContacts(callback, StandInServer.tokenFor("1001"), 1001);
        TestServer.waitUntil(() -> result.get() != null);
        List<EmergencyContactRes> contacts = (List<EmergencyContactRes>) result.get();
        // The added contact is expected in second place in the returned list.
        assertEquals("Hari +9779800005001", contacts.get(1).getName() + " " + contacts.get(1).getNumber());
    }

    @Test
    public void maintenanceOpensTheServiceErrorScreen() throws Exception {
        // With maintenance switched on, starting the app must open GeneralServiceErrorActivity.
        records.getAsJsonObject("settings").addProperty("maintenance", true);
        assertEquals(GeneralServiceErrorActivity.class.getName(), startScreen(StandInServer.tokenFor("1001")));
    }

    @Test
    public void refreshedTokenIsKept() throws Exception {
        // A refresh age of zero seconds lets the server hand out a new token on the very first
        // start.
        records.getAsJsonObject("settings").addProperty("token_refresh_after_seconds", 0);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
        String token = StandInServer.tokenFor("1001");
        Thread.sleep(1000); // a token issued in the same second would be the same token
        startScreen(token);
        Application app = RuntimeEnvironment.getApplication();
        // Passes once the cached security token differs from the token the app started with,
        // meaning the refreshed token was stored.
        TestServer.waitUntil(() -> !SessionCache.getSecurityToken(app).equals(token));
    }
}
