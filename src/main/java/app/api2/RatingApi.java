/*
 * Declares a Retrofit service that posts a rating and reads ratings for a service code, both as
 * Gson JsonObject values.
 */
package app.api2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RatingApi {

    /**
     * Gson writes the JsonObject request as it stands, so the caller builds every field.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/rating")
    Call<com.google.gson.JsonObject> postRating(@Header("Authorization") String auth,
                                            @Body com.google.gson.JsonObject request);

    @Headers("Content-Type: application/json")
    @GET("/v1/rating")
    Call<com.google.gson.JsonObject> getRating(@Header("Authorization") String userInfo,
                             @Query("service_code") String serviceCode);

}
