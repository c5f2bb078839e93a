package com.melrara.driver.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.ClevertapDriverInbox;
import com.melrara.driver.activity.JobSelectionActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.profile.LanguageSettingsActivity;
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.activity.shuttle.ShuttleRouteDetailsActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.dashboard.sheets.HeatSheet;
import app.dashboard.sheets.QuickAccessSheet;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The home screen: reached from the app's start for a logged-in driver with no ongoing trip. */
@RunWith(RobolectricTestRunner.class)
public class DashboardHomeTest {
    /**
     * Kept so tests can reach and edit the server's records.
     */
    private StandInServer server;
    /**
     * Robolectric's application, used as the Context for the caches and shared preferences.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Login comes after the server starts; the config edit that follows goes into the same
        // live records before any screen opens.
        TestServer.login(app);
        // No MQTT broker runs in tests: the server's config turns the no-connection alert (which forces the shift OUT) off.
        driverRecord("config").add("health_service", JsonParser.parseString("{\"health_service_kill_switch\":true,\"health_report_check_time\":60,\"health_acknowledgement_interval_time\":60}"));
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Walks routes → v1 → driver → 1001 → name in the server's records and returns that JsonObject
     * itself, so adding properties to it changes what the server replies.
     */
    private JsonObject driverRecord(String name) {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject(name);
    }

    private DashBoardActivityNew openHomeFromStart() throws Exception {
        return homeFromStart().get();
    }

    /**
     * Returns the controller rather than the activity for tests that drive the home's lifecycle.
     */
    private ActivityController<DashBoardActivityNew> homeFromStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashBoardActivityNew.class.getName(), next.getComponent().getClassName());
        ActivityController<DashBoardActivityNew> home = Robolectric.buildActivity(DashBoardActivityNew.class, next).setup();
        // Clears the starts recorded during opening, so the tests' next-started checks see only
        // starts caused by their own clicks.
        shadowOf(home.get()).clearNextStartedActivities();
        return home;
    }

    /**
     * Idles first so pending row binding finishes; only attached children are searched, so a row
     * scrolled out of the list is not found.
     */
    private static void clickRowWithText(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestServer.visibleTexts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The message lists the texts that were visible, to show which rows were there.
        throw new AssertionError("no row " + text + " in " + TestServer.visibleTexts(list));
    }

    @Test
    public void startOpensHomeWithTodaysEarningsFromServer() throws Exception {
        JsonObject earnings = driverRecord("earnings");
        // Values with a .5 show how each amount is printed: balance and last trip get the currency
        // prefix, today's earnings do not.
        earnings.addProperty("currency", "NPR");
        earnings.addProperty("balance", 2500.5);
        earnings.addProperty("today_trip_count", 8);
        earnings.addProperty("today_earnings", 1850.5);
        earnings.addProperty("last_trip_amount", 320.5);

        DashBoardActivityNew home = openHomeFromStart();
        TextView balance = home.findViewById(R.id.txt_new_dash_balance_amount);
        // The earnings arrive from the server after the home opens, so the test waits until the
        // currency prefix appears.
        TestServer.waitUntil(() -> balance.getText().toString().startsWith("NPR"));
        assertEquals("NPR 2500.5", balance.getText().toString());
        assertEquals("8", ((TextView) home.findViewById(R.id.txt_new_dash_trip_count)).getText().toString());
        assertEquals("1850.5", ((TextView) home.findViewById(R.id.txt_new_dash_earning_amount)).getText().toString());
        assertEquals("NPR 320.5", ((TextView) home.findViewById(R.id.txt_new_dash_lasttrip_amount)).getText().toString());
        // The splash's start leaves the driver's service id "1" in the SessionCache.
        assertEquals("SERVICE_ID", "1", SessionCache.getString("driver_service_id", app));
    }

    @Test
    public void onlineButtonEndsTheShift() throws Exception {
        // Status 1 hides the offline button; tapping online must move the status to 2 and show it.
        ShiftStatusCache.getInstance(app).updateShiftStatus(1);
        DashBoardActivityNew home = openHomeFromStart();
        View offline = home.findViewById(R.id.btn_offline_button);
        assertEquals(View.GONE, offline.getVisibility());
        home.findViewById(R.id.btn_onlinebtn).performClick();
        TestServer.waitUntil(() -> offline.getVisibility() == View.VISIBLE);
        assertEquals(2, ShiftStatusCache.getInstance(app).getShiftStatus());
    }

    @Test
    public void offlineButtonTakesTemperatureThenStartsTheShift() throws Exception {
        // From status 2 the offline button leads to the temperature check; a ticked mask and the
        // first temperature restart the app through the splash with status 1.
        ShiftStatusCache.getInstance(app).updateShiftStatus(2);
        DashBoardActivityNew home = openHomeFromStart();
        home.findViewById(R.id.btn_offline_button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DriverTemperatureActivity.class.getName(), next.getComponent().getClassName());

        DriverTemperatureActivity screen = Robolectric.buildActivity(DriverTemperatureActivity.class, next).setup().get();
        ((CheckBox) screen.findViewById(R.id.chk_mask_on)).setChecked(true);
        shadowOf((GridView) screen.findViewById(R.id.temp_grid_view)).performItemClick(0);
        TestServer.tap(screen.findViewById(R.id.confirm_btn));
        TestServer.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ShiftStatusCache.getInstance(app).getShiftStatus());
    }

    @Test
    public void sideMenuOpensJobSelectionWithServerFeatures() throws Exception {
        DashBoardActivityNew home = openHomeFromStart();
        // The profile image opens the drawer; Job selection is reached through the Trips row,
        // clicked first.
        home.findViewById(R.id.dash_driver_profile_image).performClick();
        RecyclerView menu = home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        clickRowWithText(menu, home.getString(R.string.m_menu_trips));
        clickRowWithText(menu, home.getString(R.string.m_job_selection));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(JobSelectionActivity.class.getName(), next.getComponent().getClassName());

        JobSelectionActivity screen = Robolectric.buildActivity(JobSelectionActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.other_services_list_recycler_db);
        // Both an adapter and a row are awaited, since the list fills only after the server
        // answers.
        TestServer.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertTrue(TestServer.visibleTexts(list).toString(), TestServer.visibleTexts(list).contains("Forward hire"));
    }

    @Test
    public void inboxTileOpensCleverTapInboxWithNoMessages() throws Exception {
        DashBoardActivityNew home = openHomeFromStart();
        TestServer.tap(home.findViewById(R.id.new_dash_inbox));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ClevertapDriverInbox.class.getName(), next.getComponent().getClassName());
        ClevertapDriverInbox inbox = Robolectric.buildActivity(ClevertapDriverInbox.class, next).setup().get();
        // The inbox opened from the tile shows its no-message view.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.no_message_view).getVisibility());
    }

    @Test
    public void quickMenuSheetOpensIncentives() throws Exception {
        DashBoardActivityNew home = openHomeFromStart();
        home.findViewById(R.id.btn_quickmenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found by type among the fragments; get() throws if no QuickAccessSheet was added.
        QuickAccessSheet sheet = (QuickAccessSheet) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QuickAccessSheet).findFirst().get();
        sheet.getView().findViewById(R.id.quick_btn_incentives).performClick();
        assertEquals(IncentiveListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heatTileOpensHeatSheetThatNavigatesThere() throws Exception {
        // A stored fix at latitude 27.715; the current-location tile must centre the camera there
        // at zoom 17.
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.715,\"longitude\":85.327}").commit();
        // Existing comment kept; clearing happens before the home opens, so only the stored fix is
        // used.
        location.LocationStore.clear(); // a tracker of an earlier test would hide the stored fix
        // Set in both tests that expect a navigation intent.
        ShadowSettings.setCanDrawOverlays(true);
        DashBoardActivityNew home = openHomeFromStart();
        // The newest map host belongs to the home just opened.
        GoogleMap map = GoogleMap.hostMaps().get(GoogleMap.hostMaps().size() - 1);
        TestServer.waitUntil(() -> !map.hostPolygons().isEmpty());
        TestServer.tap(home.findViewById(R.id.card_current_loc));
        assertEquals(27.715, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(17, map.getCameraPosition().zoom, 0);
        // Kept so the refresh can be seen by polygon identity, not just by polygons being present.
        Polygon first = map.hostPolygons().get(0);
        TestServer.tap(home.findViewById(R.id.card_refresh)); // the tiles are drawn afresh
        TestServer.waitUntil(() -> !map.hostPolygons().isEmpty() && map.hostPolygons().get(0) != first);
        Polygon tile = map.hostPolygons().get(0);
        // The first corner of the first hexagon in the server's first getsurgeboost entry; the
        // drawn tile's first point must match it.
        JsonObject corner = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonArray("getsurgeboost")
                .get(0).getAsJsonObject().getAsJsonObject("heat").getAsJsonArray("hexagon").get(0).getAsJsonObject();
        assertEquals(corner.get("Lat").getAsDouble(), tile.getPoints().get(0).latitude, 1e-9);
        assertEquals(corner.get("Lon").getAsDouble(), tile.getPoints().get(0).longitude, 1e-9);
        // Clicking the tile opens the HeatSheet, whose navigate button starts a google.navigation
        // intent.
        map.hostClickPolygon(tile);
        shadowOf(Looper.getMainLooper()).idle();
        HeatSheet sheet = (HeatSheet) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HeatSheet).findFirst().get();
        TestServer.tap(sheet.getView().findViewById(R.id.lat_btn_navigate));
        Intent nav = shadowOf(home).getNextStartedActivity();
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("google.navigation:q=27.71")); // on the tile's outline
    }

    private JsonObject shuttle() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("shuttle");
    }

    /** Home for a driver subscribed to shuttle route 7, once its banner shows; hands back the banner's action dialog with {@code choice} picked. */
    private View shuttleBannerAction(DashBoardActivityNew home, int choice) throws Exception {
        View banner = home.findViewById(R.id.shuttle_lay);
        TestServer.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        // The latest dialog is the banner's action dialog; its radio button for choice is checked
        // before the caller presses ok.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RadioButton) dialog.findViewById(choice)).setChecked(true);
        return dialog;
    }

    private DashBoardActivityNew openShuttleHome() throws Exception {
        // A subscription to route 7 expiring one hour ahead, in epoch seconds.
        JsonObject sub = new JsonObject();
        sub.addProperty("routeID", 7);
        sub.addProperty("expirationTime", System.currentTimeMillis() / 1000 + 3600);
        shuttle().add("subscription", sub);
        // Same stored fix as the heat test, set before the home opens.
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.715,\"longitude\":85.327}").commit();
        return openHomeFromStart();
    }

    @Test
    public void shuttleBannerShowsTheRouteAndItsExitLeavesIt() throws Exception {
        DashBoardActivityNew home = openShuttleHome();
        View dialog = shuttleBannerAction(home, R.id.radio_shuttle_exit);
        assertEquals("Ratnapark - Tribhuvan International Airport", ((TextView) home.findViewById(R.id.txt_shuttle_title_dashboard)).getText().toString());
        dialog.findViewById(R.id.radio_btn_ok).performClick();
        View banner = home.findViewById(R.id.shuttle_lay);
        // Exit must remove the subscription from the server's record and hide the banner; the test
        // waits for both.
        TestServer.waitUntil(() -> !shuttle().has("subscription") && banner.getVisibility() == View.GONE);
    }

    /** The banner's navigate asks the server for the route's closest point and opens navigation there; details opens the route. */
    @Test
    public void shuttleBannerNavigatesToTheRouteAndShowsItsDetails() throws Exception {
        // Set in both tests that expect a navigation intent.
        ShadowSettings.setCanDrawOverlays(true);
        DashBoardActivityNew home = openShuttleHome();
        shuttleBannerAction(home, R.id.radio_shuttle_navigate).findViewById(R.id.radio_btn_ok).performClick();
        Intent nav = TestServer.nextScreen(home);
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("google.navigation:q="));
        // A second action on the same banner after navigation; details opens
        // ShuttleRouteDetailsActivity.
        shuttleBannerAction(home, R.id.radio_shuttle_detail).findViewById(R.id.radio_btn_ok).performClick();
        assertEquals(ShuttleRouteDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back on the home from another screen, a language picked in the settings restarts the home once. */
    @Test
    public void languagePickedAfterReturningHomeRestartsItOnce() throws Exception {
        ActivityController<DashBoardActivityNew> home = homeFromStart();
        // One full stop and return, so the language pick happens after the home has been resumed a
        // second time.
        home.pause().stop().restart().start().resume(); // another screen opened and closed
        home.pause().stop(); // the language settings in front
        LanguageSettingsActivity settings = Robolectric.buildActivity(LanguageSettingsActivity.class, LanguageSettingsActivity.createIntent(app)).setup().get();
        TestServer.tap(settings.findViewById(R.id.profile_sinhalaRadioBtn));
        shadowOf(Looper.getMainLooper()).idle();
        int homes = 0;
        // Drains every recorded start, counting those to the home; exactly one restart must be
        // among them.
        for (Intent next; (next = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
            if (DashBoardActivityNew.class.getName().equals(next.getComponent().getClassName())) homes++;
        }
        // The old home must be finishing while its single replacement is started.
        assertTrue(home.get().isFinishing());
        assertEquals(1, homes);
    }

    @Test
    public void earningsShowZeroWhenServerFails() throws Exception {
        // The home is built without the splash, so the service id it would have stored is seeded
        // here.
        SessionCache.putString("driver_service_id", "1", app);
        TestServer.stop();
        // Built with no intent and the server stopped; the earnings fall back to "0".
        DashBoardActivityNew home = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
        TextView balance = home.findViewById(R.id.txt_new_dash_balance_amount);
        TestServer.waitUntil(() -> "0".contentEquals(balance.getText()));
        assertEquals("0", ((TextView) home.findViewById(R.id.txt_new_dash_earning_amount)).getText().toString());
    }

    @Test
    public void phoneSizedHomeHasToolbarFirstAndReachesEarningsAndTiles() throws Exception {
        // Online status, a currency and an active directional destination, so the toolbar,
        // earnings and destination row all have content.
        ShiftStatusCache.getInstance(app).updateShiftStatus(1);
        driverRecord("earnings").addProperty("currency", "NPR");
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("directional_active", true).commit();
        SessionCache.putString("Directional_Destination", "Lazimpat, Kathmandu", app);
        DashBoardActivityNew home = openHomeFromStart();
        TextView balance = home.findViewById(R.id.txt_new_dash_balance_amount);
        TestServer.waitUntil(() -> balance.getText().toString().startsWith("NPR"));
        shadowOf(Looper.getMainLooper()).idle();
        // Window positions of the content root and the toolbar; equal tops mean the toolbar sits
        // first.
        int[] content = new int[2];
        home.findViewById(android.R.id.content).getLocationInWindow(content);
        int[] at = new int[2];
        View toolbar = home.findViewById(R.id.id_toolbar);
        toolbar.getLocationInWindow(at);
        assertTrue("toolbar shown", toolbar.isShown() && toolbar.getHeight() > 0);
        assertEquals("toolbar first", content[1], at[1]);
        // Each shows with a size on the screen, a view below its edge once its scrolling parent brings it there.
        for (int id : new int[] {R.id.btn_onlinebtn, R.id.txt_new_dash_earning_amount, R.id.txt_new_dash_balance_amount,
                R.id.txt_new_dash_trip_count, R.id.destination_lay, R.id.new_dash_inbox, R.id.new_dash_my_finance, R.id.new_dash_explore}) {
            // Checked through TestServer.assertShown; the comment above gives what it requires for
            // views below the screen's edge.
            TestServer.assertShown(home.findViewById(id));
        }
        // The stored directional destination appears in the home's address text.
        assertEquals("Lazimpat, Kathmandu", ((TextView) home.findViewById(R.id.txt_directional_address_dashboard)).getText().toString());
    }
}
