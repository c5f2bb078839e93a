package app.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.callback.Callback;

import app.network.ZoneService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Chat configuration is read and zone filters are written through ZoneService calls.
 */
public class ChatService extends BaseApiHandler {
    // Create an instance of the Zone API service
    ZoneService chatApi = new ZoneService();
    private Context context;

    public ChatService(Context context) {
        this.context = context;
    }

    /**
     * Handles the chat configuration response from the server.
     * @param callback The callback to notify of success or failure
     * @param response The API response containing chat configuration
     */
    private void handleChatConfigResponse(Callback<ChatConfigurationResponse> callback, Response<JsonObject> response) {
        // Unlike the other services, this handler calls neither checkTokenHeaders nor
        // processResponse.
        if(response.code() == 200){
            try {
                Log.i("CHAT", ""+response.body().toString());
                // Parse the response body into a ChatConfigurationResponse object
                JSONObject responseBodyObject = new JSONObject(response.body().toString());
                // The whole body is mapped, not a "data" child. Passing it through JSONObject
                // first makes malformed JSON fail here and be reported through onError.
                ChatConfigurationResponse chatConfigurationResponse = new Gson().fromJson(responseBodyObject.toString(), ChatConfigurationResponse.class);
                callback.onSuccess(chatConfigurationResponse);
            } catch (Exception ex){
                callback.onError(ex.toString());
            }
        } else if(response.code() == 400){
            // The 400 message and the one for other codes differ only by the space before the
            // code. For example, "Something went wrong 400" versus "Something went wrong500".
            callback.onError("Something went wrong " + response.code());
        } else {
            callback.onError("Something went wrong" + response.code());
        }
    }

    /**
     * Fetches chat configuration data from the server.
     * @param callback The callback to notify of success or failure
     * @param accessToken The access token for authentication
     * @param driverId The ID of the driver
     * @param driverServiceId The ID of the driver service
     */
    public void fetchChatConfiguration(Callback callback, String accessToken, String driverId, String driverServiceId) {
        callback.onComplete();
        // If the package lookup fails, both version values stay empty strings and are sent that
        // way.
        String version = "";
        String versionCode = "";
        try {
            // Get the app version and version code
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Call the API to fetch chat configuration
        chatApi.fetchZoneData(accessToken, version, versionCode, driverId, driverServiceId).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleChatConfigResponse(callback, response);
            }
        });
    }

    /**
     * Updates chat settings on the server.
     * @param callback The callback to notify of success or failure
     * @param accessToken The access token for authentication
     * @param zoneFilterList The list of zone IDs to filter
     * @param driverId The ID of the driver
     * @param driverServiceId The ID of the driver service
     */
    public void updateChatSettings(Callback<String> callback, String accessToken, ArrayList<Integer> zoneFilterList, String driverId, String driverServiceId) {
        // Call the API to update chat settings
        chatApi.assignZones(accessToken, driverId, driverServiceId, zoneFilterList).enqueue(new retrofit2.Callback<Void>() {
            // No onComplete is called before this request, unlike fetchChatConfiguration.
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Check if the update was successful
                if(response.code() == 204){
                    // Only 204 counts as success; a 200 is reported as an error code.
                    callback.onSuccess("Updated");
                } else {
                    callback.onError(""+response.code());
                }
            }
        });
    }
}
