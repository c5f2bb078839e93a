package com.melrara.driver.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.Multihire.FlashProofActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.prefs.SessionCache;
import stubs.server.StandInServer;

/** The delivery screens beside the running trip: proof-of-delivery photos, parcel cash, food order details, delivery gallery. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryScreensTest {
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

    /** A drop's proof photo: taken with the camera, uploaded, and the drop card gets RESULT_OK. */
    @Test
    public void proofPhotoFromTheCameraIsUploaded() throws Exception {
        TripDetailsSummaryResponse trip = new Gson().fromJson("{\"tripId\":5001,\"parcelId\":7001}", TripDetailsSummaryResponse.class);
        Intent start = new Intent(app, FlashProofActivity.class).putExtra("TRIP_REQ_DETAILS", trip).putExtra("INDEX", 1); // as DropCardFragment starts it
        FlashProofActivity proof = Robolectric.buildActivity(FlashProofActivity.class, start).setup().get();
        proof.findViewById(R.id.default_item_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();

        Intent camera = shadowOf(proof).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(proof).receiveResult(camera, Activity.RESULT_OK, new Intent()); // the camera wrote the picture

        assertEquals(1f, proof.findViewById(R.id.submit_btn).getAlpha(), 0f);
        proof.findViewById(R.id.submit_btn).performClick();
        TestServer.waitUntil(proof::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(proof).getResultCode());
    }
}
