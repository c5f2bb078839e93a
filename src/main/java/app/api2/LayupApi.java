package app.api2;

import em.Call;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.Path;

/**
 * Layup API
 */
public interface LayupApi {

    /**
     * The driver id is an int here, unlike the String id in DriverApi.
     */
    @GET("/v1/driver/{driverId}/layup/courses")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getLayupCourses(@Header("Authorization") String authToken, @Path("driverId") int driverId);
}
