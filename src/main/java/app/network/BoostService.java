package app.network;

import app.json.ResponseBody;
import app.network2.BoostApi;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import app.call.ApiCall;

/**
 * Forwards to BoostApi. Several numeric parameters are doubles, so check the types at call sites.
 */
public class BoostService {
    private BoostApi repository = new BoostApi();

    public ApiCall<ResponseBody> createBoost(String model, String query, String offset, double limit, double lat) {
        return repository.activateBoost(model, query, offset, limit, lat);
    }

    public ApiCall<ResponseBody> getBoost(String model, int page, int zoneId) {
        return repository.getBoosts(model, page, zoneId);
    }

    public ApiCall<ResponseBody> updateBoostArea(String model, int accountId, double zoneId, double lat) {
        return repository.getBoostZone(model, accountId, zoneId, lat);
    }

    public ApiCall<ResponseBody> removeBoost(String model, int accountId) {
        return repository.getBoostDetails(model, accountId);
    }

    /**
     * Returns ApiCall<Void>, so no response body is read for this call.
     */
    public ApiCall<Void> activateBoost(String model, int accountId, int zoneId, Boost status) {
        return repository.setBoostReminder(model, accountId, zoneId, status);
    }
}
