/*
 * A single Retrofit endpoint that posts a caller-built OkHttp request body to the log path with
 * the given Authorization token and expects no response body.
 */
package app.api2;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LogService {
    @Headers({"Content-Type: application/json"})
    @POST("/v1/log")
    retrofit2.Call<Void> postLog(@Header("Authorization") String token, @Body okhttp3.RequestBody requestBody);
}
