/*
 * Retrofit GET endpoints for a driver's loyalty status and loyalty about data, keyed by driver id,
 * and for the terms and conditions, which need only the token.
 */
package app.api2;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface LoyaltyService {

    /**
     * All three return raw Gson JsonObjects, so callers read the fields by name.
     */
    @GET("/v1/loyalty/driver_id/{driver_id}")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<com.google.gson.JsonObject> getLoyaltyStatus(@Path("driver_id") int driverId, @Header("Authorization") String token);

    @GET("/v1/terms_and_conditions")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<com.google.gson.JsonObject> getTermsAndConditions(@Header("Authorization") String token);

    @GET("/v1/loyalty/about/driver_id/{driver_id}")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<com.google.gson.JsonObject> getLoyaltyAbout(@Path("driver_id") int driverId, @Header("Authorization") String token);

}
