/*
 * Retrofit endpoints that set and list a driver's rider config; both send and receive
 * ForwardHireOnOff.
 */
package app.api2;

import com.melrara.driver.repository.api.response.ForwardHireOnOff;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RiderConfigService {
    /**
     * Unlike the other services, the driver id here is a String that fills the driverid path
     * segment, and the response is parsed into the same type as the request.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/{driverid}/rider_config/status")
    retrofit2.Call<ForwardHireOnOff> updateRiderConfigStatus(
            @Body ForwardHireOnOff requestBody,
            @Header("Authorization") String authKey,
            @Path("driverid") String driverId
    );

    @GET("/v1/driver/{driverid}/rider_config/list")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<ForwardHireOnOff> getRiderConfigList(
            @Header("Authorization") String authKey,
            @Path("driverid") String driverId
    );

}
