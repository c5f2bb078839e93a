/*
 * Walks the help centre from its home screen through the three steps of a category, ending at the
 * FAQ feedback. Each screen is a separately built Robolectric activity. Every click records an
 * intent, which is read with getNextStartedActivity and passed to Robolectric.buildActivity to
 * create the next screen. Content comes from the local test server, so each screen is awaited by
 * polling its visible texts with TestServer.waitUntil. setUp logs in and stores driver service id
 * "1" in SessionCache before any screen is built, and tearDown stops the server.
 */
package com.melrara.driver.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.TestServer;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterStepOneActivity;
import com.melrara.driver.activity.helpcenter.FeedbackActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterStepThreeActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterStepTwoActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SessionCache;

/** The help centre's home (configuration, ongoing and past complaints, categories) and a category's first step.
 *  Its drawer (materialdrawer) needs com.mikepenz:fastadapter-extensions-expandable:3.3.1 on the classpath. */
@RunWith(RobolectricTestRunner.class)
public class HelpCentreHomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        SessionCache.putString("driver_service_id", "1", app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void homeShowsComplaintsAndCategoriesAndOpensTheFirstStep() throws Exception {
        HelpCenterHomeActivity home = Robolectric.buildActivity(HelpCenterHomeActivity.class,
                new Intent(app, HelpCenterHomeActivity.class)).setup().get();
        RecyclerView list = home.findViewById(R.id.ongoing_issues_rv);
        // The ongoing-issues recycler carries the whole home content. This includes the "Trip"
        // text waited for here and the nested categories list looked up below.
        TestServer.waitUntil(() -> TestServer.visibleTexts(list).contains("Trip"));
        // Only prints the visible texts for inspection; nothing is asserted on this output.
        System.out.println("Screen HelpCenterHome: " + TestServer.visibleTexts(list));
        // The toolbar's past-complaints item opens them over the configuration's day window.
        ((Toolbar) home.findViewById(R.id.id_toolbar)).getMenu().performIdentifierAction(R.id.action_past_issues, 0);
        // 90 is the day window from the server's configuration, handed on as the
        // PAST_COMPLAINT_MAX_DAY extra. The default of 0 makes a missing extra fail.
        assertEquals(90, shadowOf(home).getNextStartedActivity().getIntExtra("PAST_COMPLAINT_MAX_DAY", 0));

        // categories_rv is looked up inside the ongoing-issues recycler, not on the activity.
        RecyclerView categories = list.findViewById(R.id.categories_rv);
        categories.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpCenterStepOneActivity.class.getName(), next.getComponent().getClassName());
        // Step one is built from the captured intent, so it receives exactly the extras the home
        // screen put in it.
        HelpCenterStepOneActivity stepOne = Robolectric.buildActivity(HelpCenterStepOneActivity.class, next).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(stepOne.getWindow().getDecorView()).contains("Fare"));

        // Step one: the sub-category; step two: the issue; step three: its FAQ and form.
        ((RecyclerView) stepOne.findViewById(R.id.sub_category_rv)).getChildAt(0).performClick();
        HelpCenterStepTwoActivity stepTwo = Robolectric.buildActivity(HelpCenterStepTwoActivity.class, shadowOf(stepOne).getNextStartedActivity()).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(stepTwo.getWindow().getDecorView()).contains("Passenger paid less"));
        ((RecyclerView) stepTwo.findViewById(R.id.sub_category_issue_rv)).getChildAt(0).performClick();
        HelpCenterStepThreeActivity stepThree = Robolectric.buildActivity(HelpCenterStepThreeActivity.class, shadowOf(stepTwo).getNextStartedActivity()).setup().get();
        // The question is matched with endsWith because the shown row may carry text before it.
        TestServer.waitUntil(() -> TestServer.visibleTexts(stepThree.findViewById(R.id.q_and_a_rv)).stream().anyMatch(t -> t.endsWith("What if the passenger paid less?")));
        // The form takes images: its attach item opens the image picker.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // The grid is checked before any attach, while no image has been added yet.
        assertFalse("the empty image grid stays hidden", stepThree.findViewById(R.id.imgs_gv).isShown());
        TestServer.tap(stepThree.findViewById(R.id.default_item_lay));
        // The attach item launches a chooser for a result, so its intent is read from the
        // for-result queue.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(stepThree).getNextStartedActivityForResult().intent.getAction());
        // Pops one more entry from the plain started-activities queue before the feedback step
        // starts further activities.
        shadowOf(stepThree).getNextStartedActivity();

        // Not helpful: the feedback screen sends the note and the FAQ's thumbs give way to the thank-you.
        stepThree.findViewById(R.id.bad_iv).performClick();
        // The thumbs-down starts FeedbackActivity for a result. The captured intent is used both
        // to build that screen and to deliver its result back.
        Intent ask = shadowOf(stepThree).getNextStartedActivityForResult().intent;
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, ask).setup().get();
        ((EditText) feedback.findViewById(R.id.describe_issue_et)).setText("The answer does not fit my case.");
        feedback.findViewById(R.id.submit_btn).performClick();
        // The feedback screen finishes only after the server has answered the submitted note.
        TestServer.waitUntil(feedback::isFinishing);
        // Activities built separately do not pass results to each other here, so the feedback
        // result is handed to step three by hand with the same request intent.
        shadowOf(stepThree).receiveResult(ask, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        assertEquals(View.VISIBLE, stepThree.findViewById(R.id.thank_u_feedback_tv).getVisibility());
        assertEquals(View.GONE, stepThree.findViewById(R.id.thumbs_lay).getVisibility());
    }
}
