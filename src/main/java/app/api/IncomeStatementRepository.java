/*
 * Requests the income statement quota and submits income statement requests for the user cached in
 * SessionCache, and reports the results through a Callback. Both public calls run onComplete first
 * and then enqueue a Retrofit request that sends the cached security token without a prefix,
 * together with the numeric Id. The quota reply goes through the shared token and response checks
 * in BaseApiHandler before Gson maps its Data member to a QuotaResponse.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.callback.Callback;
import app.network2.StatementApi;
import app.prefs.SessionCache;
import app.quota.QuotaResponse;
import retrofit2.Call;
import retrofit2.Response;

public class IncomeStatementRepository extends BaseApiHandler {

    private StatementApi api = new StatementApi();


    private Context context;

    public IncomeStatementRepository(Context context) {
        this.context = context;
    }

    /**
     * The token headers and processResponse steps run before the 200 check, so they see every
     * reply. Only a 200 reply is then mapped from the capitalized Data member, and a missing Data
     * member or a malformed reply ends in onError with the exception text.
     */
    private void handleIncomeStatementResponse(Callback<QuotaResponse> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);
        try {
            if (response.code() == 200) {
                Gson gson = new Gson();
                QuotaResponse quotaResponse = gson.fromJson(response.body().get("Data").toString(), QuotaResponse.class);
                Log.i("INCOMESTATEMENT COUNT", quotaResponse.getCountRemaining() + "");
                callback.onSuccess(quotaResponse);
            }


        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    public void getIncomeStatement(final Callback callback) {
        callback.onComplete();
        // Integer.parseInt on the cached Id throws NumberFormatException from this method if the
        // Id is empty or not numeric, after onComplete has already run.
        api.getIncomeStatementConfig(SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleIncomeStatementResponse(callback, response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }
        });
    }

    public void submitIncomeStatementRequest(final Callback callback, String month, String year, String mailAddress, String copies) {
        callback.onComplete();
        api.requestIncomeStatement(SessionCache.getString("Security_token", context), month, year, mailAddress, copies,
                Integer.parseInt(SessionCache.getString("Id", context))).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only 200 counts as success. Any other status is reported as its bare code, for
                // example "404", and there is no response body to read.
                if (response.code() == 200)
                    callback.onSuccess("Request Sent");
                else
                    callback.onError(response.code() + "");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }
        });
    }


}
