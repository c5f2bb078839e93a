package app.network2;

import android.util.Log;

import app.api2.DirectionApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DirectionalEnableRequest;
import com.melrara.driver.repository.model.d_hire.Destination;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * auth_token is forwarded unchanged in every method.
 */
public class DirectionalApi {
    @Inject
    em.s_2 retrofit;
    DirectionApi directionalApi;

    public DirectionalApi(){
        ComponentHolder.getInstance().getComponent().inject(DirectionalApi.this);
        directionalApi = retrofit.d(DirectionApi.class);

    }

    public em.b_2<fa.o_2> deleteDirectionFavorite(String auth_token, int driverId, int directionId) {
        return directionalApi.deleteDirectionFavorite(auth_token, driverId, directionId);
    }

    public em.b_2<fa.o_2> disableDirection( String auth_token, int driver_id) {
        return directionalApi.disableDirection(auth_token, driver_id);
    }

    public em.b_2<fa.o_2> enableDirection(String auth_token, DirectionalEnableRequest directionalEnableRequest){
        // Body is {destination:{latitude, longitude, address}, current_location:{...},
        // vehicle_model}. Both address fields are always "", and the coordinates are the strings
        // the request returns. Driver id goes as a separate argument.
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, String> destination = new HashMap<>();
        destination.put("latitude", directionalEnableRequest.getDriverDestinationLat());
        destination.put("longitude", directionalEnableRequest.getDriverDestinationLon());
        destination.put("address", "");
        HashMap<String, String> curent_location = new HashMap<>();
        curent_location.put("latitude", directionalEnableRequest.getDriverCurrentLat());
        curent_location.put("longitude", directionalEnableRequest.getDriverCurrentLon());
        curent_location.put("address", "");
        map.put("destination", destination);
        map.put("current_location", curent_location);
        map.put("vehicle_model", directionalEnableRequest.getVehicleModel());
        Log.i("DIRECTIONAL", map.toString() + "");
        return directionalApi.enableDirection(auth_token, map, directionalEnableRequest.getDriverId());
    }

    public em.b_2<fa.o_2> validateDirection(String auth_token, DirectionalEnableRequest directionalEnableRequest) {
        // Builds the same body as enableDirection; change both together so validation matches what
        // is enabled.
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, String> destination = new HashMap<>();
        destination.put("latitude", directionalEnableRequest.getDriverDestinationLat());
        destination.put("longitude", directionalEnableRequest.getDriverDestinationLon());
        destination.put("address", "");
        HashMap<String, String> curent_location = new HashMap<>();
        curent_location.put("latitude", directionalEnableRequest.getDriverCurrentLat());
        curent_location.put("longitude", directionalEnableRequest.getDriverCurrentLon());
        curent_location.put("address", "");
        map.put("destination", destination);
        map.put("current_location", curent_location);
        map.put("vehicle_model", directionalEnableRequest.getVehicleModel());
        Log.i("DIRECTIONAL", map.toString() + "");

        return directionalApi.validateDirection(auth_token, map, directionalEnableRequest.getDriverId());

    }

    public em.b_2<fa.o_2> getDirectionLocations( String auth_token, int driverId) {
        return directionalApi.getDirectionLocations(auth_token, driverId);
    }

    /**
     * Takes a device id where the other methods take an auth token.
     */
    public em.b_2<fa.o_2> getDirectionFavorites(String deviceId, int driverId) {
        return directionalApi.getDirectionFavorites(deviceId, driverId);
    }

    public em.b_2<fa.o_2> addDirectionFavorite(String auth_token, int driverId, Destination destination) {

        // Favourite body is flat, with category, name, coordinates and address taken straight from
        // destination and no nested objects.
        HashMap<String, Object> map = new HashMap<>();
        map.put("category", destination.getCategory());
        map.put("name", destination.getName());
        map.put("latitude", destination.getLatitude());
        map.put("longitude", destination.getLongitude());
        map.put("address", destination.getAddress());

        Log.i("D_HIRE", map.toString() + "");
        return directionalApi.addDirectionFavorite(auth_token, driverId, map);
    }
}
