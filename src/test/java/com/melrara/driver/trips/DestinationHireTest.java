/*
 * Walks the destination-hire screens one at a time under Robolectric, with a test server started
 * and logged into for each test. The driver's service id is put in the session cache before any
 * screen runs. Each step clicks a control, takes the intent the current screen started and builds
 * that screen from it, so the chain of activities is followed without a real back stack. Effects
 * on the server are read from driver 1001's favourites in the server's records. Failures are read
 * from the latest dialog or toast.
 */
package com.melrara.driver.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.d_hire.DHireAddHomeDoneActivity;
import com.melrara.driver.activity.d_hire.DHireAddLocationActivity;
import com.melrara.driver.activity.d_hire.DHireAddLocationMapActivity;
import com.melrara.driver.activity.d_hire.DHireAddMoreLocationsActivity;
import com.melrara.driver.activity.d_hire.DHireAddMoreLocationsDoneActivity;
import com.melrara.driver.activity.d_hire.DHireGetStartedActivity;
import com.melrara.driver.activity.d_hire.DHireHomeActivity;
import com.melrara.driver.activity.d_hire.DHireIntroductionActivity;
import com.melrara.driver.activity.d_hire.DHireSavedLocationsActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dashboard.sheets.QuickAccessSheet;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Destination hire: the dashboard shortcut's introduction, adding the home place, the saved places: deleting one, adding another. */
@RunWith(RobolectricTestRunner.class)
public class DestinationHireTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        // Stored before any screen is built, so every test starts with service id 1 already in the
        // cache.
        SessionCache.putString("driver_service_id", "1", app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Re-reads the path on every call, so waitUntil conditions built on it see changes the screens
     * make later.
     */
    private JsonArray favourites() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject("direction").getAsJsonArray("favorites");
    }

    /**
     * Consumes the next start recorded for from, asserts that it names the expected class and
     * builds that screen through setup. A missing start fails the test with a NullPointerException
     * on getComponent.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void firstVisitIntroducesAndSavesHome() throws Exception {
        // This plain activity serves only as a host whose fragment manager can show the quick
        // access sheet.
        AppCompatActivity dash = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QuickAccessSheet sheet = new QuickAccessSheet();
        sheet.show(dash.getSupportFragmentManager(), "quick");
        // The sheet's view exists only after the fragment transaction has run, so the button
        // lookup has to wait for it.
        TestServer.waitUntil(() -> sheet.getView() != null);
        sheet.getView().findViewById(R.id.quick_btn_dh).performClick();
        DHireIntroductionActivity intro = next(dash, DHireIntroductionActivity.class);
        while (shadowOf(intro).peekNextStartedActivity() == null) intro.findViewById(R.id.next_fab).performClick();
        // The introduction pages are clicked through until one starts the next screen, and by then
        // the first-visit flag is false; the default of true makes a missing key fail too.
        assertFalse(app.getSharedPreferences("DH_KEY", 0).getBoolean("d_hire_first_time_flag", true));

        DHireGetStartedActivity start = next(intro, DHireGetStartedActivity.class);
        start.findViewById(R.id.enter_home_location_btn).performClick();
        DHireAddLocationActivity add = next(start, DHireAddLocationActivity.class);
        TestServer.tap(add.findViewById(R.id.set_location_on_map_lay));
        DHireAddLocationMapActivity map = next(add, DHireAddLocationMapActivity.class);
        map.findViewById(R.id.save_location_btn).performClick();
        // The done screen is only checked for being started; the effect of saving is checked on
        // the server below.
        next(map, DHireAddHomeDoneActivity.class);
        // The server's records start with one saved place, so the new home is the second entry, at
        // index 1, once the count reaches two.
        TestServer.waitUntil(() -> favourites().size() == 2);
        assertEquals("HOME", favourites().get(1).getAsJsonObject().get("category").getAsString());
    }

    @Test
    public void savedPlaceIsDeleted() throws Exception {
        DHireHomeActivity home = Robolectric.buildActivity(DHireHomeActivity.class).setup().get();
        home.findViewById(R.id.edit_iv).performClick();
        DHireSavedLocationsActivity saved = next(home, DHireSavedLocationsActivity.class);
        RecyclerView list = saved.findViewById(R.id.saved_locations_rv);
        TestServer.waitUntil(() -> TestServer.visibleTexts(list).contains("Lazimpat, Kathmandu"));
        // The right-hand icon on the first row asks to delete that place, and the confirmation
        // dialog's positive button carries out the deletion.
        list.getChildAt(0).findViewById(R.id.right_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitUntil(() -> !TestServer.visibleTexts(list).contains("Lazimpat, Kathmandu"));
        // Starting from one saved place, a successful deletion leaves none on the server.
        assertEquals(0, favourites().size());
    }

    @Test
    public void savedPlacesGetAnotherPlace() throws Exception {
        DHireSavedLocationsActivity saved = Robolectric.buildActivity(DHireSavedLocationsActivity.class).setup().get();
        RecyclerView list = saved.findViewById(R.id.saved_locations_rv);
        // More than one row means the one saved place plus at least one free slot to add another.
        TestServer.waitUntil(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick(); // the first free slot: add a place
        DHireAddMoreLocationsActivity more = next(saved, DHireAddMoreLocationsActivity.class);
        TestServer.tap(more.findViewById(R.id.select_from_list_cv)); // not offered yet: nothing opens
        // The tap above started nothing, so the started-activity record is still empty.
        assertNull(shadowOf(more).getNextStartedActivity());
        TestServer.tap(more.findViewById(R.id.enter_location_manually_cv));
        DHireAddLocationActivity add = next(more, DHireAddLocationActivity.class);
        TestServer.tap(add.findViewById(R.id.set_location_on_map_lay));
        DHireAddLocationMapActivity map = next(add, DHireAddLocationMapActivity.class);
        // Unlike the home flow, where saving works without a name, saving stays disabled until
        // this place has a name.
        assertFalse(map.findViewById(R.id.save_location_btn).isEnabled()); // a place other than home needs its name
        ((android.widget.EditText) map.findViewById(R.id.enter_name_et)).setText("Office");
        map.findViewById(R.id.save_location_btn).performClick();
        DHireAddMoreLocationsDoneActivity done = next(map, DHireAddMoreLocationsDoneActivity.class);
        // The done screen lists the new name at once, before the server has stored it, which the
        // wait below checks.
        assertTrue(TestServer.visibleTexts(done.findViewById(R.id.destination_list_rv)).contains("Office"));
        TestServer.waitUntil(() -> favourites().size() == 2);
        // A named place is saved with category OTHER, while the home flow saves HOME.
        assertEquals("OTHER", favourites().get(1).getAsJsonObject().get("category").getAsString());
    }

    /** A place that can't be saved (the server is out of reach) is reported, though its done screen has opened. */
    @Test
    public void placeNotSavedIsReported() throws Exception {
        // The map screen is opened directly with the extras a previous screen would set; with
        // these values, saving leads to the add-more done screen, as next asserts.
        Intent pick = new Intent(app, DHireAddLocationMapActivity.class).putExtra("PRE_ACTIVITY", 2).putExtra("PRE_BUTTON", 1);
        DHireAddLocationMapActivity map = Robolectric.buildActivity(DHireAddLocationMapActivity.class, pick).setup().get();
        ((android.widget.EditText) map.findViewById(R.id.enter_name_et)).setText("Office");
        // The server is stopped only after the screen has been built, so only the save request
        // fails.
        TestServer.stop();
        TestServer.tap(map.findViewById(R.id.save_location_btn));
        // The done screen opens even though the save cannot reach the server, and the failure
        // appears afterwards as a toast.
        next(map, DHireAddMoreLocationsDoneActivity.class);
        TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /** A destination within the minimum distance (5 km before the server has sent its own) is refused with its notice. */
    @Test
    public void destinationTooCloseIsRefused() throws Exception {
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.71,\"longitude\":85.31}").commit();
        // The passed place lies about 0.56 km north and 0.2 km east of the driver's 27.71, 85.31,
        // which is roughly 0.6 km away and well inside 5 km.
        Intent pick = new Intent(app, DHireAddLocationMapActivity.class).putExtra("PRE_ACTIVITY", 0).putExtra("PRE_BUTTON", 0)
                .putExtra("address", "Thamel").putExtra("lat", 27.715).putExtra("lng", 85.312); // as the address search passes a place
        DHireAddLocationMapActivity map = Robolectric.buildActivity(DHireAddLocationMapActivity.class, pick).setup().get();
        // Pressing this button moves the map camera back to the driver's stored location.
        TestServer.tap(map.findViewById(R.id.fab_cv)); // back to the driver's own place
        java.util.List<com.google.android.gms.maps.GoogleMap> maps = com.google.android.gms.maps.GoogleMap.hostMaps();
        // The last listed map is the one this screen created; a camera latitude of 27.71 within
        // 1e-9 shows it now sits on the driver's place.
        assertEquals(27.71, maps.get(maps.size() - 1).getCameraPosition().target.latitude, 1e-9);
        map.findViewById(R.id.save_location_btn).performClick();
        // Saving a place this close opens a dialog whose message is the too-close string resource,
        // rather than saving the place.
        assertEquals(app.getString(R.string.d_hire_destination_too_close_alert),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
