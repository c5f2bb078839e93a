/*
 * Drives the driver loyalty screens under Robolectric against a local test server whose JSON
 * records a test may edit before it opens a screen. setUp starts the server, loads the loyalty
 * records and logs a driver in, and tearDown stops the server, so each test starts from freshly
 * loaded records. A test builds a screen, waits until the server's answer reaches its views, then
 * reads texts, visibility and the next started activity. Record edits must come before the screen
 * is built, because the screen sends its request during setup. The last test passes a loyalty push
 * to the messaging service and follows the notice's button to the main screen.
 */
package com.melrara.driver.engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.activity.boost_new.AreaSelectionActivity;
import com.melrara.driver.config.firebase.DriverFCMService;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyAboutActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyErrorActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyMainActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyTermsActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** My loyalty tier (main), tiers explained (about), terms, unavailable (error). */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {
    /**
     * The running server; tests edit its records() tree, and the screens then receive the edited
     * data.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started first, because EngageData.load writes the loyalty records into this server
        // instance.
        server = TestServer.start();
        EngageData.load(server, "loyalty");
        app = RuntimeEnvironment.getApplication();
        // Logs the driver in on the same application that the screens run in; tier() reads driver
        // 1001's record.
        EngageData.login(app);
    }

    @After
    public void tearDown() {
        // Stops the server after every test, so the next setUp loads records that no test has
        // edited.
        TestServer.stop();
    }

    /**
     * Walks the records to the tier the loyalty route returns for driver 1001. It returns the
     * object held in the tree, not a copy, so adding or removing keys here changes what the next
     * main screen receives.
     */
    private JsonObject tier() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("loyalty")
                .getAsJsonObject("driver_id").getAsJsonObject("1001");
    }

    /**
     * Finds a TextView by id under root and returns its text. A missing id throws a
     * NullPointerException and a view of another type a ClassCastException, and either one fails
     * the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** As the drawer, the quick-access sheet and the profile open it. */
    @Test
    public void mainShowsTheServersTierAndGoals() throws Exception {
        // setup() runs create, start and resume, which sends the tier request; the views stay
        // empty until the answer arrives.
        DriverLoyaltyMainActivity screen = Robolectric.buildActivity(DriverLoyaltyMainActivity.class, new Intent(app, DriverLoyaltyMainActivity.class)).setup().get();
        TextView tierName = screen.findViewById(R.id.tier_tv);
        // The tier name fills first once the answer is bound, so waiting for it makes the later
        // reads safe.
        TestServer.waitUntil(() -> tierName.getText().length() > 0);

        assertEquals("Silver", tierName.getText().toString());
        assertEquals("Valid until 2026-12-31", text(screen.findViewById(R.id.card_cv), R.id.validity_tv));
        assertEquals("Reach Gold", text(screen.getWindow().getDecorView(), R.id.reach_tier_tv));
        // With this data the driver has met two of four goals.
        assertEquals("2/4", text(screen.getWindow().getDecorView(), R.id.num_of_goals_met_tv));
        View goal1 = screen.findViewById(R.id.goal_1);
        assertEquals("Trips", text(goal1, R.id.heading_tv));
        assertEquals("120 trips", text(goal1, R.id.your_count_tv));
        assertEquals("100 trips", text(goal1, R.id.tier_count_tv));
        assertEquals("4.5 stars", text(screen.findViewById(R.id.goal_2), R.id.your_count_tv));
        // With this data only goal rows 1 and 2 are filled, and the third row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.goal_3).getVisibility());
        // The thank-you card shows only when no goals are left, as the next test checks.
        assertEquals(View.GONE, screen.findViewById(R.id.thank_lay).getVisibility());

        // The handle opens the goal rows; the how button explains the tiers.
        screen.findViewById(R.id.tap_lay).performClick();
        // The handle's click opens the container that holds the goal rows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_lay).getVisibility());
        screen.findViewById(R.id.how_btn).performClick();
        // getNextStartedActivity removes the recorded intent, so a second call would return a
        // later intent or null.
        assertEquals(DriverLoyaltyAboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A driver with nothing left to achieve gets the thank-you card instead of goals. */
    @Test
    public void mainWithNoGoalsLeftShowsThanks() throws Exception {
        // Puts an empty achieved array on the goal before the screen exists, because the screen
        // reads the record during setup.
        tier().getAsJsonObject("goal").add("achieved", new JsonArray());
        DriverLoyaltyMainActivity screen = Robolectric.buildActivity(DriverLoyaltyMainActivity.class).setup().get();
        // With no goals the only sign of a loaded answer is the card itself, so the test waits for
        // the card.
        TestServer.waitUntil(() -> screen.findViewById(R.id.thank_lay).getVisibility() == View.VISIBLE);
        // The handle that opens the goal rows is hidden as well when there are no goals.
        assertEquals(View.GONE, screen.findViewById(R.id.tap_lay).getVisibility());
    }

    /** A tier record the parser can't read (no goal) opens the unavailable screen. */
    @Test
    public void mainWithUnreadableTierOpensUnavailableScreen() throws Exception {
        // Removing the whole goal object makes the tier record unreadable to the screen's parser.
        tier().remove("goal");
        DriverLoyaltyMainActivity screen = Robolectric.buildActivity(DriverLoyaltyMainActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // in the assertion below.
        TestServer.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(DriverLoyaltyErrorActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The unavailable screen turns off the back key: its back control shows, with a size to tap.
        DriverLoyaltyErrorActivity unavailable = Robolectric.buildActivity(DriverLoyaltyErrorActivity.class).setup().get();
        // Runs the tasks posted to the main looper so that layout happens and the back control
        // gets a size.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View back = unavailable.findViewById(R.id.go_back);
        // isShown requires the view and every parent to be visible; a width or height of zero
        // would leave nothing to tap.
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        // The click finishes the activity, which is the way out while the back key is turned off.
        assertTrue(unavailable.isFinishing());
    }

    @Test
    public void aboutFillsTierCardsAndGoalRowsThenTermsShowsServerText() throws Exception {
        DriverLoyaltyAboutActivity about = Robolectric.buildActivity(DriverLoyaltyAboutActivity.class).setup().get();
        View first = about.findViewById(R.id.first);
        // first turns visible only once the about answer is bound, so every text read below is
        // already filled.
        TestServer.waitUntil(() -> first.getVisibility() == View.VISIBLE);

        assertEquals("Cabbie", text(about.findViewById(R.id.tier_cabbie), R.id.gold_tv));
        assertEquals("Start here", text(about.findViewById(R.id.tier_cabbie), R.id.des_tv));
        assertEquals("Bronze", text(about.findViewById(R.id.tier_bronze), R.id.gold_tv));
        assertEquals("100 trips", text(about.findViewById(R.id.tier_silver), R.id.gold_trips_tv));
        // With this data the gold card hides its description, while the cabbie card shows its
        // description.
        assertEquals(View.GONE, about.findViewById(R.id.tier_gold).findViewById(R.id.des_tv).getVisibility());
        assertEquals("Active days (days)", text(first, R.id.heading_tv));
        assertEquals("21 days", text(first, R.id.your_count_tv));
        assertEquals("Gold", text(about.findViewById(R.id.second), R.id.next_tier_tv));

        about.findViewById(R.id.terms_link_tv).performClick();
        // The terms screen is built from this intent below, so it receives whatever extras the
        // link put on it.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(DriverLoyaltyTermsActivity.class.getName(), next.getComponent().getClassName());
        DriverLoyaltyTermsActivity terms = Robolectric.buildActivity(DriverLoyaltyTermsActivity.class, next).setup().get();
        TextView title = terms.findViewById(R.id.title_tv);
        // The terms title fills from the terms screen's own server answer, so the test waits
        // again.
        TestServer.waitUntil(() -> title.getText().length() > 0);
        assertEquals("Loyalty programme", title.getText().toString());
        // contains is used because the terms text holds more than this one line.
        assertTrue(text(terms.getWindow().getDecorView(), R.id.terms_tv).contains("Tiers are reviewed monthly."));
    }

    /** The about parser needs four goal rows; fewer opens the unavailable screen. */
    @Test
    public void aboutWithFewerThanFourGoalsOpensUnavailableScreen() throws Exception {
        // Removes the element at index 3 of the about answer's achieved array, so a list of four
        // rows leaves three.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("loyalty").getAsJsonObject("about")
                .getAsJsonObject("driver_id").getAsJsonObject("1001").getAsJsonArray("achieved").remove(3);
        DriverLoyaltyAboutActivity about = Robolectric.buildActivity(DriverLoyaltyAboutActivity.class).setup().get();
        // Waits with peek so that the following get still finds the started intent.
        TestServer.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        assertEquals(DriverLoyaltyErrorActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** A loyalty push on an open screen shows the tier notice; its button opens my loyalty tier. */
    @Test
    public void loyaltyPushOnAnOpenScreenOpensMyTier() throws Exception {
        // An open screen for the notice to appear on; the check of the button's tap is made
        // against this activity.
        AreaSelectionActivity open = Robolectric.buildActivity(AreaSelectionActivity.class).setup().get();
        Bundle push = new Bundle();
        // The gcm.n. keys make RemoteMessage treat the bundle as carrying a notification part, and
        // the tag marks the push as a loyalty push.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.tag", "DRIVER_LOYALTY");
        push.putString("title", "Driver loyalty");
        push.putString("body", "You reached Gold");
        // The notice's texts travel as one JSON string under data; its loyalty_title is what the
        // notice's top title shows.
        push.putString("data", "{\"loyalty_title\":\"Gold\",\"sub_title\":\"Well done\",\"description\":\"New benefits\",\"button_text\":\"See my tier\"}");
        // Calls the service directly, as the messaging library does when a message arrives.
        Robolectric.buildService(DriverFCMService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // Runs the main looper's queue so that the notice dialog shows before the test looks it
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        // Finds the button in the latest dialog, then climbs to its root so the notice's other
        // views can be read.
        View notice = ShadowDialog.getLatestDialog().findViewById(R.id.show_btn).getRootView();
        assertEquals("Gold", text(notice, R.id.top_title_tv));
        notice.findViewById(R.id.show_btn).performClick();
        assertEquals(DriverLoyaltyMainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        // The open screen finishes as the tier screen starts.
        assertTrue(open.isFinishing());
    }
}
