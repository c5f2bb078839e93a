package app.network;

import app.json.ResponseBody;
import app.network2.DirectionalApi;
import com.melrara.driver.repository.api.request.DirectionalEnableRequest;
import com.melrara.driver.repository.model.d_hire.Destination;
import app.call.ApiCall;

/**
 * Directional hire calls. Reads take token and driverId, while enable and disable take an auth
 * token and a request object.
 */
public class DirectionalService {
    DirectionalApi repository = new DirectionalApi();

    public ApiCall<ResponseBody> getDirectionalZones(String token, int driverId, int zoneId) {
        return repository.getDirectionalZones(token, driverId, zoneId);
    }

    public ApiCall<ResponseBody> getDirectionalStatus(String token, int driverId) {
        return repository.getDirectionalStatus(token, driverId);
    }

    /**
     * enableDirectional and disableDirectional share the same request type. Only the repository
     * method differs.
     */
    public ApiCall<ResponseBody> enableDirectional(String authToken, DirectionalEnableRequest request) {
        return repository.enableDirectional(authToken, request);
    }

    public ApiCall<ResponseBody> disableDirectional(String authToken, DirectionalEnableRequest request) {
        return repository.disableDirectional(authToken, request);
    }

    public ApiCall<ResponseBody> getDirectionalTrips(String token, int driverId) {
        return repository.getDirectionalTrips(token, driverId);
    }

    public ApiCall<ResponseBody> getDirectionalEarnings(String token, int driverId) {
        return repository.getDirectionalEarnings(token, driverId);
    }

    public ApiCall<ResponseBody> setDirectionalDestination(String token, int driverId, Destination destination) {
        return repository.setDirectionalDestination(token, driverId, destination);
    }
}
