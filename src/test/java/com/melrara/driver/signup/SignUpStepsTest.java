package com.melrara.driver.signup;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.provider.FirebaseInitProvider;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.self_register.DocumentListActivity;
import com.melrara.driver.activity.self_register.PersonalDocActivity;
import com.melrara.driver.activity.self_register.PersonalInfoActivity;
import com.melrara.driver.activity.self_register.ReferralRegisterActivity;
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
}
