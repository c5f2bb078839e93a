/*
 * Creates a boost service from the injected Retrofit instance and forwards boost requests to it,
 * returning unexecuted Calls. Only activateBoost adds a Bearer prefix; the other methods pass the
 * token unchanged. setBoostReminder is the only method that builds its request body itself, as a
 * map.
 */
package app.network2;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class BoostApi {
    @Inject
    Retrofit component;

    app.api2.BoostApi service;

    public BoostApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(app.api2.BoostApi.class);
    }

    public Call<JsonObject> activateBoost(String accessToken, String bearerToken, String boostRegionId, double latitude, double longitude) {
        // The token gets a Bearer prefix, and the region id and coordinates go to the service's
        // getBoostForecast endpoint.
        return service.getBoostForecast("Bearer "+accessToken, boostRegionId, latitude, longitude);
    }

    public Call<JsonObject> getBoosts(String accessToken, int driverId, int serviceId) {

        return service.getCurrentBoostSchedule(accessToken, driverId, serviceId);
    }

    public Call<JsonObject> getBoostDetails(String accessToken, int serviceId) {
        return service.getBoostRegionList(accessToken, serviceId);

    }

    public Call<JsonObject> getBoostZone(String accessToken, int driverId, double mLatitude, double mLongitude) {

        return service.getCurrentBoostRegion(accessToken, driverId, mLatitude, mLongitude);

    }

    public Call<Void> setBoostReminder(String accessToken, int driverId, int serviceId, Boost boost) {
        // The map keys become the reminder body's field names; set_reminder is always true.
        Map<String, Object> boostRequest = new HashMap<>();
        boostRequest.put("driver_id", driverId);
        boostRequest.put("boost_id", boost.getBoostId());
        boostRequest.put("service_id", serviceId);
        // Integer.parseInt throws NumberFormatException when the boost value is null or not a
        // whole number, such as "1.5", so no Call gets built.
        boostRequest.put("boost_value",Integer.parseInt(boost.getValue()));
        boostRequest.put("currency",boost.getCurrency());
        boostRequest.put("set_reminder",true);
        boostRequest.put("date",boost.getStartTime());
        boostRequest.put("region_id",boost.getRegionId());


        Log.i("NewBoost",boostRequest.toString());

        return service.postBoostReminders(accessToken,driverId,boostRequest);
    }
}
