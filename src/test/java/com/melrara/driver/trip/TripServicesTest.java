package com.melrara.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.melrara.driver.TestServer;
import com.google.gson.Gson;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.bidding.TripBiddingOptionsActivity;
import com.melrara.driver.activity.d_hire.DHireHomeActivity;
import com.melrara.driver.activity.jobboard.JobBoardActivity;
import com.melrara.driver.activity.shuttle.ShuttleRouteDetailsActivity;
import com.melrara.driver.activity.shuttle.ShuttleRoutesActivity;
import com.melrara.driver.activity.jobboard.JobBoardTripDetailsActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.ncorti.slidetoact.SlideToActView;

import app.mqtt.DriverMqttService;
import app.prefs.SessionCache;
import jobboard.JobBoardAdapter;
import stubs.server.StandInServer;

/** The trip services beside the live trip: history, job board, bidding, shuttle routes, destination hire. */
@RunWith(RobolectricTestRunner.class)
public class TripServicesTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app);
        TripTests.resetTripState();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The job board lists the server's open jobs; a job's details accept it by slide, then the start screen opens. */
    @Test
    public void jobBoardJobIsAccepted() throws Exception {
        JobBoardActivity board = Robolectric.buildActivity(JobBoardActivity.class).setup().get();
        TripTests.runUntil(() -> jobList(board.getWindow().getDecorView()) != null);
        RecyclerView list = jobList(board.getWindow().getDecorView());
        list.getChildAt(list.getChildCount() - 1).performClick(); // the job's row (after its date's)
        Intent details = TripTests.startIntent(board, JobBoardTripDetailsActivity.class);
        JobBoardTripDetailsActivity screen = Robolectric.buildActivity(JobBoardTripDetailsActivity.class, details).setup().get();
        assertTrue(TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("6001"));
        assertTrue(!screen.findViewById(R.id.job_board_full_fare_txt).isShown()); // no minimum fare, no fare row
        SlideToActView slider = screen.findViewById(R.id.job_board_accept_btn);
        slider.getOnSlideCompleteListener().onSlideComplete(slider);
        TripTests.advance(1); // the confirmation's OK gets its action when the dialog has shown
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
    }

    /** Bidding: the offer's own fare is bid, the server takes it, the passenger's acceptance (MQTT) opens the start screen. */
    @Test
    public void bidAcceptedByThePassengerOpensTheStartScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup(); // the app's start loads the bidding wait from the driver config
        TripTests.runUntil(() -> !SessionCache.getString("bidding_waiting_time", app).isEmpty());
        TripDetailsSummaryResponse trip = new Gson().fromJson(String.format(TripRunTest.TRIP, 1), TripDetailsSummaryResponse.class);
        TripBiddingOptionsActivity screen = Robolectric.buildActivity(TripBiddingOptionsActivity.class,
                new Intent(app, TripBiddingOptionsActivity.class).putExtra("TRIP_REQ_DETAILS", trip)).setup().get();
        TripTests.advance(1);
        TestServer.tap(screen.findViewById(R.id.new_request_accept_lay));
        TripTests.runUntil(() -> TripTests.driver(server).getAsJsonObject("trip").has("501"));
        TripTests.advance(1);
        DriverMqttService.dispatch(app, "drivers/1001/notify/bid", "{\"header\":{\"type\":\"BIDDING_PASSENGER_ACCEPT\"},"
                + "\"body\":{\"status\":1,\"pickupLocations\":[],\"dropLocations\":[]}}");
        TripTests.runUntil(() -> TripTests.started(screen, SplashActivity.class));
    }

    /** Shuttle routes near the driver: a route's details start driving it (subscription), then the start screen opens. */
    @Test
    public void shuttleRouteIsSubscribed() throws Exception {
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.71,\"longitude\":85.31}").commit();
        ShuttleRoutesActivity routes = Robolectric.buildActivity(ShuttleRoutesActivity.class).setup().get();
        RecyclerView list = routes.findViewById(R.id.recycler_shuttle_routes);
        TripTests.runUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ShuttleRouteDetailsActivity details = Robolectric.buildActivity(ShuttleRouteDetailsActivity.class,
                TripTests.startIntent(routes, ShuttleRouteDetailsActivity.class)).setup().get();
        details.findViewById(R.id.route_details_drive).performClick();
        TripTests.advance(1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TripTests.runUntil(() -> TripTests.started(details, SplashActivity.class));
        assertEquals(7, server.records().getAsJsonObject("routes").getAsJsonObject("v1").getAsJsonObject("shuttle")
                .getAsJsonObject("subscription").get("routeID").getAsInt());
    }

    /** Destination hire: a saved destination, confirmed, is validated and enabled on the server and kept as the destination. */
    @Test
    public void destinationHireIsEnabledForASavedPlace() throws Exception {
        app.getSharedPreferences("Location", 0).edit().putString("MyLocation", "{\"latitude\":27.69,\"longitude\":85.31}").commit();
        Robolectric.buildActivity(SplashActivity.class).setup(); // the app's start keeps the driver's service from the config
        TripTests.runUntil(() -> !SessionCache.getString("driver_service_id", app).isEmpty());
        DHireHomeActivity screen = Robolectric.buildActivity(DHireHomeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.destinations_rv);
        TripTests.runUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        TripTests.advance(1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TripTests.runUntil(() -> !SessionCache.getString("Directional_Destination", app).isEmpty());
        assertEquals("Lazimpat, Kathmandu", SessionCache.getString("Directional_Destination", app));
        assertTrue(TripTests.driver(server).getAsJsonObject("direction").has("enable"));
    }

    /** The job board's list that shows rows (its tabs share one list id).*/
    private static RecyclerView jobList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof JobBoardAdapter
                && ((RecyclerView) view).getChildCount() > 0) return (RecyclerView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = jobList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
