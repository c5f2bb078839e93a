package app.api2;

import com.melrara.driver.repository.api.request.e_sewa.top_up.TopUpReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * eSewa wallet API. Its wrapper is network2.WalletTopUpApi.
 */
public interface WalletTopUpService {

    /** The driver's linked eSewa wallet. */
    @GET("/v1/driver/{driver_id}/esewa/wallet")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getWallet(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /** The eSewa payment configuration of the driver. */
    @GET("/v1/driver/{driver_id}/esewa/config")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getWalletHistory(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /** Tops up the driver's account from the eSewa wallet. */
    @POST("/v1/driver/{driver_id}/esewa/topup")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> submitTopUp(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body TopUpReq topUpReq);

    /** Unlinks one eSewa wallet. */
    @DELETE("/v1/driver/{driver_id}/esewa/wallet/{wallet_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> updateTopUp(@Path("driver_id") int driverId, @Path("wallet_id") Integer walletId, @Header("Authorization") String authToken);
}
