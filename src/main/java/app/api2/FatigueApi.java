/*
 * Acknowledges fatigue with a body-less POST and discards any response body, since it returns
 * Void.
 */
package app.api2;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Fatigue API
 */
public interface FatigueApi {

    @POST("/v1/fatigue/ack")
    @Headers("Content-Type: application/json")
    Call<Void> acknowledgeFatigue(@Header("Authorization") String authToken);
}
