package app.network;

import app.json.ResponseBody;
import app.network2.JsonBodyApi;
import app.call.ApiCall;

import org.json.JSONObject;

/**
 * Wraps JsonBodyApi. Reads take a payload string, while writes take a JSONObject.
 */
public class DriverDataService {
    private JsonBodyApi repository = new JsonBodyApi();

    public ApiCall<ResponseBody> fetchDriverData(String token, String payload) {
        return repository.fetchWithPayload(token, payload);
    }

    /**
     * The JSONObject is handed over as the same reference, not copied here.
     */
    public ApiCall<ResponseBody> submitDriverData(String authHeader, JSONObject json) {
        return repository.submitJson(authHeader, json);
    }
}
