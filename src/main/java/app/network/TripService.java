/*
 * Forwards trip requests to TripApi, among them end trip, trip location, payment, stop-reached and
 * proof-of-delivery calls, each to one repository method with its arguments unchanged; three of
 * them also carry the driver's LocationState.
 */
package app.network;

import com.google.gson.JsonObject;
import app.location.LocationState;
import app.network2.TripApi;
import com.melrara.driver.repository.api.request.EndTripRequest;
import retrofit2.Call;

import java.util.ArrayList;

public class TripService {
    private TripApi repository = new TripApi();

    public Call<JsonObject> endTrip(String token, EndTripRequest req, String driverId, int tripId, String ref) {
        return repository.endTrip(token, req, driverId, tripId, ref);
    }

    /**
     * Sends the LocationState to sendTripLocation along with the driver and trip ids.
     */
    public Call<JsonObject> startTrip(String token, String driverId, int tripId, LocationState location) {
        return repository.sendTripLocation(token, driverId, tripId, location);
    }

    /**
     * Request and location come first here, before token, driver id and trip id.
     */
    public Call<JsonObject> completeTrip(EndTripRequest request, LocationState location, String token, String driverId, int tripId) {
        return repository.submitTripPayment(request, location, token, driverId, tripId);
    }

    public Call<JsonObject> acceptTrip(String token, int tripId) {
        return repository.getTripDetails(token, tripId);
    }

    public Call<JsonObject> arriveAtPickup(String token, int tripId) {
        return repository.getTripSummary(token, tripId);
    }

    public Call<JsonObject> cancelTrip(String token, int tripId) {
        return repository.getOngoingTrip(token, tripId);
    }

    /**
     * rating is forwarded as an int between tripId and location to markStopReached.
     */
    public Call<JsonObject> rateTrip(String token, String driverId, int tripId, int rating, LocationState location) {
        return repository.markStopReached(token, driverId, tripId, rating, location);
    }

    /**
     * photos is an ArrayList of strings and code an int, both passed after status to
     * uploadProofOfDelivery.
     */
    public Call<JsonObject> sendTripUpdate(String token, int tripId, int status, ArrayList<String> photos, int code) {
        return repository.uploadProofOfDelivery(token, tripId, status, photos, code);
    }
}
