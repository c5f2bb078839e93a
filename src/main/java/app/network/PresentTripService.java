/*
 * Updates, reads and cancels the driver's current trip through PresentTripRepository, forwarding
 * each argument list unchanged.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.PresentTripRepository;
import com.melrara.driver.repository.api.response.PresentTripResponse;
import retrofit2.Call;

/**
 * Current trip calls. getPresentTrip returns a typed PresentTripResponse rather than a
 * JsonObject.
 */
public class PresentTripService {
    PresentTripRepository repository = new PresentTripRepository();

    /**
     * tripId comes first here and in cancelPresentTrip; the third String is a driver id here but a
     * reason there.
     */
    public Call<JsonObject> updatePresentTrip(int tripId, String token, String driverId) {
        return repository.updatePresentTrip(tripId, token, driverId);
    }

    public Call<PresentTripResponse> getPresentTrip(String token) {
        return repository.getPresentTrip(token);
    }

    public Call<JsonObject> cancelPresentTrip(int tripId, String token, String reason) {
        return repository.cancelPresentTrip(tripId, token, reason);
    }
}
