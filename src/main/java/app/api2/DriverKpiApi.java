/*
 * Declares driver KPI endpoints. Most of them are POSTs whose map bodies carry the query filters,
 * and each one takes the Authorization header as its last argument.
 */
package app.api2;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Driver KPI API
 */
public interface DriverKpiApi {

    /**
     * Even though this reads data, it is a POST, because its filters travel in the map body rather
     * than the URL.
     */
    @POST("/v1/driver/kpi/driving_hours")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getDrivingHours(@Body HashMap<String, Object> map, @Header("Authorization") String authToken);

    /**
     * This GET route takes only the driver id. The POST to /v1/driver/kpi/completion_ratio is a
     * separate route that takes a filter body.
     */
    @GET("/v1/driver/{driver_id}/completion_ratio")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getCompletionRatio(@Path("driver_id") String driverId, @Header("Authorization") String authToken);

    @POST("/v1/driver/kpi/earnings")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getEarningsKpi(@Body HashMap<String, Object> map, @Header("Authorization") String authToken);

    @POST("/v1/driver/kpi/rating_and_review")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getRatingAndReview(@Body HashMap<String, Object> map, @Header("Authorization") String authToken);

    @POST("/v1/driver/kpi/completion_ratio")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getKpiCompletionRatio(@Body HashMap<String, Object> map, @Header("Authorization") String authToken);

    /**
     * The path has no leading slash, so it resolves relative to the base URL's path, unlike the
     * other routes here.
     */
    @POST("v1/driver/kpi/earning/details")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getEarningDetails(@Body HashMap<String, Object> map, @Header("Authorization") String authToken);
}
