/*
 * Fetches the driver's finance summary through ReferralService.getReferralCode and passes the raw
 * JSON body to a Callback. getFinanceSummary parses the stored driver id and sends it with a
 * "Bearer " token. Each response is then handed to handleSummaryResponse.
 */
package app.api;

import android.content.Context;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.network.ReferralService;
import app.prefs.SessionCache;

import gpslog.AppLogger;

public class FinanceSummaryApi extends BaseApiHandler {

    private ReferralService api;
    private Context context;

    public FinanceSummaryApi(Context context) {
        this.api = new ReferralService();
        this.context = context;
    }

    public void getFinanceSummary(final Callback callback ) {
        callback.onComplete();
        // If the stored "Id" is not a number, onError fires right after onComplete and nothing
        // is sent.
        int driverId = 0;
        try {
            driverId = Integer.parseInt(SessionCache.getString("Id", this.context));

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("Something went wrong");
            return;
        }
        // The token gets a "Bearer " prefix here, while the id is the value parsed above.
        this.api.getReferralCode("Bearer " + SessionCache.getString("Security_token", this.context),
                driverId)
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleSummaryResponse(callback, response);
                    }
                });
    }

    /**
     * BaseApiHandler's token check runs first; unlike the other handlers, processResponse is not
     * called. A 200 passes the Gson JsonObject body to onSuccess without parsing it. Any other
     * status is reported as its number, for example "401".
     */
    private void  handleSummaryResponse(Callback callback, Response<JsonObject> response){
        checkTokenHeaders(context, callback, response);
        AppLogger.d("FinanceSummary", " response code : " + response.code());
        if(response.code() == 200){
            callback.onSuccess(response.body());
        }

        else{
            callback.onError(response.code()+"");
        }

    }
}
