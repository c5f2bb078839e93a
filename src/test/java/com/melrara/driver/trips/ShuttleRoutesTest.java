package com.melrara.driver.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.JobSelectionActivity;
import com.melrara.driver.activity.shuttle.ShuttleRouteDetailsActivity;
import com.melrara.driver.activity.shuttle.ShuttleRoutesActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Shuttle routes from the job selection's other services: the route the driver drives is marked, and he leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleRoutesTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        SessionCache.putString("driver_service_id", "1", app);
        // A cached position for the driver, stored before any screen is built.
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.71,\"longitude\":85.31}").commit();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Returns the live shuttle object inside the served records, so changes made through it alter
     * later answers and show what the app's requests did to it.
     */
    private JsonObject shuttle() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("shuttle");
    }

    /** A route with stops between its ends and no line drawn for it: its details list every stop. */
    @Test
    public void routeWithStopsButNoLineShowsThemAll() throws Exception {
        // Adds three waypoints to the first route; only the middle one, Maitighar, is checked,
        // which shows that stops between the ends are listed.
        shuttle().getAsJsonArray("routes").get(0).getAsJsonObject().getAsJsonObject("metaData").add("wayPoints", com.google.gson.JsonParser.parseString(
                "[{\"name\":\"Ratnapark\"},{\"name\":\"Maitighar\"},{\"name\":\"Tribhuvan International Airport\"}]"));
        ShuttleRoutesActivity routes = Robolectric.buildActivity(ShuttleRoutesActivity.class).setup().get();
        RecyclerView list = routes.findViewById(R.id.recycler_shuttle_routes);
        TestServer.waitUntil(() -> list.getChildCount() > 0);
        // Clicking the first row records an intent for the details screen, which the next line
        // builds.
        list.getChildAt(0).performClick();
        ShuttleRouteDetailsActivity details = Robolectric.buildActivity(ShuttleRouteDetailsActivity.class,
                shadowOf(routes).getNextStartedActivity()).setup().get();
        assertTrue(TestServer.visibleTexts(details.findViewById(R.id.recycler_shuttle_route_with_header_footer)).contains("Maitighar"));
    }

    @Test
    public void subscribedRouteIsLeft() throws Exception {
        JsonObject sub = new JsonObject();
        sub.addProperty("routeID", 7);
        // Expiry in seconds, one hour ahead: 1,700,000,000,000 ms becomes 1,700,000,000 s plus
        // 3600, so the subscription is still current during the test.
        sub.addProperty("expirationTime", System.currentTimeMillis() / 1000 + 3600);
        shuttle().add("subscription", sub);

        JobSelectionActivity jobs = Robolectric.buildActivity(JobSelectionActivity.class).setup().get();
        RecyclerView services = jobs.findViewById(R.id.other_services_list_recycler_db);
        TestServer.waitUntil(() -> TestServer.visibleTexts(services).contains("Shuttle routes"));
        // The second row of the other services list is expected to be the shuttle routes entry,
        // which the class name check below confirms.
        services.getChildAt(1).performClick();
        Intent next = shadowOf(jobs).getNextStartedActivity();
        assertEquals(ShuttleRoutesActivity.class.getName(), next.getComponent().getClassName());

        ShuttleRoutesActivity routes = Robolectric.buildActivity(ShuttleRoutesActivity.class, next).setup().get();
        RecyclerView list = routes.findViewById(R.id.recycler_shuttle_routes);
        TestServer.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ShuttleRouteDetailsActivity details = Robolectric.buildActivity(ShuttleRouteDetailsActivity.class,
                shadowOf(routes).getNextStartedActivity()).setup().get();
        // For the route the driver is subscribed to, the drive button is expected to be hidden.
        assertEquals(View.GONE, details.findViewById(R.id.route_details_drive).getVisibility());
        details.findViewById(R.id.route_details_exit_route).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing marks that the exit request has completed, so the records are read only after
        // that.
        TestServer.waitUntil(details::isFinishing);
        assertFalse(shuttle().has("subscription"));
    }
}
