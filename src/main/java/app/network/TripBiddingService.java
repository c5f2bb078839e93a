/*
 * Sends a driver's response to a trip request (accept, bid or reject) through TripActionApi,
 * building the Bearer header from a bare token for those three.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.TripActionApi;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.melrara.driver.utility.Bidding;
import retrofit2.Call;

public class TripBiddingService {
    TripActionApi repository = new TripActionApi();

    public Call<JsonObject> acceptTripRequest(int tripId, int driverId, String token) {
        // With token abc, the repository receives Bearer abc as its third argument.
        return repository.updateTripStatus(tripId, driverId, "Bearer " + token);
    }
    public Call<JsonObject> submitBid(int tripId, int driverId, String token, Bidding bidding) {
        return repository.submitBid(tripId, driverId, "Bearer " + token, bidding);
    }
    /**
     * Unlike the others, the token is forwarded without a Bearer prefix; tripId is a long here,
     * and the call goes to cancelTrip.
     */
    public Call<JsonObject> getTripFare(String token, long tripId, int driverId) {
        return repository.cancelTrip(token, tripId, driverId);
    }

    public Call<JsonObject> rejectTrip(int tripId, int driverId, TripRejectReason reason, String token) {
        return repository.rejectTrip(tripId, driverId, reason, "Bearer " + token);
    }

}
