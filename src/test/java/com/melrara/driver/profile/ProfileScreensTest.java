package com.melrara.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.TestServer;
import com.melrara.driver.activity.profile.MapSettingsActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.activity.profile.VehicleDetailsActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroAboutActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroInstructionsActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroSwitchActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** Profile screens that run from their manifest entry: my vehicle, map settings, the static vehicle-change pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        SessionCache.putString("Security_token", StandInServer.tokenFor("1001"), app);
        SessionCache.putString("Id", "1001", app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The hub loads the profile from the server; its "my vehicle" button opens the server's vehicle. */
    @Test
    public void myVehicleShowsTheServersVehicle() throws Exception {
        ProfileMainActivity hub = Robolectric.buildActivity(ProfileMainActivity.class, ProfileMainActivity.getStartIntent(app)).setup().get();
        TextView name = hub.findViewById(R.id.profile_driver_name_txt);
        TestServer.waitUntil(() -> name.getText().length() > 0);
        hub.findViewById(R.id.profile_vehicleDetailsBtn).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(VehicleDetailsActivity.class.getName(), next.getComponent().getClassName());

        VehicleDetailsActivity screen = Robolectric.buildActivity(VehicleDetailsActivity.class, next).setup().get();
        assertEquals("BA 2 PA 1001", ((EditText) screen.findViewById(R.id.profile_license_edit)).getText().toString());
        assertEquals("Suzuki", ((EditText) screen.findViewById(R.id.profile_vehicle_make_edit)).getText().toString());
        assertEquals("Alto", ((EditText) screen.findViewById(R.id.profile_vehicle_model_edit)).getText().toString());
        assertEquals("2019", ((EditText) screen.findViewById(R.id.profile_vehicle_yom_edit)).getText().toString());
    }

    /** Map settings: the switch turns the payment places on with both boxes; unticking the last box turns it off. */
    @Test
    public void mapSettingsStoreTheChoices() {
        MapSettingsActivity screen = Robolectric.buildActivity(MapSettingsActivity.class, MapSettingsActivity.createIntent(app)).setup().get();
        CompoundButton master = screen.findViewById(R.id.switch1);
        CheckBox payNGo = screen.findViewById(R.id.pay_n_go_cb);
        CheckBox banks = screen.findViewById(R.id.banks_cb);
        assertFalse(payNGo.isEnabled());

        master.setChecked(true);
        assertEquals("true", SessionCache.getString2("show_payment_places_on_home", screen));
        assertEquals("true", SessionCache.getString2("show_pay_n_go_on_home", screen));
        assertEquals("false", SessionCache.getString2("show_banks_on_home", screen));
        assertTrue(banks.isEnabled());

        payNGo.setChecked(false);
        assertFalse(master.isChecked());
        assertEquals("false", SessionCache.getString2("show_payment_places_on_home", screen));
    }

    /** The static vehicle-change pages, which nothing starts, open from their manifest entries. */
    @Test
    public void staticVehicleChangePagesOpenFromTheManifest() throws Exception {
        for (Class<?> c : new Class<?>[]{JalmeTroAboutActivity.class, JalmeTroInstructionsActivity.class, JalmeTroSwitchActivity.class}) {
            assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, c), 0));
            Intent intent = new Intent(app, c);
            assertNotNull(Robolectric.buildActivity((Class) c, intent).setup().get());
        }
    }
}
