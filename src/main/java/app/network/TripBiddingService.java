package app.network;

import app.json.ResponseBody;
import app.network2.TripActionApi;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.melrara.driver.utility.Bidding;
import app.call.ApiCall;

/**
 * Most calls here add the "Bearer " prefix, so callers pass the raw token. For example, "abc" is
 * sent as "Bearer abc".
 */
public class TripBiddingService {
    TripActionApi repository = new TripActionApi();

    public ApiCall<ResponseBody> acceptTripRequest(int tripId, int driverId, String token) {
        return repository.updateTripStatus(tripId, driverId, "Bearer " + token);
    }
    public ApiCall<ResponseBody> submitBid(int tripId, int driverId, String token, Bidding bidding) {
        return repository.submitBid(tripId, driverId, "Bearer " + token, bidding);
    }
    /**
     * This call adds no prefix, so token must already be the full header value. tripId is a long
     * here but an int in the other methods.
     */
    public ApiCall<ResponseBody> getTripFare(String token, long tripId, int driverId) {
        return repository.cancelTrip(token, tripId, driverId);
    }

    public ApiCall<ResponseBody> rejectTrip(int tripId, int driverId, TripRejectReason reason, String token) {
        return repository.rejectTrip(tripId, driverId, reason, "Bearer " + token);
    }

}
