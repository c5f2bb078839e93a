/*
 * Wraps the TripApi2 service for the trip flow: arrival, trip start, trip details, road pickup
 * start and cancel, and the road-pickup phone update. Each method returns an unexecuted Call from
 * one service created in the constructor.
 */
package app.network2;

import app.api2.TripApi2;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import java.util.HashMap;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class TripDetailsApi {
    @Inject
    Retrofit component;

    TripApi2 service;

    public TripDetailsApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(TripApi2.class);
    }

    /**
     * map goes to the service as given; this class adds no keys to it.
     */
    public Call<JsonObject> arrivedTrip(int tripId, int driverId, String token, HashMap<String, Object> map) {
        return service.markArrived(tripId, driverId, token, map);
    }

    public Call<JsonObject> cancelRoadPickup(int driverId, int tripId, String token) {
        return service.cancelRoadPickup(driverId, tripId, token);
    }

    /**
     * Parameter order differs from the service: token moves from first to last.
     */
    public Call<JsonObject> getTripDetails(String token, int driverId, int tripId) {
        return service.getTripDetail(driverId, tripId, token);
    }

    public Call<JsonObject> roadPickupStarted(RpLocationInfo rpLocationInfo, int driverId, String token) {
        return service.submitRoadPickup(rpLocationInfo, driverId, token);
    }

    /**
     * updateMobile gives Call<Void>, so callers see only the outcome, not a body.
     */
    public Call<Void> rpAddPhone(RpAddPhone rpAddPhone, int tripId, String token) {
        return service.updateMobile(rpAddPhone, tripId, token);
    }

    public Call<JsonObject> startTrip(int tripId, int driverId, String token, HashMap<String, Object> map) {
        return service.startTrip(tripId, driverId, token, map);
    }
}
