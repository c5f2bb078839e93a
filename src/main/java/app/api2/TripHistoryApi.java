package app.api2;

import com.melrara.driver.repository.api.response.PresentTripResponse;
import em.Call;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.Path;
import gm.Query;

/**
 * Trip history API
 */
public interface TripHistoryApi {

    /**
     * The v1 and v2 history calls share parameters and differ only in the version prefix; q
     * carries the filter as one string.
     */
    @GET("/v1/driver/{driver_id}/trip_history?")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getTripHistory(@Path("driver_id") int driverId, @Query("q") String q, @Header("Authorization") String authToken);

    @GET("/v2/driver/{driver_id}/trip_history?")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getTripHistoryV2(@Path("driver_id") int driverId, @Query("q") String q, @Header("Authorization") String authToken);

    /**
     * Only this call maps its body to a typed PresentTripResponse.
     */
    @GET("/v1/driver/assigned")
    @Headers("Content-Type: application/json")
    Call<PresentTripResponse> getAssignedTrip(@Header("Authorization") String authToken);
}
