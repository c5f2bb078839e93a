/*
 * Declares the driver direction endpoints as a Retrofit service: reading selectable locations,
 * enabling, validating and disabling a direction, and adding, listing and deleting favorites by
 * index. All of them return Gson JsonObject results and carry the caller's token as Authorization.
 */
package app.api2;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DirectionApi {

    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driverId}/direction/locations")
    Call<com.google.gson.JsonObject> getDirectionLocations(@Header("Authorization") String auth,
                                                   @Path("driverId") int driverId);

    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driverId}/direction/favorites")
    Call<com.google.gson.JsonObject> addDirectionFavorite(
            @Header("Authorization") String token,
            @Path("driverId") int driverId,
            @Body HashMap<String, Object> body
    );

    /**
     * The body map is serialized by Gson. Parameter order differs from addDirectionFavorite, but
     * Retrofit binds by annotation, not position.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driverId}/direction/enable")
    Call<com.google.gson.JsonObject> enableDirection(
            @Header("Authorization") String token,
            @Body HashMap<String, Object> body,
            @Path("driverId") int driverId
    );

    /**
     * DELETE carries no body, and the favorite is chosen only by its index in the path, so index 2
     * requests /v1/driver/{driverId}/direction/favorites/2.
     */
    @DELETE("/v1/driver/{driverId}/direction/favorites/{index}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> deleteDirectionFavorite(
            @Header("Authorization") String auth,
            @Path("driverId") int driverId,
            @Path("index") int index
    );

    /**
     * A PUT with no body parameter, so Retrofit sends an empty body.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driverId}/direction/disable")
    Call<com.google.gson.JsonObject> disableDirection(
            @Header("Authorization") String auth,
            @Path("driverId") int driverId
    );

    /**
     * Posts the same kind of map as enableDirection but to the validate path.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driverId}/direction/validate")
    Call<com.google.gson.JsonObject> validateDirection(
            @Header("Authorization") String auth,
            @Body HashMap<String, Object> body,
            @Path("driverId") int driverId
    );

    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driverId}/direction/favorites")
    Call<com.google.gson.JsonObject> getDirectionFavorites(@Header("Authorization") String tokenInfo,
                                                  @Path("driverId") int driverID);
}
