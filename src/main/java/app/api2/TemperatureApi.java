package app.api2;

import java.util.HashMap;

import em.Call;
import gm.Body;
import gm.Header;
import gm.Headers;
import gm.POST;

/**
 * Temperature API
 */
public interface TemperatureApi {

    /**
     * The payload is a free-form map, and no response body is mapped.
     */
    @POST("/v1/temparature")
    @Headers("Content-Type: application/json")
    Call<Void> reportTemperature(@Header("Authorization") String authToken, @Body HashMap<String, Object> map);
}
