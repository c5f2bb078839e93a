/*
 * Sends trip actions (status update, bid, cancel and reject) through a Retrofit trip service.
 * Tokens are passed as given, with no Bearer prefix added here.
 */
package app.network2;

import app.api2.TripApi2;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.melrara.driver.utility.Bidding;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class TripActionApi {
    @Inject
    Retrofit component;

    TripApi2 service;

    public TripActionApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(TripApi2.class);
    }

    public Call<JsonObject> updateTripStatus(int statusCode, int tripId, String driver_access_token) {
        // Sends the status code first, then the trip id, to the service's acceptTrip endpoint.
        return service.acceptTrip(statusCode, tripId, driver_access_token);
    }

    public Call<JsonObject> submitBid(int tripId, int driverId, String driver_access_token, Bidding bidding) {
        return service.submitBid(tripId, driverId, driver_access_token, bidding);
    }

    public Call<JsonObject> cancelTrip(String access_token, long tripId, int reasonId ) {
        // The trip id is a long here, unlike the int the other methods use. It goes to the
        // service's getTripDetailScreen endpoint.
        return service.getTripDetailScreen(access_token, tripId, reasonId);
    }

    public Call<JsonObject> rejectTrip(int driverId, int tripId, TripRejectReason tripRejectReason, String driver_access_token) {
        // The service takes tripId before driverId, the reverse of this method's parameter order.
        return service.rejectTrip(tripId, driverId, tripRejectReason, driver_access_token);
    }
}
