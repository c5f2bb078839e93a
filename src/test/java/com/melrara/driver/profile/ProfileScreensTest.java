/*
 * Tests profile screens mostly by building each one directly with Robolectric.buildActivity,
 * instead of tapping all the way there from the hub. A screen gets either a bare intent or one
 * from withProfile, which loads the hub, taps settings and copies the ProfileDataObj extra the hub
 * passes on. setUp starts the server and logs in, and tearDown stops it. Every test thus reads the
 * same server-side profile of driver 1001. The checks cover shown values, session flags, toasts,
 * dialogs, the next started intent and what the server recorded.
 */
package com.melrara.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melrara.driver.TestServer;
import com.melrara.driver.activity.login.ContactLoginActivity;
import com.melrara.driver.activity.profile.EditPhoneActivity;
import com.melrara.driver.activity.profile.EditPhoneOtpActivity;
import com.melrara.driver.activity.profile.FinancialDetailsActivity;
import com.melrara.driver.activity.profile.LinkBankAccActivity;
import com.melrara.driver.activity.profile.LinkBankAccTermsActivity;
import com.melrara.driver.activity.profile.MapSettingsActivity;
import com.melrara.driver.activity.profile.PersonalDetailsActivity;
import com.melrara.driver.activity.profile.ProfileDeleteActivity;
import com.melrara.driver.activity.profile.ProfileDocsActivity;
import com.melrara.driver.activity.profile.SecuritySettingsActivity;
import com.melrara.driver.activity.profile.SettingsActivity;
import com.melrara.driver.activity.profile.ShowBankAccActivity;
import com.melrara.driver.activity.profile.UpdateBankDetailsActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SessionCache;
import app.trip.state.TripStateManager;

/** Profile screens that run from their manifest entry: my vehicle, map settings, the static vehicle-change pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private Application app;
    /**
     * Set anew in setUp for each test. records() is read to check what a screen sent, and the
     * object itself is locked by one test to hold back the server's answer.
     */
    private stubs.server.StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Each test starts logged in, so the hub's profile request is answered for driver 1001.
        TestServer.login(app);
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
        // The hub's profile arrives after setup, so the test waits for the name before tapping
        // anything.
        TestServer.waitUntil(() -> name.getText().toString().equals("Ram Thapa"));
        TestServer.tap(hub.findViewById(R.id.profile_vehicleDetailsBtn));
        // The intent the hub started, with its extras, is reused below to build the vehicle screen
        // as the hub would open it.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(VehicleDetailsActivity.class.getName(), next.getComponent().getClassName());

        VehicleDetailsActivity screen = Robolectric.buildActivity(VehicleDetailsActivity.class, next).setup().get();
        // The vehicle screen shows the server's vehicle in EditText fields: plate, make, model and
        // year of make.
        assertEquals("BA 2 PA 1001", ((EditText) screen.findViewById(R.id.profile_license_edit)).getText().toString());
        assertEquals("Suzuki", ((EditText) screen.findViewById(R.id.profile_vehicle_make_edit)).getText().toString());
        assertEquals("Alto", ((EditText) screen.findViewById(R.id.profile_vehicle_model_edit)).getText().toString());
        assertEquals("2019", ((EditText) screen.findViewById(R.id.profile_vehicle_yom_edit)).getText().toString());
    }

    /** A driver blocked by the driver config gets the notice instead of the vehicle screens; logging out still works. */
    @Test
    public void blockedDriverCannotOpenTheVehicle() throws Exception {
        // The session's driver_block_bool flag is set to "true" before the hub is built.
        SessionCache.putString("driver_block_bool", "true", app);
        ProfileMainActivity hub = Robolectric.buildActivity(ProfileMainActivity.class, ProfileMainActivity.getStartIntent(app)).setup().get();
        TestServer.waitUntil(() -> "Ram Thapa".equals(((TextView) hub.findViewById(R.id.profile_driver_name_txt)).getText().toString()));
        TestServer.tap(hub.findViewById(R.id.profile_vehicleDetailsBtn));
        assertEquals(hub.getString(R.string.temp_deactivated), ShadowToast.getTextOfLatestToast());
        // No activity is started, so the toast stands in place of the vehicle screen.
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
        TestServer.tap(hub.findViewById(R.id.profile_logout_btn));
        // Logout is not blocked and goes on to LaunchActivity.
        assertEquals(com.melrara.driver.activity.LaunchActivity.class.getName(), TestServer.nextScreen(hub).getComponent().getClassName());
    }

    /** Map settings (a settings row where the driver config enables it): the switch turns the payment places on with both boxes; unticking the last box turns it off. */
    @Test
    public void mapSettingsStoreTheChoices() throws Exception {
        // The map settings row in settings is shown only when the session's map_setting_enable is
        // "true".
        SessionCache.putString("map_setting_enable", "true", app);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, withProfile(SettingsActivity.class)).setup().get();
        TestServer.tap(settings.findViewById(R.id.profile_map_settings_btn));
        // TestServer.next builds the screen the tap started and returns it, typed here as
        // MapSettingsActivity.
        MapSettingsActivity screen = TestServer.next(settings);
        CompoundButton master = screen.findViewById(R.id.switch1);
        CheckBox payNGo = screen.findViewById(R.id.pay_n_go_cb);
        CheckBox banks = screen.findViewById(R.id.banks_cb);
        // With the master switch off, the boxes stay disabled.
        assertFalse(payNGo.isEnabled());

        master.setChecked(true);
        // Turning the switch on sets the payment places flag and the pay-n-go flag to "true", but
        // leaves banks "false" while enabling its box.
        assertEquals("true", SessionCache.getString("show_payment_places_on_home", screen));
        assertEquals("true", SessionCache.getString("show_pay_n_go_on_home", screen));
        assertEquals("false", SessionCache.getString("show_banks_on_home", screen));
        assertTrue(banks.isEnabled());

        payNGo.setChecked(false);
        // Unticking pay-n-go, the only ticked box, turns the master switch off and sets the
        // payment places flag back to "false".
        assertFalse(master.isChecked());
        assertEquals("false", SessionCache.getString("show_payment_places_on_home", screen));
    }

    /** The static vehicle-change pages and the empty documents shell, which nothing starts, open from their manifest entries. */
    @Test
    public void staticVehicleChangePagesOpenFromTheManifest() throws Exception {
        for (Class<?> c : new Class<?>[]{JalmeTroAboutActivity.class, JalmeTroInstructionsActivity.class, JalmeTroSwitchActivity.class, ProfileDocsActivity.class}) {
            // getActivityInfo throws PackageManager.NameNotFoundException for an activity not in
            // the manifest, so this line checks the manifest entry.
            assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, c), 0));
            Intent intent = new Intent(app, c);
            // The raw Class is needed because buildActivity wants a Class of an Activity subtype,
            // which the loop's Class<?> is not.
            assertNotNull(Robolectric.buildActivity((Class) c, intent).setup().get());
        }
    }

    /** The profile the hub loaded, as the hub hands it to the screens it starts. */
    private Intent withProfile(Class<?> screen) throws Exception {
        // Builds and loads a hub only to learn the profile object it hands to the screens it
        // starts.
        ProfileMainActivity hub = Robolectric.buildActivity(ProfileMainActivity.class, ProfileMainActivity.getStartIntent(app)).setup().get();
        TestServer.waitUntil(() -> "Ram Thapa".equals(((TextView) hub.findViewById(R.id.profile_driver_name_txt)).getText().toString()));
        TestServer.tap(hub.findViewById(R.id.profile_settingsBtn));
        // Only the ProfileDataObj extra is copied, onto an intent for whichever screen is asked
        // for, even one the settings tap would not start.
        return new Intent(app, screen).putExtra("ProfileDataObj", shadowOf(hub).getNextStartedActivity().getSerializableExtra("ProfileDataObj"));
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, which also covers the EditText fields these screens use.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void oldPersonalDetailsShowTheProfile() throws Exception {
        Activity screen = Robolectric.buildActivity(PersonalDetailsActivity.class, withProfile(PersonalDetailsActivity.class)).setup().get();
        // The personal details screen fills its fields from the ProfileDataObj extra alone.
        assertEquals("Ram Thapa", text(screen, R.id.profile_name_edit));
        assertEquals("ram.thapa@example.com", text(screen, R.id.profile_email_edit));
    }

    @Test
    public void oldPhoneChangeIsConfirmedWithTheCode() throws Exception {
        EditPhoneActivity screen = Robolectric.buildActivity(EditPhoneActivity.class, new Intent(app, EditPhoneActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.profile_edit_phone_edt)).setText("09800009999");
        screen.findViewById(R.id.profile_edit_phone_next_btn).performClick();
        Activity code = TestServer.next(screen);
        // The code screen names the number without its leading 0: typed 09800009999, shown ending
        // in " 9800009999".
        assertTrue(text(code, R.id.profile_info1_tv).endsWith(" 9800009999"));
        ((EditText) code.findViewById(R.id.profile_otpPinView)).setText("1234");
        code.findViewById(R.id.profile_submit_otp_btn).performClick();
        // A shown AlertDialog marks the server's answer to the code.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Its positive button goes back to the hub.
        assertEquals(ProfileMainActivity.class.getName(), TestServer.nextScreen(code).getComponent().getClassName());
    }

    /** The phone change closed while its code is on the way (a slow server): the closed screen opens no code screen. */
    @Test
    public void phoneChangeClosedBeforeTheCodeIsSentOpensNothing() throws Exception {
        // The controller is kept so the test can take the screen through pause, stop and destroy
        // itself.
        ActivityController<EditPhoneActivity> screen = Robolectric.buildActivity(EditPhoneActivity.class, new Intent(app, EditPhoneActivity.class)).setup();
        ((EditText) screen.get().findViewById(R.id.profile_edit_phone_edt)).setText("09800009999");
        synchronized (server) { // the server answers only once the screen is gone
            TestServer.tap(screen.get().findViewById(R.id.profile_edit_phone_next_btn));
            // The screen is paused, stopped and destroyed while the server's lock is still held,
            // so it is gone before any answer can be delivered.
            screen.pause().stop().destroy();
        }
        // Allows 15 seconds for the answer to reach the main thread.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(android.os.Looper.getMainLooper()).isIdle()) { // until the answer waits on the main thread
            assertTrue("no answer", System.currentTimeMillis() < end);
            // Polls every 20 ms while the main looper has nothing queued.
            Thread.sleep(20);
        }
        // Runs the queued answer on the main thread, against the destroyed screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The answer, coming after the destroy, starts no code screen.
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void bankDetailsShowTheAccountAndOpenItsUpdate() throws Exception {
        // The bank account screen reads the account from the ProfileDataObj extra.
        ShowBankAccActivity screen = Robolectric.buildActivity(ShowBankAccActivity.class, withProfile(ShowBankAccActivity.class)).setup().get();
        assertEquals("Nabil Bank", text(screen, R.id.bank_et));
        assertEquals("0101017500123", text(screen, R.id.acc_no_et));
        TestServer.tap(screen.findViewById(R.id.update_cv));
        Intent update = shadowOf(screen).getNextStartedActivity();
        assertEquals(LinkBankAccActivity.class.getName(), update.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(LinkBankAccActivity.class, update).setup().get();
        // The link screen opens with the driver's name among its texts.
        assertTrue(TestServer.visibleTexts(edit.getWindow().getDecorView()).contains("Ram Thapa"));

        // A new account number is linked after the code sent to the phone is entered.
        ((EditText) edit.findViewById(R.id.bank_account_edit_phone_edt)).setText("0101019900456");
        TestServer.tap(edit.findViewById(R.id.terms_tv));
        // The terms link starts LinkBankAccTermsActivity without leaving the link screen.
        assertEquals(LinkBankAccTermsActivity.class.getName(), TestServer.nextScreen(edit).getComponent().getClassName());
        TestServer.tap(edit.findViewById(R.id.submit_update_bank_details_btn));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Submit asks for confirmation, and its positive button leads to the code screen.
        Activity code = TestServer.next(edit);
        ((EditText) code.findViewById(R.id.otpPinView)).setText("1234");
        TestServer.tap(code.findViewById(R.id.verify_cv));
        // The code 1234 is accepted, and the screen started next shows the newly linked account.
        Activity linked = TestServer.next(code);
        // The shown number is the new account typed above, 0101019900456, not the account it
        // replaced.
        assertEquals("0101019900456", text(linked, R.id.acc_no_et));

        // The bank terms open from the linked account's view and close on "go back".
        TestServer.tap(linked.findViewById(R.id.terms_tv));
        Activity terms = TestServer.next(linked);
        assertEquals(LinkBankAccTermsActivity.class, terms.getClass());
        terms.findViewById(R.id.go_back_tv).performClick();
        // "Go back" finishes the terms screen instead of starting another.
        assertTrue(terms.isFinishing());
    }

    @Test
    public void oldBankDetailsAreUpdatedOnTheServer() throws Exception {
        FinancialDetailsActivity view = Robolectric.buildActivity(FinancialDetailsActivity.class, withProfile(FinancialDetailsActivity.class)).setup().get();
        // The old financial details screen shows the branch from the profile extra.
        assertEquals("Kamaladi", text(view, R.id.profile_bank_branch_edit));
        view.findViewById(R.id.profile_bank_name_btn).performClick();
        // The bank name button starts UpdateBankDetailsActivity, built here from that intent.
        Activity edit = Robolectric.buildActivity(UpdateBankDetailsActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.submit_update_bank_details_btn).performClick();
        // An empty form is refused with this toast before anything is sent.
        assertEquals("Required fields missing!", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.account_holder_edt)).setText("Ram Thapa");
        ((EditText) edit.findViewById(R.id.bank_account_edit_phone_edt)).setText("0202");
        ((TextView) edit.findViewById(R.id.bank_name_filled_exposed_dropdown)).setText("Global IME Bank");
        ((TextView) edit.findViewById(R.id.bank_branch_filled_exposed_dropdown)).setText("Pokhara");
        edit.findViewById(R.id.submit_update_bank_details_btn).performClick();
        // A shown AlertDialog marks the server's answer to the update.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The update_bank_details record holds the fields the screen sent.
        com.google.gson.JsonObject sent = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject("update_bank_details");
        // Joins the four sent fields so one comparison checks bank, branch, account number and
        // holder together.
        assertEquals("Global IME Bank / Pokhara / 0202 / Ram Thapa", sent.get("bank_name").getAsString() + " / " + sent.get("branch").getAsString()
                + " / " + sent.get("account_number").getAsString() + " / " + sent.get("account_holder").getAsString());
    }

    /** Settings' password reset logs out to the login screen, but not while a trip is on. */
    @Test
    public void passwordResetLogsOutButNotDuringATrip() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, withProfile(SettingsActivity.class)).setup().get();
        // A pending count of 1 puts the app in a trip. It is set back to 0 below, before the
        // second tap.
        TripStateManager.getInstance().setPendingCount(1);
        TestServer.tap(settings.findViewById(R.id.profile_securityBtn));
        // During a trip the reset only raises this toast.
        assertEquals("Cannot reset password while in trip!", ShadowToast.getTextOfLatestToast());
        TripStateManager.getInstance().setPendingCount(0);
        TestServer.tap(settings.findViewById(R.id.profile_securityBtn));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Outside a trip, confirming the dialog logs out to ContactLoginActivity.
        assertEquals(ContactLoginActivity.class.getName(), TestServer.nextScreen(settings).getComponent().getClassName());
    }

    @Test
    public void oldSecuritySettingsResetThePassword() throws Exception {
        Activity screen = Robolectric.buildActivity(SecuritySettingsActivity.class, new Intent(app, SecuritySettingsActivity.class)).setup().get();
        TestServer.tap(screen.findViewById(R.id.profile_security_settings));
        // Runs the main looper so the reset dialog is shown and its positive button has its
        // action.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ContactLoginActivity.class.getName(), TestServer.nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void accountDeletionIsRequestedFromSettings() throws Exception {
        // The delete row in settings is offered only when the session's
        // driver_account_delete_option is "true".
        SessionCache.putString("driver_account_delete_option", "true", app);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, withProfile(SettingsActivity.class)).setup().get();
        TestServer.tap(settings.findViewById(R.id.profile_deleteBtn));
        Activity delete = Robolectric.buildActivity(ProfileDeleteActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        delete.findViewById(R.id.deleteTextView).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success text appears only after the server answers the deletion request, hence the
        // wait.
        TestServer.waitUntil(() -> TestServer.visibleTexts(delete.getWindow().getDecorView()).contains("Your account deletion request was successful."));
    }
}
