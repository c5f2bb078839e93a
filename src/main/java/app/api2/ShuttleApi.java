/*
 * Manages shuttle use: it looks up routes and the nearest shuttle, and reads, creates or cancels
 * the driver's subscription. All three subscription actions share the /v1/shuttle/subscription
 * path and differ only by HTTP method. Every call sends the Authorization header, and raw
 * RequestBody bodies go out without the converter.
 */
package app.api2;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Shuttle API
 */
public interface ShuttleApi {

    /**
     * This path is shared with getSubscription and subscribe, so changing it affects all three.
     */
    @DELETE("/v1/shuttle/subscription")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> cancelSubscription(@Header("Authorization") String authToken);

    @GET("/v1/shuttle/subscription")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getSubscription(@Header("Authorization") String authToken);

    /**
     * routeId is a String, so it is percent-encoded into the path rather than formatted as a
     * number.
     */
    @GET("/v1/shuttle/route/{route_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getRoute(@Header("Authorization") String authToken, @Path("route_id") String routeId);

    @POST("/v1/shuttle/nearest")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> findNearestShuttle(@Header("Authorization") String authToken, @Body RequestBody requestBody);

    @POST("/v1/shuttle/subscription")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> subscribe(@Header("Authorization") String authToken, @Body RequestBody requestBody);

    /**
     * The doubles are formatted with Double.toString, so 1.5 gives lat=1.5, while 0.0001 gives
     * lat=1.0E-4.
     */
    @GET("/v1/shuttle/routes")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getRoutes(@Header("Authorization") String authToken, @Query("lat") double lat, @Query("lon") double lon);
}
