/*
 * Sends trip lifecycle requests to a Retrofit trip service: ending the trip, location updates,
 * payment, details, stop arrival and proof-of-delivery upload. Every token gets the Bearer prefix.
 * The location-based methods read coordinates from a LocationState and build their JSON body here
 * as an OkHttp RequestBody. submitTripPayment sends a map instead. Each method returns an
 * unexecuted Call.
 */
package app.network2;

import android.util.ArrayMap;
import android.util.Log;

import app.location.LocationState;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.EndTripRequest;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripApi {
    @Inject
    Retrofit component;

    app.api2.TripApi service;

    public TripApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(app.api2.TripApi.class);
    }

    public Call<JsonObject> endTrip(String driver_access_token, EndTripRequest endTripRequest, String tripId, int driverId, String s) {
        // The trip id goes first, and the driver id is turned into a string by concatenation.
        return service.endTrip(tripId, ""+driverId, endTripRequest, "Bearer "+driver_access_token,s);
    }

    public Call<JsonObject> sendTripLocation(String accessToken, String dropLoc, int tripId, LocationState location) {
        // The body has the shape {"location": {...}}, with a single nested object.
        Map<String, Map<String, Object>> tripMap = new ArrayMap<>();
        Map<String, Object> locMap = new ArrayMap<>();
        locMap.put("lat", location.latitude);
        locMap.put("lon", location.longitude);
        locMap.put("accuracy", location.accuracy);
        locMap.put("speed", location.speedKmh);
        locMap.put("bearing", location.bearing);
        // The timestamp is the device clock in whole seconds, and toSeconds truncates, so 5999 ms
        // becomes 5.
        locMap.put("timestamp", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        tripMap.put("location", locMap);

        // new JSONObject(Map) turns the nested map into nested JSON objects before the text is
        // wrapped as a body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(tripMap).toString());

        return service.registerDrop(""+tripId, "Bearer " + accessToken, body);
    }

    public Call<JsonObject> submitTripPayment(EndTripRequest endTripRequest, LocationState mLastLocation, String accToken, String tripId, int driver_id) {

        HashMap<String, Object> endTripMsg = new HashMap<>();
        // The map keys are the body's field names, and enabled is always true. The drop point
        // comes from the given location, so a null location throws NullPointerException before any
        // Call exists.
        endTripMsg.put("total_fare", endTripRequest.getTotal_fare());
        endTripMsg.put("distance_travelled", endTripRequest.getDistance_travelled());
        endTripMsg.put("waiting_time",endTripRequest.getWaiting_time());
        endTripMsg.put("waiting_fare",endTripRequest.getWaiting_cost());
        endTripMsg.put("night_fare",endTripRequest.getNight_fare());
        endTripMsg.put("enabled",true);
        endTripMsg.put("drop_lat", mLastLocation.latitude);
        endTripMsg.put("drop_lon", mLastLocation.longitude);

        Log.i("NEW_GO_PAYMENT",""+endTripMsg.toString());

        return service.endTripNew("Bearer "+accToken, endTripMsg,tripId,driver_id);

    }

    public Call<JsonObject> getTripDetails(String accessToken, int tripId) {

        // Sends the trip id to the service's getFinalTripCashAmount endpoint.
        return service.getFinalTripCashAmount("Bearer "+accessToken, tripId);

    }

    public Call<JsonObject> getTripSummary(String accessToken, int tripId) {
        return service.getTripMeter("Bearer "+accessToken, tripId);

    }

    public Call<JsonObject> getOngoingTrip(String accessToken, int driverId) {

        // Sends the driver id, not a trip id, to the service's getFinalTripCashAmountV3 endpoint.
        return service.getFinalTripCashAmountV3("Bearer "+accessToken, driverId);

    }

    public Call<JsonObject> markStopReached(String accessToken, String orderId, int index, int tripId, LocationState location) {
        Map<String, Object> tripMap = new ArrayMap<>();
        Map<String, Object> locMap = new ArrayMap<>();
        locMap.put("latitude", location.latitude);
        locMap.put("longitude", location.longitude);
        tripMap.put("location", locMap);
        tripMap.put("trip_id", tripId);
        // stop_index is one-based, so index 0 is sent as 1.
        tripMap.put("stop_index", index + 1);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(tripMap).toString());

        return service.updateDropLocationStatus("Bearer " + accessToken, orderId, body);
    }

    public Call<JsonObject> uploadProofOfDelivery( String accessToken, int index, int tripId, ArrayList<String> base64List, int orderId) {

        JSONObject tripMap = new JSONObject();
        try {
            tripMap.put("trip_id", tripId);
            // order_id is filled from the index argument, and each image's location_index from the
            // orderId argument.
            tripMap.put("order_id", index);
            JSONArray podArray = new JSONArray();
            // Each base64 string becomes its own entry with the same location_index, so three
            // images produce three entries. An empty list sends an empty pod array.
            for (int i = 0; i < base64List.size(); i++) {
                JSONObject locationObject = new JSONObject();
                locationObject.put("location_index", orderId);
                locationObject.put("image", base64List.get(i));
                podArray.put(locationObject);
            }
            tripMap.put("pod", podArray);

            Log.i("POD size", base64List.size() + "");

            Log.i("POD Upload Body", tripMap.toString());

        } catch (Exception e) {

        }
        // If a put throws, the catch swallows the exception and the body still goes out with
        // whatever fields were already added.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), tripMap.toString());

        return service.uploadPod("Bearer " + accessToken, body);
    }
}
