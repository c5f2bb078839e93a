/*
 * Declares the driver's vehicle and service-change endpoints under the /v1/jalmetro prefix:
 * document status, vehicle details, model types, vehicle info and document submission,
 * service-change requests and removals. It also has two image uploads to the general
 * /v1/uploadimage route. Every call takes the Authorization header first, and most read calls key
 * on an int driver id in the path.
 */
package app.api2;

import java.util.HashMap;

import com.google.gson.JsonArray;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Vehicle change API
 */
public interface JalmeTroApi {

    /**
     * The int driver id fills the last path segment, so 42 gives /v1/jalmetro/viewdocstatus/42.
     */
    @GET("/v1/jalmetro/viewdocstatus/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getDocStatus(@Header("Authorization") String authToken, @Path("driver_id") int driverId);

    @GET("/v1/jalmetro/getvehicledetails/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getVehicleDetails(@Header("Authorization") String authToken, @Path("driver_id") int driverId);

    /**
     * Unlike the reads, this call has no driver id in its URL. It sends a map body and discards
     * any response body.
     */
    @PUT("/v1/jalmetro/requestnewservice")
    @Headers("Content-Type: application/json")
    Call<Void> requestNewService(@Header("Authorization") String authToken, @Body HashMap<String, Object> map);

    /**
     * This route and its arguments match uploadImage below. Both send a raw RequestBody with auth,
     * unlike the unauthenticated map-based AccountApi.uploadImage.
     */
    @POST("/v1/uploadimage")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> uploadVehicleImage(@Header("Authorization") String authToken, @Body RequestBody body);

    /**
     * The DELETE returns a JSON object, so callers can read the server's reply.
     */
    @DELETE("/v1/jalmetro/removeservicechange/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> removeServiceChange(@Header("Authorization") String authToken, @Path("driver_id") int driverId);

    /**
     * Vehicle info takes a raw RequestBody while documents take a JsonArray, and neither maps a
     * response body.
     */
    @POST("/v1/jalmetro/addvehicleinfo")
    @Headers("Content-Type: application/json")
    Call<Void> addVehicleInfo(@Header("Authorization") String authToken, @Body RequestBody body);

    /**
     * The configured converter serializes the JsonArray, which takes a list of entries rather than
     * a single object.
     */
    @POST("/v1/jalmetro/uploaddocument")
    @Headers("Content-Type: application/json")
    Call<Void> uploadDocument(@Header("Authorization") String authToken, @Body JsonArray body);

    /**
     * Returns model types across every service for the driver. getModelTypesByService narrows the
     * list to one service id.
     */
    @GET("/v1/jalmetro/modeltypes/{driver_id}/allservices")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getModelTypes(@Header("Authorization") String authToken, @Path("driver_id") int driverId);

    @POST("/v1/uploadimage")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> uploadImage(@Header("Authorization") String authToken, @Body RequestBody body);

    /**
     * This DELETE targets a different route from removeServiceChange, even though both take the
     * same arguments.
     */
    @DELETE("/v1/jalmetro/remove/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> removeVehicle(@Header("Authorization") String authToken, @Path("driver_id") int driverId);

    /**
     * The path segment is written exactly as the route is served, so it must not be edited to a
     * different spelling.
     */
    @GET("/v1/jalmetro/vehcilestatusdata/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getVehicleStatusData(@Header("Authorization") String authToken, @Path("driver_id") int driverId);

    /**
     * Retrofit binds each value by its placeholder name, so the order of the arguments does not
     * have to follow the order in the URL.
     */
    @GET("/v1/jalmetro/modeltypes/{driver_id}/servicetype/{service_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getModelTypesByService(@Header("Authorization") String authToken, @Path("driver_id") int driverId, @Path("service_id") int serviceId);
}
