/*
 * Shuttle route client over ShuttleApi. Lookups pass their values straight to ShuttleApi. The
 * nearest-route and subscribe requests instead build a JSONObject and send it as a UTF-8 JSON
 * body. Each method returns an unrun call, so read the ShuttleApi call each method makes rather
 * than its name.
 */
package app.network2;

import app.api2.ShuttleApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class MapRepository {
    @Inject
    Retrofit component;

    ShuttleApi service;

    public MapRepository() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(ShuttleApi.class);
    }

    /**
     * Serializes the JSONObject's contents at this moment, so keys added after this call are not
     * sent.
     */
    private RequestBody jsonBody(JSONObject json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    /**
     * Shuttle routes near the given position.
     */
    public Call<JsonObject> getRoute(String token, String driverId, double latitude, double longitude) {
        return service.getRoutes(token, latitude, longitude);
    }

    /**
     * The closest point of a shuttle route to the given position.
     */
    public Call<JsonObject> getEta(String token, String driverId, double latitude, double longitude) {
        JSONObject json = new JSONObject();
        // JSONObject.put throws JSONException for a NaN or infinite double. The catch then sends
        // only the keys put so far; a NaN latitude, for example, leaves just driver_id.
        try {
            json.put("driver_id", driverId);
            json.put("lat", latitude);
            json.put("lon", longitude);
        } catch (Exception ignored) {
        }
        return service.findNearestShuttle(token, jsonBody(json));
    }

    /**
     * One shuttle route by its id.
     */
    public Call<JsonObject> getPlaces(String token, String routeId) {
        return service.getRoute(token, routeId);
    }

    /**
     * The driver's shuttle subscription.
     */
    public Call<JsonObject> getPlaceDetails(String token, String driverId) {
        return service.getSubscription(token);
    }

    /**
     * Subscribes the driver to a shuttle route.
     */
    public Call<JsonObject> getNearbyPlaces(String token, String driverId, String routeId, double latitude, double longitude) {
        JSONObject json = new JSONObject();
        // The order matters here too: a non-finite latitude stops after driver_id and route_id, so
        // lat and lon are both left out.
        try {
            json.put("driver_id", driverId);
            json.put("route_id", routeId);
            json.put("lat", latitude);
            json.put("lon", longitude);
        } catch (Exception ignored) {
        }
        return service.subscribe(token, jsonBody(json));
    }

    /**
     * Cancels the driver's shuttle subscription.
     */
    public Call<JsonObject> getGeocode(String token, String driverId) {
        return service.cancelSubscription(token);
    }
}
