/*
 * Forwards finance requests to a Retrofit finance service, covering balance, history, statements,
 * trip finance, transactions and payments. Each method returns an unexecuted Call. Tokens are
 * passed exactly as received, and no method adds a Bearer prefix. Both summary methods write their
 * date range and page to the log before calling.
 */
package app.network2;

import android.util.Log;

import app.api2.FinanceApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

public class FinanceSummaryApi {
    @Inject
    Retrofit component;

    FinanceApi service;

    public FinanceSummaryApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(FinanceApi.class);
    }

    public Call<JsonObject> getFinanceOverview(String token, int driverId) {
        return service.getBalance(token, driverId);
    }

    public Call<JsonObject> getFinanceSummary(String token, int driverId, String fromDate, String toDate, int page) {
        // Logs through Log.wtf before sending; getFinanceSummaryPaged writes the same three lines.
        Log.wtf("NewFinanceSummary", "start : " + fromDate);
        Log.wtf("NewFinanceSummary", "end : " + toDate);
        Log.wtf("NewFinanceSummary", "page : " + page);
        return service.getBalanceHistory(token, driverId, fromDate, toDate, page);
    }

    public Call<JsonObject> getFinanceDetails(String accessToken, int driverId) {
        return service.getFinanceConfig(accessToken, driverId);
    }

    public Call<JsonObject> getFinanceReport(String accessToken, int driverId, String bearerToken) {
        // Forwards the access token and the bearer token in that order, along with the driver id.
        return service.getStatement(accessToken, driverId, bearerToken);
    }

    public Call<JsonObject> getFinanceBreakdown(String accessToken, int driverId, int tripId) {
        return service.getTripFinanceV3(accessToken, driverId, tripId);
    }

    public Call<JsonObject> postFinanceQuery(String accessToken, int driverId, JSONObject financeQuery) {
        return service.getFinance(accessToken, driverId, financeQuery);
    }

    public Call<JsonObject> getFinanceHistory(String token, int driverId, int page) {
        return service.getTripFinance(token, driverId, page);
    }

    public Call<JsonObject> getFinanceTotals(String accessToken, int driverId) {
        // Goes to the service's getRemainingAttempts endpoint with the driver id.
        return service.getRemainingAttempts(accessToken, driverId);
    }

    public Call<JsonObject> getFinanceSummaryPaged(String token, int driverId, String fromDate, String toDate, int page) {
        Log.wtf("NewFinanceSummary", "start : " + fromDate);
        Log.wtf("NewFinanceSummary", "end : " + toDate);
        Log.wtf("NewFinanceSummary", "page : " + page);
        // Takes the same arguments as getFinanceSummary but goes to the transactions endpoint
        // instead of balance history.
        return service.getTransactions(token, driverId, fromDate, toDate, page);
    }

    public Call<JsonObject> submitFinanceAmount(String accessToken, int driverId, double amount) {
        // Wraps the double amount in a one-entry map under the key amount, so a value like 12.5
        // keeps its fraction.
        HashMap<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        return service.submitPayment(accessToken, driverId, map);
    }
}
