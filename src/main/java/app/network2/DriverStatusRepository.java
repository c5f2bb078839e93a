/*
 * Builds request calls on DriverKpiApi. setStatus passes its two strings straight through. Each of
 * the other four methods builds the same three-key map with kpiBody and sends it with the auth
 * token to a different DriverKpiApi endpoint. Every call comes back unrun for the caller to
 * execute.
 */
package app.network2;

import app.api2.DriverKpiApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import java.util.HashMap;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class DriverStatusRepository {
    @Inject
    Retrofit component;

    DriverKpiApi service;

    public DriverStatusRepository() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(DriverKpiApi.class);
    }

    public Call<JsonObject> setStatus(String token, String status) {
        // Completion ratio by driver id: the first argument is the path id, the second the header.
        return service.getCompletionRatio(token, status);
    }

    /**
     * actorId is stored under "page" and status under "service_id". For example, driverId 7,
     * actorId "2" and status 1 give {driver_id=7, page="2", service_id=1}.
     */
    private HashMap<String, Object> kpiBody(int driverId, String actorId, int status) {
        // Each call gets a new map, so requests never share or see each other's values.
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("page", actorId);
        map.put("service_id", status);
        return map;
    }

    public Call<JsonObject> setOnlineStatus(int driverId, String actorId, int status, String authToken) {
        return service.getKpiCompletionRatio(kpiBody(driverId, actorId, status), authToken);
    }

    public Call<JsonObject> setAvailability(int driverId, String actorId, int status, String authToken) {
        return service.getDrivingHours(kpiBody(driverId, actorId, status), authToken);
    }

    public Call<JsonObject> setBreakStatus(int driverId, String actorId, int status, String authToken) {
        return service.getEarningsKpi(kpiBody(driverId, actorId, status), authToken);
    }

    public Call<JsonObject> setShiftStatus(int driverId, String actorId, int status, String authToken) {
        return service.getEarningDetails(kpiBody(driverId, actorId, status), authToken);
    }

    public Call<JsonObject> setDutyStatus(int driverId, String actorId, int status, String authToken) {
        return service.getRatingAndReview(kpiBody(driverId, actorId, status), authToken);
    }
}
