/*
 * Wraps BoostApi so callers get boost-related Retrofit Calls; each method forwards its arguments
 * in the same order to one repository method and returns its Call unexecuted.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.BoostApi;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import retrofit2.Call;

public class BoostService {
    private BoostApi repository = new BoostApi();

    /**
     * Both limit and lat are doubles passed positionally to activateBoost, so swapping them still
     * compiles.
     */
    public Call<JsonObject> createBoost(String model, String query, String offset, double limit, double lat) {
        return repository.activateBoost(model, query, offset, limit, lat);
    }

    public Call<JsonObject> getBoost(String model, int page, int zoneId) {
        return repository.getBoosts(model, page, zoneId);
    }

    /**
     * zoneId is a double here and goes to getBoostZone as given.
     */
    public Call<JsonObject> updateBoostArea(String model, int accountId, double zoneId, double lat) {
        return repository.getBoostZone(model, accountId, zoneId, lat);
    }

    public Call<JsonObject> removeBoost(String model, int accountId) {
        return repository.getBoostDetails(model, accountId);
    }

    /**
     * Returns Call<Void>, so no response body is read for this call.
     */
    public Call<Void> activateBoost(String model, int accountId, int zoneId, Boost status) {
        return repository.setBoostReminder(model, accountId, zoneId, status);
    }
}
