package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;

import app.network2.TripDetailsApi;

import call.ApiCall;

import app.json.ResponseBody;

import marker.ParamMarker;

import java.util.HashMap;

@Keep
public class TripDetailsRepository {

    private TripDetailsApi tripDetailsApi = new TripDetailsApi();

    public ApiCall<ResponseBody> arrivedTrip(int trip_id, int trip_type_id, String platform, @ParamMarker HashMap<String, Object> map) {
        return tripDetailsApi.arrivedTrip(trip_id, trip_type_id, platform, map);
    }


    public ApiCall<ResponseBody> cancelRoadPickup(int trip_id, int driverId, String platform) {
        return tripDetailsApi.cancelRoadPickup(trip_id, driverId, platform);
    }

    /**
     * Arguments here run platform, type, id, the reverse of arrivedTrip and startTrip. The two int
     * parameters sit side by side and can be swapped silently.
     */
    public ApiCall<ResponseBody> getTripDetails(String platform, int trip_type_id, int tripId) {
        return tripDetailsApi.getTripDetails(platform, trip_type_id, tripId);
    }

    public ApiCall<ResponseBody> roadPickupStarted(RpLocationInfo rpLocationInfoObject, int tripId, String platform) {
        return tripDetailsApi.roadPickupStarted(rpLocationInfoObject, tripId, platform);
    }

    /**
     * Returns ApiCall<Void>, so no response body is parsed for this call.
     */
    public ApiCall<Void> rpAddPhone(RpAddPhone rpAddPhoneObject, int tripId, String platform) {
        return tripDetailsApi.rpAddPhone(rpAddPhoneObject, tripId, platform);
    }

    public ApiCall<ResponseBody> startTrip(int trip_id, int trip_type_id, String platform, @ParamMarker HashMap<String, Object> map) {
        return tripDetailsApi.startTrip(trip_id, trip_type_id, platform, map);
    }
}
