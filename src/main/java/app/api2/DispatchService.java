/*
 * Retrofit endpoints for dispatch. Two calls list the driver's own jobs and the job board as raw
 * Gson JsonObjects, and two post a self-dispatch or a ride accept that return no body. Each call
 * takes the Authorization token per request and puts the driver id into the path.
 */
package app.api2;

import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DispatchService {

    @GET("/v1/driver/{driver_id}/self_jobs")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<com.google.gson.JsonObject> getSelfJobs(@Header("Authorization") String token, @Path("driver_id") int driverId);

    /**
     * Here the driver id comes before the token, unlike getSelfJobs and getJobBoard.
     */
    @POST("/v1/driver/{driver_id}/self_dispatch?")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<Void> postSelfDispatch(@Path("driver_id") int driverId, @Header("Authorization") String token,
                                      @Body DispatchJob dispatchJob);

    @POST("/v1/driver/{driver_id}/ride_accept?")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<Void> acceptRide(@Path("driver_id") int driverId, @Header("Authorization") String token,
                                   @Body DispatchRides dispatchRides);

    /**
     * The query string fixes the service filter and a limit of 100 entries.
     */
    @GET("/v1/job/boards/{driver_id}?services=RIDES&limit=100")
    @Headers({"Content-Type: application/json"})
    retrofit2.Call<com.google.gson.JsonObject> getJobBoard(@Header("Authorization") String token, @Path("driver_id") int driverId);
}
