/*
 * Reports call-related updates through ConfigService, with the auth token supplied by the caller.
 * updateDriverCallStatus sends fetchConfig and treats only 204 as success. updateCallDetails sends
 * saveConfig and, through handleUpdateResponse, treats only 200 as success. Both report "Updated"
 * or "Something went wrong", and neither calls onComplete.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import app.network.ConfigService;

public class SendBirdCallApi extends BaseApiHandler {
    private Context context;
    private ConfigService sendBirdApi;

    public SendBirdCallApi(Context context, String basePath) {
        this.context = context;
        sendBirdApi = new ConfigService(basePath);
    }

    public SendBirdCallApi(Context context) {
        this.context = context;
        sendBirdApi = new ConfigService();
    }

    /**
     * Only the callback calls inside the try can throw, so an exception from the caller's
     * onSuccess or onError is caught here and reported again through onError.
     */
    private void handleUpdateResponse(Callback callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        Log.d("SendBirdAPI", "SendBirdAPI code "+response.code());
        try {
            if (response.code() == 200) {
                callback.onSuccess("Updated");
            } else {

                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SendBirdAPI", ""+e.toString());
            callback.onError(e.toString());
        }
    }

    public void updateDriverCallStatus(
            Callback callback, String authToken, String callId, boolean status
    ) {
        Log.i("BINGO", "updateDriverCallStatus");
        sendBirdApi.fetchConfig(authToken, callId, status).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {

                // Only 204 is accepted, so a 200, which handleUpdateResponse would treat as
                // success, counts as an error here.
                if (response.code() == 204) {

                    callback.onSuccess("Updated");
                } else {

                    callback.onError("Something went wrong");
                }
            }
        });
    }

    public void updateCallDetails(
            Callback callback, String authToken, String callId, String age, String gender
    ) {
        sendBirdApi.saveConfig(authToken, callId, age, gender).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleUpdateResponse(callback, response);
            }
        });
    }
}
