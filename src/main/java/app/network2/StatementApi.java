/*
 * Wraps the IncomeStatementApi Retrofit interface to fetch income-statement configuration and to
 * request statements, with both calls sending the token behind a "Bearer " prefix.
 * requestIncomeStatement builds its JSON body itself from four string fields and passes driverId
 * separately.
 */
package app.network2;

import android.util.ArrayMap;
import android.util.Log;

import app.api2.IncomeStatementApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

public class StatementApi {
    @Inject
    retrofit2.Retrofit retrofit;
    IncomeStatementApi statementApi;

    public StatementApi(){
        ComponentHolder.getInstance().getComponent().injectMembers(StatementApi.this);
        statementApi = retrofit.create(IncomeStatementApi.class);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getIncomeStatementConfig(String auth_token, int driverId) {

        return statementApi.getIncomeStatementConfig("Bearer " +auth_token, driverId);
    }

    public retrofit2.Call<Void> requestIncomeStatement(String auth_token, String tag, String startDate, String endDate,
                                                 String email, int driverId) {
        // The body keys are tag, start_date, end_date and email. Dates are forwarded exactly as
        // the caller formatted them.
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("tag", tag);
        paramsMap.put("start_date", startDate);
        paramsMap.put("end_date", endDate);
        paramsMap.put("email", email);
        okhttp3.RequestBody requestBody =
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), new JSONObject(paramsMap).toString());

        Log.i("requestStatement", requestBody.toString() + "");
        // The request body and driverId are handed to the interface in that order, after the
        // prefixed header.
        return statementApi.requestIncomeStatement("Bearer " + auth_token, requestBody, driverId);
    }

}
