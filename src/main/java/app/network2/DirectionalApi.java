/*
 * Adapts direction-mode and favorite-destination calls to the DirectionApi Retrofit interface
 * built in the constructor from the injected Retrofit. enableDirection and validateDirection build
 * the same nested body from a DirectionalEnableRequest. addDirectionFavorite flattens a
 * Destination into a single-level map. The driver id always travels as a separate argument rather
 * than inside a body, and tokens are forwarded without a "Bearer " prefix.
 */
package app.network2;

import android.util.Log;

import app.api2.DirectionApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DirectionalEnableRequest;
import com.melrara.driver.repository.model.d_hire.Destination;

import java.util.HashMap;

import javax.inject.Inject;

public class DirectionalApi {
    @Inject
    retrofit2.Retrofit retrofit;
    DirectionApi directionalApi;

    public DirectionalApi(){
        // Injection fills retrofit, which is still null before this call, so it must precede
        // create().
        ComponentHolder.getInstance().getComponent().injectMembers(DirectionalApi.this);
        directionalApi = retrofit.create(DirectionApi.class);

    }

    public retrofit2.Call<com.google.gson.JsonObject> deleteDirectionFavorite(String auth_token, int driverId, int directionId) {
        return directionalApi.deleteDirectionFavorite(auth_token, driverId, directionId);
    }

    public retrofit2.Call<com.google.gson.JsonObject> disableDirection( String auth_token, int driver_id) {
        return directionalApi.disableDirection(auth_token, driver_id);
    }

    public retrofit2.Call<com.google.gson.JsonObject> enableDirection(String auth_token, DirectionalEnableRequest directionalEnableRequest){
        // Body shape: {destination: {latitude, longitude, address}, current_location: {latitude,
        // longitude, address}, vehicle_model}. Both addresses are sent as empty strings, so only
        // the coordinates carry the location.
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> destination = new HashMap<>();
        destination.put("latitude", directionalEnableRequest.getDriverDestinationLat());
        destination.put("longitude", directionalEnableRequest.getDriverDestinationLon());
        destination.put("address", "");
        HashMap<String, Object> curent_location = new HashMap<>();
        curent_location.put("latitude", directionalEnableRequest.getDriverCurrentLat());
        curent_location.put("longitude", directionalEnableRequest.getDriverCurrentLon());
        curent_location.put("address", "");
        map.put("destination", destination);
        map.put("current_location", curent_location);
        map.put("vehicle_model", directionalEnableRequest.getVehicleModel());
        Log.i("DIRECTIONAL", map.toString() + "");
        return directionalApi.enableDirection(auth_token, map, directionalEnableRequest.getDriverId());
    }

    public retrofit2.Call<com.google.gson.JsonObject> validateDirection(String auth_token, DirectionalEnableRequest directionalEnableRequest) {
        // Builds exactly the same body as enableDirection, so validation checks the payload that
        // enabling sends; the two methods differ only in the interface method they call.
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> destination = new HashMap<>();
        destination.put("latitude", directionalEnableRequest.getDriverDestinationLat());
        destination.put("longitude", directionalEnableRequest.getDriverDestinationLon());
        destination.put("address", "");
        HashMap<String, Object> curent_location = new HashMap<>();
        curent_location.put("latitude", directionalEnableRequest.getDriverCurrentLat());
        curent_location.put("longitude", directionalEnableRequest.getDriverCurrentLon());
        curent_location.put("address", "");
        map.put("destination", destination);
        map.put("current_location", curent_location);
        map.put("vehicle_model", directionalEnableRequest.getVehicleModel());
        Log.i("DIRECTIONAL", map.toString() + "");

        return directionalApi.validateDirection(auth_token, map, directionalEnableRequest.getDriverId());

    }

    public retrofit2.Call<com.google.gson.JsonObject> getDirectionLocations( String auth_token, int driverId) {
        return directionalApi.getDirectionLocations(auth_token, driverId);
    }

    /**
     * The first argument here is a device id, in the position where the other calls pass the auth
     * token.
     */
    public retrofit2.Call<com.google.gson.JsonObject> getDirectionFavorites(String deviceId, int driverId) {
        return directionalApi.getDirectionFavorites(deviceId, driverId);
    }

    public retrofit2.Call<com.google.gson.JsonObject> addDirectionFavorite(String auth_token, int driverId, Destination destination) {

        HashMap<String, Object> map = new HashMap<>();
        // Exactly five Destination fields are copied as flat keys; the driver id is not among them
        // and goes as its own argument.
        map.put("category", destination.getCategory());
        map.put("name", destination.getName());
        map.put("latitude", destination.getLatitude());
        map.put("longitude", destination.getLongitude());
        map.put("address", destination.getAddress());

        Log.i("D_HIRE", map.toString() + "");
        return directionalApi.addDirectionFavorite(auth_token, driverId, map);
    }
}
