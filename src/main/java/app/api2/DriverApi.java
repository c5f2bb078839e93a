/*
 * Declares driver reads for config, service icons, ranking and ongoing trips, plus an
 * unauthenticated ping. Most of them return untyped Gson objects.
 */
package app.api2;

import com.melrara.driver.repository.api.response.ServiceIconsData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Driver API
 */
public interface DriverApi {

    /**
     * The driver id is sent twice, once as a path segment and once as the driverId query
     * parameter, and App-Version rides along as a header. A null query value is left out of the
     * URL.
     */
    @GET("/v1/driver/{driver_id}/config")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getDriverConfig(@Path("driver_id") String driverId, @Header("Authorization") String authToken, @Header("App-Version") String appVersion, @Query("driverId") String driverIdQuery);

    /**
     * This is the only call here with a typed response, so the converter maps the JSON into
     * ServiceIconsData.
     */
    @GET("/v1/service/images")
    @Headers("Content-Type: application/json")
    Call<ServiceIconsData> getServiceIcons(@Header("Authorization") String authToken);

    @GET("/v1/driver/{driver_id}/ranking")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getDriverRanking(@Path("driver_id") String driverId, @Header("Authorization") String authToken);

    @GET("/v1/driver/{driver_id}/ongoing/multiple")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getOngoingMultiple(@Path("driver_id") String driverId, @Header("Authorization") String authToken);

    /**
     * Sends no auth, path or query values, so it can run before sign-in.
     */
    @GET("/v1/ping")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> ping();
}
