/*
 * Robolectric tests that open each engagement screen (completion ratio, notice board, e-learning,
 * incentives, referrals, boosts, performance) against the test server, then check the texts, lists
 * and started intents the screens produce. setUp starts the server and logs the driver in, and
 * tearDown stops the server, so every test begins from the same records. A test builds its
 * activity through Robolectric, waits on TestServer.waitUntil until the server's reply has reached
 * the views, then taps controls and reads the next started intent from the activity's shadow.
 * Tests that need other data merge a resource file through EngageData.load or edit the tree from
 * server.records() before the screen is built, so the screen's first requests see the change.
 */
package com.melrara.driver.engage;

import app.analytics.AppConstants;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.DriverPerformanceActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.boost.BoostScheduleActivity;
import com.melrara.driver.activity.boost.BoostScheduleDetailsActivity;
import com.melrara.driver.activity.boost_new.AreaSelectionActivity;
import com.melrara.driver.activity.boost_new.NewBoostScheduleActivity;
import com.melrara.driver.activity.e_learning.BlockedForNewCourseActivity;
import com.melrara.driver.activity.e_learning.ELearningWebViewActivity;
import com.melrara.driver.activity.e_learning.ELearningActivity;
import com.melrara.driver.activity.e_learning.ELearningWelcomeActivity;
import com.melrara.driver.activity.incentive.IncentiveDetailsActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.activity.performance.MyPerformanceEarningsActivity;
import com.melrara.driver.activity.referrals.DriverReferralMainActivity;
import com.melrara.driver.activity.referrals.DriverReferralWebviewActivity;
import com.melrara.driver.activity.referrals.DriverRefferalLearnMoreActivity;
import com.melrara.driver.activity.referrals.EnterReferalCodeActivity;
import com.melrara.driver.activity.referrals.InviteesActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The drawer's engagement screens, each opened as the drawer (or the deep link) opens it, against the
 * stand-in server: completion ratio, notice board, e-learning, incentives, referrals.
 */
@RunWith(RobolectricTestRunner.class)
public class EngagementScreensTest {
    /**
     * The server for the current test, replaced in every setUp; driverRecords and the record edits
     * in the tests read its tree.
     */
    private StandInServer server;
    /**
     * Robolectric's application, used as the context for intents, string lookups, shared
     * preferences and the login.
     */
    private Application app;

    /**
     * The server is started before the login, and both run before any screen is built, so each
     * screen opens for a logged-in driver; EngageData.login also stores the driver service id the
     * screens read.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        EngageData.login(app);
    }

    /**
     * Pairs the start in setUp with a stop, so a test never meets the server or records of the
     * test before it.
     */
    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Walks routes, v1, driver, 1001 in the server's record tree; Gson's getAsJsonObject gives
     * null for a missing key, so a missing middle level ends the chain in a NullPointerException.
     * Tests remove keys from the object it returns to change what the server replies.
     */
    private JsonObject driverRecords() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001");
    }

    /**
     * A missing id gives a NullPointerException and a view that is not a TextView gives a
     * ClassCastException, which is why some waits check findViewById for null before calling this.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the profile hub, taps its control as the driver would and builds the screen it starts. */
    private <T extends android.app.Activity> T fromHub(int id) throws Exception {
        // The hub is built from its own start intent, and the wait on the driver's name shows the
        // profile reply has been applied before the tap. TestServer.click returns the started
        // screen typed by the caller's assignment, so asking for the wrong T fails with a
        // ClassCastException in the caller.
        com.melrara.driver.activity.profile.ProfileMainActivity hub = Robolectric.buildActivity(com.melrara.driver.activity.profile.ProfileMainActivity.class,
                com.melrara.driver.activity.profile.ProfileMainActivity.getStartIntent(app)).setup().get();
        TestServer.waitUntil(() -> "Ram Thapa".equals(text(hub.getWindow().getDecorView(), R.id.profile_driver_name_txt)));
        return TestServer.click(hub, id);
    }

    /** A page (web page or pager) takes the rest of its screen, not a strip of it (Robolectric's WebView measures nothing: its layout weight tells). */
    private static void assertFillsScreen(View page) {
        // Robolectric's WebView is never given a height, so the half-screen check below would
        // always fail; a weight of 1 in a LinearLayout hands the page all the space left over. A
        // parent other than LinearLayout makes the cast throw.
        if (page instanceof android.webkit.WebView) {
            assertEquals(1f, ((android.widget.LinearLayout.LayoutParams) page.getLayoutParams()).weight, 0f);
            return;
        }
        TestServer.assertShown(page);
        // The page must be taller than half the root view: with a root of 800 px it needs more
        // than 400 px, and the failure message gives the height it actually got.
        assertTrue(page.getHeight() + " px", page.getHeight() > page.getRootView().getHeight() / 2);
    }

    @Test
    public void completionRatioShowsDailyThenWeekly() throws Exception {
        // Built with no intent, as the drawer opens it; the wait on the date text shows the daily
        // reply has been drawn, and 8 is its total jobs.
        DriverPerformanceActivity screen = Robolectric.buildActivity(DriverPerformanceActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        TestServer.waitUntil(() -> text(root, R.id.completion_date_txt).equals("2026-12-15"));
        assertEquals("8", text(root, R.id.completion_total_jobs_count));

        Toolbar toolbar = screen.findViewById(R.id.id_toolbar);
        // Runs the weekly menu item as a tap on it would; the total is checked right away, without
        // a wait, and reads 52, the weekly count.
        toolbar.getMenu().performIdentifierAction(R.id.action_weekly_ratio, 0);
        assertEquals("52", text(root, R.id.completion_total_jobs_count));
    }

    @Test
    public void completionRatioWithoutServerRecordShowsNotAvailable() throws Exception {
        // Removing the record before the screen is built leaves it with nothing to show, so the
        // date falls back to N/A and the job total to 0.
        driverRecords().remove("completion_ratio");
        DriverPerformanceActivity screen = Robolectric.buildActivity(DriverPerformanceActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        TestServer.waitUntil(() -> text(root, R.id.completion_date_txt).equals("N/A"));
        assertEquals("0", text(root, R.id.completion_total_jobs_count));
    }

    /** The drawer row showing a text: its list item. */
    private static View drawerRow(View view, String name) {
        // Searches depth first; once a TextView with exactly this text is found, it climbs until
        // its parent is a RecyclerView, so the row returned is a direct child of the list. With no
        // RecyclerView above the match, the climb reaches a parent that is not a View and the cast
        // throws.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(name)) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        // The instanceof test in the loop condition makes leaf views skip the loop; the first
        // match in child order wins, and null comes back when no view matches.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View row = drawerRow(((android.view.ViewGroup) view).getChildAt(i), name);
            if (row != null) return row;
        }
        return null;
    }

    /** The drawer's incentives group opens my incentives. */
    @Test
    public void drawerOpensMyIncentives() throws Exception {
        NoticeboardActivity screen = Robolectric.buildActivity(NoticeboardActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // Tapping the group row expands it, and the sub-item row appears only later, hence the
        // wait before it is tapped.
        drawerRow(root, app.getString(R.string.menu_my_incentives)).performClick();
        TestServer.waitUntil(() -> drawerRow(root, app.getString(R.string.menu_revamp_my_incentives)) != null);
        drawerRow(root, app.getString(R.string.menu_revamp_my_incentives)).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call reads the next
        // intent started.
        assertEquals(IncentiveListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A link tapped in a notice's page opens in another app, and the page stays where it is. */
    @Test
    public void noticePageLinkOpensOutsideThePage() throws Exception {
        // The same page the notice list opens, with the url extra the web screen loads.
        Intent page = new Intent(app, com.melrara.driver.activity.noticeboard.NoticeboardWebview.class).putExtra("url", AppConstants.serverUrl + "noticeboard/news/1");
        android.app.Activity screen = Robolectric.buildActivity(com.melrara.driver.activity.noticeboard.NoticeboardWebview.class, page).setup().get();
        android.webkit.WebView web = screen.findViewById(R.id.newsfeed_webview);
        // A hand-built request for a main-frame GET with a user gesture, pointing to a host
        // outside the server, as a tapped link in the page would be.
        android.webkit.WebResourceRequest tap = new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://example.org/offer"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        // Calls the screen's WebViewClient as the WebView would on the tap. The link must go out
        // as an ACTION_VIEW intent while the WebView's last loaded url stays the notice page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(AppConstants.serverUrl + "noticeboard/news/1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noticeboardListsTheServersNews() throws Exception {
        NoticeboardActivity screen = Robolectric.buildActivity(NoticeboardActivity.class).setup().get();
        // The wait is on the news title; the body text is then checked without a wait, since both
        // come from the same reply.
        TestServer.waitUntil(() -> TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("Festival surge"));
        assertTrue(TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("Boosts are on during the festival week."));
        // a news item opens its page
        RecyclerView news = screen.findViewById(R.id.newslistRV);
        // The list's first laid-out child is the first news row; its tap records the page intent
        // with the url and time extras.
        news.getChildAt(0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppConstants.serverUrl + "noticeboard/news/1", page.getStringExtra("url"));
        assertEquals("2026-12-15 09:30", page.getStringExtra("time"));
        // The page screen is built from the intent the row produced, so this checks the extras as
        // the row passes them, not ones the test made.
        assertFillsScreen(Robolectric.buildActivity(com.melrara.driver.activity.noticeboard.NoticeboardWebview.class, page).setup().get().findViewById(R.id.newsfeed_webview));
        // the bottom bar's finance item opens the finance summary
        ((com.google.android.material.bottomnavigation.BottomNavigationView) screen.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.action_finance);
        assertEquals(com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void elearningFirstVisitShowsWelcomeAndCourseCounts() throws Exception {
        // On a first visit the e-learning screen starts the welcome screen over itself, and that
        // intent is read first; the counts are 2 of 3 courses and 1 of 2 quizzes.
        ELearningActivity screen = fromHub(R.id.elearning_cv);
        assertEquals(ELearningWelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        View root = screen.getWindow().getDecorView();
        // The null check comes first because text() would throw while the view is not yet there.
        TestServer.waitUntil(() -> root.findViewById(R.id.txt_elearning_courses_portion) != null
                && text(root, R.id.txt_elearning_courses_portion).equals("2/3"));
        assertEquals("1/2", text(root, R.id.txt_elearning_quiz_portion));

        // Course web view: the courses card opens the server's course address.
        TestServer.tap(screen.findViewById(R.id.card_courses));
        Intent course = shadowOf(screen).getNextStartedActivity();
        assertEquals(ELearningWebViewActivity.class.getName(), course.getComponent().getClassName());
        // Built from the intent the courses card produced, so the loaded url checked next is the
        // one that card passes.
        ELearningWebViewActivity page = Robolectric.buildActivity(ELearningWebViewActivity.class, course).setup().get();
        assertEquals(AppConstants.serverUrl + "layup/courses", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFillsScreen(page.findViewById(R.id.webview));
        // The other five cards open their pages in the same web view.
        for (int card : new int[]{R.id.card_quiz, R.id.card_points, R.id.card_badges, R.id.card_ranks, R.id.card_ideabox}) {
            TestServer.tap(screen.findViewById(card));
            assertEquals(ELearningWebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void incentivesAreListedByStatus() throws Exception {
        // Merges the incentives resource into the driver's records before the screen asks for
        // them.
        EngageData.load(server, "incentives");
        IncentiveListActivity screen = Robolectric.buildActivity(IncentiveListActivity.class).setup().get();
        // Waits for a laid-out row, not just an adapter, because getChildAt(0) below needs a row
        // to exist.
        TestServer.waitUntil(() -> {
            RecyclerView list = screen.findViewById(R.id.recycler_incentive_inprogress_list);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        RecyclerView inProgress = screen.findViewById(R.id.recycler_incentive_inprogress_list);
        assertEquals(1, inProgress.getAdapter().getItemCount());
        assertTrue(TestServer.visibleTexts(inProgress).contains("Weekly trips"));
        // Exactly one in-progress incentive and one future incentive come from the loaded records.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_incentive_future_list)).getAdapter().getItemCount());

        // One incentive: a target row opens its details with the server's progress.
        RecyclerView targets = inProgress.getChildAt(0).findViewById(R.id.recycler_incentive_target_list);
        TestServer.waitUntil(() -> targets.getChildCount() > 0);
        assertTrue(TestServer.visibleTexts(targets).contains("20 trips"));
        targets.getChildAt(0).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(IncentiveDetailsActivity.class.getName(), details.getComponent().getClassName());
        IncentiveDetailsActivity one = Robolectric.buildActivity(IncentiveDetailsActivity.class, details).setup().get();
        assertEquals("Weekly trips", text(one.getWindow().getDecorView(), R.id.incentive_title_main));
        // 70% is the progress the server's record gives this incentive, shown on its details
        // screen.
        assertEquals("70%", text(one.getWindow().getDecorView(), R.id.incentive_percentage_text));
    }

    /** An incentive record the parser can't read drops the list: the no-incentives screen shows. */
    @Test
    public void unreadableIncentivesShowTheNoIncentivesScreen() throws Exception {
        EngageData.load(server, "incentives");
        // With generalInstructionsHtml removed, the list reply can no longer be read, and the test
        // only waits for the no-incentives title to appear.
        driverRecords().getAsJsonObject("incentives").remove("generalInstructionsHtml");
        IncentiveListActivity screen = Robolectric.buildActivity(IncentiveListActivity.class).setup().get();
        TestServer.waitUntil(() -> screen.findViewById(R.id.txt_no_incentives_title) != null);
    }

    @Test
    public void referralShowsCodeAndInvitees() throws Exception {
        // Opened from the hub; the wait on the referral code shows the referral reply has been
        // drawn before the invitee list is checked.
        DriverReferralMainActivity screen = fromHub(R.id.referral_cv);
        View root = screen.getWindow().getDecorView();
        TestServer.waitUntil(() -> text(root, R.id.ext_reffer_code).equals("RAM1001"));
        RecyclerView invitees = screen.findViewById(R.id.recycler_invitees);
        TestServer.waitUntil(() -> invitees.getChildCount() > 0);
        assertTrue(TestServer.visibleTexts(invitees).contains("Hari Karki"));

        // Terms: the server's terms address opens in the referral web view; learn more opens its page.
        screen.findViewById(R.id.question_mark_iv).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(DriverReferralWebviewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(AppConstants.serverUrl + "referral/terms", terms.getStringExtra("url"));
        DriverReferralWebviewActivity page = Robolectric.buildActivity(DriverReferralWebviewActivity.class, terms).setup().get();
        assertEquals(terms.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFillsScreen(page.findViewById(R.id.webview));
        // Got it closes the terms page, and go back closes the learn-more page; isFinishing shows
        // each called finish.
        page.findViewById(R.id.btn_got_it).performClick();
        assertTrue(page.isFinishing());

        screen.findViewById(R.id.btn_learn_more).performClick();
        Intent learnMore = shadowOf(screen).getNextStartedActivity();
        assertEquals(DriverRefferalLearnMoreActivity.class.getName(), learnMore.getComponent().getClassName());
        DriverRefferalLearnMoreActivity info = Robolectric.buildActivity(DriverRefferalLearnMoreActivity.class, learnMore).setup().get();
        info.findViewById(R.id.go_back).performClick();
        assertTrue(info.isFinishing());
    }

    /** A Nepali driver's share carries the ZIPZAP subject, as its body does. */
    @Test
    public void nepaliReferralShareHasTheZipzapSubject() throws Exception {
        // commit writes synchronously, so the locale key is stored before the screen is built and
        // reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MelraRa_Locale", "ne").commit();
        DriverReferralMainActivity screen = Robolectric.buildActivity(DriverReferralMainActivity.class).setup().get();
        TestServer.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.ext_reffer_code).equals("RAM1001"));
        TestServer.tap(screen.findViewById(R.id.img_btn_share));
        // The share tap starts an intent wrapping the share intent in EXTRA_INTENT, as a chooser
        // does; the subject and body are read from the inner intent.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ZIPZAP Invite a friend", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ZipZap driver app"));
    }

    /** Picking a category reloads the board: the menu then lists that reply's categories, not the first reply's. */
    @Test
    public void noticeboardCategoryMenuFollowsTheLatestReply() throws Exception {
        // Category 1's reply is replaced by one listing categories 1 and 3, so that reply has no
        // category 2.
        JsonObject board = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("noticeboard");
        board.getAsJsonObject("category").getAsJsonObject("1").add("categories",
                com.google.gson.JsonParser.parseString("[{\"id\": 1, \"name\": \"Announcements\"}, {\"id\": 3, \"name\": \"Offers\"}]"));
        NoticeboardActivity screen = Robolectric.buildActivity(NoticeboardActivity.class).setup().get();
        android.view.Menu menu = ((Toolbar) screen.findViewById(R.id.id_toolbar_noticeboard)).getMenu();
        // Menu item ids are the category ids here: item 2 appears from the first reply, picking
        // item 1 reloads with the edited reply, item 2 is gone and item 3 reads Offers. The size
        // of 3 fails if items from the first reply were kept.
        TestServer.waitUntil(() -> menu.findItem(2) != null);
        menu.performIdentifierAction(1, 0);
        TestServer.waitUntil(() -> menu.findItem(2) == null);
        assertEquals("Offers", menu.findItem(3).getTitle().toString());
        assertEquals(3, menu.size());
    }

    /** Enter referral code: nothing in the app opens it; its manifest entry shows its screen. */
    @Test
    public void enterReferralCodeOpensFromItsManifestEntry() {
        // resolveActivity returns non-null only when the manifest declares the activity; the
        // content frame holding one child shows the screen inflated its layout.
        Intent intent = new Intent(app, EnterReferalCodeActivity.class);
        assertTrue(app.getPackageManager().resolveActivity(intent, 0) != null);
        EnterReferalCodeActivity screen = Robolectric.buildActivity(EnterReferalCodeActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(android.R.id.content) != null && ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() == 1);
    }

    /** Future boosts near the stored location; a tile opens its map. */
    @Test
    public void futureBoostsNearMeListsTilesWithAnArea() throws Exception {
        // The boost records are loaded and a location is stored as JSON under MyLocation; commit
        // is synchronous, so the screen finds both when it is built.
        EngageData.load(server, "boost");
        app.getSharedPreferences("Location", Context.MODE_PRIVATE).edit()
                .putString("MyLocation", "{\"latitude\":27.7172,\"longitude\":85.324}").commit();
        BoostScheduleActivity screen = Robolectric.buildActivity(BoostScheduleActivity.class).setup().get();
        RecyclerView tiles = screen.findViewById(R.id.recycler_boost_list);
        TestServer.waitUntil(() -> tiles.getAdapter() != null && tiles.getChildCount() > 0);
        // Exactly one tile lists near the stored location, and its area name is shown on it.
        assertEquals(1, tiles.getAdapter().getItemCount());
        assertTrue(TestServer.visibleTexts(tiles).contains("Thamel"));
        tiles.getChildAt(0).performClick();
        assertEquals(BoostScheduleDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The mandatory-course block: the only ways on are taking the course or back to the start. */
    @Test
    public void blockedForNewCourseOffersOnlyTheCourse() throws Exception {
        // createIntent takes a title, a description and the course address; the description is
        // checked on screen and the address in the intent the take button starts.
        Intent block = BlockedForNewCourseActivity.createIntent(app, "LayUp", "Finish the new safety course", AppConstants.serverUrl + "layup/courses");
        BlockedForNewCourseActivity screen = Robolectric.buildActivity(BlockedForNewCourseActivity.class, block).setup().get();
        assertEquals("Finish the new safety course", text(screen.getWindow().getDecorView(), R.id.txt_course_description));

        // Taking the course starts the course web view with the same address and finishes the
        // block screen.
        screen.findViewById(R.id.btn_elearning_take).performClick();
        Intent course = shadowOf(screen).getNextStartedActivity();
        assertEquals(ELearningWebViewActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(AppConstants.serverUrl + "layup/courses", course.getStringExtra("url"));
        assertTrue(screen.isFinishing());

        // A fresh block screen is built because the first one is finishing; its cancel button
        // starts the splash screen.
        BlockedForNewCourseActivity again = Robolectric.buildActivity(BlockedForNewCourseActivity.class, block).setup().get();
        again.findViewById(R.id.btn_elearning_cancel).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** My performance: the today page opens with the server's earnings panel expanded; its completion-ratio panel opens with the server's counts. */
    @Test
    public void myPerformanceTodayShowsServerKpis() throws Exception {
        // Opened from the hub's trip count tile; the wait on the earnings amount shows the today
        // page has drawn the server's reply.
        MyPerformanceActivity screen = fromHub(R.id.trip_count_lay);
        View root = screen.getWindow().getDecorView();
        TestServer.waitUntil(() -> TestServer.visibleTexts(root).contains("NPR 48250"));
        assertFillsScreen(screen.findViewById(R.id.viewpager));
        // The other panels start folded: one tap opens them.
        assertEquals(View.GONE, screen.findViewById(R.id.ratings_hidden_lay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.completion_ratio_hidden_lay).getVisibility());
        root.findViewById(R.id.completion_ratio_seek_iv).performClick();
        TestServer.waitUntil(() -> TestServer.visibleTexts(root).contains("Great! You are above target"));
        assertEquals("190", text(root, R.id.completed_tv));
        // The completion ratio's course card, the trip history row and "see more details" open their screens.
        TestServer.tap(root.findViewById(R.id.video_2_cv));
        assertEquals(ELearningActivity.class.getName(), TestServer.nextScreen(screen).getComponent().getClassName());
        TestServer.tap(root.findViewById(R.id.view_trip_history_lay));
        assertEquals(com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity.class.getName(), TestServer.nextScreen(screen).getComponent().getClassName());
        TestServer.tap(root.findViewById(R.id.see_more_details_lay));
        assertEquals(MyPerformanceEarningsActivity.class.getName(), TestServer.nextScreen(screen).getComponent().getClassName());
    }

    /** Earnings charts: the month page shows the server's breakdown. */
    @Test
    public void earningsBreakdownListsServices() throws Exception {
        // tab_position 2 opens the month page; the wait on its comparison text shows that page's
        // reply has been drawn.
        Intent intent = new Intent(app, MyPerformanceEarningsActivity.class).putExtra("tab_position", 2);
        MyPerformanceEarningsActivity screen = Robolectric.buildActivity(MyPerformanceEarningsActivity.class, intent).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("12% more than last month"));
        assertFillsScreen(screen.findViewById(R.id.viewpager));
    }

    /** Invite contacts: the referral screen opens the invitee list; the sheet adds one; send invites. */
    @Test
    public void inviteAContactTypedIntoTheSheet() throws Exception {
        DriverReferralMainActivity referral = Robolectric.buildActivity(DriverReferralMainActivity.class).setup().get();
        View root = referral.getWindow().getDecorView();
        TestServer.waitUntil(() -> text(root, R.id.ext_reffer_code).equals("RAM1001"));
        TestServer.tap(referral.findViewById(R.id.btn_invite_a_friend));
        Intent next = shadowOf(referral).getNextStartedActivity();
        assertEquals(InviteesActivity.class.getName(), next.getComponent().getClassName());

        InviteesActivity invitees = Robolectric.buildActivity(InviteesActivity.class, next).setup().get();
        // The send button starts disabled and is enabled only once a contact has been added.
        View send = invitees.findViewById(R.id.btn_send_invites);
        assertTrue(!send.isEnabled());
        invitees.findViewById(R.id.imgbtn_add).performClick();
        // The sheet's view exists only once the fragment is shown, so it is waited on before its
        // controls are found.
        TestServer.waitUntil(() -> invitees.inviteDialog.getView() != null);
        View sheet = invitees.inviteDialog.getView();
        // Adding with an empty name sets the required-name error on the name field, and no contact
        // is added: the list gets its one row only after the second add.
        sheet.findViewById(R.id.invite_add_btn).performClick();
        assertEquals(app.getString(R.string.invite_name_required_engage), ((EditText) sheet.findViewById(R.id.invite_name_et)).getError().toString());

        ((EditText) sheet.findViewById(R.id.invite_name_et)).setText("Sita Rai");
        ((EditText) sheet.findViewById(R.id.invite_number_et)).setText("9800005002");
        sheet.findViewById(R.id.invite_add_btn).performClick();
        RecyclerView contacts = invitees.findViewById(R.id.recycler_invitees);
        // Waits for exactly one row, so a duplicate add would also fail here.
        TestServer.waitUntil(() -> contacts.getChildCount() == 1);
        assertTrue(TestServer.visibleTexts(contacts).contains("Sita Rai"));
        assertTrue(send.isEnabled());

        send.performClick();
        // Sending the invites reports through a toast, read from Robolectric's latest toast.
        assertEquals("Invites Sent", ShadowToast.getTextOfLatestToast());
    }

    /** The invite sheet open as the phone turns: the sheet made again still adds the contact typed into it. */
    @Test
    public void inviteSheetMadeAgainStillAddsTheContact() throws Exception {
        DriverReferralMainActivity referral = Robolectric.buildActivity(DriverReferralMainActivity.class).setup().get();
        TestServer.waitUntil(() -> text(referral.getWindow().getDecorView(), R.id.ext_reffer_code).equals("RAM1001"));
        TestServer.tap(referral.findViewById(R.id.btn_invite_a_friend));
        // The controller is kept, unlike elsewhere, so the same activity can be recreated later in
        // the test.
        org.robolectric.android.controller.ActivityController<InviteesActivity> invitees =
                Robolectric.buildActivity(InviteesActivity.class, shadowOf(referral).getNextStartedActivity()).setup();
        TestServer.tap(invitees.get().findViewById(R.id.imgbtn_add));
        TestServer.waitUntil(() -> invitees.get().inviteDialog.getView() != null);
        // recreate destroys and rebuilds the activity as a rotation does; the rebuilt sheet is
        // then found among the fragment manager's fragments as the first one with a view, not
        // through inviteDialog.
        invitees.recreate();
        TestServer.waitUntil(() -> invitees.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null));
        View sheet = invitees.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null).findFirst().get().getView();
        ((EditText) sheet.findViewById(R.id.invite_name_et)).setText("Sita Rai");
        ((EditText) sheet.findViewById(R.id.invite_number_et)).setText("9800005002");
        TestServer.tap(sheet.findViewById(R.id.invite_add_btn));
        // The list is looked up in the rebuilt activity via invitees.get(), since the views of the
        // destroyed one are no longer shown.
        RecyclerView contacts = invitees.get().findViewById(R.id.recycler_invitees);
        TestServer.waitUntil(() -> contacts.getChildCount() == 1);
        assertTrue(TestServer.visibleTexts(contacts).contains("Sita Rai"));
    }

    /** Region boost schedule, as the area list opens it: the region's ongoing boosts are listed. */
    @Test
    public void regionBoostScheduleListsOngoingBoosts() throws Exception {
        // The region id and name extras are what the area list passes; the name is shown as the
        // location.
        Intent intent = new Intent(app, NewBoostScheduleActivity.class).putExtra("region_id", 1).putExtra("region_name", "Kathmandu core");
        NewBoostScheduleActivity screen = Robolectric.buildActivity(NewBoostScheduleActivity.class, intent).setup().get();
        // main_lay turns visible once the screen's data has loaded, so the lists are read after
        // this wait.
        TestServer.waitUntil(() -> screen.findViewById(R.id.main_lay).getVisibility() == View.VISIBLE);
        assertEquals("Kathmandu core", text(screen.getWindow().getDecorView(), R.id.location_tv));
        // The lookup starts from the ongoing-now section, so the boost list found is that
        // section's list.
        RecyclerView ongoing = screen.findViewById(R.id.ongoing_now_lay).findViewById(R.id.boost_rv);
        TestServer.waitUntil(() -> ongoing.getChildCount() > 0);
        assertTrue(TestServer.visibleTexts(ongoing).contains("Evening boost"));
    }

    /** Pick region / area: the server's areas of the region; one opens its boost schedule. */
    @Test
    public void areaSelectionOpensTheAreasSchedule() throws Exception {
        // Starts with region 1; the spinner fills from the server's regions.
        AreaSelectionActivity screen = Robolectric.buildActivity(AreaSelectionActivity.class,
                new Intent(app, AreaSelectionActivity.class).putExtra("region_id", 1)).setup().get();
        android.widget.Spinner regions = screen.findViewById(R.id.spinner);
        // Needs more than one entry, because the selection below is at index 1.
        TestServer.waitUntil(() -> regions.getAdapter() != null && regions.getAdapter().getCount() > 1);
        // Set only around setSelection so that the spinner's selection reaches its listener as on
        // a device, and cleared after it because a system property would stay set for every later
        // test in the JVM.
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the spinner's row is passed on, as on a device
        regions.setSelection(1); // the driver picks the region
        System.clearProperty("robolectric.useRealSpinnerSelection");
        RecyclerView areas = screen.findViewById(R.id.area_rv);
        TestServer.waitUntil(() -> areas.getAdapter() != null && areas.getChildCount() > 0);
        assertTrue(TestServer.visibleTexts(areas).contains("Thamel"));
        TestServer.tap(areas.getChildAt(0).findViewById(R.id.main_lay));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewBoostScheduleActivity.class.getName(), next.getComponent().getClassName());
        // The next schedule is opened with the area's id, 11, not the region id 1 the screen was
        // started with.
        assertEquals(11, next.getIntExtra("region_id", -1));
    }
}
