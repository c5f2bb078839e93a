/*
 * Sends rating requests through a Retrofit service, and both methods add the Bearer prefix to the
 * token.
 */
package app.network2;

import app.api2.RatingApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import javax.inject.Inject;
import org.json.JSONObject;

public class JsonBodyApi {
    @Inject
    Retrofit component;

    RatingApi service;

    public JsonBodyApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(RatingApi.class);
    }

    public Call<JsonObject> fetchWithPayload(String accessToken, String xPayload) {
        // Forwards xPayload unchanged as the second argument.
        return service.getRating("Bearer "+accessToken, xPayload);

    }

    /**
     * JSONObject.toString always produces a JSON object, so the parsed tree can be cast to
     * JsonObject.
     */
    public Call<JsonObject> submitJson(String accessToken, JSONObject jo) {
        // The service takes JsonObject rather than org.json, so the JSONObject goes through its text form
        // before the cast.
        JsonObject body = (JsonObject) JsonParser.parseString(jo.toString());

        return service.postRating("Bearer "+accessToken, body);
    }
}
