/*
 * Decides which trip becomes the driver's active one, then fetches its details. onCreate either
 * takes a trip passed in the intent and moves it from the pending list to active, or asks the
 * server for the sorted ongoing trips through OngoingTripCallback. Both paths end in
 * fetchTripDetails, whose TripDetailsCallback takes over. The retry and skip handlers call back
 * into loadOngoingTrip and fetchTripDetails and read the trips field.
 */
package com.melrara.driver.activity.Multihire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.api.DriverRemoteRepository;
import app.api.TripRemoteDataSource;
import app.callback.Callback;
import app.prefs.SessionCache;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.model.Trip;
import gpslog.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiJobSplashActivity extends BaseActivity {

    /**
     * Pending trips copied here by OngoingTripCallback.onError; SkipTripClick takes its first
     * entry as the next active trip.
     */
    ArrayList<Trip> trips = new ArrayList<>();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MultiJobSplashActivity.class);
        return intent;
    }

    public static Intent createTripIntent(Context context, int tripId, Trip trip){
        Intent intent = new Intent(context, MultiJobSplashActivity.class);
        intent.putExtra("tripId", tripId);
        intent.putExtra("trip", trip);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_job_splash);

        Intent intent = getIntent();
        // A missing extra gives 0, which selects the server lookup below.
        int tripId = intent.getIntExtra("tripId", 0);
        Trip tripObj = (Trip) intent.getSerializableExtra("trip");
        // This branch dereferences tripObj, so it needs the trip extra alongside the id, as
        // createTripIntent supplies.
        if (tripId > 0) {
            tripInfo.setActiveTripId(tripId);
            ArrayList<Trip> allTrips = new ArrayList<Trip>();
            allTrips = tripInfo.getPendingTrips();

            // The given trip becomes active, so drop it from the pending list
            for (Iterator<Trip> iterator = allTrips.iterator(); iterator.hasNext();) {
                Trip trip = iterator.next();
                // Matching uses the trip object's id, and only the first match is removed; for
                // pending ids 5, 7, 9 and a trip with id 7 the list becomes 5, 9.
                if (tripObj.getTripId() == trip.getTripId()) {
                    iterator.remove();
                    break;
                }
            }

            tripInfo.setActiveTrip(tripObj);
            tripInfo.setPendingTrips(allTrips);

            fetchTripDetails(tripId);

        } else {
            String driverId = SessionCache.getDriverId(this);
            String token = SessionCache.getSecurityToken(this);
            loadOngoingTrip(token, driverId);
        }
    }

    /**
     * Package-private so the retry handlers can call it, passing back the token and driver id held
     * in the callback.
     */
    final void loadOngoingTrip(String token, String driverId){
        AppLogger.log("MULTI", "getOngoingTrip Method Call");
        DriverRemoteRepository repository = new DriverRemoteRepository(this);
        Callback<SortedOngoingResponse> callback = new OngoingTripCallback(this, token, driverId);
        repository.fetchSortedOngoingTrips(callback, token, driverId);
    }

    final void fetchTripDetails(int tripId){
        TripRemoteDataSource repository = new TripRemoteDataSource(this);
        String securityToken = SessionCache.getSecurityToken(this);
        String driverId = SessionCache.getDriverId(this);
        Callback<TripDetailsSummaryResponse> callback = new TripDetailsCallback(this, tripId);
        repository.getTripDetails(callback, securityToken, driverId, tripId);
    }
}
