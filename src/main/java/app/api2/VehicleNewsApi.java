/*
 * Declares vehicle news endpoints as a Retrofit service. Both paths lack a leading slash, so they
 * resolve under the base URL's path.
 */
package app.api2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VehicleNewsApi {

    @Headers("Content-Type: application/json")
    @GET("v1/news/vehicle_type/{vehicle_category}?")
    Call<com.google.gson.JsonObject> getVehicleTypes(

            @Header("Authorization") String token,
            @Path("vehicle_category") int vh
    );

    /**
     * category_id and limit are int query values, so a limit of 20 is sent as limit=20.
     */
    @Headers("Content-Type: application/json")
    @GET("v1/push-news-info/news?")
    Call<com.google.gson.JsonObject> getPushNewsInfo(
            @Header("Authorization") String token,
            @Query("category_id") int categoryId,
            @Query("limit") int limit
    );
}
