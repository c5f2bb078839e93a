package app.api2;

import java.util.HashMap;

import em.Call;
import gm.Body;
import gm.Header;
import gm.Headers;
import gm.PUT;
import gm.Path;

/**
 * Data-call API
 */
public interface DataCallApi {

    @PUT("/v1/driver/{driverId}/data-call-status/update")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> updateDataCallStatus(@Header("Authorization") String authToken, @Path("driverId") String driverId, @Body HashMap<String, Object> map);

    /**
     * This call authenticates with an Api-Token header instead of Authorization, and addresses a
     * user id, not a driver id.
     */
    @PUT("/v3/users/{userId}")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> updateUser(@Path("userId") String userId, @Header("Api-Token") String apiToken, @Body HashMap<String, Object> map);
}
