/*
 * Queries one ride's status by forwarding token and ride id to RideRepository and returning its
 * JsonObject Call.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.RideRepository;
import retrofit2.Call;

public class RideService {
    RideRepository repository = new RideRepository();

    public Call<JsonObject> getRideStatus(String token, int rideId) {
        return repository.getRideStatus(token, rideId);
    }
}
