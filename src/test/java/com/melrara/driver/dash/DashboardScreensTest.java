/*
 * Robolectric tests that build dashboard-related activities against a local test server and check
 * what each screen shows or starts. setUp starts the server and logs in. It also stores a location
 * fix at latitude 27.715 and turns location on. tearDown stops the server after every test. Each
 * test builds one screen. Where replies arrive later, it polls with TestServer.waitUntil. It then
 * taps views and asserts on visible text, fragments, the map's host markers and polygons, or the
 * next started intent. Map checks read the most recently created GoogleMap through lastMap.
 */
package com.melrara.driver.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import com.google.android.gms.maps.GoogleMap;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.CurrentLocationActivity;
import com.melrara.driver.activity.HeatmapActivity;
import com.melrara.driver.activity.NewsActivity;
import com.melrara.driver.activity.d_hire.DHireIntroductionActivity;
import com.melrara.driver.activity.demand.AllDemandActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyMainActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.jobboard.JobBoardActivity;
import com.melrara.driver.activity.newdash.DashBoardV2Activity;
import com.melrara.driver.activity.newdash.MapTestActivity;
import com.melrara.driver.activity.boost.BoostScheduleActivity;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.triplist.TripHistoryActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SessionCache;
import app.dashboard.sheets.BoostSheet;
import app.dashboard.sheets.HeatSheet;
import app.dashboard.sheets.PayPlaceSheet;
import app.ui.FinanceSummaryDialog;

/** Dashboard screens nothing in the app starts (or only side-menu entries not shown): run from their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class DashboardScreensTest {
    /**
     * Application used for the preference and SessionCache writes that must be in place before a
     * screen is built.
     */
    private Application app;
    /**
     * Kept so a test can edit the server's records before its screen sends the first request, as
     * the news date test does.
     */
    private stubs.server.StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The returned server is kept for record edits. Login and the preferences below follow it.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        // Service id "1" is the default here. The quick sheet test overwrites it with "2" before
        // building its screen.
        SessionCache.putString("driver_service_id", "1", app);
        // commit() writes synchronously, so the fix is stored before any activity reads it. Its
        // latitude 27.715 is the value the camera and current-location checks expect.
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.715,\"longitude\":85.327}").commit();
        // Location on: else the location warning lies over the top of the alternative home.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next test's start begins from fresh records.
        TestServer.stop();
    }

    /**
     * Takes the last entry of hostMaps(), treated here as the map of the screen just built. With
     * no map yet, get(size - 1) is get(-1) and throws.
     */
    private static GoogleMap lastMap() {
        return GoogleMap.hostMaps().get(GoogleMap.hostMaps().size() - 1);
    }

    /**
     * Visible texts of the whole window, joined by the list's toString. A contains() check on the
     * result then matches text inside any one view.
     */
    private static String texts(Activity screen) {
        return TestServer.visibleTexts(screen.getWindow().getDecorView()).toString();
    }

    @Test
    public void alternativeHomeOpensTodaysFinanceSheetWithServerBalance() throws Exception {
        // setup() drives the activity through create, start and resume.
        DashBoardV2Activity home = Robolectric.buildActivity(DashBoardV2Activity.class).setup().get();
        // The summary card rotates through the figures the server sent: wait until it shows the balance.
        TestServer.waitUntil(() -> {
            // Each poll advances the main looper clock by one second, so the rotating card can
            // move on to the next figure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return texts(home).contains("NPR 2500.00");
        });
        TestServer.tap(home.findViewById(R.id.lay_finance_summary));
        // The sheet is added asynchronously. The lookup uses the tag exactly as the screen adds
        // it, with two spaces.
        TestServer.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("My  Fragment") != null);
        FinanceSummaryDialog sheet = (FinanceSummaryDialog) home.getSupportFragmentManager().findFragmentByTag("My  Fragment");
        // The sheet must show the same balance the card showed: NPR 2500.00.
        assertEquals("NPR 2500.00", ((TextView) sheet.getView().findViewById(R.id.newdash_finance_sum_balance_value)).getText().toString());
        TestServer.assertShown(sheet.getView().findViewById(R.id.lay_outside)); // the screen around the content, whose tap closes the sheet
        TestServer.tap(sheet.getView().findViewById(R.id.lay_rest)); // the content keeps it open
        // Still showing after the tap on the content, unlike a tap on lay_outside.
        assertTrue(sheet.getDialog().isShowing());
    }

    @Test
    public void alternativeHomePlaceMarkerOpensPayPlaceSheetThatNavigates() throws Exception {
        // Turns on payment places on the home map, so a refresh also asks the server for places.
        SessionCache.putString("show_payment_places_on_home", "true", app);
        ShadowSettings.setCanDrawOverlays(true);
        DashBoardV2Activity home = Robolectric.buildActivity(DashBoardV2Activity.class).setup().get();
        // googleMap is private. Reflection lets the test wait for it without a public getter.
        java.lang.reflect.Field map = DashBoardV2Activity.class.getDeclaredField("googleMap");
        map.setAccessible(true);
        // The lambda cannot throw the checked IllegalAccessException, so it is wrapped in an
        // AssertionError.
        TestServer.waitUntil(() -> { try { return map.get(home) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } }); // refresh reads the ready map
        location.LocationStore.clear(); // a tracker of an earlier test (0, 0) would hide the stored fix that places are asked around
        TestServer.tap(home.findViewById(R.id.lay_new_dash_current));
        // Tapping the current-location button moves the camera to the stored fix from setUp.
        assertEquals(27.715, lastMap().getCameraPosition().target.latitude, 1e-9);
        TestServer.tap(home.findViewById(R.id.lay_new_dash_refresh));
        // Exact double comparison works because the marker holds the latitude parsed from the
        // server's place record, 27.7046.
        TestServer.waitUntil(() -> lastMap().hostMarkers().stream().anyMatch(m -> m.getPosition().latitude == 27.7046));
        lastMap().hostClickInfoWindow(lastMap().hostMarkers().stream().filter(m -> m.getPosition().latitude == 27.7046).reduce((a, b) -> b).get()); // the newest: each place sets a new renderer, whose markers replace the last
        shadowOf(Looper.getMainLooper()).idle();
        // Only the sheet's type is known, not its tag, so the first PayPlaceSheet among the
        // fragments is taken.
        PayPlaceSheet sheet = (PayPlaceSheet) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PayPlaceSheet).findFirst().get();
        assertEquals("New Road cash point", ((TextView) sheet.getView().findViewById(R.id.place_address_tv)).getText().toString());
        sheet.getView().findViewById(R.id.btn_boost_navigate).performClick();
        // The navigation intent's data starts with the place's latitude, so it points at the
        // tapped place.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("google.navigation:q=27.7046"));
    }

    @Test
    public void alternativeHomeBoostTileOpensBoostSheetThatNavigates() throws Exception {
        // The stand-in's /v1/getsurgeboost record holds a heat tile; this server answers a boost tile.
        TestServer.loadRecords(server, "/dash/nearby-surgeboost.json");
        // Reports the overlay permission as granted for the screen built next.
        ShadowSettings.setCanDrawOverlays(true);
        DashBoardV2Activity home = Robolectric.buildActivity(DashBoardV2Activity.class).setup().get();
        location.LocationStore.clear();
        TestServer.waitUntil(() -> {
            TestServer.tap(home.findViewById(R.id.lay_new_dash_refresh)); // does nothing until the map is ready
            // Polling stops once the map holds at least one polygon from the boost reply.
            return !lastMap().hostPolygons().isEmpty();
        });
        // A click on the first tile opens a BoostSheet for it.
        lastMap().hostClickPolygon(lastMap().hostPolygons().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        BoostSheet sheet = (BoostSheet) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BoostSheet).findFirst().get();
        sheet.getView().findViewById(R.id.btn_boost_navigate_new).performClick();
        // The started navigation intent targets the tile's latitude, which begins 27.71.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("google.navigation:q=27.71"));
        lastMap().hostClickPolygon(lastMap().hostPolygons().get(0)); // again: its details open the boost schedule
        shadowOf(Looper.getMainLooper()).idle();
        // Several BoostSheets may now be among the fragments. Keeping only added ones and taking
        // the last gives the sheet from the second click.
        TestServer.tap(home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BoostSheet && f.isAdded())
                .reduce((a, b) -> b).get().getView().findViewById(R.id.lat_btn_details));
        assertEquals(BoostScheduleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sheets made again by the system (as on turning the phone) keep their place and still navigate there. */
    @Test
    public void alternativeHomeSheetsMadeAgainStillNavigateThere() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // The controller is kept, not just the activity, because recreate() is called on it later.
        org.robolectric.android.controller.ActivityController<DashBoardV2Activity> home = Robolectric.buildActivity(DashBoardV2Activity.class).setup();
        // Each sheet gets its own coordinates and tag, so after recreation every one can be found
        // again and its target checked separately.
        new HeatSheet(27.71, 85.32).show(home.get().getSupportFragmentManager(), "heat");
        new BoostSheet(27.72, 85.33).show(home.get().getSupportFragmentManager(), "boost");
        new PayPlaceSheet(27.7046, 85.31, "New Road cash point").show(home.get().getSupportFragmentManager(), "place");
        shadowOf(Looper.getMainLooper()).idle();
        // Destroys and rebuilds the activity. home.get() now returns the new instance, so every
        // later line asks for it again.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops intents started before recreation, so the next getNextStartedActivity() returns
        // the one the following tap starts.
        shadowOf(home.get()).clearNextStartedActivities();
        TestServer.tap(home.get().getSupportFragmentManager().findFragmentByTag("heat").getView().findViewById(R.id.btn_heat_navigate));
        // The prefixes differ by sheet (27.71, 27.72, 27.7046), so each assertion confirms that
        // sheet kept its own place.
        assertTrue(shadowOf(home.get()).getNextStartedActivity().getDataString().startsWith("google.navigation:q=27.71"));
        TestServer.tap(home.get().getSupportFragmentManager().findFragmentByTag("boost").getView().findViewById(R.id.btn_boost_navigate_new));
        assertTrue(shadowOf(home.get()).getNextStartedActivity().getDataString().startsWith("google.navigation:q=27.72"));
        View place = home.get().getSupportFragmentManager().findFragmentByTag("place").getView();
        assertEquals("New Road cash point", ((TextView) place.findViewById(R.id.place_address_tv)).getText().toString());
        TestServer.tap(place.findViewById(R.id.btn_boost_navigate));
        assertTrue(shadowOf(home.get()).getNextStartedActivity().getDataString().startsWith("google.navigation:q=27.7046"));
    }

    /** The shift cards: online, each asks first about the running incentive (stay online keeps the shift, its navigate ends it); offline, each opens the temperature check. */
    @Test
    public void alternativeHomeShiftCardsAskAboutTheIncentiveOrOpenTheTemperatureCheck() throws Exception {
        // Shift status is set before the home is built, so the home starts in the online state.
        ShiftStatusCache.getInstance(app).updateShiftStatus(ShiftStatusCache.STATUS_SHIFT_IN);
        DashBoardV2Activity home = Robolectric.buildActivity(DashBoardV2Activity.class).setup().get();
        java.lang.reflect.Field incentives = DashBoardV2Activity.class.getDeclaredField("isOnline");
        incentives.setAccessible(true);
        // Waits for the private isOnline flag, read by reflection, to turn true before the online
        // cards are tapped.
        TestServer.waitUntil(() -> { try { return incentives.getBoolean(home); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        // Both online cards are tried. The first is answered with stay online, the second with
        // navigate.
        for (int card : new int[] {R.id.card_online, R.id.card_online_tool}) {
            TestServer.tap(home.findViewById(card));
            // Also requires stay_online_lay, so the dialog found is the incentive question and not
            // another dialog shown earlier.
            TestServer.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.stay_online_lay) != null);
            android.app.Dialog alert = ShadowDialog.getLatestDialog();
            if (card == R.id.card_online) {
                TestServer.tap(alert.findViewById(R.id.stay_online_lay));
                // Stay online closes the dialog and leaves the status at STATUS_SHIFT_IN.
                assertTrue(!alert.isShowing() && ShiftStatusCache.getInstance(app).getShiftStatus() == ShiftStatusCache.STATUS_SHIFT_IN);
            } else alert.findViewById(R.id.btn_boost_navigate).performClick();
        }
        // After navigate on the second card ends the shift, the home swaps in the offline card.
        View offline = home.findViewById(R.id.card_offline);
        TestServer.waitUntil(() -> offline.getVisibility() == View.VISIBLE);
        assertEquals(ShiftStatusCache.STATUS_SHIFT_OUT, ShiftStatusCache.getInstance(app).getShiftStatus());
        for (int card : new int[] {R.id.card_offline, R.id.card_offline_tool}) {
            TestServer.tap(home.findViewById(card));
            // Both offline cards start the temperature check.
            assertEquals(DriverTemperatureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Road pickup needs the main home's start-trip flow, which the alternative home lacks: its sheet leaves it out even for a service the main home offers it to. */
    @Test
    public void alternativeHomeQuickSheetOpensEachShortcutAndOffersNoRoadPickup() throws Exception {
        // Service "2" is one the main home offers road pickup to. The sheet must still leave it
        // out.
        SessionCache.putString("driver_service_id", "2", app);
        DashBoardV2Activity home = Robolectric.buildActivity(DashBoardV2Activity.class).setup().get();
        TestServer.assertShown(home.findViewById(R.id.img_new_dash_pic)); // the side menu's (its drawer slides only as frames are drawn)
        // Parallel arrays: shortcut i must open screens[i], so both hold seven entries in the same
        // order.
        int[] shortcuts = {R.id.quick_btn_dh, R.id.quick_btn_help, R.id.quick_btn_incentives, R.id.quick_btn_job_board,
                R.id.quick_btn_loyalty, R.id.quick_btn_notice_board, R.id.quick_btn_trip_list};
        Class<?>[] screens = {DHireIntroductionActivity.class, HelpCenterHomeActivity.class, IncentiveListActivity.class, JobBoardActivity.class,
                DriverLoyaltyMainActivity.class, NoticeboardActivity.class, TripHistoryActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            // The sheet is opened again each round before the next shortcut is clicked.
            home.findViewById(R.id.btn_open_quickaccess1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View sheet = home.quickAccessSheet.getView();
            // Exactly these seven labels in this order, with no road pickup entry.
            assertEquals(Arrays.asList("Directional hire", "Help", "Incentives", "Job board", "Loyalty", "Notice board", "Trip list"),
                    TestServer.visibleTexts(sheet));
            sheet.findViewById(shortcuts[i]).performClick();
            // TestServer.next(home) yields the activity the click started. Its class must match
            // the shortcut's screen.
            assertEquals(screens[i], TestServer.next(home).getClass());
        }
    }

    @Test
    public void newsListShowsServerMessagesByDay() throws Exception {
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Waits for a server message to appear before checking the day header.
        TestServer.waitUntil(() -> texts(screen).contains("Boosts are on during the festival week."));
        // The failure message is the screen's full text, so a missing header shows what was listed
        // instead.
        assertTrue(texts(screen), texts(screen).contains("Monday, 14 December 2026"));
    }

    /** A news item whose date the app cannot read is left out; the others are still listed. */
    @Test
    public void newsItemWithAnUnreadableDateLeavesTheOthersListed() throws Exception {
        // Appends a second item to the server's news list whose date is written with slashes. This
        // happens before the screen is built, so its first request already includes it.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("push-news-info").getAsJsonArray("news").add(
                com.google.gson.JsonParser.parseString("{\"id\": 2, \"message\": \"Road closed\", \"date\": \"14/12/2026\", \"time\": \"10:00:00\"}"));
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Passing means the readable item is still listed despite the unreadable one.
        TestServer.waitUntil(() -> texts(screen).contains("Boosts are on during the festival week."));
    }

    @Test
    public void demandMapDrawsServerHeatTiles() throws Exception {
        // The default records answer with heat tiles. The test only checks that some polygon is
        // drawn.
        Robolectric.buildActivity(AllDemandActivity.class).setup();
        TestServer.waitUntil(() -> !lastMap().hostPolygons().isEmpty());
    }

    /** The demand map reads /v1/getsurgeboost as the alternative home does: a flat list of boost/heat pairs. */
    @Test
    public void demandMapDrawsBoostTilesOfTheFlatReply() throws Exception {
        // The same reply file the alternative home test loads, so both screens read one reply
        // shape.
        TestServer.loadRecords(server, "/dash/nearby-surgeboost.json");
        Robolectric.buildActivity(AllDemandActivity.class).setup();
        TestServer.waitUntil(() -> !lastMap().hostPolygons().isEmpty());
    }

    @Test
    public void heatMapTestScreenDrawsHeatTiles() throws Exception {
        Robolectric.buildActivity(MapTestActivity.class).setup();
        TestServer.waitUntil(() -> !lastMap().hostPolygons().isEmpty());
    }

    @Test
    public void oldHeatMapDrawsServerHeatTiles() throws Exception {
        Robolectric.buildActivity(HeatmapActivity.class).setup();
        TestServer.waitUntil(() -> !lastMap().hostPolygons().isEmpty());
        // The first point of the first polygon must equal the heat record's first corner, 27.7172.
        assertEquals(27.7172, lastMap().hostPolygons().get(0).getPoints().get(0).latitude, 1e-9); // the heat data record's first corner
    }

    @Test
    public void currentLocationMarksTheLastFix() throws Exception {
        Robolectric.buildActivity(CurrentLocationActivity.class).setup();
        TestServer.waitUntil(() -> !lastMap().hostMarkers().isEmpty());
        // The marker sits on the stored fix from setUp. The tolerance of 1e-6 allows for rounding
        // in the stored value.
        assertEquals(27.715, lastMap().hostMarkers().get(0).getPosition().latitude, 1e-6);
    }
}
