/*
 * Tests the directional hire screen together with the address screen it opens for a result. Each
 * test clicks the destination field, builds the address screen from the intent that was asked for
 * and picks its first recent place. That screen's result intent is then handed back with
 * receiveResult, because separately built activities do not pass results to each other. Submitting
 * must finish the hire screen and store the picked place's coordinates in the session cache. Setup
 * logs in, sets service id 1 and stores the driver's location in the Location preferences.
 */
package com.melrara.driver.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.directional.DirectionalAddressActivity;
import com.melrara.driver.activity.directional.DirectionalHireActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The older directional hire (manifest entry): a recent place as the destination, then directional hire is enabled. */
@RunWith(RobolectricTestRunner.class)
public class DirectionalHireTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        SessionCache.putString("driver_service_id", "1", app);
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.71,\"longitude\":85.31}").commit();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void recentPlaceIsEnabledAsTheDestination() throws Exception {
        DirectionalHireActivity hire = Robolectric.buildActivity(DirectionalHireActivity.class).setup().get();
        hire.findViewById(R.id.edt_destination).performClick();
        // Only the intent is kept, and the same object is passed back to receiveResult below so
        // the hire screen matches the result to its request.
        Intent ask = shadowOf(hire).getNextStartedActivityForResult().intent;
        DirectionalAddressActivity address = Robolectric.buildActivity(DirectionalAddressActivity.class, ask).setup().get();
        // Waits both for the list view to exist and for it to hold at least one recent place
        // loaded from the server.
        TestServer.waitUntil(() -> address.findViewById(R.id.history_listview) != null
                && ((ListView) address.findViewById(R.id.history_listview)).getCount() > 0);
        ListView recent = address.findViewById(R.id.history_listview);
        // Clicks position 0 with a view built by the adapter itself, so the list's item-click
        // listener gets the first recent place.
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        assertTrue(address.isFinishing());
        // Hands the picker's result intent back to the hire screen as if the picker had returned
        // normally.
        shadowOf(hire).receiveResult(ask, Activity.RESULT_OK, shadowOf(address).getResultIntent());

        TestServer.tap(hire.findViewById(R.id.directional_all_in_one));
        TestServer.waitUntil(hire::isFinishing);
        // Latitude and longitude of the picked recent place are stored together as one
        // comma-joined string, latitude first.
        assertEquals("27.6727,85.3253", SessionCache.getString("Directional_Destination_Coordinates", app));
        // An enable entry under driver 1001's direction records shows that the enable request
        // reached the server.
        assertTrue(server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject("direction").has("enable"));
    }

    @Test
    public void placePickedAfterDraggingTheMapIsTheSubmittedDestination() throws Exception {
        DirectionalHireActivity hire = Robolectric.buildActivity(DirectionalHireActivity.class).setup().get();
        // Running pending main-looper tasks lets the screen create its map, so the last listed map
        // below is this screen's.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = GoogleMap.hostMaps().get(GoogleMap.hostMaps().size() - 1);
        // Moves the camera to 27.80, 85.40 at zoom 15 as a drag would, so the map centre differs
        // from the place picked next.
        map.hostGestureTo(new CameraPosition(new LatLng(27.80, 85.40), 15f, 0f, 0f));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the sheet comes back once the map rests
        hire.findViewById(R.id.edt_destination).performClick();
        Intent ask = shadowOf(hire).getNextStartedActivityForResult().intent;
        DirectionalAddressActivity address = Robolectric.buildActivity(DirectionalAddressActivity.class, ask).setup().get();
        TestServer.waitUntil(() -> ((ListView) address.findViewById(R.id.history_listview)).getCount() > 0);
        ListView recent = address.findViewById(R.id.history_listview);
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        shadowOf(hire).receiveResult(ask, Activity.RESULT_OK, shadowOf(address).getResultIntent());

        TestServer.tap(hire.findViewById(R.id.directional_all_in_one));
        TestServer.waitUntil(hire::isFinishing);
        // The same coordinates as in the first test show that the place picked from the list, not
        // the dragged map centre of 27.80, 85.40, is what gets submitted.
        assertEquals("27.6727,85.3253", SessionCache.getString("Directional_Destination_Coordinates", app));
    }
}
