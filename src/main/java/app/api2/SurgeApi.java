/*
 * Fetches surge and heat data as raw response bodies, by vehicle model, by coordinates or by a
 * bounding box sent in the body.
 */
package app.api2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Surge API
 */
public interface SurgeApi {

    /**
     * Calls here return okhttp3.ResponseBody, not com.google.gson.JsonObject. The lng argument is sent under
     * the query name lon.
     */
    @GET("/v1/getsurgeboost")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getSurgeBoost(@Header("Authorization") String authToken, @Query("vehicle_model") int vehicleModel, @Query("lat") double lat, @Query("lon") double lng);

    /**
     * The caller has to read and close the raw ResponseBody, or the connection stays held.
     */
    @GET("/v1/getheatdata/new")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getHeatData(@Header("Authorization") String authToken, @Query("vehicle_model") int vehicleModel);

    /**
     * Sends the bounding box as a raw RequestBody, which skips the converter. The response is also
     * raw and must be closed after reading.
     */
    @POST("/v1/boundingbox/getsurgeboost")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getBoundingBoxSurgeBoost(@Header("Authorization") String authToken, @Body RequestBody body);
}
