/*
 * Clocks a driver in or out. Both routes use PUT with the same DriverShiftRequest body, and the
 * last path segment picks the direction.
 */
package app.api2;

import com.melrara.driver.repository.api.request.DriverShiftRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Driver shift API
 */
public interface DriverShiftApi {

    /**
     * OUT is fixed in the route, so the same body shape ends a shift here and starts one on the IN
     * route.
     */
    @PUT("/v1/driver/{driverId}/shift/OUT")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> endShift(@Header("Authorization") String token, @Body DriverShiftRequest body, @Path("driverId") String driverId);

    @PUT("/v1/driver/{driverId}/shift/IN")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> startShift(@Header("Authorization") String token, @Body DriverShiftRequest body, @Path("driverId") String driverId);
}
