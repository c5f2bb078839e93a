/*
 * Lists a driver's layup courses with a GET, using an int driver id in the path and the
 * Authorization header.
 */
package app.api2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Layup API
 */
public interface LayupApi {

    @GET("/v1/driver/{driverId}/layup/courses")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getLayupCourses(@Header("Authorization") String authToken, @Path("driverId") int driverId);
}
