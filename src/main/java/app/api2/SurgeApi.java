package app.api2;

import ej.RequestBody;
import ej.ResponseBody;
import em.Call;
import gm.Body;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.POST;
import gm.Query;

/**
 * Surge API
 */
public interface SurgeApi {

    /**
     * Calls here return ej.ResponseBody, not app.json.ResponseBody. The lng argument is sent under
     * the query name lon.
     */
    @GET("/v1/getsurgeboost")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getSurgeBoost(@Header("Authorization") String authToken, @Query("vehicle_model") int vehicleModel, @Query("lat") double lat, @Query("lon") double lng);

    @GET("/v1/getheatdata/new")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getHeatData(@Header("Authorization") String authToken, @Query("vehicle_model") int vehicleModel);

    /**
     * The bounding box goes in a RequestBody that the caller builds.
     */
    @POST("/v1/boundingbox/getsurgeboost")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getBoundingBoxSurgeBoost(@Header("Authorization") String authToken, @Body RequestBody body);
}
