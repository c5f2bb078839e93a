/*
 * Drives four delivery-side screens under Robolectric against a test server that each test starts
 * and logs into beforehand and stops afterwards. The proof test builds the photo screen from an
 * intent and walks its chooser dialog to the camera. It feeds the captured picture back through a
 * content stream registered for the camera's output URI plus a RESULT_OK result, then submits and
 * checks the screen's own result code. The other tests build a screen from its intent factory and
 * check what it shows. For the food splashes, they check that moving the main looper's clock on
 * two seconds finishes each one.
 */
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.Multihire.FlashGallaryActivity;
import com.melrara.driver.activity.food.FoodOrderAcceptedSplashActivity;
import com.melrara.driver.activity.food.FoodOrderArrivedSplashActivity;
import com.melrara.driver.activity.food.FoodOrderStartedSplashActivity;
import com.melrara.driver.activity.Multihire.FlashProofActivity;
import com.melrara.driver.activity.Multihire.ParcelDetailsActivity;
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


/** The delivery screens beside the running trip: proof-of-delivery photos, parcel cash, delivery gallery, food order splashes. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The returned server handle is not kept, because these tests check only what the screens
        // show and return, never the server's records.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Login takes the application, so it must come after the application is fetched; every
        // test then runs as the logged-in driver.
        TestServer.login(app);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** A drop's proof photo: taken with the camera, uploaded, and the drop card gets RESULT_OK. */
    @Test
    public void proofPhotoFromTheCameraIsUploaded() throws Exception {
        // Only the two ids are given, so Gson leaves every other field of the summary at its
        // default and the screen sees a trip with nothing but these ids.
        TripDetailsSummaryResponse trip = new Gson().fromJson("{\"tripId\":5001,\"parcelId\":7001}", TripDetailsSummaryResponse.class);
        Intent start = new Intent(app, FlashProofActivity.class).putExtra("TRIP_REQ_DETAILS", trip).putExtra("INDEX", 1); // as DropCardFragment starts it
        FlashProofActivity proof = Robolectric.buildActivity(FlashProofActivity.class, start).setup().get();
        TestServer.tap(proof.findViewById(R.id.default_item_lay));
        // The latest dialog is the chooser the tap has just opened, and its camera button is what
        // sends the capture intent read below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();

        // getNextStartedActivity consumes the recorded start, so the intent checked here is the
        // one the camera button sent, identified by its capture action.
        Intent camera = shadowOf(proof).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed to PNG serves as the captured photo; its bytes are kept in
        // the stream so they can be served again later.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The supplier builds a new ByteArrayInputStream on each call, so the screen can open the
        // output URI more than once and still read the whole picture.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(png.toByteArray()));
        // An empty data intent matches a camera that wrote its picture to EXTRA_OUTPUT rather than
        // returning it in the result.
        shadowOf(proof).receiveResult(camera, Activity.RESULT_OK, new Intent()); // the camera wrote the picture

        // Full alpha, compared with zero tolerance, shows that the submit button has become active
        // once a photo is in place.
        assertEquals(1f, proof.findViewById(R.id.submit_btn).getAlpha(), 0f);
        proof.findViewById(R.id.submit_btn).performClick();
        // The result code is read only after the screen finishes, which happens once the upload's
        // reply is handled; checking earlier would see no result.
        TestServer.waitUntil(proof::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(proof).getResultCode());
    }

    /** A parcel's cash to collect: the amount the trip's caller passes gives way to the server's final cash amount. */
    @Test
    public void parcelCashShowsTheServersAmount() throws Exception {
        // The caller passes 100.0 NPR, while the assertion below expects 420.00, so the test
        // passes only after the server's reply has replaced the caller's amount.
        ParcelDetailsActivity parcel = Robolectric.buildActivity(ParcelDetailsActivity.class,
                ParcelDetailsActivity.createParcelIntent(app, 100.0, "NPR", 5001)).setup().get();
        TextView fare = parcel.findViewById(R.id.parcel_deli_final_fare);
        // The comparison is exact on the text, so the server's amount must appear with two
        // decimals, as in 420.00.
        TestServer.waitUntil(() -> fare.getText().toString().equals("420.00"));
    }

    /** A drop's delivery photos in the gallery the drop list opens. */
    @Test
    public void galleryShowsTheDropsPhotos() throws Exception {
        java.util.ArrayList<String> urls = new java.util.ArrayList<>(java.util.Arrays.asList("http://localhost/a.jpg", "http://localhost/b.jpg"));
        FlashGallaryActivity gallery = Robolectric.buildActivity(FlashGallaryActivity.class, FlashGallaryActivity.createIntent(app, urls)).setup().get();
        android.view.ViewGroup view = gallery.findViewById(R.id.scroll_gallery_view);
        // Child 0 is a ViewPager whose adapter has one page per URL, so two pages for the two
        // URLs.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) view.getChildAt(0)).getAdapter().getCount());
        // Child 1 wraps a container whose children are the thumbnails, again one per URL.
        assertEquals(2, ((android.view.ViewGroup) ((android.view.ViewGroup) view.getChildAt(1)).getChildAt(0)).getChildCount()); // thumbnails
    }

    /** The food order's accepted / started / arrived splashes close themselves after two seconds. */
    @Test
    public void foodSplashesCloseThemselves() {
        for (Intent splash : new Intent[] {FoodOrderAcceptedSplashActivity.createIntentWithFlash(app, false),
                FoodOrderStartedSplashActivity.createIntent(app), FoodOrderArrivedSplashActivity.createIntent(app)}) {
            // The class is read from each intent's component, so one statement builds all three
            // splash screens; the unchecked cast holds because each factory names an Activity.
            Activity screen = (Activity) Robolectric.buildActivity((Class<? extends Activity>) classOf(splash), splash).setup().get();
            assertTrue(!screen.isFinishing());
            // idleFor runs every task posted within the next two seconds, which must include the
            // splash's own close for the assertion below to pass.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * Resolves an intent's component name to its class and turns a missing class into an
     * AssertionError, so the loop above needs no checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
