package app.api2;

import ej.RequestBody;
import em.Call;
import gm.Body;
import gm.DELETE;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.POST;
import gm.Path;
import gm.Query;

/**
 * Shuttle API
 */
public interface ShuttleApi {

    /**
     * DELETE cancels, GET reads and POST creates the subscription; no subscription id is sent, so
     * only the token identifies whose it is.
     */
    @DELETE("/v1/shuttle/subscription")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> cancelSubscription(@Header("Authorization") String authToken);

    @GET("/v1/shuttle/subscription")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getSubscription(@Header("Authorization") String authToken);

    @GET("/v1/shuttle/route/{route_id}")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getRoute(@Header("Authorization") String authToken, @Path("route_id") String routeId);

    /**
     * The caller builds the RequestBody, so its contents are not typed by this interface.
     */
    @POST("/v1/shuttle/nearest")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> findNearestShuttle(@Header("Authorization") String authToken, @Body RequestBody requestBody);

    @POST("/v1/shuttle/subscription")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> subscribe(@Header("Authorization") String authToken, @Body RequestBody requestBody);

    /**
     * The position goes as the lat and lon query parameters.
     */
    @GET("/v1/shuttle/routes")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getRoutes(@Header("Authorization") String authToken, @Query("lat") double lat, @Query("lon") double lon);
}
