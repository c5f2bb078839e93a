/*
 * Sends driver data through JsonBodyApi, either as a raw String payload or as an org.json
 * JSONObject, and returns Calls typed to Gson JsonObject.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.JsonBodyApi;
import retrofit2.Call;

import org.json.JSONObject;

public class DriverDataService {
    private JsonBodyApi repository = new JsonBodyApi();

    public Call<JsonObject> fetchDriverData(String token, String payload) {
        return repository.fetchWithPayload(token, payload);
    }

    public Call<JsonObject> submitDriverData(String authHeader, JSONObject json) {
        return repository.submitJson(authHeader, json);
    }
}
