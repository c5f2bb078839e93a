/*
 * Submits a driver support request and lists support reasons for a service group. Both routes are
 * relative to the base URL's path.
 */
package app.api2;

import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Support API
 */
public interface SupportApi {

    /**
     * The converter serializes the DriverSupportReqGo body, and any response body is dropped.
     */
    @POST("v1/support")
    @Headers("Content-Type: application/json")
    Call<Void> submitSupportRequest(@Header("Authorization") String authToken, @Body DriverSupportReqGo body);

    /**
     * A null serviceGroupCode leaves the parameter out, so the server receives no group filter.
     */
    @GET("v1/support/reasons")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getSupportReasons(@Header("Authorization") String authToken, @Query("service_group_code") String serviceGroupCode);
}
