package app.network;

import app.json.ResponseBody;
import app.network2.MapRepository;
import app.call.ApiCall;

/**
 * Map lookups through MapRepository. driverId is a string here, not an int.
 */
public class MapService {
    private MapRepository repository = new MapRepository();

    public ApiCall<ResponseBody> getRoute(String token, String driverId, double latitude, double longitude) {
        return repository.getRoute(token, driverId, latitude, longitude);
    }

    public ApiCall<ResponseBody> getEta(String token, String driverId, double latitude, double longitude) {
        return repository.getEta(token, driverId, latitude, longitude);
    }

    public ApiCall<ResponseBody> getPlaces(String token, String query) {
        return repository.getPlaces(token, query);
    }

    public ApiCall<ResponseBody> getPlaceDetails(String token, String placeId) {
        return repository.getPlaceDetails(token, placeId);
    }

    /**
     * type comes between driverId and the coordinates, so check the order at call sites.
     */
    public ApiCall<ResponseBody> getNearbyPlaces(String token, String driverId, String type, double latitude, double longitude) {
        return repository.getNearbyPlaces(token, driverId, type, latitude, longitude);
    }

    public ApiCall<ResponseBody> getGeocode(String token, String address) {
        return repository.getGeocode(token, address);
    }
}
