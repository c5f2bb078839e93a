package com.melrara.driver.activity.newdash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.JobSelectionActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.DrawerMenu;
import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The home screen: reached from the app's start for a logged-in driver with no ongoing trip. */
@RunWith(RobolectricTestRunner.class)
public class DashboardHomeTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        SessionCache.putString("Security_token", StandInServer.tokenFor("1001"), app);
        SessionCache.putString("Id", "1001", app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private JsonObject driverRecord(String name) {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject(name);
    }

    private DashBoardActivityNew openHomeFromStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashBoardActivityNew.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DashBoardActivityNew.class, next).setup().get();
    }

    @Test
    public void startOpensHomeWithTodaysEarningsFromServer() throws Exception {
        JsonObject earnings = driverRecord("earnings");
        earnings.addProperty("currency", "NPR");
        earnings.addProperty("balance", 2500.0);
        earnings.addProperty("today_trip_count", 8);
        earnings.addProperty("today_earnings", 1850.0);
        earnings.addProperty("last_trip_amount", 320.0);

        DashBoardActivityNew home = openHomeFromStart();
        TextView balance = home.findViewById(R.id.txt_new_dash_balance_amount);
        TestServer.waitUntil(() -> balance.getText().toString().startsWith("NPR"));
        assertEquals("NPR 2500", balance.getText().toString());
        assertEquals("8", ((TextView) home.findViewById(R.id.txt_new_dash_trip_count)).getText().toString());
        assertEquals("1850", ((TextView) home.findViewById(R.id.txt_new_dash_earning_amount)).getText().toString());
        assertEquals("NPR 320", ((TextView) home.findViewById(R.id.txt_new_dash_lasttrip_amount)).getText().toString());
        assertEquals("SERVICE_ID", "1", SessionCache.getString2("driver_service_id", app));
    }

    @Test
    public void sideMenuOpensJobSelectionWithServerFeatures() throws Exception {
        DashBoardActivityNew home = openHomeFromStart();
        Drawer drawer = DrawerMenu.buildDrawer(home, home.findViewById(R.id.id_toolbar), DrawerMenu.homeId);
        drawer.getOnDrawerItemClickListener().onItemClick(null, 0, new SecondaryDrawerItem().withIdentifier(DrawerMenu.jobSelectionId));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(JobSelectionActivity.class.getName(), next.getComponent().getClassName());

        JobSelectionActivity screen = Robolectric.buildActivity(JobSelectionActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.other_services_list_recycler_db);
        TestServer.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void earningsShowZeroWhenServerFails() throws Exception {
        SessionCache.putString("driver_service_id", "1", app);
        TestServer.stop();
        DashBoardActivityNew home = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
        TextView balance = home.findViewById(R.id.txt_new_dash_balance_amount);
        TestServer.waitUntil(() -> "0".contentEquals(balance.getText()));
        assertEquals("0", ((TextView) home.findViewById(R.id.txt_new_dash_earning_amount)).getText().toString());
    }
}
