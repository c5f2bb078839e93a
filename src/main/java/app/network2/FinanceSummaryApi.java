package app.network2;

import android.util.Log;

import app.api2.FinanceApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import em.b_2;
import em.s_2;
import app.json.o_2;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Finance calls. Tokens go through unchanged, so callers add any scheme prefix themselves.
 */
public class FinanceSummaryApi {
    @Inject
    s_2 component;

    FinanceApi service;

    public FinanceSummaryApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        // This reads component, so it must follow the inject call.
        service = component.d(FinanceApi.class);
    }

    public b_2<o_2> getFinanceOverview(String token, int driverId) {
        return service.getBalance(token, driverId);
    }

    public b_2<o_2> getFinanceSummary(String token, int driverId, String fromDate, String toDate, int page) {
        Log.wtf("NewFinanceSummary", "start : " + fromDate);
        Log.wtf("NewFinanceSummary", "end : " + toDate);
        Log.wtf("NewFinanceSummary", "page : " + page);
        // The dates are forwarded as given strings, and no format check happens here.
        return service.getBalanceHistory(token, driverId, fromDate, toDate, page);
    }

    public b_2<o_2> getFinanceDetails(String accessToken, int driverId) {
        return service.getFinanceConfig(accessToken, driverId);
    }

    public b_2<o_2> getFinanceReport(String accessToken, int driverId, String bearerToken) {
        // Both accessToken and bearerToken go to the service, in that order.
        return service.getStatement(accessToken, driverId, bearerToken);
    }

    public b_2<o_2> getFinanceBreakdown(String accessToken, int driverId, int tripId) {
        return service.getTripFinanceV3(accessToken, driverId, tripId);
    }

    public b_2<o_2> postFinanceQuery(String accessToken, int driverId, JSONObject financeQuery) {
        // financeQuery is forwarded as the org.json object, untouched.
        return service.getFinance(accessToken, driverId, financeQuery);
    }

    public b_2<o_2> getFinanceHistory(String token, int driverId, int page) {
        return service.getTripFinance(token, driverId, page);
    }

    public b_2<o_2> getFinanceTotals(String accessToken, int driverId) {
        return service.getRemainingAttempts(accessToken, driverId);
    }

    /**
     * Same logging and arguments as getFinanceSummary, but this forwards to getTransactions.
     */
    public b_2<o_2> getFinanceSummaryPaged(String token, int driverId, String fromDate, String toDate, int page) {
        Log.wtf("NewFinanceSummary", "start : " + fromDate);
        Log.wtf("NewFinanceSummary", "end : " + toDate);
        Log.wtf("NewFinanceSummary", "page : " + page);
        return service.getTransactions(token, driverId, fromDate, toDate, page);
    }

    public b_2<o_2> submitFinanceAmount(String accessToken, int driverId, double amount) {
        HashMap<String, Object> map = new HashMap<>();
        // The body is a single amount key holding the double exactly as passed.
        map.put("amount", amount);
        return service.submitPayment(accessToken, driverId, map);
    }
}
