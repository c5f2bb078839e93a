/*
 * Reads and updates the driver insurance status through the trip status API, with the caller
 * supplying the user Id and auth key. Each public method calls onComplete, enqueues the request
 * and passes the Retrofit reply to a private handler. That handler checks the token headers, logs,
 * and maps the status code to onSuccess with a string or to onError with a fixed message. Network
 * failures skip the handler and report the throwable's text.
 */
package app.api;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

import app.callback.Callback;
import app.network2.TripStatusApi;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

public class InsuranceRepository extends BaseApiHandler {
    TripStatusApi api = new TripStatusApi();
    private Context context;

    public InsuranceRepository(Context context) {
        this.context = context;
    }

    /**
     * A 200 reply yields the insurance_status string from the data object. data is turned into
     * text and parsed again with org.json, so if the data member is missing, the text "null" fails
     * to parse as an object and ends in onError.
     */
    private void handleInsuranceStatusResponse(Callback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context,callback,response);
        try {
            Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + response.headers().get("X-Token-Refresh"));
            if (response.code() == 200) {
                Log.d("DRIVER_INSURANCE", "onSuccess: " + response.body().toString());
                JSONObject obj = new JSONObject("" + response.body().get("data"));

                Log.d("DRIVER_INSURANCE", " 1 " + obj.getString("insurance_status"));

                if (obj.has("insurance_status")) {
                    Log.d("DRIVER_INSURANCE", " 2 " + obj.getString("insurance_status"));

                    callback.onSuccess(obj.getString("insurance_status"));
                }
            } else {
                // errorBody is read only for logging. The caller always gets the same fixed
                // message, whatever the code was.
                Log.d("DRIVER_INSURANCE_ERROR", response.errorBody().string());
                callback.onError("Something went wrong. Please Try Again!");
            }
        } catch (Exception e) {
            Log.d("DRIVER_INSURANCE", "ex: " + e.toString());
            callback.onError("Something went wrong. Please Try Again!");
        }
    }

    /**
     * This endpoint signals success with 204, so a 200 reply counts as an error here and ends in
     * onError.
     */
    private void handleInsuranceUpdateResponse(Callback callback, Response<Void> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + response.headers().get("X-Token-Refresh"));

            if (response.code() == 204) {
                Log.d("DRIVER_INSURANCE", "onSuccess: ");
                callback.onSuccess("Success");

            } else {
                Log.d("DRIVER_INSURANCE_ERROR", response.errorBody().string());
                callback.onError("Something went wrong. Please Try Again!");
            }
        } catch (Exception e) {
            Log.d("DRIVER_INSURANCE", "ex: " + e.toString());
            callback.onError("Something went wrong. Please Try Again!");
        }
    }

    public void fetchInsuranceStatus(Callback callback, int userId, String authKey) {
        callback.onComplete();
        api.getInsuranceStatus(userId, authKey).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleInsuranceStatusResponse(callback, response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.toString());
            }
        });
    }


    public void updateInsuranceStatus(Callback callback, String status, int userId, String authKey) {
        callback.onComplete();
        // The status is wrapped as a single-key JSON object, so status "yes" becomes
        // {"insurance_status":"yes"}, and it is sent as a UTF-8 JSON request body.
        Map map = new ArrayMap();
        map.put("insurance_status", status);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
        Log.i("INSURANCE", "Update Insurance Status " + body.toString());
        api.updateInsurance(userId, body, authKey).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                handleInsuranceUpdateResponse(callback, response);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(t.toString());
            }
        });
    }


}
