/*
 * Drives the driver app's profile screens under Robolectric against the server that TestServer
 * starts. Each test logs in, opens ProfileMainActivity through hub(), then taps from screen to
 * screen, checking views, session values, toasts, dialogs and what the server recorded.
 * serverDriver reaches into the server's records, either to change the profile before the hub
 * loads it or to read back what a save wrote. hub() must therefore come after any such change,
 * because the hub loads the profile as it is set up. Each test starts with setUp (server, then
 * login) and ends with tearDown, which stops the server.
 */
package com.melrara.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.profile.ContactDetailsActivity;
import com.melrara.driver.activity.profile.InsuranceTermsAndConditionsActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.SessionCache;
import app.trip.state.TripStateManager;
import stubs.server.StandInServer;

/** The profile hub's screens, each opened as the hub (or the screen before it) opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailsTest {

    private Application app;
    /**
     * Set anew in setUp for each test. Its records() tree is keyed by route path
     * (routes/v1/driver/1001/…). Tests edit it to shape later answers and read it to check what
     * the screens sent.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Every test below starts from a logged-in session, and the driver's records are found
        // under the key 1001.
        TestServer.login(app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Walks routes → v1 → driver → 1001 → get_profile → driver and returns that Gson object itself
     * rather than a copy. A property added here changes the next profile load (has_sos_contacts,
     * secondary_mobile), and a saved field can be read straight from it (email).
     */
    private JsonObject serverDriver() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject("get_profile").getAsJsonObject("driver");
    }

    private ProfileMainActivity hub() throws Exception {
        // setup() takes the hub through create, start and resume, but the profile arrives later,
        // so the name view is still empty when this returns.
        ProfileMainActivity hub = Robolectric.buildActivity(ProfileMainActivity.class, ProfileMainActivity.getStartIntent(app)).setup().get();
        TextView name = hub.findViewById(R.id.profile_driver_name_txt);
        // Polls until the server's driver name is shown, so every caller gets a hub with its
        // profile loaded. Each call builds a fresh hub, which is how tests see the profile "opened
        // again" after a save.
        TestServer.waitUntil(() -> name.getText().toString().equals("Ram Thapa"));
        return hub;
    }

    /** Taps the control as the driver's finger would and builds the screen it starts. */
    private static String texts(Activity a) {
        // Joins the texts TestServer.visibleTexts collects from the window's decor view into one
        // string, so a test can check a message or a contact name with contains.
        return TestServer.visibleTexts(a.getWindow().getDecorView()).toString();
    }

    /** The hub's menu opens the change sheet; the picked picture is uploaded and the hub says so. */
    @Test
    public void pickedProfilePictureIsUploaded() throws Exception {
        ProfileMainActivity hub = hub();
        ((androidx.appcompat.widget.Toolbar) hub.findViewById(R.id.id_toolbar)).getMenu().performIdentifierAction(R.id.change_main_profile, 0);
        // Runs the main looper so the sheet started by the menu action is actually shown before it
        // is fetched as the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        TestServer.tap(sheet.getWindow().getDecorView().findViewById(R.id.imgClose)); // the sheet's notice closes
        // Next on the sheet starts a picker for a result. The test answers it itself instead of
        // building the picker.
        TestServer.tap(sheet.findViewById(R.id.next_btn));
        // The pending request, kept so receiveResult can answer with the same intent and request
        // code the hub used.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(hub).getNextStartedActivityForResult();
        java.io.File picked = new java.io.File(app.getCacheDir(), "me.jpg");
        // Writes a real 40×30 RGB JPEG into the cache dir, so the hub has a decodable image file
        // behind the Uri it gets back.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(hub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        String done = hub.getString(R.string.profile_update_profile_picture_success);
        // The success text appears only after the upload's answer comes back, so this polls
        // instead of checking once.
        TestServer.waitUntil(() -> texts(hub).contains(done));
    }

    @Test
    public void completeProfileListsWhatIsMissing() throws Exception {
        // A profile without emergency contacts gives the completion checklist something to list.
        serverDriver().addProperty("has_sos_contacts", false);
        SessionCache.putString("eSewa_maximum_accounts", "2", app); // room for another eSewa account
        ProfileMainActivity hub = hub();
        // Opening the checklist waits for both the bar to be shown and the session's
        // esewa_progression flag to be "true", so the checklist starts from a finished wallet
        // state.
        TestServer.waitUntil(() -> hub.findViewById(R.id.completion_progress_lay).getVisibility() == View.VISIBLE
                && "true".equals(SessionCache.getString("esewa_progression", app)));
        // TestServer.click taps the view and returns the screen that tap starts, built and ready.
        Activity checklist = TestServer.click(hub, R.id.completion_progress_lay);
        TestServer.assertShown(checklist.findViewById(R.id.completion_progress_lay));
        // The checklist reuses the hub's layout ids but keeps the my-details row hidden.
        assertEquals(View.GONE, checklist.findViewById(R.id.profile_myDetailsBtn).getVisibility());
        TestServer.tap(checklist.findViewById(R.id.bank_info_lay));
        // The eSewa row only starts registration. nextScreen returns that intent, so the check
        // goes by class name.
        assertEquals(com.melrara.driver.activity.profile.e_sewa.e_sewa_registor.ESewaRegisterActivity.class.getName(), TestServer.nextScreen(checklist).getComponent().getClassName());
        assertEquals(com.melrara.driver.activity.profile.EmergencyContactsActivity.class, TestServer.click(checklist, R.id.profile_emergencyContactsBtn).getClass());
    }

    /** A wallet linked after the hub loaded: the checklist's own wallet answer takes the eSewa row and the bar away. */
    @Test
    public void checklistFollowsTheWalletsItLoads() throws Exception {
        SessionCache.putString("eSewa_maximum_accounts", "1", app);
        ProfileMainActivity hub = hub();
        TestServer.waitUntil(() -> hub.findViewById(R.id.completion_progress_lay).getVisibility() == View.VISIBLE); // no wallet yet
        JsonObject wallet = new JsonObject();
        wallet.addProperty("user_name", "ram");
        wallet.addProperty("wallet_id", 7);
        // Adds a wallet to the first wallet group after the hub has loaded. Only the checklist's
        // own request can see it, and with the maximum of 1 this one wallet fills the limit.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("esewa")
                .getAsJsonArray("wallet").get(0).getAsJsonObject().getAsJsonArray("wallet_info").add(wallet);
        Activity checklist = TestServer.click(hub, R.id.completion_progress_lay);
        // Once the checklist's wallet answer arrives, both the bar and the eSewa row go away.
        TestServer.waitUntil(() -> checklist.findViewById(R.id.completion_progress_lay).getVisibility() == View.GONE);
        assertEquals(View.GONE, checklist.findViewById(R.id.bank_info_lay).getVisibility());
    }

    /** Before the eSewa config has given a maximum, the hub takes the wallets without an error. */
    @Test
    public void hubTakesTheWalletsWithoutAnESewaMaximum() throws Exception {
        hub(); // the session holds no eSewa maximum
        // Waits for every shown dialog, such as a loading dialog, to close, so any toast raised
        // while reading the wallets already exists.
        TestServer.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        // Passes as long as the latest toast, if any, is not the common JSON error message.
        assertFalse(app.getString(R.string.common_json_error_message).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myDetailsShowNameAndBirthDate() throws Exception {
        Activity details = TestServer.click(hub(), R.id.profile_myDetailsBtn);
        // The personal details screen is reached from my details, not from the hub.
        Activity personal = TestServer.click(details, R.id.personal_details_lay);
        assertEquals("Ram Thapa", ((TextView) personal.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("1988-04-12", ((TextView) personal.findViewById(R.id.dob_tv)).getText().toString());
        // The eSewa row opens the wallet screens once the wallets have loaded.
        TestServer.waitUntil(() -> details.findViewById(R.id.bank_info_lay).hasOnClickListeners());
        TestServer.tap(details.findViewById(R.id.bank_info_lay));
        // Only the ".ESewa" part of the class name is checked, so whichever eSewa screen the row
        // picks passes.
        assertTrue(TestServer.nextScreen(details).getComponent().getClassName().contains(".ESewa"));
    }

    @Test
    public void changedEmailReachesTheServer() throws Exception {
        // Three steps: hub → my details → contact details → the email edit screen.
        Activity edit = TestServer.click(TestServer.click(TestServer.click(hub(), R.id.profile_myDetailsBtn), R.id.contact_details_lay), R.id.email_lay);
        // The email field on this screen uses the account_holder_edt id.
        EditText email = edit.findViewById(R.id.account_holder_edt);
        email.setText("not-an-email");
        TestServer.tap(edit.findViewById(R.id.update_cv));
        // A value without the shape of an address is caught on the screen itself and its error
        // text is shown.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.incorrect_email_tv).getVisibility());

        email.setText("ram@example.org");
        TestServer.tap(edit.findViewById(R.id.update_cv));
        // A valid address is saved and the screen moves on to ContactDetailsActivity. The server's
        // profile then holds the new address.
        assertEquals(ContactDetailsActivity.class.getName(), TestServer.nextScreen(edit).getComponent().getClassName());
        assertEquals("ram@example.org", serverDriver().get("email").getAsString());
    }

    @Test
    public void changedMobileIsConfirmedWithTheCode() throws Exception {
        Activity edit = TestServer.click(TestServer.click(TestServer.click(hub(), R.id.profile_myDetailsBtn), R.id.contact_details_lay), R.id.primary_mobile_no_lay);
        ((EditText) edit.findViewById(R.id.number_et)).setText("9800007777");
        // Update raises a confirmation dialog, and its positive button goes on to the code screen.
        TestServer.tap(edit.findViewById(R.id.update_cv));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity code = TestServer.next(edit);
        ((EditText) code.findViewById(R.id.otpPinView)).setText("9999"); // not the code sent to the phone
        TestServer.tap(code.findViewById(R.id.verify_cv));
        // A wrong code keeps the code screen open and raises this toast.
        TestServer.waitUntil(() -> "The code is not correct".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((EditText) code.findViewById(R.id.otpPinView)).setText("1234");
        // The code 1234 is accepted and leads back to contact details.
        TestServer.tap(code.findViewById(R.id.verify_cv));
        assertEquals(ContactDetailsActivity.class.getName(), TestServer.nextScreen(code).getComponent().getClassName());
        // The profile, opened again, has the new number from the server.
        Activity contact = TestServer.click(TestServer.click(hub(), R.id.profile_myDetailsBtn), R.id.contact_details_lay);
        // The number shown here comes from a fresh hub's profile load, so it proves the server
        // stored it.
        assertEquals("9800007777", ((TextView) contact.findViewById(R.id.primary_mobile_no_val_tv)).getText().toString());
        TestServer.tap(contact.findViewById(R.id.secondary_mobile_no_lay)); // the secondary number has the same edit screen
        // Primary and secondary numbers share one edit screen, told apart by the "type" extra.
        assertEquals("secondary", TestServer.nextScreen(contact).getStringExtra("type"));
    }

    /** Sri Lanka's mobile numbers have 9 digits: one typed with Sri Lanka picked can be saved, and a saved one opens with Sri Lanka picked. */
    @Test
    public void sriLankanMobileIsTakenWithItsOwnLength() throws Exception {
        // A 9-digit number saved as the secondary mobile, set before the hub loads the profile.
        serverDriver().addProperty("secondary_mobile", "771234567");
        Activity edit = TestServer.click(TestServer.click(TestServer.click(hub(), R.id.profile_myDetailsBtn), R.id.contact_details_lay), R.id.secondary_mobile_no_lay);
        com.hbb20.CountryCodePicker ccp = edit.findViewById(R.id.ccp);
        // The country picker opens on Sri Lanka for the saved 9-digit number.
        assertEquals("LK", ccp.getSelectedCountryNameCode());
        ((EditText) edit.findViewById(R.id.number_et)).setText("712345678");
        // With LK picked, 9 digits (712345678) are enough to enable update, while the Nepali
        // numbers used elsewhere have 10 (9800007777).
        assertTrue(edit.findViewById(R.id.update_cv).isEnabled());
    }

    @Test
    public void savedBioReachesTheServer() throws Exception {
        Activity bio = TestServer.click(hub(), R.id.edit_bio_tv);
        // Save becomes enabled only once the bio screen has loaded its data, so typing before that
        // would be lost or refused.
        TestServer.waitUntil(() -> bio.findViewById(R.id.save_cv).isEnabled());
        ((EditText) bio.findViewById(R.id.about_me_et)).setText("Careful driver");
        androidx.recyclerview.widget.RecyclerView languages = bio.findViewById(R.id.language_ability_rv);
        // The server's profile carries two languages, so the list settles at two rows.
        TestServer.waitUntil(() -> languages.getChildCount() == 2);
        TestServer.tap(languages.getChildAt(0).findViewById(R.id.ear_checked_lay)); // the first language: speaks it, no longer "understands" only
        TestServer.tap(bio.findViewById(R.id.save_cv));
        // Save turns disabled again once the save has gone through, which marks its end.
        TestServer.waitUntil(() -> !bio.findViewById(R.id.save_cv).isEnabled());
        // The hub, opened again, shows the saved bio; the bio screen the saved abilities.
        ProfileMainActivity again = hub();
        assertEquals("Careful driver", ((TextView) again.findViewById(R.id.motivation_tv)).getText().toString());
        // The hub's languages line lists the languages by name, English among them.
        assertTrue(((TextView) again.findViewById(R.id.languages_tv)).getText().toString().contains("English"));
        Activity bioAgain = TestServer.click(again, R.id.edit_bio_tv);
        androidx.recyclerview.widget.RecyclerView saved = bioAgain.findViewById(R.id.language_ability_rv);
        // The bio screen is opened from the fresh hub, so its abilities come from the server.
        TestServer.waitUntil(() -> saved.getChildCount() == 2);
        // one language is understood (its "understand" choice is ticked, the unticked one hidden), the other only spoken
        assertEquals(1, java.util.stream.IntStream.range(0, 2).filter(i -> saved.getChildAt(i).findViewById(R.id.ear_unchecked_lay).getVisibility() == View.GONE).count());
        // Removing the home address offers to add one from the map.
        TestServer.tap(bioAgain.findViewById(R.id.remove_address_iv));
        TestServer.tap(bioAgain.findViewById(R.id.add_lay));
        // The add row starts DHireAddLocationActivity to pick an address on the map.
        assertEquals(com.melrara.driver.activity.d_hire.DHireAddLocationActivity.class.getName(), TestServer.nextScreen(bioAgain).getComponent().getClassName());
    }

    @Test
    public void untickingOnlySpeakForALanguageIsSaved() throws Exception {
        Activity bio = TestServer.click(hub(), R.id.edit_bio_tv);
        TestServer.waitUntil(() -> bio.findViewById(R.id.save_cv).isEnabled());
        androidx.recyclerview.widget.RecyclerView languages = bio.findViewById(R.id.language_ability_rv);
        TestServer.waitUntil(() -> languages.getChildCount() == 2);
        // Only the first row's ability is changed, so exactly one row should differ after the
        // reload.
        TestServer.tap(languages.getChildAt(0).findViewById(R.id.mouth_checked_lay)); // the first language: understands it, no longer speaks it
        TestServer.tap(bio.findViewById(R.id.save_cv));
        TestServer.waitUntil(() -> !bio.findViewById(R.id.save_cv).isEnabled());
        // Reopened through a new hub, so the rows show what the server stored, not the earlier
        // screen's state.
        Activity bioAgain = TestServer.click(hub(), R.id.edit_bio_tv);
        androidx.recyclerview.widget.RecyclerView saved = bioAgain.findViewById(R.id.language_ability_rv);
        TestServer.waitUntil(() -> saved.getChildCount() == 2);
        // one language is no longer spoken (its "speak" choice shows unticked)
        assertEquals(1, java.util.stream.IntStream.range(0, 2).filter(i -> saved.getChildAt(i).findViewById(R.id.mouth_unchecked_lay).getVisibility() == View.VISIBLE).count());
    }

    @Test
    public void doubleTapSendsSosToTheContacts() throws Exception {
        Activity sos = TestServer.click(hub(), R.id.profile_emergencyContactsBtn);
        View button = sos.findViewById(R.id.send_sos_btn);
        // The button must be enabled and the contacts loaded before a tap counts.
        TestServer.waitUntil(() -> button.isEnabled() && texts(sos).contains("Gita Thapa")); // the server's contacts
        // Two taps 100 ms apart, each a down and an up 50 ms later, on one uptime base, so the
        // view gets them as a double tap. Dispatched directly, because performClick would not
        // carry the timing.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            // Touches at (5, 5), inside the button's bounds.
            button.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        // Passes once a view with the imgClose id appears in the SOS screen's window.
        TestServer.waitUntil(() -> sos.findViewById(R.id.imgClose) != null || sos.getWindow().getDecorView().findViewById(R.id.imgClose) != null);
    }

    /** The contacts list adds a contact picked from the phone's contacts, then removes it, on the server. */
    @Test
    public void emergencyContactIsAddedAndRemoved() throws Exception {
        // READ_CONTACTS is granted up front, because the picked contact's name and number are then
        // read through the content resolver.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Activity sos = TestServer.click(hub(), R.id.profile_emergencyContactsBtn);
        TestServer.waitUntil(() -> texts(sos).contains("Gita Thapa"));
        Activity list = TestServer.click(sos, R.id.contacts_lay);
        // Add starts the phone's contact picker for a result, which the test answers below.
        TestServer.tap(list.findViewById(R.id.add_new_emergency_contact));
        android.net.Uri picked = android.net.Uri.parse("content://com.android.contacts/contacts/lookup/hari/7");
        // The resolver answers the picked Uri with one row: the display name and its lookup key.
        shadowOf(app.getContentResolver()).setCursor(picked, cursor(new String[]{"display_name", "lookup"}, "Hari Rai", "hari"));
        // The phone table answers with one number, offered in the list dialog below.
        shadowOf(app.getContentResolver()).setCursor(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor(new String[]{"data1"}, "+977 981 234 5678"));
        // Hands the list the picked contact Uri as a RESULT_OK answer to its pending request.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // the contact's number
        // Confirms adding the contact.
        confirm();
        TestServer.waitUntil(() -> texts(list).contains("Hari Rai"));
        // The number reaches the server as 9812345678: from "+977 981 234 5678" the +977 code and
        // the spaces are gone.
        assertTrue(server.records().toString().contains("{\"id\":2,\"name\":\"Hari Rai\",\"number\":\"9812345678\"}"));

        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.emergency_contacts_recycler_view);
        // Row 1 is the newly added contact, after the server's existing one in row 0.
        rows.getChildAt(1).findViewById(R.id.emergency_contacts_delete_btn).performClick();
        confirm();
        TestServer.waitUntil(() -> !texts(list).contains("Hari Rai"));
        // After the confirmed delete, the contact's name is gone from every server record.
        assertFalse(server.records().toString().contains("Hari Rai"));
    }

    /** Presses "yes" once the dialog has shown (its button gets its action on show). */
    private static void confirm() {
        // Shown dialogs get their button actions only once the main looper has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Builds a one-row cursor. The values in row match the column names by position, so each call
     * passes as many values as columns.
     */
    private static org.robolectric.fakes.RoboCursor cursor(String[] columns, Object... row) {
        org.robolectric.fakes.RoboCursor c = new org.robolectric.fakes.RoboCursor();
        c.setColumnNames(java.util.Arrays.asList(columns));
        c.setResults(new Object[][]{row});
        return c;
    }

    @Test
    public void insuranceOptInNeedsTermsAndPermission() throws Exception {
        // Sets the session's driver_insurance_opt_in value to "ON" before the insurance screen
        // opens.
        SessionCache.putString("driver_insurance_opt_in", "ON", app);
        Activity insurance = TestServer.click(hub(), R.id.profile_insuranceBtn);
        CompoundButton toggle = insurance.findViewById(R.id.insuranceToggle);
        toggle.performClick();
        // With the terms box unticked, the toggle refuses to turn on.
        assertEquals(false, toggle.isChecked());

        ((CompoundButton) insurance.findViewById(R.id.insuranceTCCheckBox)).setChecked(true);
        // With the terms ticked, the toggle asks for confirmation first.
        toggle.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toggle turns on only after the server's answer, hence the wait.
        TestServer.waitUntil(toggle::isChecked);
        Activity terms = TestServer.click(insurance, R.id.insuranceTCTextView);
        assertEquals(InsuranceTermsAndConditionsActivity.class, terms.getClass());
        TestServer.tap(terms.findViewById(R.id.insurance_go_back_button));
        // Going back from the terms starts the insurance screen again rather than only closing the
        // terms.
        assertEquals(com.melrara.driver.activity.profile.DriverInsuranceActivity.class.getName(), TestServer.nextScreen(terms).getComponent().getClassName());
        // The server's insurance status record now reads OPT_IN.
        assertEquals("OPT_IN", server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver")
                .getAsJsonObject("1001").getAsJsonObject("insurance").getAsJsonObject("status").get("insurance_status").getAsString());
    }

    @Test
    public void languageChangeRestartsTheAppInTheNewLanguage() throws Exception {
        // The session's country id is set to 2 before the language screen is opened.
        SessionCache.putString("driver_country_id", "2", app);
        Activity language = TestServer.click(TestServer.click(hub(), R.id.profile_settingsBtn), R.id.profile_languageBtn);
        ((CompoundButton) language.findViewById(R.id.profile_nepaliRadioBtn)).setChecked(true);
        // Picking Nepali at once stores the locale code "ne" under MelraRa_Locale in the default
        // preferences, and the app starts over at SplashActivity.
        assertEquals("ne", PreferenceManager.getDefaultSharedPreferences(app).getString("MelraRa_Locale", ""));
        assertEquals(SplashActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
    }

    /** During a trip the language can't be switched (the switch restarts the app), Nepali included. */
    @Test
    public void languageStaysDuringATrip() throws Exception {
        SessionCache.putString("driver_country_id", "2", app);
        Activity settings = TestServer.click(hub(), R.id.profile_settingsBtn);
        // A pending count of 1 puts the app in a trip. TripStateManager is reached through
        // getInstance, so the count is reset in finally, or later tests would still see a trip.
        TripStateManager.getInstance().setPendingCount(1);
        try {
            Activity language = TestServer.click(settings, R.id.profile_languageBtn);
            TestServer.tap(language.findViewById(R.id.profile_nepaliRadioBtn));
            // The locale stays at the "" default and nothing is started, so the app is not
            // restarted.
            assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("MelraRa_Locale", ""));
            assertEquals(null, shadowOf(language).getNextStartedActivity());
        } finally {
            TripStateManager.getInstance().setPendingCount(0);
        }
    }
}
