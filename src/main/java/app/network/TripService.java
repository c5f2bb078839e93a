package app.network;

import app.json.ResponseBody;
import app.location.LocationState;
import app.network2.TripApi;
import com.melrara.driver.repository.api.request.EndTripRequest;
import app.call.ApiCall;

import java.util.ArrayList;

/**
 * Forwards trip calls to TripApi with arguments in the order received.
 */
public class TripService {
    private TripApi repository = new TripApi();

    /**
     * endTrip and completeTrip carry similar data but in different parameter orders, so check the
     * order at each call site.
     */
    public ApiCall<ResponseBody> endTrip(String token, EndTripRequest req, String driverId, int tripId, String ref) {
        return repository.endTrip(token, req, driverId, tripId, ref);
    }

    public ApiCall<ResponseBody> startTrip(String token, String driverId, int tripId, LocationState location) {
        return repository.startTrip(token, driverId, tripId, location);
    }

    public ApiCall<ResponseBody> completeTrip(EndTripRequest request, LocationState location, String token, String driverId, int tripId) {
        return repository.completeTrip(request, location, token, driverId, tripId);
    }

    public ApiCall<ResponseBody> acceptTrip(String token, int tripId) {
        return repository.getTripDetails(token, tripId);
    }

    public ApiCall<ResponseBody> arriveAtPickup(String token, int tripId) {
        return repository.getTripFare(token, tripId);
    }

    public ApiCall<ResponseBody> cancelTrip(String token, int tripId) {
        return repository.acceptTrip(token, tripId);
    }

    /**
     * rating is a plain int, and no range is enforced here.
     */
    public ApiCall<ResponseBody> rateTrip(String token, String driverId, int tripId, int rating, LocationState location) {
        return repository.rateTrip(token, driverId, tripId, rating, location);
    }

    /**
     * The photos list is passed by reference, so changes made after the call are visible to the
     * repository.
     */
    public ApiCall<ResponseBody> sendTripUpdate(String token, int tripId, int status, ArrayList<String> photos, int code) {
        return repository.uploadProofOfDelivery(token, tripId, status, photos, code);
    }
}
