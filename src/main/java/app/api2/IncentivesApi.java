/*
 * Declares driver incentive reads, including a config read on the v2 driver config route. All of
 * them except one map the response into a Gson JsonObject.
 */
package app.api2;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Incentives API
 */
public interface IncentivesApi {

    /**
     * driverId is an int, so it is written into the path as a decimal string.
     */
    @GET("/v1/driver/{driver_id}/incentives/to_be_achieved")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getIncentivesToBeAchieved(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /**
     * Only this call returns okhttp3.ResponseBody, while the rest return com.google.gson.JsonObject. It also
     * sends a Language header.
     */
    @GET("/v1/driver/{driver_id}/incentives?")
    @Headers("Content-Type: application/json")
    Call<okhttp3.ResponseBody> getIncentives(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Header("Language") String language);

    /**
     * The JSONObject q is sent as its toString form, URL-encoded, under the single q parameter.
     */
    @GET("/v2/driver/{driver_id}/config?")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getIncentivesConfig(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Query("q") JSONObject q);

    /**
     * The v2 incentives list. Unlike the v1 getIncentives, it sends no Language header.
     */
    @GET("/v2/driver/{driver_id}/incentives")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getIncentivesV2(@Path("driver_id") int driverId, @Header("Authorization") String authToken);
}
