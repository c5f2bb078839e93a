/*
 * Declares two PUT endpoints: one updates a driver's data-call status under an Authorization
 * header, and the other updates a user record under an Api-Token header.
 */
package app.api2;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Data-call API
 */
public interface DataCallApi {

    /**
     * driverId is percent-encoded into the path. A null map makes Retrofit reject the request with
     * IllegalArgumentException instead of sending an empty body.
     */
    @PUT("/v1/driver/{driverId}/data-call-status/update")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> updateDataCallStatus(@Header("Authorization") String authToken, @Path("driverId") String driverId, @Body HashMap<String, Object> map);

    @PUT("/v3/users/{userId}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> updateUser(@Path("userId") String userId, @Header("Api-Token") String apiToken, @Body HashMap<String, Object> map);
}
