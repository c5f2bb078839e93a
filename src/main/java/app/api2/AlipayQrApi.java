/*
 * Declares the Alipay QR and payment-status endpoints as a Retrofit service, with the caller's
 * token sent as the Authorization header. Retrofit turns each annotated method into an HTTP call.
 * Results of type ResponseBody come back unparsed and must be read and closed by the caller.
 * JsonObject results are parsed by the Gson converter.
 */
package app.api2;

import com.melrara.driver.repository.api.request.AlipayQrRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AlipayQrApi {

    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driver_id}/generate_qr")
    Call<ResponseBody> generateDriverQr(
            @Header("Authorization") String token,
            @Path("driver_id") String driverId
    );

    @Headers("Content-Type: application/json")
    @POST("/v1/trip/payment/alipay/status")
    Call<com.google.gson.JsonObject> getAlipayPaymentStatus(
            @Header("Authorization") String token,
            @Body RequestBody request
    );

    @Headers("Content-Type: application/json")
    @POST("/v1/trip/payment/alipay/qr")
    Call<ResponseBody> generateAlipayQr(
            @Header("Authorization") String token,
            @Body AlipayQrRequest request
    );

    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driver-id}/trip/{trip-id}/qr/stats")
    Call<com.google.gson.JsonObject> getTripQrStats(
            @Header("Authorization") String token,
            @Path("driver-id") int driverId,
            @Path("trip-id") int tripId);

    /**
     * The fare is a double query value written with Double.toString, so 12.5 is sent as
     * final_fare=12.5 but 10000000.0 becomes final_fare=1.0E7.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driver-id}/trip/{trip-id}/qr/generate")
    Call<ResponseBody> generateTripQr(
            @Header("Authorization") String token,
            @Path("driver-id") int driverId,
            @Path("trip-id") int tripId,
            @Query("final_fare") double finalFare);
}
