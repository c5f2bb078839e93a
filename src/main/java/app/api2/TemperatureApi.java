/*
 * Reports a temperature reading with a POST carrying a map body under the Authorization header,
 * and discards any response body.
 */
package app.api2;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Temperature API
 */
public interface TemperatureApi {

    @POST("/v1/temparature")
    @Headers("Content-Type: application/json")
    Call<Void> reportTemperature(@Header("Authorization") String authToken, @Body HashMap<String, Object> map);
}
