package com.melrara.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.TestServer;
import com.melrara.driver.activity.profile.MapSettingsActivity;
import com.melrara.driver.activity.profile.VehicleDetailsActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroAboutActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroInstructionsActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroSwitchActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.api.ProfileDomain;
import app.callback.Callback;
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

    /** The profile the hub loads from the server, handed to "my vehicle", shows the server's vehicle. */
    @Test
    public void myVehicleShowsTheServersVehicle() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new ProfileDomain(app).fetchProfile(new Callback() {
            @Override public void onSuccess(Object o) { result.set(o); }
            @Override public void onError(String e) { result.set(e); }
        }, 1001, "Bearer " + SessionCache.getString2("Security_token", app));
        TestServer.waitUntil(() -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof ProfileResponse);

        VehicleDetailsActivity screen = Robolectric.buildActivity(VehicleDetailsActivity.class,
                VehicleDetailsActivity.newIntent(app).putExtra("ProfileDataObj", (ProfileResponse) result.get())).setup().get();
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
