/*
 * Fetches one driver's earnings with a GET, putting the int driver id into the path and sending
 * the Authorization header.
 */
package app.api2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Earnings API
 */
public interface EarningsApi {

    @GET("/v1/driver/{driverId}/earnings")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getEarnings(@Header("Authorization") String authToken, @Path("driverId") int driverId);
}
