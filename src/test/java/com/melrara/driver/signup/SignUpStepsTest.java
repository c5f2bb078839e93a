/*
 * Drives the self-registration screens under Robolectric against a local test server, entering
 * data, tapping through each step and checking the intent for the next screen, the step marker
 * kept in SessionCache and what the server recorded. Each test begins with
 * SignUpFlowTest.registerWithPhone, whose returned intent opens the screen where that number's
 * saved registration resumes, so the phone number chosen decides which step a test starts on.
 * TestServer.next returns the next screen already built, while TestServer.nextScreen returns only
 * its intent, so the target class can be checked first. Shared helpers answer the image picker,
 * wait for photo cards to read as uploaded, and find the referral step's result dialog.
 */
package com.melrara.driver.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.activity.self_register.AboutMeActivity;
import com.melrara.driver.activity.self_register.DocSummaryActivity;
import com.melrara.driver.activity.self_register.DocumentListActivity;
import com.melrara.driver.activity.self_register.PersonalDocActivity;
import com.melrara.driver.activity.self_register.PersonalInfoActivity;
import com.melrara.driver.activity.self_register.ReferralRegisterActivity;
import com.melrara.driver.activity.self_register.SelectVehicleServiceActivity;
import com.melrara.driver.activity.self_register.VehicleDetailsActivity;
import com.melrara.driver.activity.self_register.VehicleDocActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SessionCache;

/** Sign-up steps after the phone: needed documents, personal info, referral code, documents to upload, vehicle service. */
@RunWith(RobolectricTestRunner.class)
public class SignUpStepsTest {
    /**
     * Handle returned by TestServer.start; tests read its records() as a JSON tree keyed by
     * "routes", then version and path segments, both to change what the server answers and to see
     * what the app sent.
     */
    private stubs.server.StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started before every test so each screen's requests reach the test server; tearDown
        // stops it, so no test depends on another's server state.
        server = TestServer.start();
        // Registers Firebase's init provider under this authority so Firebase is set up before any
        // activity that uses it is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void personalInfoIsSavedTheReferralCodeIsCheckedAndTheStepSkipsToDocuments() throws Exception {
        // This number's saved registration resumes at the list of needed documents, whose Next
        // leads to the personal info form.
        DocumentListActivity docs = Robolectric.buildActivity(DocumentListActivity.class, SignUpFlowTest.registerWithPhone("9800002001")).setup().get();
        TestServer.tap(docs.findViewById(R.id.next_btn));
        PersonalInfoActivity info = TestServer.next(docs);
        // The field ids here and the values on the next line are paired by index, so both arrays
        // must keep the same length and order.
        int[] fields = {R.id.first_name_et, R.id.last_name_et, R.id.dob_et, R.id.gender_et, R.id.address_line_1_et, R.id.address_line_2_et, R.id.city_et};
        String[] values = {"Sita", "Rai", "1990-04-12", "Female", "Ward 4", "Lalitpur", "Lalitpur"};
        for (int i = 0; i < fields.length; i++) ((EditText) info.findViewById(fields[i])).setText(values[i]);
        ((android.widget.RadioGroup) info.findViewById(R.id.owner_rg)).check(R.id.owner_rb);
        // Next saves the form; the step marker is asserted only after the following screen's
        // intent exists.
        TestServer.tap(info.findViewById(R.id.next_btn));
        // The intent is checked before ReferralRegisterActivity is built from it, so a wrong
        // target fails here rather than inside the build.
        Intent toReferral = TestServer.nextScreen(info);
        assertEquals(ReferralRegisterActivity.class.getName(), toReferral.getComponent().getClassName());
        // SR_DONE_SC holds the last completed step; after the form is saved it names the personal
        // info step.
        assertEquals("SR_PERSONAL_INFO_SC", SessionCache.getString("SR_DONE_SC", info));
        ReferralRegisterActivity referral = Robolectric.buildActivity(ReferralRegisterActivity.class, toReferral).setup().get();
        // A code no driver holds is invalid; a driver's code names that driver as the inviter.
        ((EditText) referral.findViewById(R.id.simpleEditText)).setText("NOBODY1");
        // The code check goes to the server, so the result dialog appears only after a round trip,
        // hence the wait that follows.
        TestServer.tap(referral.findViewById(R.id.btn_add));
        // The invalid-code dialog is told apart from the success dialog by lacking the textView40
        // description view.
        TestServer.waitUntil(() -> referralAlert() != null && referralAlert().findViewById(R.id.textView40) == null);
        // stay_online_lay serves as the dialog's OK button; referralAlert also relies on it to
        // recognise this dialog.
        TestServer.tap(referralAlert().findViewById(R.id.stay_online_lay));
        assertEquals(null, referralAlert()); // OK closed the dialog
        ((EditText) referral.findViewById(R.id.simpleEditText)).setText("RAM1001");
        TestServer.tap(referral.findViewById(R.id.btn_add));
        // This time the success dialog, which does carry textView40, must appear.
        TestServer.waitUntil(() -> referralAlert() != null && referralAlert().findViewById(R.id.textView40) != null);
        // The expected text is the success string formatted with the code and the inviter's name
        // the server returned for it.
        assertEquals(referral.getString(R.string.srr_referral_success_des, "RAM1001", "Ram Thapa"),
                ((TextView) referralAlert().findViewById(R.id.textView40)).getText().toString());
        TestServer.tap(referralAlert().findViewById(R.id.stay_online_lay));
        assertEquals(null, referralAlert()); // OK closed the dialog
        // Skip still leads on after a valid code has been accepted, taking the registration to the
        // document upload step.
        TestServer.tap(referral.findViewById(R.id.skip_btn));
        Intent toDocs = TestServer.nextScreen(referral);
        assertEquals(PersonalDocActivity.class.getName(), toDocs.getComponent().getClassName());
        PersonalDocActivity upload = Robolectric.buildActivity(PersonalDocActivity.class, toDocs).setup().get();
        // The first card ("one") on the upload screen must be titled as the required profile
        // photo.
        assertEquals(upload.getString(R.string.srr_profile_photo_req),
                ((android.widget.TextView) upload.findViewById(R.id.one).findViewById(R.id.title_tv)).getText().toString());
    }

    /** A registration saved at the service stage resumes there; the service, the details and the photos are saved. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void vehicleServiceDetailsAndPhotosAreSaved() throws Exception {
        // This number resumes at the service stage, so the returned intent already targets
        // SelectVehicleServiceActivity.
        Intent toService = SignUpFlowTest.registerWithPhone("9800002004");
        assertEquals(SelectVehicleServiceActivity.class.getName(), toService.getComponent().getClassName());
        SelectVehicleServiceActivity service = Robolectric.buildActivity(SelectVehicleServiceActivity.class, toService).setup().get();
        androidx.recyclerview.widget.RecyclerView types = service.findViewById(R.id.vehicle_rv);
        // Vehicle types load asynchronously into the list; tapping before a child exists would
        // fail on a null view.
        TestServer.waitUntil(() -> types.getChildCount() > 0);
        // Choosing a type is what fills the service groups list waited on next.
        TestServer.tap(types.getChildAt(0).findViewById(R.id.card_cv));
        androidx.recyclerview.widget.RecyclerView services = service.findViewById(R.id.service_groups_rv);
        TestServer.waitUntil(() -> services.getChildCount() > 0);
        TestServer.assertShown(services.getChildAt(0).findViewById(R.id.card_cv));
        TestServer.tap(service.findViewById(R.id.continue_btn));
        VehicleDetailsActivity details = TestServer.next(service);
        android.widget.AutoCompleteTextView year = details.findViewById(R.id.year_et);
        // A set adapter shows the year suggestions have loaded; picking a suggestion earlier would
        // have nothing to choose.
        TestServer.waitUntil(() -> year.getAdapter() != null);
        ((EditText) details.findViewById(R.id.vehicle_plate_num_et)).setText("BA 1 PA 1234");
        ((EditText) details.findViewById(R.id.make_et)).setText("Suzuki");
        ((EditText) details.findViewById(R.id.model_et)).setText("Swift");
        // The listener is called directly with position 1 and id 1; the saved year asserted at the
        // end ("2020") is the suggestion at that position.
        year.getOnItemClickListener().onItemClick(null, null, 1, 1); // the second suggestion
        // All three vehicle photo cards must read as uploaded before Next is tapped.
        uploadPhotos(details, R.id.front_item, R.id.side_item, R.id.interior_item);
        TestServer.tap(details.findViewById(R.id.next_btn));
        assertEquals(VehicleDocActivity.class.getName(), TestServer.nextScreen(details).getComponent().getClassName());
        // SR_VEHICLE_YEAR takes the value chosen from the suggestions, not typed text.
        assertEquals("2020", SessionCache.getString("SR_VEHICLE_YEAR", details));
    }

    /** Details kept from an earlier pass still show once the makes load, as they are the ones sent. */
    @Test
    public void savedVehicleDetailsStayShown() throws Exception {
        Intent toService = SignUpFlowTest.registerWithPhone("9800002004");
        // Make and model are saved before the service screen opens, as if kept from an earlier
        // pass.
        SessionCache.putString("SR_VEHICLE_MAKE", "Suzuki", RuntimeEnvironment.getApplication());
        SessionCache.putString("SR_VEHICLE_MODEL", "Swift", RuntimeEnvironment.getApplication());
        SelectVehicleServiceActivity service = Robolectric.buildActivity(SelectVehicleServiceActivity.class, toService).setup().get();
        androidx.recyclerview.widget.RecyclerView types = service.findViewById(R.id.vehicle_rv);
        TestServer.waitUntil(() -> types.getChildCount() > 0);
        TestServer.tap(types.getChildAt(0).findViewById(R.id.card_cv));
        TestServer.tap(service.findViewById(R.id.continue_btn));
        VehicleDetailsActivity details = TestServer.next(service);
        // The year adapter marks the end of loading; the make and model fields must still hold the
        // saved values after the makes arrive.
        TestServer.waitUntil(() -> ((android.widget.AutoCompleteTextView) details.findViewById(R.id.year_et)).getAdapter() != null);
        assertEquals("Suzuki", ((EditText) details.findViewById(R.id.make_et)).getText().toString());
        assertEquals("Swift", ((EditText) details.findViewById(R.id.model_et)).getText().toString());
    }

    /** A saved service type while the services can't be loaded: Continue waits for them. */
    @Test
    public void continueWithASavedServiceWaitsForTheServices() throws Exception {
        Intent toService = SignUpFlowTest.registerWithPhone("9800002004");
        // A saved type id of "1" makes the screen try to restore a chosen service as soon as the
        // list loads.
        SessionCache.putString("SR_SERVICE_TYPE", "1", RuntimeEnvironment.getApplication());
        // Stopping the server before the screen is built makes the service list request fail.
        TestServer.stop(); // the connection is lost
        SelectVehicleServiceActivity service = Robolectric.buildActivity(SelectVehicleServiceActivity.class, toService).setup().get();
        // The failure toast shows loading has failed, so the Continue tap below happens with no
        // services loaded.
        TestServer.waitUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("Something went wrong"));
        TestServer.tap(service.findViewById(R.id.continue_btn));
        // No screen was started: Continue did nothing without the services.
        assertEquals(null, shadowOf(service).getNextStartedActivity());
    }

    /** A saved service type that the list no longer offers: the types still show, none chosen, Continue off. */
    @Test
    public void aSavedServiceTypeNotOfferedLeavesNoneChosen() throws Exception {
        Intent toService = SignUpFlowTest.registerWithPhone("9800002004");
        // "999" is a type id the loaded list does not contain, so no type can be restored as
        // chosen.
        SessionCache.putString("SR_SERVICE_TYPE", "999", RuntimeEnvironment.getApplication());
        SelectVehicleServiceActivity service = Robolectric.buildActivity(SelectVehicleServiceActivity.class, toService).setup().get();
        androidx.recyclerview.widget.RecyclerView types = service.findViewById(R.id.vehicle_rv);
        TestServer.waitUntil(() -> types.getChildCount() > 0);
        // Once the types are shown, Continue stays disabled because nothing is selected.
        assertEquals(false, service.findViewById(R.id.continue_btn).isEnabled());
    }

    /** The referral step's open result dialog (invalid code, or the inviter's name). */
    private static android.app.Dialog referralAlert() {
        // The latest dialog may already be dismissed or be some other dialog; it is returned only
        // while showing and holding stay_online_lay, otherwise null, which is what the waits and
        // the closed-dialog checks test for.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.stay_online_lay) != null ? d : null;
    }

    /** Sets the date the open date picker shows. */
    private static void pickDate() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued work lets the date set by the positive button reach the
        // field before the test moves on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A registration saved after the vehicle details resumes at the vehicle documents; they lead to the summary. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void vehicleDocumentsAreUploadedAndSubmitted() throws Exception {
        // This number resumes after the vehicle details, so the vehicle document screen opens
        // first.
        VehicleDocActivity docs = Robolectric.buildActivity(VehicleDocActivity.class, SignUpFlowTest.registerWithPhone("9800002005")).setup().get();
        uploadPhotos(docs, R.id.revenue_license_lay, R.id.insurance_lay);
        // The picker's calendar takes its time of day from the emulated clock; the screen's minimum date comes from the real one
        // when each picker opens, so the emulated clock stands near the end of the real day (a minute before it: the first
        // picker's frames move the clock on, and past midnight the second picker's day would start before its minimum).
        java.util.Calendar endOfDay = java.util.Calendar.getInstance();
        endOfDay.set(java.util.Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(java.util.Calendar.MINUTE, 59);
        endOfDay.set(java.util.Calendar.SECOND, 0);
        // This moves Robolectric's emulated clock only; the system calendar read above still
        // follows the real clock.
        android.os.SystemClock.setCurrentTimeMillis(endOfDay.getTimeInMillis());
        // Tapping the expiry field opens its date picker; pickDate accepts the date shown there.
        docs.findViewById(R.id.revenue_license_exp_et).performClick();
        pickDate();
        docs.findViewById(R.id.insurance_exp_et).performClick();
        pickDate();
        TestServer.tap(docs.findViewById(R.id.next_btn));
        assertEquals(DocSummaryActivity.class.getName(), TestServer.nextScreen(docs).getComponent().getClassName());
        // After submitting, the step marker names the vehicle document step.
        assertEquals("SR_VEHICLE_DOC_SC", SessionCache.getString("SR_DONE_SC", docs));
    }

    /** A rejected no-objection letter is picked again and sent alone; the summary follows. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aRejectedNoObjectionLetterIsSentAgain() throws Exception {
        // Adds a "Rejected" status for the no-objection letter under vehicle owner details to the
        // data the server answers the documents status route with, before the summary is built and
        // asks for it.
        server.records().getAsJsonObject("routes").getAsJsonObject("v2").getAsJsonObject("config").getAsJsonObject("documents_status")
                .add("vehicle_owner_details", com.google.gson.JsonParser.parseString("{\"NOC Letter\": \"Rejected\"}"));
        DocSummaryActivity summary = Robolectric.buildActivity(DocSummaryActivity.class, SignUpFlowTest.registerWithPhone("9800002006")).setup().get();
        TextView letter = summary.findViewById(R.id.no_obj_letter).findViewById(R.id.status_tv);
        // The status comes from the server, so the card reads as rejected only after the response
        // arrives.
        TestServer.waitUntil(() -> letter.getText().toString().equals(summary.getString(R.string.srr_rejected)));
        // Tapping the rejected card opens the vehicle document screen to pick that letter again.
        TestServer.tap(summary.findViewById(R.id.no_obj_letter));
        VehicleDocActivity docs = TestServer.next(summary);
        // Only the letter's card is uploaded; no other document is picked.
        uploadPhotos(docs, R.id.no_obj_letter_lay);
        TestServer.tap(docs.findViewById(R.id.next_btn));
        assertEquals(DocSummaryActivity.class.getName(), TestServer.nextScreen(docs).getComponent().getClassName());
        // The request body the app sent to the driver self route.
        com.google.gson.JsonObject sent = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("self");
        // The operations list holds only the owners' documents update, so nothing else was sent
        // with the letter.
        assertEquals("[\"UPDATE_OWNERS_DOCUMENTS\"]", sent.get("operations").toString());
        // The certificate entry carries the uploaded image's URL.
        org.junit.Assert.assertTrue(sent.getAsJsonObject("owners_documents").getAsJsonObject("no_objection_certificate").has("image_url"));
    }

    /** The summary shows each document's status from the server; about me is saved and the exit opens the login. */
    @Test
    public void summaryShowsStatusesAndAboutMeFinishes() throws Exception {
        // This number resumes at the document summary.
        DocSummaryActivity summary = Robolectric.buildActivity(DocSummaryActivity.class, SignUpFlowTest.registerWithPhone("9800002006")).setup().get();
        TextView revenue = summary.findViewById(R.id.rev_license).findViewById(R.id.status_tv);
        // The statuses load from the server; the revenue licence reads rejected once they arrive,
        // and the driving licence pending approval is checked after.
        TestServer.waitUntil(() -> revenue.getText().toString().equals(summary.getString(R.string.srr_rejected)));
        assertEquals(summary.getString(R.string.srr_pending_approval),
                ((TextView) summary.findViewById(R.id.driving_license).findViewById(R.id.status_tv)).getText().toString());
        TestServer.tap(summary.findViewById(R.id.next_btn));
        AboutMeActivity about = TestServer.next(summary);
        ((EditText) about.findViewById(R.id.about_me_et)).setText("Ten years of driving in Kathmandu.");
        TestServer.tap(about.findViewById(R.id.save_btn));
        // Saving is asynchronous; the marker turns to the end step only when the save completes,
        // so Exit is tapped after it.
        TestServer.waitUntil(() -> "SR_END_SC".equals(SessionCache.getString("SR_DONE_SC", about)));
        TestServer.tap(about.findViewById(R.id.exit_btn));
        // Exit leads to the username login screen.
        assertEquals(UsernameLoginActivity.class.getName(), TestServer.nextScreen(about).getComponent().getClassName());
    }

    /** An explanation typed for a hard sign-up is not sent once an easier answer replaces that answer. */
    @Test
    public void aDroppedExplanationIsNotSent() throws Exception {
        DocSummaryActivity summary = Robolectric.buildActivity(DocSummaryActivity.class, SignUpFlowTest.registerWithPhone("9800002006")).setup().get();
        TestServer.tap(summary.findViewById(R.id.next_btn));
        AboutMeActivity about = TestServer.next(summary);
        android.widget.AutoCompleteTextView hard = about.findViewById(R.id.process_hard_et);
        // The difficulty choices must be loaded before one is picked through the listener.
        TestServer.waitUntil(() -> hard.getAdapter() != null);
        // Picking position 2 is what makes the explanation field apply.
        hard.getOnItemClickListener().onItemClick(null, null, 2, 2); // Hard
        ((EditText) about.findViewById(R.id.why_hard_et)).setText("The upload kept failing.");
        hard.getOnItemClickListener().onItemClick(null, null, 0, 0); // Easy
        TestServer.tap(about.findViewById(R.id.save_btn));
        TestServer.waitUntil(() -> "SR_END_SC".equals(SessionCache.getString("SR_DONE_SC", about)));
        com.google.gson.JsonObject sent = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("self");
        // Only one question-answer pair is sent: the difficulty answer, without the explanation
        // typed while Hard was chosen.
        assertEquals(1, sent.getAsJsonObject("about_me").getAsJsonArray("questions_answers").size());
    }

    /** Answers the image picker that the screen just opened with a small picture. */
    static void answerPicker(android.app.Activity screen) throws Exception {
        // Takes the picker intent the last tap started; passing that same intent back to
        // receiveResult lets the screen match the result with its request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        java.io.File picked = new java.io.File(screen.getCacheDir(), "doc.jpg");
        // Writes a real 40x30 RGB JPEG into the cache so the screen can read and upload an actual
        // image file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // RESULT_OK with the file's URI as data is how the screen receives the picked image.
        shadowOf(screen).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
    }

    /** Whether the card shows its picture as uploaded. */
    static boolean uploaded(android.app.Activity screen, int card) {
        // A card counts as uploaded when its description text equals the uploaded string; any
        // other text, including progress or error text, gives false.
        return ((TextView) screen.findViewById(card).findViewById(R.id.image_des_tv)).getText().toString().equals(screen.getString(R.string.srr_uploaded));
    }

    /** Picks a photo for each card and waits until the server has taken them all. */
    static void uploadPhotos(android.app.Activity screen, int... cards) throws Exception {
        // Each picker is answered right after its tap, so every card's picker intent is taken
        // before the next card opens its own.
        for (int card : cards) {
            TestServer.tap(screen.findViewById(card).findViewById(R.id.add_image_lay));
            answerPicker(screen);
        }
        // Uploads run asynchronously; the wait ends only when every listed card reads as uploaded.
        TestServer.waitUntil(() -> java.util.Arrays.stream(cards).allMatch(card -> uploaded(screen, card)));
        // The first card's menu icon being shown with a drawable confirms the card switched to its
        // uploaded state.
        android.widget.ImageView menu = screen.findViewById(cards[0]).findViewById(R.id.menu_iv);
        TestServer.assertShown(menu);
        org.junit.Assert.assertNotNull(menu.getDrawable());
    }

    /** The photo (through its instructions), licence and NIC are uploaded and submitted; the service step follows. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void personalDocumentsAreUploadedAndSubmitted() throws Exception {
        PersonalDocActivity docs = Robolectric.buildActivity(PersonalDocActivity.class, SignUpFlowTest.registerWithPhone("9800002003")).setup().get();
        // The profile photo card opens an instructions dialog first; its next_btn is what starts
        // the picker.
        TestServer.tap(docs.findViewById(R.id.one).findViewById(R.id.add_image_lay));
        TestServer.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.next_btn));
        answerPicker(docs);
        // The second card and the licence back go through the shared helper.
        uploadPhotos(docs, R.id.two, R.id.driving_license_bk_lay);
        // The photo was answered outside uploadPhotos, so its upload is waited for separately.
        TestServer.waitUntil(() -> uploaded(docs, R.id.one));
        ((EditText) docs.findViewById(R.id.license_num_et)).setText("NP-01-123456");
        ((android.widget.CheckBox) docs.findViewById(R.id.checkBox)).setChecked(true);
        ((EditText) docs.findViewById(R.id.nic_num_et)).setText("123456789V");
        // Licence number, checkbox and NIC number are all filled, so the step can submit.
        TestServer.tap(docs.findViewById(R.id.next_btn));
        // Submitting the personal documents leads to the vehicle service selection.
        assertEquals(SelectVehicleServiceActivity.class.getName(), TestServer.nextScreen(docs).getComponent().getClassName());
        assertEquals("SR_PERSONAL_DOC_SC", SessionCache.getString("SR_DONE_SC", docs));
    }

    /** Continuing without the required documents marks what is missing and stays on the step. */
    @Test
    public void missingPersonalDocumentsAreMarked() throws Exception {
        PersonalDocActivity docs = Robolectric.buildActivity(PersonalDocActivity.class, SignUpFlowTest.registerWithPhone("9800002003")).setup().get();
        ((EditText) docs.findViewById(R.id.nic_num_et)).setText("123456789V");
        docs.findViewById(R.id.next_btn).performClick();
        // textView7 becomes visible to mark that required documents are missing.
        assertEquals(android.view.View.VISIBLE, docs.findViewById(R.id.textView7).getVisibility());
        // The licence EditText sits in a frame inside its TextInputLayout, so the layout is two
        // parents up.
        com.google.android.material.textfield.TextInputLayout licence = (com.google.android.material.textfield.TextInputLayout) docs.findViewById(R.id.license_num_et).getParent().getParent();
        // The missing licence number turns the box background red.
        assertEquals(docs.getColor(R.color.srr_missed_entry_red), licence.getBoxBackgroundColor());
        // No screen was started, so the step stays put.
        assertEquals(null, shadowOf(docs).getNextStartedActivity());
    }
}
