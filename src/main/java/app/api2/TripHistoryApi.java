/*
 * Reads trip history pages and the driver's currently assigned trip. The history reads return
 * untyped Gson objects, and the assigned trip comes back as a typed response.
 */
package app.api2;

import com.melrara.driver.repository.api.response.PresentTripResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Trip history API
 */
public interface TripHistoryApi {

    /**
     * q is a String passed through as the one q parameter, URL-encoded, and a null q is left out.
     */
    @GET("/v1/driver/{driver_id}/trip_history?")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getTripHistory(@Path("driver_id") int driverId, @Query("q") String q, @Header("Authorization") String authToken);

    /**
     * The v2 route takes the same arguments as v1. Callers choose the version by choosing the
     * method.
     */
    @GET("/v2/driver/{driver_id}/trip_history?")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getTripHistoryV2(@Path("driver_id") int driverId, @Query("q") String q, @Header("Authorization") String authToken);

    /**
     * No driver id appears in the URL, and the converter maps the reply into PresentTripResponse.
     */
    @GET("/v1/driver/assigned")
    @Headers("Content-Type: application/json")
    Call<PresentTripResponse> getAssignedTrip(@Header("Authorization") String authToken);
}
