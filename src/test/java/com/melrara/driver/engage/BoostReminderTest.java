/*
 * Robolectric tests of boost reminders and the screens they open. The BoostReminder receiver is
 * called directly with its extras; the tests then read the notification with id 95 and the intents
 * inside its actions. Other tests set reminders from a schedule details screen or from a region
 * schedule's bell. They check the scheduled alarm, its intent and the "boost_alarms" entry kept in
 * SessionCache. Tests that need the server start it themselves and stop it in finally. Some edit
 * its records through laterBoost before laterBoostCard builds the screen.
 */
package com.melrara.driver.engage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.melrara.driver.activity.boost.BoostAlarmReceiverActivity;
import com.melrara.driver.activity.boost.BoostScheduleDetailsActivity;
import com.melrara.driver.activity.boost_new.BoostDetailsActivity;
import com.melrara.driver.activity.boost_new.BoostNavigateActivity;
import com.melrara.driver.activity.boost_new.NewBoostScheduleActivity;
import com.melrara.driver.activity.boost_new.AreaSelectionActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.TestServer;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import app.prefs.SessionCache;
import com.google.gson.JsonObject;
import stubs.server.StandInServer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.melrara.driver.config.broadcast_receivers.BoostReminder;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import com.melrara.driver.repository.model.BoostTile;
import com.melrara.driver.repository.model.SerialLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One boost's details / navigate: the reminder alarm's notification opens them. */
@RunWith(RobolectricTestRunner.class)
public class BoostReminderTest {
    /** No trip is pending (the trip state holder is one object for the whole run): a reminder then notifies at once. */
    @org.junit.Before
    public void noPendingTrip() {
        app.trip.state.TripStateManager.getInstance().setPendingCount(0);
    }

    /**
     * A boost starting in 2099, so it is in the future. Its value and currency show as "NPR 50",
     * its service types as "Tuk, Car", and its geometry is passed on unchanged as the navigate
     * screen's "poly" extra.
     */
    private static final String BOOST = "{\"boost_id\":7,\"name\":\"Evening boost\",\"start_time\":\"2099-01-01 17:00\","
            + "\"end_time\":\"2099-01-01 20:00\",\"time_range\":\"17:00 - 20:00\",\"value\":\"50\",\"currency\":\"NPR\","
            + "\"geometry\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\",\"region_id\":1,\"region_name\":\"Kathmandu core\",\"service_types\":[\"Tuk\",\"Car\"]}";

    @Test
    public void reminderNotificationOpensBoostDetailsAndNavigation() {
        Application app = RuntimeEnvironment.getApplication();
        Boost boost = new Gson().fromJson(BOOST, Boost.class);
        // As BoostReminderAdapter schedules it.
        Intent alarm = new Intent(app, BoostReminder.class);
        // The br_-prefixed keys are the extras onReceive reads for the boost and the notification
        // text.
        alarm.putExtra("br_boost", boost);
        alarm.putExtra("br_notification_title", "Boost in Kathmandu core");
        alarm.putExtra("br_notification_description", "Starts in 60 minutes");
        // Called directly, without sending a broadcast, so the notification exists as soon as this
        // returns.
        new BoostReminder().onReceive(app, alarm);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder notification is looked up by id 95, the id these tests read for every
        // reminder.
        Notification shown = shadowOf(nm).getNotification(95);
        assertEquals("Boost in Kathmandu core", shown.extras.getString(Notification.EXTRA_TITLE));

        // actions[0] carries the details intent and actions[1] the navigate intent. getSavedIntent
        // reads the intent held by each PendingIntent.
        Intent details = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        BoostDetailsActivity screen = Robolectric.buildActivity(BoostDetailsActivity.class, details).setup().get();
        assertEquals("Kathmandu core", ((TextView) screen.findViewById(R.id.region_tv)).getText().toString());
        assertEquals("NPR 50", ((TextView) screen.findViewById(R.id.val_tv)).getText().toString());
        assertEquals("Tuk, Car", ((TextView) screen.findViewById(R.id.service_types_tv)).getText().toString());

        screen.findViewById(R.id.navigate_btn).performClick();
        Intent navigate = shadowOf(screen).getNextStartedActivity();
        assertEquals(BoostNavigateActivity.class.getName(), navigate.getComponent().getClassName());
        // The geometry string reaches the navigate screen exactly as it came in the boost.
        assertEquals(boost.getGeometry(), navigate.getStringExtra("poly"));
        Intent fromNotification = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
        assertEquals(BoostNavigateActivity.class.getName(), fromNotification.getComponent().getClassName());
    }

    /** A second boost's reminder while the first's notification is unread: its details open the second boost. */
    @Test
    public void secondReminderOpensTheSecondBoost() {
        Application app = RuntimeEnvironment.getApplication();
        // Two reminders differing only in name. Both use notification id 95, so the second
        // replaces the first.
        for (String name : new String[] {"Evening boost", "Night boost"}) {
            Boost boost = new Gson().fromJson(BOOST.replace("Evening boost", name), Boost.class);
            new BoostReminder().onReceive(app, new Intent(app, BoostReminder.class).putExtra("br_boost", boost)
                    .putExtra("br_notification_title", name).putExtra("br_notification_description", "Starts in 60 minutes"));
        }
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(95);
        // The details intent now carries the second boost under the "boost" extra, not the first
        // one's.
        assertEquals("Night boost", ((Boost) shadowOf(shown.actions[0].actionIntent).getSavedIntent().getSerializableExtra("boost")).getName());
    }

    @Test
    public void reminderTimesAreReadWithTheirDefaults() {
        // An empty reminder time falls back to 60 minutes.
        assertEquals(60, BoostDetailsActivity.parseReminderTime(""));
        assertEquals(15, BoostDetailsActivity.parseReminderTime("15"));
        // A 2099 start parses to a time after now.
        assertTrue(BoostDetailsActivity.parseTimeMillis("2099-01-01 17:00") > System.currentTimeMillis());
    }

    /** Boost on the map, set a reminder: the alarm opens the ringing screen, which closes after 10 s. */
    @Test
    public void boostReminderAlarmRingsAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<SerialLatLng> area = new ArrayList<>();
        area.add(new SerialLatLng(27.7172, 85.324));
        // Tile with a single-point area. Its last argument, "Thamel", is the title the details
        // screen shows.
        BoostTile tile = new BoostTile("2099-01-01 17:00", "2099-01-01 20:00", 1.5, "M", "#FF7043", "NPR", 1, area, "Thamel");
        BoostScheduleDetailsActivity details = Robolectric.buildActivity(BoostScheduleDetailsActivity.class,
                BoostScheduleDetailsActivity.createIntent(app, tile)).setup().get();
        assertEquals("Thamel", ((TextView) details.findViewById(R.id.txt_boost_details_title)).getText().toString());

        details.findViewById(R.id.boost_details_set_reminder).performClick();
        assertEquals(app.getString(R.string.boost_reminder_set), ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // This screen's alarm fires at the boost's start time itself, unlike the region bell's
        // alarm, which fires an hour earlier.
        assertEquals(BoostDetailsActivity.parseTimeMillis("2099-01-01 17:00"), alarm.getTriggerAtMs());
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BoostAlarmReceiverActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("Thamel", ring.getStringExtra("boost_title"));

        // Robolectric's media player plays only sources it is told of: the alarm's raw sound.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        BoostAlarmReceiverActivity alarmScreen = Robolectric.buildActivity(BoostAlarmReceiverActivity.class, ring).setup().get();
        TestServer.assertShown(alarmScreen.findViewById(R.id.trip_cancel_btn));
        // 11 seconds passes the screen's 10-second close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(alarmScreen.isFinishing());
    }

    /** Opens the region's boost schedule as the area list does, and the expanded "later" section's first card. */
    private static View laterBoostCard(Application app) throws Exception {
        // Logs in with the engage test data before the schedule screen asks the server.
        EngageData.login(app);
        // Region 1 is the region whose schedule laterBoost edits in the server records.
        Intent intent = new Intent(app, NewBoostScheduleActivity.class).putExtra("region_id", 1).putExtra("region_name", "Kathmandu core");
        NewBoostScheduleActivity screen = Robolectric.buildActivity(NewBoostScheduleActivity.class, intent).setup().get();
        View laterSection = screen.findViewById(R.id.later_lay);
        TextView available = laterSection.findViewById(R.id.available_tv); // set from the server's schedule (the section shows by default)
        // Waits for both the server's text and the section's visibility, so the expand click below
        // acts on a filled section.
        TestServer.waitUntil(() -> available.length() > 0 && laterSection.getVisibility() == View.VISIBLE);
        // The later list is filled only after expanding, so the test then waits for its first
        // child.
        laterSection.findViewById(R.id.expand_iv).performClick();
        RecyclerView later = laterSection.findViewById(R.id.boost_rv);
        TestServer.waitUntil(() -> later.getChildCount() > 0);
        return later.getChildAt(0);
    }

    /**
     * Path to the first "later" boost of region 1's current schedule. Tests change this object
     * before the screen is built, so the screen's request is answered with the change.
     */
    private static JsonObject laterBoost(StandInServer server) {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("boost-schedule").getAsJsonObject("current-schedule").getAsJsonArray("schedule")
                .get(0).getAsJsonObject().getAsJsonArray("later").get(0).getAsJsonObject();
    }

    /** Region boost schedule: the bell of a later boost sets its reminder alarm and tells the server. */
    @Test
    public void regionScheduleBellSetsTheBoostsReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started here rather than in a shared setup, since the other tests in this class need no
        // server. The finally block stops it even when an assertion fails.
        TestServer.start();
        try {
            View card = laterBoostCard(app);
            TestServer.tap(card.findViewById(R.id.bell_iv));

            assertEquals(View.VISIBLE, card.findViewById(R.id.checked_bell_iv).getVisibility());
            // One entry, led by commas (the stored list's empty entry may be kept as a further comma on a clock tick).
            assertTrue(SessionCache.getString("boost_alarms", app).matches(",+2099-01-01 21:00_1"));
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
            // Default 60-minute reminder: 21:00 minus 3,600,000 ms triggers at 20:00.
            assertEquals(BoostDetailsActivity.parseTimeMillis("2099-01-01 21:00") - 60 * 60 * 1000, alarm.getTriggerAtMs());
            Intent reminder = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(BoostReminder.class.getName(), reminder.getComponent().getClassName());
            // The alarm hands the receiver the whole boost, whose name is checked.
            assertEquals("Night boost", ((Boost) reminder.getSerializableExtra("br_boost")).getName());
            // The card itself opens the boost's details.
            TestServer.tap(card.findViewById(R.id.title_tv));
            assertEquals(BoostDetailsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TestServer.stop();
        }
    }

    /** A boost whose name has a percent sign: its bell sets the reminder with the name as it is. */
    @Test
    public void bellOfABoostWithAPercentInItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TestServer.start();
        try {
            // The edit happens before laterBoostCard builds the screen, so the card shows the name
            // with its percent sign.
            laterBoost(server).addProperty("name", "Night boost 20% extra");
            View card = laterBoostCard(app);
            TestServer.tap(card.findViewById(R.id.bell_iv));
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
            // The name appears unchanged inside the description, so the percent sign was not read
            // as a format marker.
            assertTrue(shadowOf(alarm.operation).getSavedIntent().getStringExtra("br_notification_description").contains("Night boost 20% extra"));
        } finally {
            TestServer.stop();
        }
    }

    /** A boost starting within the reminder time is reminded at once: no alarm, the notification shows now. */
    @Test
    public void bellOfABoostStartingSoonRemindsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TestServer.start();
        try {
            // Now plus 30 minutes, formatted like the server's start times. It falls inside the
            // default 60-minute reminder time.
            String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 30 * 60 * 1000));
            laterBoost(server).addProperty("start_time", soon);
            View card = laterBoostCard(app);
            card.findViewById(R.id.bell_iv).performClick();
            // Idling runs whatever the click posts to the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            // No alarm is scheduled and nothing is stored under boost_alarms, because the reminder
            // went out at once.
            assertEquals(null, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
            assertEquals("", SessionCache.getString("boost_alarms", app));
            // Notification 95 is shown now, titled with the region name.
            Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(95);
            assertTrue(shown.extras.getString(Notification.EXTRA_TITLE).contains("Kathmandu core"));
        } finally {
            TestServer.stop();
        }
    }

    /** A day without boosts shows the no-boost view. */
    @Test
    public void dayWithoutBoostsShowsNoBoostView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        try {
            SessionCache.putString("location_change_disabled", "ON", app); // the region may be changed
            View card = laterBoostCard(app);
            View screen = card.getRootView();
            // The first day shown has the later boost, so the no-boost view is hidden until day 2
            // is picked.
            assertEquals(View.GONE, screen.findViewById(R.id.no_boost_lay).getVisibility());
            screen.findViewById(R.id.day2_lay).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.no_boost_lay).getVisibility());
            // With changing the region allowed, the change-location link opens the area list.
            TestServer.tap(screen.findViewById(R.id.change_location_tv));
            assertEquals(AreaSelectionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TestServer.stop();
        }
    }

    /** A token the server did not sign ends the session: the area list goes back to the launch screen. */
    @Test
    public void areaListWithAnUnsignedTokenEndsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.start();
        try {
            EngageData.login(app);
            // A token of three dot-separated parts that the server did not sign replaces the
            // session's token.
            SessionCache.putString("Security_token", "header.payload.forged", app);
            AreaSelectionActivity screen = Robolectric.buildActivity(AreaSelectionActivity.class).setup().get();
            // The area list's request is refused and the screen finishes. The test polls until it
            // does.
            TestServer.waitUntil(screen::isFinishing);
            assertEquals(LaunchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // The session's Id is cleared to an empty string.
            assertEquals("", SessionCache.getString("Id", app));
        } finally {
            TestServer.stop();
        }
    }
}
