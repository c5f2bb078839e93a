package com.melrara.driver.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.TestServer;
import com.melrara.driver.activity.DriverBlockReasonDetailActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterStepOneActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterStepThreeActivity;
import com.melrara.driver.activity.helpcenter.IssueChatActivity;
import com.melrara.driver.activity.helpcenter.PastIssuesActivity;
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

/** The help centre's home (configuration, ongoing and past complaints, categories) and a category's first step.
 *  Its drawer (materialdrawer) needs com.mikepenz:fastadapter-extensions-expandable:3.3.1 on the classpath. */
@RunWith(RobolectricTestRunner.class)
public class HelpCentreHomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        SessionCache.putString("Security_token", StandInServer.tokenFor("1001"), app);
        SessionCache.putString("Id", "1001", app);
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
        TestServer.waitUntil(() -> TestServer.visibleTexts(list).contains("Trip"));
        System.out.println("Screen HelpCenterHome: " + TestServer.visibleTexts(list));

        RecyclerView categories = list.findViewById(R.id.categories_rv);
        categories.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpCenterStepOneActivity.class.getName(), next.getComponent().getClassName());
        HelpCenterStepOneActivity stepOne = Robolectric.buildActivity(HelpCenterStepOneActivity.class, next).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(stepOne.getWindow().getDecorView()).contains("Fare"));
    }
}
