/*
 * Robolectric tests of the feature demo list and the image pages a demo opens, with each test
 * logging in through openDemos before DemoActivity is built. A click on a list item is read back
 * as the started Intent, whose extras carry the demo type and its image references.
 */
package com.melrara.driver.login;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.walkthrough.DemoActivity;
import com.melrara.driver.activity.walkthrough.FeatureIntroActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The feature demos from the side menu: the list, then a demo's image pages. */
@RunWith(RobolectricTestRunner.class)
public class DemosTest {

    /**
     * No login happens here; openDemos does it, so each test starts from the logged-in list.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private static DemoActivity openDemos(Application app) throws Exception {
        TestServer.login(app);
        return Robolectric.buildActivity(DemoActivity.class, new Intent(app, DemoActivity.class)).setup().get();
    }

    @Test
    public void aDemoFromTheListOpensItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemoActivity demos = openDemos(app);
        ListView list = demos.findViewById(R.id.demo_item_list);
        TestServer.assertShown(list.getChildAt(0));
        // The click uses a fresh row view from the adapter rather than an on-screen child, with
        // position and id both 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent toPages = TestServer.nextScreen(demos);
        assertEquals("normal", toPages.getStringExtra("demo_type"));
        FeatureIntroActivity pages = Robolectric.buildActivity(FeatureIntroActivity.class, toPages).setup().get();
        // Only the page counter's prefix is compared, so the check does not depend on the total
        // page count.
        assertEquals("1 / ", ((TextView) pages.findViewById(R.id.tuto_page_no)).getText().toString().substring(0, 4));
        android.view.View pager = pages.findViewById(R.id.tutorial_pager);
        org.junit.Assert.assertTrue(pager.getHeight() > pager.getRootView().getHeight() / 2); // the pages take the screen's rest
        TestServer.tap(pages.findViewById(R.id.tuto_back_btn)); // the first page stays
        assertEquals("1 / ", ((TextView) pages.findViewById(R.id.tuto_page_no)).getText().toString().substring(0, 4));
    }

    /** The default list's help centre demo shows the default set's pages (as its dashboard and request demos do), not the English set's. */
    @Test
    public void theHelpCentreDemoShowsTheDefaultSetsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemoActivity demos = openDemos(app);
        ListView list = demos.findViewById(R.id.demo_item_list);
        // Position 11 comes straight from the adapter, so this works even if that row is off
        // screen; the title check confirms it is the help centre entry.
        View help = list.getAdapter().getView(11, null, list);
        assertEquals(app.getString(R.string.new_help), ((TextView) help.findViewById(R.id.demo_feature_title_txt)).getText().toString());
        list.performItemClick(help, 11, 11);
        String firstPage = TestServer.nextScreen(demos).getStringArrayExtra("demo_img_ids")[0];
        // The first image reference is also the assertion message, so a failure prints it; the
        // reference has to point into the help centre folder.
        org.junit.Assert.assertTrue(firstPage, firstPage.contains("DemoResources%2FHelpCenter%2F"));
    }
}
