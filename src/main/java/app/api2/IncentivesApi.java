package app.api2;

import org.json.JSONObject;

import app.json.ResponseBody;
import em.Call;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.Path;
import gm.Query;

/**
 * Incentives API
 */
public interface IncentivesApi {

    @GET("/v1/driver/{driver_id}/incentives/to_be_achieved")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getIncentivesToBeAchieved(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /**
     * Only this call returns ej.ResponseBody, while the rest return app.json.ResponseBody. It also
     * sends a Language header.
     */
    @GET("/v1/driver/{driver_id}/incentives?")
    @Headers("Content-Type: application/json")
    Call<ej.ResponseBody> getIncentives(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Header("Language") String language);

    /**
     * The filter is passed as a JSONObject in the q query parameter.
     */
    @GET("/v2/driver/{driver_id}/config?")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getIncentivesConfig(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Query("q") JSONObject q);

    @GET("/v2/driver/{driver_id}/incentives")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getIncentivesV2(@Path("driver_id") int driverId, @Header("Authorization") String authToken);
}
