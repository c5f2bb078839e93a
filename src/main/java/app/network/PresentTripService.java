package app.network;

import app.json.ResponseBody;
import app.network2.PresentTripRepository;
import com.melrara.driver.repository.api.response.PresentTripResponse;
import app.call.ApiCall;

/**
 * Current trip calls. getPresentTrip returns a typed PresentTripResponse rather than a
 * ResponseBody.
 */
public class PresentTripService {
    PresentTripRepository repository = new PresentTripRepository();

    public ApiCall<ResponseBody> updatePresentTrip(int tripId, String token, String driverId) {
        return repository.updatePresentTrip(tripId, token, driverId);
    }

    public ApiCall<PresentTripResponse> getPresentTrip(String token) {
        return repository.getPresentTrip(token);
    }

    /**
     * reason is forwarded as a free string.
     */
    public ApiCall<ResponseBody> cancelPresentTrip(int tripId, String token, String reason) {
        return repository.cancelPresentTrip(tripId, token, reason);
    }
}
