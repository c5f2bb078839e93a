package com.melrara.driver.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.self_register.DocumentListActivity;
import com.melrara.driver.activity.self_register.PersonalDocActivity;
import com.melrara.driver.activity.self_register.PersonalInfoActivity;
import com.melrara.driver.activity.self_register.ReferralRegisterActivity;
import com.melrara.driver.activity.self_register.SelectVehicleServiceActivity;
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

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melrara.driver.nepal.firebaseinitprovider");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void personalInfoIsSavedAndTheReferralStepSkipsToDocuments() throws Exception {
        DocumentListActivity docs = Robolectric.buildActivity(DocumentListActivity.class, SignUpFlowTest.registerWithPhone("9800002001")).setup().get();
        docs.findViewById(R.id.next_btn).performClick();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, TestServer.nextScreen(docs)).setup().get();
        int[] fields = {R.id.first_name_et, R.id.last_name_et, R.id.dob_et, R.id.gender_et, R.id.address_line_1_et, R.id.address_line_2_et, R.id.city_et};
        String[] values = {"Sita", "Rai", "1990-04-12", "Female", "Ward 4", "Lalitpur", "Lalitpur"};
        for (int i = 0; i < fields.length; i++) ((EditText) info.findViewById(fields[i])).setText(values[i]);
        ((android.widget.RadioGroup) info.findViewById(R.id.owner_rg)).check(R.id.owner_rb);
        info.findViewById(R.id.next_btn).performClick();
        Intent toReferral = TestServer.nextScreen(info);
        assertEquals(ReferralRegisterActivity.class.getName(), toReferral.getComponent().getClassName());
        assertEquals("SR_PERSONAL_INFO_SC", SessionCache.getString2("SR_DONE_SC", info));
        ReferralRegisterActivity referral = Robolectric.buildActivity(ReferralRegisterActivity.class, toReferral).setup().get();
        referral.findViewById(R.id.skip_btn).performClick();
        Intent toDocs = TestServer.nextScreen(referral);
        assertEquals(PersonalDocActivity.class.getName(), toDocs.getComponent().getClassName());
        PersonalDocActivity upload = Robolectric.buildActivity(PersonalDocActivity.class, toDocs).setup().get();
        assertEquals(upload.getString(R.string.srr_profile_photo_req),
                ((android.widget.TextView) upload.findViewById(R.id.one).findViewById(R.id.title_tv)).getText().toString());
    }

    /** A registration saved at the service stage resumes there; the chosen service is saved. */
    @Test
    public void vehicleServiceIsChosenAndSaved() throws Exception {
        Intent toService = SignUpFlowTest.registerWithPhone("9800002004");
        assertEquals(com.melrara.driver.activity.self_register.SelectVehicleServiceActivity.class.getName(), toService.getComponent().getClassName());
        com.melrara.driver.activity.self_register.SelectVehicleServiceActivity service = Robolectric.buildActivity(
                com.melrara.driver.activity.self_register.SelectVehicleServiceActivity.class, toService).setup().get();
        androidx.recyclerview.widget.RecyclerView types = service.findViewById(R.id.vehicle_rv);
        TestServer.waitUntil(() -> types.getChildCount() > 0);
        types.getChildAt(0).findViewById(R.id.card_cv).performClick();
        service.findViewById(R.id.continue_btn).performClick();
        assertEquals(com.melrara.driver.activity.self_register.VehicleDetailsActivity.class.getName(),
                TestServer.nextScreen(service).getComponent().getClassName());
    }

    /** Answers the image picker that the screen just opened with a small picture. */
    static void answerPicker(android.app.Activity screen) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        java.io.File picked = new java.io.File(screen.getCacheDir(), "doc.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(screen).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
    }

    /** Whether the card shows its picture as uploaded. */
    static boolean uploaded(android.app.Activity screen, int card) {
        return ((TextView) screen.findViewById(card).findViewById(R.id.image_des_tv)).getText().toString().equals(screen.getString(R.string.srr_uploaded));
    }

    /** Picks a photo for each card and waits until the server has taken them all. */
    static void uploadPhotos(android.app.Activity screen, int... cards) throws Exception {
        for (int card : cards) {
            screen.findViewById(card).findViewById(R.id.add_image_lay).performClick();
            answerPicker(screen);
        }
        TestServer.waitUntil(() -> java.util.Arrays.stream(cards).allMatch(card -> uploaded(screen, card)));
    }

    /** The photo (through its instructions), licence and NIC are uploaded and submitted; the service step follows. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void personalDocumentsAreUploadedAndSubmitted() throws Exception {
        PersonalDocActivity docs = Robolectric.buildActivity(PersonalDocActivity.class, SignUpFlowTest.registerWithPhone("9800002003")).setup().get();
        docs.findViewById(R.id.one).findViewById(R.id.add_image_lay).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.next_btn).performClick();
        answerPicker(docs);
        uploadPhotos(docs, R.id.two, R.id.driving_license_bk_lay);
        TestServer.waitUntil(() -> uploaded(docs, R.id.one));
        ((EditText) docs.findViewById(R.id.license_num_et)).setText("NP-01-123456");
        ((android.widget.CheckBox) docs.findViewById(R.id.checkBox)).setChecked(true);
        ((EditText) docs.findViewById(R.id.nic_num_et)).setText("123456789V");
        docs.findViewById(R.id.next_btn).performClick();
        assertEquals(SelectVehicleServiceActivity.class.getName(), TestServer.nextScreen(docs).getComponent().getClassName());
        assertEquals("SR_PERSONAL_DOC_SC", SessionCache.getString2("SR_DONE_SC", docs));
    }
}
