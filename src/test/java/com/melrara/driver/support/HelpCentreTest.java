/*
 * Tests help-centre screens opened directly with hand-built intents rather than from the home
 * screen. They cover past complaints, the conversations of complaints 801 and 802, a blocked
 * driver's reactivation complaint, the server's daily complaint cap and an expired security token.
 * setUp starts the local test server and logs in, and tests change its records to shape responses,
 * such as complaints_per_day or a trip's date. The reactivationForm helper opens the block reason
 * screen, follows it to step three and returns that form, so every submission starts there.
 * Screens load asynchronously and are awaited by polling their visible texts.
 */
package com.melrara.driver.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.TestServer;
import com.melrara.driver.activity.DriverBlockReasonDetailActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterStepThreeActivity;
import com.melrara.driver.activity.helpcenter.IssueChatActivity;
import com.melrara.driver.activity.helpcenter.PastIssuesActivity;
import com.melrara.driver.activity.helpcenter.RecentTripsActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The help centre: past complaints, a complaint conversation, the blocked driver's reactivation complaint, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class HelpCentreTest {
    private Application app;
    /**
     * Kept so that tests can edit the server's records, here its settings and the driver's trip
     * history.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        SessionCache.putString("driver_service_id", "1", app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void pastComplaintsListsTheServersRecords() throws Exception {
        // The same 90-day window the home screen passes. A complaint named "Passenger paid less"
        // is expected within it.
        Intent intent = new Intent(app, PastIssuesActivity.class).putExtra("PAST_COMPLAINT_MAX_DAY", 90);
        PastIssuesActivity past = Robolectric.buildActivity(PastIssuesActivity.class, intent).setup().get();
        View root = past.getWindow().getDecorView();
        TestServer.waitUntil(() -> TestServer.visibleTexts(root).contains("Passenger paid less"));
    }

    @Test
    public void complaintConversationShowsTheComplaintAndTheDriversReply() throws Exception {
        // CHAT_SETTING is a JSON string. share_images true is what enables the attach button used
        // below; the other conversations in this class leave it out.
        Intent intent = new Intent(app, IssueChatActivity.class).putExtra("ISSUE_ID", 802)
                .putExtra("ISSUE_NAME", "Top-up not shown").putExtra("CHAT_SETTING", "{\"enabled\":true,\"share_images\":true}");
        IssueChatActivity chat = Robolectric.buildActivity(IssueChatActivity.class, intent).setup().get();
        View root = chat.getWindow().getDecorView();
        TestServer.waitUntil(() -> TestServer.visibleTexts(root).stream().anyMatch(t -> t.contains("Top-up not shown")));
        // Sharing images is on: the attach button opens the image picker.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        TestServer.tap(chat.findViewById(R.id.attach_iv));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());

        // The driver's reply goes to the server and comes back in the reloaded conversation.
        ((EditText) chat.findViewById(R.id.enter_msg_et)).setText("Topped up at 18:00, still not shown");
        chat.findViewById(R.id.send_iv).performClick();
        // The reply is awaited in the conversation list, so it must reach the server and come back
        // in the reloaded conversation, not just echo locally.
        TestServer.waitUntil(() -> TestServer.visibleTexts(chat.findViewById(R.id.issue_chat_rv)).contains("Topped up at 18:00, still not shown"));
    }

    @Test
    public void resolvedComplaintTakesTheDriversRating() throws Exception {
        // Complaint 801 is served as resolved, unlike 802 used in the other conversation tests.
        Intent intent = new Intent(app, IssueChatActivity.class).putExtra("ISSUE_ID", 801)
                .putExtra("ISSUE_NAME", "Passenger paid less").putExtra("CHAT_SETTING", "{\"enabled\":true}");
        IssueChatActivity chat = Robolectric.buildActivity(IssueChatActivity.class, intent).setup().get();
        // A resolved complaint swaps the reply bar for the rating bar; a rating gives way to the thank-you.
        TestServer.waitUntil(() -> chat.findViewById(R.id.reply_lay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rate_lay).getVisibility());
        assertFalse(chat.findViewById(R.id.enter_msg_et).isShown()); // no reply box on a resolved complaint
        assertEquals(View.GONE, chat.findViewById(R.id.thank_u_feedback_tv).getVisibility()); // no thanks before the rating
        // A thumbs-up rating. Once it is accepted, the rating bar hides.
        chat.findViewById(R.id.good_iv).performClick();
        TestServer.waitUntil(() -> chat.findViewById(R.id.rate_lay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.thank_u_feedback_tv).getVisibility());
    }

    @Test
    public void refreshAfterAFailedFirstLoadShowsTheConversation() throws Exception {
        // With the server down, the first load fails.
        TestServer.stop();
        Intent intent = new Intent(app, IssueChatActivity.class).putExtra("ISSUE_ID", 802)
                .putExtra("ISSUE_NAME", "Top-up not shown").putExtra("CHAT_SETTING", "{\"enabled\":true}");
        IssueChatActivity chat = Robolectric.buildActivity(IssueChatActivity.class, intent).setup().get();
        // Any toast shows that the failed load has been handled; its text is not checked.
        TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The server comes back before the refresh tap, so refresh must load the conversation into
        // the same screen.
        TestServer.start();
        chat.findViewById(R.id.refresh_iv).performClick();
        TestServer.waitUntil(() -> TestServer.visibleTexts(chat.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("Top-up not shown")));
    }

    /** The blocked driver's way into the complaint form: the block reason screen fetches the configuration and opens step three. */
    private HelpCenterStepThreeActivity reactivationForm() throws Exception {
        // Status code PD together with the "Payment due" title is expected to lead to issue 124,
        // "Reactivate after payment due". The screen stores that issue in the "KEY" preferences
        // before it finishes.
        SessionCache.putString("driver_status_code", "PD", app);
        Intent intent = new Intent(app, DriverBlockReasonDetailActivity.class)
                .putExtra("title", "Payment due").putExtra("description", "Pay the due amount to drive again.");
        DriverBlockReasonDetailActivity screen = Robolectric.buildActivity(DriverBlockReasonDetailActivity.class, intent).setup().get();
        assertTrue(TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("Payment due"));

        // The go-back button must be visible, but only the reactivate button is tapped.
        TestServer.assertShown(screen.findViewById(R.id.goBackButton));
        TestServer.tap(screen.findViewById(R.id.reactivateButton));
        // The screen finishes after fetching the configuration and starting step three.
        TestServer.waitUntil(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelpCenterStepThreeActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing stored issue id fail the check.
        assertEquals(124, app.getSharedPreferences("KEY", 0).getInt("sub_category_issue_id", -1));
        assertEquals("Reactivate after payment due", app.getSharedPreferences("KEY", 0).getString("sub_category_issue_name", ""));

        // Step three is built from the intent the block screen started.
        return Robolectric.buildActivity(HelpCenterStepThreeActivity.class, next).setup().get();
    }

    @Test
    public void blockedDriverRaisesAReactivationComplaint() throws Exception {
        HelpCenterStepThreeActivity form = reactivationForm();
        assertEquals(View.GONE, form.findViewById(R.id.thank_u_feedback_tv).getVisibility());
        // The trip picker lists the server's trips of the day the issue arose (today's: trip 4901, dated now); the chosen trip comes back to the form.
        TestServer.dated(server.records().getAsJsonObject("routes").getAsJsonObject("v2").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("trip_history").getAsJsonArray("data").get(0), java.time.LocalDateTime.now());
        // The picker is started as an ordinary activity, and its result is returned below with
        // receiveResult using the same intent.
        form.findViewById(R.id.select_trip_et).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        RecentTripsActivity picker = Robolectric.buildActivity(RecentTripsActivity.class, pick).setup().get();
        RecyclerView trips = picker.findViewById(R.id.trips_rv);
        TestServer.waitUntil(() -> TestServer.visibleTexts(trips).contains("New Road, Kathmandu"));
        trips.getChildAt(0).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The chosen trip appears in the field as the trip_id string followed by " #4901".
        assertEquals(form.getString(R.string.trip_id) + " #4901", ((EditText) form.findViewById(R.id.select_trip_et)).getText().toString());
        assertFalse(form.findViewById(R.id.submit_btn).isEnabled()); // the description is mandatory
        ((EditText) form.findViewById(R.id.describe_issue_et)).setText("I paid the due amount yesterday.");
        form.findViewById(R.id.submit_btn).performClick();
        // Polled on the latest dialog because the confirmation shows only after the server
        // answers; 803 is the id given to the new complaint.
        TestServer.waitUntil(() -> TestServer.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("Complaint 803 received")));
        // OK opens the new complaint's conversation.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that whatever the OK click queued there has run before the
        // started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(form).getNextStartedActivity();
        assertEquals(IssueChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(803, chat.getIntExtra("ISSUE_ID", 0)); // the next id after the server's 801 and 802
        assertNull(shadowOf(form).getNextStartedActivity()); // it opens once
        IssueChatActivity conversation = Robolectric.buildActivity(IssueChatActivity.class, chat).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(conversation.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("I paid the due amount yesterday.")));
        // It is listed among the ongoing complaints of the help centre.
        HelpCenterHomeActivity home = Robolectric.buildActivity(HelpCenterHomeActivity.class, new Intent(app, HelpCenterHomeActivity.class)).setup().get();
        // The home screen's ongoing list is loaded from the server, where the new complaint now
        // exists, and it is found by its description.
        RecyclerView ongoing = home.findViewById(R.id.ongoing_issues_rv);
        TestServer.waitUntil(() -> TestServer.visibleTexts(ongoing).stream().anyMatch(t -> t.contains("I paid the due amount yesterday.")));
    }

    @Test
    public void complaintOverTheDailyLimitShowsTheLimitMessage() throws Exception {
        // Two a day: the server's message ends with the complaints left today, and the last allowed one adds the quota line.
        server.records().getAsJsonObject("settings").addProperty("complaints_per_day", 2);
        // In every accepted round the success string and a blank line come before the server's
        // message. With a cap of 2 the rounds go like this: 803 leaves 1; 804 leaves 0 and adds
        // the quota line; the third is refused with the max-exceeded and remain-0 texts; with the
        // cap removed, 805 carries no count.
        String sent = app.getString(R.string.cms_complaint_successfully_sent) + "\n\n";
        String[] dialogs = {sent + "Complaint 803 received, complaints left today: 1",
                sent + app.getString(R.string.cms_daily_quota_reached) + "\n\nComplaint 804 received, complaints left today: 0",
                app.getString(R.string.cms_max_daily_count_exceeded) + "\n\n" + app.getString(R.string.cms_remain_0), // refused (422)
                sent + "Complaint 805 received"}; // with no cap: no count, no quota line
        // Each round opens a fresh form through reactivationForm. The server keeps counting across
        // rounds, which is why the ids climb 803, 804, 805, while the refused round takes none.
        for (String dialog : dialogs) {
            // The cap is removed only before the 805 round, which is picked out by its expected
            // text.
            if (dialog.endsWith("805 received")) server.records().getAsJsonObject("settings").remove("complaints_per_day");
            HelpCenterStepThreeActivity form = reactivationForm();
            ((EditText) form.findViewById(R.id.describe_issue_et)).setText("I paid the due amount yesterday.");
            form.findViewById(R.id.submit_btn).performClick();
            // contains(dialog) needs one visible text equal to the whole expected string, blank
            // lines included.
            TestServer.waitUntil(() -> TestServer.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(dialog));
        }
    }

    @Test
    public void expiredSessionLeavesTheHelpCentre() throws Exception {
        // A token the server cannot verify. The screen must finish and the session's Id must be
        // left empty.
        SessionCache.putString("Security_token", "not-signed", app);
        PastIssuesActivity past = Robolectric.buildActivity(PastIssuesActivity.class,
                new Intent(app, PastIssuesActivity.class)).setup().get();
        TestServer.waitUntil(past::isFinishing);
        assertTrue(SessionCache.getString("Id", app).isEmpty());
    }
}
