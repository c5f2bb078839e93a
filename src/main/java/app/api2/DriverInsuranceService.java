/*
 * Retrofit endpoints that read a driver's insurance status as a raw JsonObject and post an update.
 */
package app.api2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DriverInsuranceService {

    @GET("/v1/driver/{driver_id}/insurance/status")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<com.google.gson.JsonObject> getInsuranceStatus(@Path("driver_id") int driverId, @Header("Authorization") String token);

    /**
     * The body is a prebuilt OkHttp RequestBody, so the caller serializes the update itself; here
     * the token comes last.
     */
    @POST("/v1/driver/{driver_id}/insurance/update")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<Void> updateInsurance(@Path("driver_id") int driverId, @Body okhttp3.RequestBody requestBody,
                                     @Header("Authorization") String token);
}
