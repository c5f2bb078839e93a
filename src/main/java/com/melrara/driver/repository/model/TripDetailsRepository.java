/*
 * Thin pass-through over TripDetailsApi covering a trip's steps: fetching details, arriving,
 * starting, and the road-pickup actions. Each method forwards its arguments unchanged and returns
 * the Retrofit Call it gets back. No request is sent here, so the caller must execute or enqueue
 * the Call and handle the response.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;

import app.network2.TripDetailsApi;

import retrofit2.Call;

import com.google.gson.JsonObject;

import retrofit2.http.Body;

import java.util.HashMap;

@Keep
public class TripDetailsRepository {

    /**
     * One TripDetailsApi is created per repository when the repository is constructed, and all
     * calls from that instance share it.
     */
    private TripDetailsApi tripDetailsApi = new TripDetailsApi();

    /**
     * Shares its parameter shape with startTrip. The trip id, trip type id and platform go first,
     * and the map carries any extra body values.
     */
    public Call<JsonObject> arrivedTrip(int trip_id, int trip_type_id, String platform, @Body HashMap<String, Object> map) {
        return tripDetailsApi.arrivedTrip(trip_id, trip_type_id, platform, map);
    }


    /**
     * Unlike the other trip calls, this one takes a driver id instead of a trip type id.
     */
    public Call<JsonObject> cancelRoadPickup(int trip_id, int driverId, String platform) {
        return tripDetailsApi.cancelRoadPickup(trip_id, driverId, platform);
    }

    /**
     * The argument order here is platform, then trip type id, then trip id, which is the reverse
     * of arrivedTrip and startTrip. Two int ids passed in the wrong order still compile.
     */
    public Call<JsonObject> getTripDetails(String platform, int trip_type_id, int tripId) {
        return tripDetailsApi.getTripDetails(platform, trip_type_id, tripId);
    }

    /**
     * The trip id and platform follow the location object here, unlike the id-first calls above.
     */
    public Call<JsonObject> roadPickupStarted(RpLocationInfo rpLocationInfoObject, int tripId, String platform) {
        return tripDetailsApi.roadPickupStarted(rpLocationInfoObject, tripId, platform);
    }

    /**
     * Returns Call<Void>, so no response body is parsed for this call.
     */
    public Call<Void> rpAddPhone(RpAddPhone rpAddPhoneObject, int tripId, String platform) {
        return tripDetailsApi.rpAddPhone(rpAddPhoneObject, tripId, platform);
    }

    public Call<JsonObject> startTrip(int trip_id, int trip_type_id, String platform, @Body HashMap<String, Object> map) {
        return tripDetailsApi.startTrip(trip_id, trip_type_id, platform, map);
    }
}
