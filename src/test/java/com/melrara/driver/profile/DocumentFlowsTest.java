/*
 * Walks the driver document screens end to end with Robolectric against the test server. setUp
 * logs a driver in, and each test then opens a screen, fills its fields, answers the date picker
 * through pickDate and returns photos as activity results. Afterwards the test reads what the
 * server stored under routes/v1/documents through uploaded(). photo() writes real JPEG files, so
 * the screens have actual image content to read. TestServer.next follows the app from each screen
 * to the one it started, so every step acts on the screen the app really opened.
 */
package com.melrara.driver.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.doc_expiry.DocExpHomeActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.nepal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import stubs.server.StandInServer;

/** Documents: the expiring-document flow with the camera, the driving licence, the documents to resubmit. */
@RunWith(RobolectricTestRunner.class)
public class DocumentFlowsTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Every test starts with a logged-in driver.
        TestServer.login(app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Writes a blank 40x30 RGB JPEG into the given file, replacing any content, and returns that
     * same file so a caller can pass it straight on.
     */
    private static File photo(File file) throws Exception {
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Picks a date a month ahead in the date picker the screen has just shown. */
    private static void pickDate() {
        // Today plus one month keeps the chosen date in the future; Calendar carries over the year
        // and clamps the day, so 31 January becomes 28 or 29 February.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        // Expects the latest dialog to be the date picker the screen just opened; any other dialog
        // makes this cast fail.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the screen handles the date-set callback before the test goes
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The server record that the document uploads write into; the assertions read document_type,
     * expiry_date, reference_id and images from it.
     */
    private JsonObject uploaded() {
        return server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("documents");
    }

    @Test
    public void expiringDocumentGetsDateAndCameraPhotoUploaded() throws Exception {
        // Registers a camera activity that answers ACTION_IMAGE_CAPTURE in the default category,
        // so the screen finds a camera to launch, and grants CAMERA so that no permission prompt
        // is shown.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        DocExpHomeActivity home = Robolectric.buildActivity(DocExpHomeActivity.class, new Intent(app, DocExpHomeActivity.class)).setup().get();
        RecyclerView vehicleDocs = home.findViewById(R.id.vehicle_rv);
        // The list fills only after the server answers, so the test waits for rows before reading
        // them.
        TestServer.waitUntil(() -> vehicleDocs.getChildCount() > 0);
        assertTrue(TestServer.visibleTexts(vehicleDocs).contains("Revenue licence"));
        // Tapping the first vehicle document opens the date screen.
        Activity date = click(vehicleDocs.getChildAt(0), R.id.doc_lay, home);
        date.findViewById(R.id.date_tv).performClick();
        pickDate();
        TestServer.tap(date.findViewById(R.id.next_btn));
        Activity photos = TestServer.next(date);

        RecyclerView slots = photos.findViewById(R.id.add_imgs_rv);
        slots.getChildAt(0).findViewById(R.id.add_photo_iv).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(photos).getNextStartedActivityForResult();
        // The same launch is also recorded as a plain start, and it is drained here.
        shadowOf(photos).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The screen has already created its output file in external Pictures; the test writes a
        // JPEG there, as a camera would, and then returns RESULT_OK with no data because the image
        // lives in that file.
        File[] taken = photos.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        photo(taken[0]);
        shadowOf(photos).receiveResult(shot.intent, Activity.RESULT_OK, null);

        Activity preview = TestServer.next(photos);
        // Retake must fire another capture; its records are drained without an answer, and confirm
        // then goes on with the first photo.
        TestServer.tap(preview.findViewById(R.id.retake_btn));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(preview).getNextStartedActivityForResult().intent.getAction());
        shadowOf(preview).getNextStartedActivity();
        TestServer.tap(preview.findViewById(R.id.confirm_btn));
        Activity done = TestServer.next(preview);
        // The done button must already be enabled when the screen opens.
        assertTrue(done.findViewById(R.id.done_btn).isEnabled());
        TestServer.tap(done.findViewById(R.id.done_btn));
        // Done returns to the expiring-documents home screen.
        assertEquals(DocExpHomeActivity.class.getName(), TestServer.next(done).getClass().getName());
        JsonObject upload = uploaded();
        assertEquals("REVENUE_LICENCE", upload.get("document_type").getAsString());
        assertTrue(upload.has("expiry_date"));
        // The upload names the document type, carries an expiry date, and holds non-empty image
        // content.
        assertFalse(upload.getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString().isEmpty());
    }

    /** Clicks a view inside a list row; the row's screen starts the next one. */
    private static <T extends Activity> T click(android.view.View row, int id, Activity host) throws Exception {
        TestServer.tap(row.findViewById(id));
        return TestServer.next(host);
    }

    /** Native graphics: the legacy ImageDecoder shadow cannot decode a file Uri on SDK 35 (ImageView.setImageURI). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drivingLicenceUpdateIsSubmittedWithPickedPhotos() throws Exception {
        // The hub loads the profile asynchronously, so the test waits until the name from the
        // server appears.
        ProfileMainActivity hub = Robolectric.buildActivity(ProfileMainActivity.class, ProfileMainActivity.getStartIntent(app)).setup().get();
        TestServer.waitUntil(() -> "Ram Thapa".equals(((TextView) hub.findViewById(R.id.profile_driver_name_txt)).getText().toString()));
        TestServer.tap(hub.findViewById(R.id.profile_myDetailsBtn));
        Activity details = TestServer.next(hub);
        // Waits for the licence expiry date that the details screen loads from the server.
        TestServer.waitUntil(() -> "2028-04-30".equals(((TextView) details.findViewById(R.id.driving_lic_expired_tv)).getText().toString()));
        TestServer.tap(details.findViewById(R.id.driving_license_lay));
        Activity view = TestServer.next(details);
        // The view screen shows the licence number currently on record.
        assertEquals("DL-1001", ((EditText) view.findViewById(R.id.driving_license_no_et)).getText().toString());

        // The new licence needs its number and both photos (picked from the gallery) before it is submitted.
        TestServer.tap(view.findViewById(R.id.update_cv));
        Activity submit = TestServer.next(view);
        ((EditText) submit.findViewById(R.id.driving_license_no_et)).setText("DL-2002");
        submit.findViewById(R.id.expiration_date_et).performClick();
        pickDate();
        // For each of the front and back slots: submit stays disabled while a photo is missing,
        // the slot launches a pick, and the result returns a file Uri to a JPEG in the cache
        // directory named after the slot's id.
        for (int slot : new int[]{R.id.license_front, R.id.license_back}) {
            assertFalse(submit.findViewById(R.id.submit_cv).isEnabled());
            submit.findViewById(slot).findViewById(R.id.add_lay).performClick();
            Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
            // The pick is recorded both for result and as a plain start; the plain record is
            // checked as GET_CONTENT and consumed here.
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(submit).getNextStartedActivity().getAction());
            File picked = photo(new File(app.getCacheDir(), slot + ".jpg"));
            shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        }
        // Submit is enabled only once both photos are in.
        assertTrue(submit.findViewById(R.id.submit_cv).isEnabled());
        TestServer.tap(submit.findViewById(R.id.submit_cv));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity submitted = TestServer.next(submit);
        assertEquals("DL-2002", ((EditText) submitted.findViewById(R.id.driving_license_no_et)).getText().toString());
        // The server received the new number as reference_id, together with a non-empty expiry
        // date and image.
        assertEquals("DL-2002", uploaded().get("reference_id").getAsString());
        assertFalse(uploaded().get("expiry_date").getAsString().isEmpty());
        assertFalse(uploaded().getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString().isEmpty());
    }

    @Test
    public void documentsToResubmitListTheExpiringOnes() throws Exception {
        // Flags the profile so that the hub shows its expiry indication.
        server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("driver").getAsJsonObject("1001")
                .getAsJsonObject("get_profile").getAsJsonObject("driver").addProperty("has_resubmittable_documents", true);
        ProfileMainActivity hub = Robolectric.buildActivity(ProfileMainActivity.class, ProfileMainActivity.getStartIntent(app)).setup().get();
        TestServer.waitUntil(() -> hub.findViewById(R.id.expiry_indication_lay).getVisibility() == android.view.View.VISIBLE);
        TestServer.tap(hub.findViewById(R.id.expiry_indication_lay));
        Activity list = TestServer.next(hub);
        RecyclerView docs = list.findViewById(R.id.doc_rv);
        TestServer.waitUntil(() -> docs.getChildCount() > 0);
        // Exactly one document is listed, the revenue licence; the visible texts also serve as the
        // failure message.
        assertEquals(1, docs.getAdapter().getItemCount());
        assertTrue(TestServer.visibleTexts(docs).toString(), TestServer.visibleTexts(docs).contains("Revenue licence"));
    }
}
