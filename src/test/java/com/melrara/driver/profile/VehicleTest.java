package com.melrara.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.doc_expiry.DocExpHomeActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.activity.v_inspection.VInspectionAboutActivity;
import com.melrara.driver.activity.v_inspection.VInspectionHomeActivity;
import com.melrara.driver.activity.v_inspection.VInspectionInstructionsActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroActiveVehicleActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroChangeServiceActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroDocumentsActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroLearnWhyActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroOwnership;
import com.melrara.driver.activity.vehicle_change.JalmeTroServiceChangeHelpActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroVehicleDocActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The vehicle: its inspection (status, why it failed, starting one) and the vehicle change screens. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    /**
     * Robolectric's application, used as the Context for intents, SessionCache writes and the
     * package manager shadow.
     */
    private Application app;
    /**
     * Handle from TestServer.start(); its records() tree is read by both the app's requests and
     * the test, so edits made here before a screen is built change what that screen loads.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be up before login, and its handle is kept for records() in the tests.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Runs for every test, so each screen below is built in a signed-in session.
        TestServer.login(app);
    }

    @After
    public void tearDown() {
        // Paired with start() in setUp, so each test runs against a server it started itself.
        TestServer.stop();
    }

    /**
     * Builds the inspection home (create, start, resume) with an explicit intent and returns it
     * only once the plate field reads "BA 2 PA 1001". The plate text is the sign that the vehicle
     * data has arrived, so callers can read titles and tap buttons without racing the request.
     */
    private VInspectionHomeActivity inspection() throws Exception {
        VInspectionHomeActivity home = Robolectric.buildActivity(VInspectionHomeActivity.class, new Intent(app, VInspectionHomeActivity.class)).setup().get();
        TextView plate = home.findViewById(R.id.vehicle_number_tv);
        TestServer.waitUntil(() -> plate.getText().toString().equals("BA 2 PA 1001"));
        return home;
    }

    @Test
    public void dueInspectionShowsTheVehicleAndStartsWithTheInstructions() throws Exception {
        VInspectionHomeActivity home = inspection();
        assertEquals("Vehicle inspection due", ((TextView) home.findViewById(R.id.text_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.start_now_btn).getVisibility());
        // The start button must lead straight to the instructions screen, not to a photo screen.
        assertEquals(VInspectionInstructionsActivity.class, TestServer.click(home, R.id.start_now_btn).getClass());
        // The question mark opens the about screen, whose single button is labelled "Go back".
        Activity about = TestServer.click(home, R.id.question_mark_iv);
        assertEquals(VInspectionAboutActivity.class, about.getClass());
        assertEquals("Go back", ((TextView) about.findViewById(R.id.go_back_btn)).getText().toString());
        TestServer.tap(about.findViewById(R.id.go_back_btn));
        // isFinishing() being true shows that the button finished the about screen rather than
        // starting another one.
        assertTrue(about.isFinishing());
    }

    /** Taps the control as a finger would (a button must show its word) and returns the screen it starts. */
    private static <T extends Activity> T tapTo(Activity from, int id) throws Exception {
        View control = from.findViewById(id);
        // Passes for any control that is not a TextView, such as a card layout. For a TextView or
        // Button it fails when the label is empty.
        assertTrue(!(control instanceof TextView) || ((TextView) control).length() > 0);
        return TestServer.click(from, id);
    }

    @Test
    public void rejectedInspectionTellsWhy() throws Exception {
        // Walks the records tree segment by segment down to the inspection status served for
        // driver 1001. Gson's getAsJsonObject returns null for a missing key, so a wrong segment
        // fails here with a NullPointerException.
        JsonObject status = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("vehicle")
                .getAsJsonObject("inspection").getAsJsonObject("driver").getAsJsonObject("1001").getAsJsonObject("inspection");
        // Only the status changes to REJECTED, which makes the home offer the learn-why button.
        // This must happen before inspection() builds the screen.
        status.addProperty("status", "REJECTED");
        // The reason field is an array; one object with a feedback text and a time is enough for
        // the list to show one row.
        JsonObject reason = new JsonObject();
        reason.addProperty("feedback", "Rear light is broken");
        reason.addProperty("time", "2026-12-01 10:00");
        JsonArray reasons = new JsonArray();
        reasons.add(reason);
        status.add("reason", reasons);

        VInspectionHomeActivity home = inspection();
        Activity why = TestServer.click(home, R.id.learn_why_btn);
        RecyclerView list = why.findViewById(R.id.reasons_rv);
        // The rows are bound after the reasons load, so the test waits for at least one child
        // before reading texts.
        TestServer.waitUntil(() -> list.getChildCount() > 0);
        assertTrue(TestServer.visibleTexts(list).contains("Rear light is broken"));
        // On the reasons screen the go_back_btn starts the instructions, which begins a new
        // attempt rather than returning home.
        assertEquals(VInspectionInstructionsActivity.class, tapTo(why, R.id.go_back_btn).getClass()); // try again
    }

    /** With vehicle change on, the hub's vehicle button opens my vehicles; the active one opens its service screen. */
    @Test
    public void myVehiclesShowTheActiveVehicle() throws Exception {
        // The flag is stored as the string "true" before the hub is built, so the hub sees it when
        // it is created.
        SessionCache.putString("permanent_vehicle_change_enabled", "true", app);
        // Sets the inspection status inside the vehicle status record to REQUIRED. The key
        // spelling "vehcilestatusdata" is the one the records tree uses.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("jalmetro").getAsJsonObject("vehcilestatusdata")
                .getAsJsonObject("1001").getAsJsonObject("vehicle_inspection_data").addProperty("status", "REQUIRED");
        ProfileMainActivity hub = Robolectric.buildActivity(ProfileMainActivity.class, ProfileMainActivity.getStartIntent(app)).setup().get();
        // Waiting for the driver's name ensures the profile has loaded before the vehicle button
        // is tapped.
        TestServer.waitUntil(() -> "Ram Thapa".equals(((TextView) hub.findViewById(R.id.profile_driver_name_txt)).getText().toString()));
        Activity vehicles = TestServer.click(hub, R.id.profile_vehicleDetailsBtn);
        TextView plate = vehicles.findViewById(R.id.txt_plate_number);
        // The vehicles screen fills its plate and type fields from the server, so it is read only
        // after the plate appears.
        TestServer.waitUntil(() -> plate.getText().toString().equals("BA 2 PA 1001"));
        assertEquals("Suzuki Alto", ((TextView) vehicles.findViewById(R.id.txt_vehicle_type)).getText().toString());

        Activity active = tapTo(vehicles, R.id.card_car);
        TextView title = active.findViewById(R.id.title_tv);
        // The active-vehicle screen titles itself with the plate once its data arrives.
        TestServer.waitUntil(() -> title.getText().toString().equals("BA 2 PA 1001"));
        // The inspection due and the documents open their screens from their cards.
        TestServer.tap(active.findViewById(R.id.card_inspection_passed));
        // getNextStartedActivity pops the most recent recorded intent, so each check sees only the
        // start caused by the tap just before it; the target screens are never built.
        assertEquals(VInspectionHomeActivity.class.getName(), shadowOf(active).getNextStartedActivity().getComponent().getClassName());
        TestServer.tap(active.findViewById(R.id.card_vehicle_documents));
        assertEquals(DocExpHomeActivity.class.getName(), shadowOf(active).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks a photo for an image card through the picker stand-in and waits for its upload. */
    private void pickPhoto(Activity screen, View card) throws Exception {
        // The add_image_lay inside the given card launches the picker for a result.
        card.findViewById(R.id.add_image_lay).performClick();
        // The for-result intent is kept because receiveResult must be given the same intent to
        // route the reply back to this request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The same launch is also recorded as a plain started activity; popping it keeps later
        // getNextStartedActivity checks from seeing this picker.
        shadowOf(screen).getNextStartedActivity();
        // A nanoTime file name gives each pick its own file, so the three photos on one screen
        // never overwrite each other.
        java.io.File picked = new java.io.File(app.getCacheDir(), System.nanoTime() + ".jpg");
        // A real 40 by 30 RGB JPEG, so the app has decodable image content.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // Answers as a gallery would: RESULT_OK with the file Uri as data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // The card counts as done once it shows the srr_uploaded text. Waiting here keeps the next
        // pick from starting while this one is still in flight.
        TestServer.waitUntil(() -> TestServer.visibleTexts(card).contains(screen.getString(R.string.srr_uploaded)));
    }

    /** Chooses a suggestion as a tap on it does: its text, then the field's item listener. */
    private static void choose(AutoCompleteTextView field, int position) {
        // The false argument sets the text without filtering, so the dropdown does not reopen.
        field.setText(field.getAdapter().getItem(position).toString(), false);
        // A throwaway ListView with the field's adapter stands in for the dropdown, because the
        // listener receives the parent AdapterView. The position is also passed as the row id.
        android.widget.ListView list = new android.widget.ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        // Throws a NullPointerException if the screen set no item listener on the field.
        field.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    /** Type, ownership, details with three picked photos, then the documents: both requests reach the server. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy ImageDecoder shadow cannot decode a file Uri on SDK 35
    public void addedVehicleSendsItsDetailsPhotosAndDocuments() throws Exception {
        Activity vehicles = Robolectric.buildActivity(com.melrara.driver.activity.vehicle_change.JalmeTroMainActivity.class).setup().get();
        TestServer.waitUntil(() -> ((TextView) vehicles.findViewById(R.id.txt_plate_number)).getText().toString().equals("BA 2 PA 1001"));
        // default_item_lay on the vehicles screen opens the replacement type screen.
        Activity type = tapTo(vehicles, R.id.default_item_lay);
        // All three options are tapped in turn, so the colour checked next reflects whichever
        // choice the screen kept.
        for (int id : new int[]{R.id.lay_tmp_replaced, R.id.lay_replaced_additional, R.id.lay_replaced_permanent}) TestServer.tap(type.findViewById(id));
        assertEquals(0xff867631, ((TextView) type.findViewById(R.id.txt_permanent_replace_des)).getCurrentTextColor()); // only the permanent one takes a tap
        // Next opens a confirmation dialog. Its proceed button has to be clicked before the
        // ownership screen starts.
        type.findViewById(R.id.btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_proceed).performClick();
        Activity owner = TestServer.next(type);
        assertEquals(JalmeTroOwnership.class, owner.getClass());
        // The needed-documents row opens a dialog instead of a screen.
        TestServer.tap(owner.findViewById(R.id.lay_needed_documents));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the documents needed
        Activity details = TestServer.click(owner, R.id.btn_next);
        AutoCompleteTextView category = details.findViewById(R.id.vehicle_category_et);
        // The suggestion adapters arrive from the server, so each field is chosen only once its
        // adapter is set. The category is chosen before the make.
        TestServer.waitUntil(() -> category.getAdapter() != null);
        choose(category, 0);
        AutoCompleteTextView make = details.findViewById(R.id.make_et);
        TestServer.waitUntil(() -> make.getAdapter() != null);
        choose(make, 0);
        ((TextView) details.findViewById(R.id.model_et)).setText("Swift");
        ((TextView) details.findViewById(R.id.year_et)).setText("2020");
        ((TextView) details.findViewById(R.id.vehicle_plate_num_et)).setText("BA 3 PA 2002");
        TestServer.tap(details.findViewById(R.id.next_btn));
        // With the fields filled but no photos, next only shows the vi_attach_front toast, so the
        // front photo is the first one required.
        assertEquals(details.getString(R.string.vi_attach_front), ShadowToast.getTextOfLatestToast());
        // Picks the photos in the order the screen checks them: front, side, then interior.
        for (int id : new int[]{R.id.front_item, R.id.side_item, R.id.interior_item}) pickPhoto(details, details.findViewById(id));
        Activity docs = tapTo(details, R.id.next_btn);
        TestServer.tap(docs.findViewById(R.id.next_btn));
        // No document photo has been picked yet, so next only shows a toast.
        assertEquals("Please select an Image", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.revenue_license_lay, R.id.insurance_lay}) pickPhoto(docs, docs.findViewById(id));
        // The expiry dates as their pickers write them (the Holo picker's calendar takes "now" from Robolectric's
        // clock, near midnight 1970, and refuses the screen's minimum date taken from the wall clock).
        ((TextView) docs.findViewById(R.id.revenue_license_exp_et)).setText("2027-06-30");
        ((TextView) docs.findViewById(R.id.insurance_exp_et)).setText("2027-06-30");
        TestServer.tap(docs.findViewById(R.id.next_btn));
        // The documents screen finishes only after its submit completes, so the records can be
        // read once it is finishing.
        TestServer.waitUntil(docs::isFinishing);
        // After the submit, the jalmetro branch holds the bodies the app posted under
        // addvehicleinfo and uploaddocument.
        JsonObject sent = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("jalmetro");
        assertEquals("BA 3 PA 2002", sent.getAsJsonObject("addvehicleinfo").get("plate_number").getAsString());
        // Index 2 is the third photo picked (interior). Its image value must end with the upload
        // path rather than the local file path.
        assertTrue(sent.getAsJsonObject("addvehicleinfo").getAsJsonArray("images").get(2).getAsJsonObject().get("image").getAsString().endsWith("/images/upload/1.jpg"));
        // One entry each for the revenue license and the insurance.
        assertEquals(2, sent.getAsJsonArray("uploaddocument").size());
    }

    @Test
    public void activeVehicleRequestsAServiceChange() throws Exception {
        Activity active = Robolectric.buildActivity(JalmeTroActiveVehicleActivity.class, new Intent(app, JalmeTroActiveVehicleActivity.class)).setup().get();
        TestServer.waitUntil(() -> ((TextView) active.findViewById(R.id.title_tv)).getText().toString().equals("BA 2 PA 1001"));
        // With no rejected request in the records, the why button is not shown.
        assertTrue(!active.findViewById(R.id.btn_why).isShown()); // no rejected request, no "why"
        // The edit icon opens a confirmation dialog; proceed then starts the service change
        // screen.
        active.findViewById(R.id.img_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_proceed).performClick();
        // Robolectric records the start without building the screen, so the recorded intent is
        // used to build it with its extras.
        Intent next = shadowOf(active).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(JalmeTroChangeServiceActivity.class, next).setup().get();
        Activity help = TestServer.click(change, R.id.btn_help);
        assertEquals(JalmeTroServiceChangeHelpActivity.class, help.getClass());
        // The terms page takes the room the texts leave, down to the window's bottom (Robolectric's WebView leaves its
        // frame to the browser engine, so its measured height is what the screen gave it).
        View page = help.findViewById(R.id.webview);
        android.view.ViewGroup column = (android.view.ViewGroup) page.getParent();
        assertTrue(page.getMeasuredHeight() > 0);
        // The page's measured height plus the bottom of the view just above it must equal the
        // column height. The page is assumed not to be the column's first child, since
        // getChildAt(-1) would return null.
        assertEquals(column.getHeight(), column.getChildAt(column.indexOfChild(page) - 1).getBottom() + page.getMeasuredHeight());
        change.findViewById(R.id.btn_request).performClick();
        // The request goes to the server, so the toast is awaited rather than read at once.
        TestServer.waitUntil(() -> "Request Sent!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rejectedVehicleDocumentOpensItsResubmission() throws Exception {
        Activity documents = Robolectric.buildActivity(JalmeTroDocumentsActivity.class, new Intent(app, JalmeTroDocumentsActivity.class)).setup().get();
        RecyclerView list = documents.findViewById(R.id.recycler_vehicles_details);
        // The documents list is filled from the server; the default records hold a rejected
        // document whose status text is "The photo is blurred".
        TestServer.waitUntil(() -> list.getChildCount() > 0);
        assertTrue(TestServer.visibleTexts(list).contains("The photo is blurred"));
        // Clicking the first row must start the vehicle documents screen for resubmission.
        list.getChildAt(0).performClick();
        assertEquals(JalmeTroVehicleDocActivity.class.getName(), shadowOf(documents).getNextStartedActivity().getComponent().getClassName());
    }

    /** A rejected owner's document opens its resubmission showing the owner's own photo. */
    @Test
    public void rejectedOwnerDocumentShowsItsOwnPhoto() throws Exception {
        JsonArray owners = new JsonArray();
        // One approved owner document and one rejected one. The rejected one is what turns the
        // done button into resubmit.
        for (String[] doc : new String[][]{{"NO_OBJECTION_CERTIFICATE", "APPROVED"}, {"OWNERS_NIC_FRONT", "REJECTED"}}) {
            JsonObject owner = new JsonObject();
            owner.addProperty("document_type", doc[0]);
            owner.addProperty("category", "OWNER");
            // The file name is the lower-cased document type, so the rejected NIC front becomes
            // "owners_nic_front.jpg", which is checked at the end.
            owner.addProperty("image_url", "http://localhost:8089/images/upload/" + doc[0].toLowerCase() + ".jpg");
            owner.addProperty("status", doc[1]);
            // The key "status text" is used as the records have it.
            owner.addProperty("status text", "The photo is blurred");
            owners.add(owner);
        }
        // Replaces the owners_documents array in driver 1001's document status record before the
        // screen loads it.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("jalmetro").getAsJsonObject("viewdocstatus")
                .getAsJsonObject("1001").add("owners_documents", owners);
        Activity documents = Robolectric.buildActivity(JalmeTroDocumentsActivity.class, new Intent(app, JalmeTroDocumentsActivity.class)).setup().get();
        TextView resubmit = documents.findViewById(R.id.btn_done);
        // The button changes to the vc_resubmit text only after the statuses arrive, so it is
        // awaited before being tapped.
        TestServer.waitUntil(() -> resubmit.getText().toString().equals(documents.getString(R.string.vc_resubmit)));
        Activity docs = tapTo(documents, R.id.btn_done);
        // The owner NIC front card must show the owner's own file name, not another document's
        // image.
        assertTrue(TestServer.visibleTexts(docs.findViewById(R.id.owner_nic_front_lay)).contains("owners_nic_front.jpg"));
    }

    /** A vehicle the driver does not own needs the owner's documents too: without them nothing is sent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy ImageDecoder shadow cannot decode a file Uri on SDK 35
    public void vehicleNotOwnedNeedsTheOwnersDocuments() throws Exception {
        // Builds the documents screen directly, with the second argument false, which is the case
        // where the owner's documents are also required.
        Activity docs = Robolectric.buildActivity(JalmeTroVehicleDocActivity.class, JalmeTroVehicleDocActivity.createServiceIntent(app, false, "Car")).setup().get();
        for (int id : new int[]{R.id.revenue_license_lay, R.id.insurance_lay}) pickPhoto(docs, docs.findViewById(id));
        ((TextView) docs.findViewById(R.id.revenue_license_exp_et)).setText("2027-06-30");
        ((TextView) docs.findViewById(R.id.insurance_exp_et)).setText("2027-06-30");
        TestServer.tap(docs.findViewById(R.id.next_btn));
        // Both vehicle documents and their expiry dates are set, yet next still asks for an image,
        // because the owner's documents are missing.
        assertEquals("Please select an Image", ShadowToast.getTextOfLatestToast());
        // No uploaddocument key in the records means no upload request reached the server.
        assertTrue(!server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("jalmetro").has("uploaddocument"));
    }

    /** Each photo section of the inspection screens: the camera (the test stands in for it) writes the shot. */
    private static void photographSections(Activity screen) throws Exception {
        // Ten possible section ids covering the exterior, interior and numbered screens; any given
        // screen holds only some of them.
        for (int id : new int[]{R.id.front, R.id.rear, R.id.left, R.id.right, R.id.seat, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five}) {
            View section = screen.findViewById(id);
            // Skips sections that are absent from this screen, hidden, or have no visible capture
            // icon.
            if (section == null || section.getVisibility() != View.VISIBLE || section.findViewById(R.id.capture_iv).getVisibility() != View.VISIBLE) continue;
            section.findViewById(R.id.capture_iv).performClick();
            // Kept so the reply can be routed back to this capture request. The plain started copy
            // is popped next, as in pickPhoto.
            org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).getNextStartedActivity();
            // The newest file by lastModified in the app's external Pictures folder is taken as
            // the output file prepared for this shot. An empty folder makes files.length - 1 equal
            // -1 and throws.
            java.io.File[] files = screen.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
            java.util.Arrays.sort(files, java.util.Comparator.comparingLong(java.io.File::lastModified));
            // Writes a 40 by 30 JPEG into that file, as the camera would.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", files[files.length - 1]);
            // The data is null because an image capture writing to a prepared output file returns
            // no data.
            shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        }
    }

    @Test
    public void inspectionPhotosAreSubmittedForReview() throws Exception {
        // Registers a camera activity with an ACTION_IMAGE_CAPTURE filter in the DEFAULT category,
        // so a capture intent resolves through the package manager. The CAMERA grant means no
        // permission prompt appears.
        android.content.ComponentName camera = new android.content.ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);

        // start_now_btn opens the instructions; their go_back_btn then opens the first photo
        // screen.
        Activity screen = tapTo(TestServer.click(inspection(), R.id.start_now_btn), R.id.go_back_btn);
        // Each photo screen is photographed and then advanced with its go_back_btn until the
        // submit screen appears.
        while (!(screen instanceof com.melrara.driver.activity.v_inspection.VInspectionSubmitActivity)) {
            photographSections(screen);
            screen = tapTo(screen, R.id.go_back_btn);
        }
        // The screen's submit button opens a dialog whose confirm button reuses the submit_btn id.
        screen.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        // nextScreen returns only the intent; its target is checked before the thank-you screen is
        // built from it.
        Intent thanks = TestServer.nextScreen(screen);
        assertEquals(com.melrara.driver.activity.v_inspection.VInspectionThankUActivity.class.getName(), thanks.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(com.melrara.driver.activity.v_inspection.VInspectionThankUActivity.class, thanks).setup().get();
        // The thank-you screen's button leads back to the inspection home.
        assertEquals(VInspectionHomeActivity.class, tapTo(done, R.id.go_back_btn).getClass());
        // The v1/vehicle/inspection record now holds the posted inspection, with its plate and at
        // least one non-empty image.
        JsonObject sent = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("vehicle").getAsJsonObject("inspection");
        assertEquals("BA 2 PA 1001", sent.get("plate_number").getAsString());
        assertTrue(sent.getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString().length() > 0);
        // A bike's (Flash) accessories screen, which comes after its exterior, shows its next button.
        SessionCache.putString("vi_service_type", "Flash", app);
        // Eight empty strings are passed as the COMMENTS extra, so the screen starts with no
        // comments typed.
        String[] comments = new String[8];
        java.util.Arrays.fill(comments, "");
        Activity bike = Robolectric.buildActivity(com.melrara.driver.activity.v_inspection.VInspectionAccessoriesActivity.class,
                new Intent().putExtra("COMMENTS", comments)).setup().get();
        // The button must be visible and labelled "Next" on this screen.
        TestServer.assertShown(bike.findViewById(R.id.go_back_btn));
        assertEquals("Next", ((TextView) bike.findViewById(R.id.go_back_btn)).getText().toString());
    }

    /** A comment typed on the interior screen is still there after its back arrow and next again. */
    @Test
    public void interiorCommentSurvivesGoingBack() throws Exception {
        // The same camera registration and CAMERA grant as in the submit test, so capture intents
        // resolve.
        android.content.ComponentName camera = new android.content.ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);

        // Reaches the exterior screen through the instructions and photographs it, because the
        // interior screen comes only after the exterior.
        Activity exterior = tapTo(TestServer.click(inspection(), R.id.start_now_btn), R.id.go_back_btn);
        photographSections(exterior);
        Activity interior = tapTo(exterior, R.id.go_back_btn);
        ((TextView) interior.findViewById(R.id.one).findViewById(R.id.comment_et)).setText("Seat cover torn");
        // The back arrow (go_back, not go_back_btn) starts the exterior screen again; its next
        // then starts a new interior screen, so the text has to be carried across both starts.
        Activity again = tapTo(TestServer.click(interior, R.id.go_back), R.id.go_back_btn);
        assertEquals("Seat cover torn", ((TextView) again.findViewById(R.id.one).findViewById(R.id.comment_et)).getText().toString());
    }

    /** A rejected replacement vehicle: learn why shows the agent's comment; the driver removes the request. */
    @Test
    public void rejectedVehicleRequestTellsWhyAndIsRemoved() throws Exception {
        // The agent_comment in driver 1001's document status record is the text the learn-why
        // screen shows.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("jalmetro").getAsJsonObject("viewdocstatus")
                .getAsJsonObject("1001").addProperty("agent_comment", "The number plate is not readable");
        Activity why = Robolectric.buildActivity(JalmeTroLearnWhyActivity.class, JalmeTroLearnWhyActivity.newIntent(app, "Rejected", "")).setup().get();
        TextView reason = why.findViewById(R.id.txt_reason_des);
        TestServer.waitUntil(() -> reason.getText().toString().equals("The number plate is not readable"));
        // Delete opens a yes/no dialog; the removal is sent only after yes.
        why.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        TestServer.waitUntil(() -> "Vehicle Removed!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A rejected service change: learn why shows the comments; the driver removes the request. */
    @Test
    public void rejectedServiceChangeTellsWhyAndIsRemoved() throws Exception {
        JsonObject status = server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("jalmetro")
                .getAsJsonObject("vehcilestatusdata").getAsJsonObject("1001");
        // existing_rejected_requests set to true is what makes the active screen show its rejected
        // panel and why button.
        status.addProperty("existing_rejected_requests", true);
        status.addProperty("comments", "Parcel needs a bigger boot");
        Activity active = Robolectric.buildActivity(JalmeTroActiveVehicleActivity.class, new Intent(app, JalmeTroActiveVehicleActivity.class)).setup().get();
        TestServer.waitUntil(() -> active.findViewById(R.id.lay_rejected).getVisibility() == View.VISIBLE);
        Activity why = TestServer.click(active, R.id.btn_why);
        assertEquals("Parcel needs a bigger boot", ((TextView) why.findViewById(R.id.txt_reason_des)).getText().toString());
        why.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // showedToast matches any toast shown since the test began, not only the latest one.
        TestServer.waitUntil(() -> ShadowToast.showedToast("Service change Removed!!"));
    }
}
