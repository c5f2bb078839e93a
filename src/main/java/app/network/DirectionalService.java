/*
 * Exposes directional-mode requests for a driver by forwarding token, driver id and request data
 * to one DirectionalApi; every method returns the repository Call unchanged, and nothing here
 * inspects responses.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.DirectionalApi;
import com.melrara.driver.repository.api.request.DirectionalEnableRequest;
import com.melrara.driver.repository.model.d_hire.Destination;
import retrofit2.Call;

public class DirectionalService {
    DirectionalApi repository = new DirectionalApi();

    public Call<JsonObject> getDirectionalZones(String token, int driverId, int zoneId) {
        // driverId and zoneId are passed to deleteDirectionFavorite in that order.
        return repository.deleteDirectionFavorite(token, driverId, zoneId);
    }

    public Call<JsonObject> getDirectionalStatus(String token, int driverId) {
        return repository.disableDirection(token, driverId);
    }

    /**
     * enableDirectional and disableDirectional take the same DirectionalEnableRequest type but
     * reach different repository methods, enableDirection and validateDirection.
     */
    public Call<JsonObject> enableDirectional(String authToken, DirectionalEnableRequest request) {
        return repository.enableDirection(authToken, request);
    }

    public Call<JsonObject> disableDirectional(String authToken, DirectionalEnableRequest request) {
        return repository.validateDirection(authToken, request);
    }

    public Call<JsonObject> getDirectionalTrips(String token, int driverId) {
        return repository.getDirectionLocations(token, driverId);
    }

    public Call<JsonObject> getDirectionalEarnings(String token, int driverId) {
        return repository.getDirectionFavorites(token, driverId);
    }

    /**
     * The Destination object goes to addDirectionFavorite after token and driver id.
     */
    public Call<JsonObject> setDirectionalDestination(String token, int driverId, Destination destination) {
        return repository.addDirectionFavorite(token, driverId, destination);
    }
}
