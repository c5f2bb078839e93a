/*
 * Declares payment-location endpoints as a Retrofit service: listing location types, listing
 * locations of one type, and a v2 search by coordinates and type. All three paths lack a leading
 * slash, so they resolve under the base URL's path.
 */
package app.api2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PaymentLocationApi {

    @Headers("Content-Type: application/json")
    @GET("v1/payment_location/type/{typeId}/location?")
    Call<com.google.gson.JsonObject> getPaymentLocationsByType(@Header("Authorization") String userInfo,
                                                       @Path("typeId") int typeId);

    @Headers("Content-Type: application/json")
    @GET("v1/payment_location/type?")
    Call<com.google.gson.JsonObject> getPaymentLocationTypes(@Header("Authorization") String userInfo);

    /**
     * The token comes last in this signature; Retrofit binds it by annotation, not position.
     */
    @Headers("Content-Type: application/json")
    @GET("v1/payment_location/v2/location?")
    Call<com.google.gson.JsonObject> getPaymentLocationsV2(@Query("lat") double lat,
                                                   @Query("lon") double lon,
                                                   @Query("type") int type,
                                                   @Header("Authorization") String userInfo);
}
