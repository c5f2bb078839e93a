/*
 * Forwards routing, ETA, place search, place details, nearby places and geocoding requests to
 * MapRepository in the same argument order and returns each Call unexecuted.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.MapRepository;
import retrofit2.Call;

public class MapService {
    private MapRepository repository = new MapRepository();

    /**
     * getRoute and getEta take identical arguments, and latitude precedes longitude in both.
     */
    public Call<JsonObject> getRoute(String token, String driverId, double latitude, double longitude) {
        return repository.getRoute(token, driverId, latitude, longitude);
    }

    public Call<JsonObject> getEta(String token, String driverId, double latitude, double longitude) {
        return repository.getEta(token, driverId, latitude, longitude);
    }

    /**
     * Only the token and query text are sent, with no driver id or location.
     */
    public Call<JsonObject> getPlaces(String token, String query) {
        return repository.getPlaces(token, query);
    }

    public Call<JsonObject> getPlaceDetails(String token, String placeId) {
        return repository.getPlaceDetails(token, placeId);
    }

    /**
     * type sits between driverId and the coordinates and is passed on as given.
     */
    public Call<JsonObject> getNearbyPlaces(String token, String driverId, String type, double latitude, double longitude) {
        return repository.getNearbyPlaces(token, driverId, type, latitude, longitude);
    }

    public Call<JsonObject> getGeocode(String token, String address) {
        return repository.getGeocode(token, address);
    }
}
