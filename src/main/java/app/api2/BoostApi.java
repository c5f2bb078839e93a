/*
 * Declares boost-schedule and boost-forecast endpoints as a Retrofit service, each sending the
 * caller's token as Authorization. The schedule paths have no leading slash, so they resolve under
 * the base URL's path. The forecast path starts from the host root.
 */
package app.api2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BoostApi {

    /**
     * Coordinates go out as latitude and longitude here but as lat and lon in getBoostForecast.
     */
    @Headers("Content-Type: application/json")
    @GET("v1/driver/{driver-id}/boost-schedule/current-region?")
    Call<com.google.gson.JsonObject> getCurrentBoostRegion(@Header("Authorization") String auth,
                                            @Path("driver-id") int driverId,
                                            @Query("latitude") double lat,
                                            @Query("longitude") double lon);

    /**
     * region is sent as the region_id query value, for example region_id=3.
     */
    @Headers("Content-Type: application/json")
    @GET("v1/driver/{driver-id}/boost-schedule/current-schedule?")
    Call<com.google.gson.JsonObject> getCurrentBoostSchedule(@Header("Authorization") String auth,
                                              @Path("driver-id") int driverId,
                                              @Query("region_id") int region);

    @Headers("Content-Type: application/json")
    @GET("v1/driver/{driver-id}/boost-schedule/region-list")
    Call<com.google.gson.JsonObject> getBoostRegionList(@Header("Authorization") String auth,
                                         @Path("driver-id") int driverId);

    @Headers("Content-Type: application/json")
    @GET("/v1/boost/forecast/new?")
    Call<com.google.gson.JsonObject> getBoostForecast(@Header("Authorization") String auth,
                                       @Query("service_id") String serviceId,
                                       @Query("lat") double lat, @Query("lon") double lon);

    /**
     * Gson writes the map as a JSON object, and the Void result means any response body is
     * dropped.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/driver/{driver-id}/boost-schedule/reminders")
    Call<Void> postBoostReminders(
            @Header("Authorization") String token,
            @Path("driver-id") int driverId,
            @Body Map<String, Object> body
    );
}
