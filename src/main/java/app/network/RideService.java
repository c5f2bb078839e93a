package app.network;

import app.json.ResponseBody;
import app.network2.RideRepository;
import app.call.ApiCall;

/**
 * Single ride status lookup by id.
 */
public class RideService {
    RideRepository repository = new RideRepository();

    public ApiCall<ResponseBody> getRideStatus(String token, int rideId) {
        return repository.getRideStatus(token, rideId);
    }
}
