/*
 * Forwards settings requests for one driver to FinanceSummaryApi, always with token and driver id
 * first; each method maps to a single repository call and returns its Call without running it.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.FinanceSummaryApi;
import retrofit2.Call;

import org.json.JSONObject;

public class DriverSettingsService {
    FinanceSummaryApi repository = new FinanceSummaryApi();

    public Call<JsonObject> getSettings(String token, int driverId) {
        return repository.getFinanceOverview(token, driverId);
    }

    /**
     * Takes the same parameters as updateNotificationSettings, but this one calls
     * getFinanceSummary while that one calls getFinanceSummaryPaged.
     */
    public Call<JsonObject> updateSettings(String token, int driverId, String from, String to, int page) {
        return repository.getFinanceSummary(token, driverId, from, to, page);
    }

    public Call<JsonObject> resetSettings(String token, int driverId) {
        return repository.getFinanceDetails(token, driverId);
    }

    public Call<JsonObject> setPreference(String token, int driverId, String value) {
        return repository.getFinanceReport(token, driverId, value);
    }

    public Call<JsonObject> toggleFeature(String token, int driverId, int featureId) {
        return repository.getFinanceBreakdown(token, driverId, featureId);
    }

    /**
     * The body is an org.json JSONObject, not a Gson type, and is handed to postFinanceQuery as
     * is.
     */
    public Call<JsonObject> saveSettingsJson(String token, int driverId, JSONObject body) {
        return repository.postFinanceQuery(token, driverId, body);
    }

    public Call<JsonObject> getDriverPreferences(String token, int driverId, int page) {
        return repository.getFinanceHistory(token, driverId, page);
    }

    public Call<JsonObject> getSettingsHistory(String token, int driverId) {
        return repository.getFinanceTotals(token, driverId);
    }

    public Call<JsonObject> updateNotificationSettings(String token, int driverId, String from, String to, int page) {
        return repository.getFinanceSummaryPaged(token, driverId, from, to, page);
    }

    /**
     * The radius double is passed to submitFinanceAmount with no range check here.
     */
    public Call<JsonObject> setRadius(String token, int driverId, double radius) {
        return repository.submitFinanceAmount(token, driverId, radius);
    }
}
