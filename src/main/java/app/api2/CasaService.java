package app.api2;

import com.melrara.driver.repository.model.casa.BankAccount;
import com.melrara.driver.repository.model.casa.Payment;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * CASA bank account API (linking, consent, top-up). Its wrapper is network2.CasaApi; the job of
 * each call is named in its comment.
 */
public interface CasaService {

    /** Activates the driver's CASA account. */
    @POST("/v1/driver/{driver_id}/casa/activate")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> addPaymentMethod(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body HashMap<String, Object> map);

    /** Links a new bank account. */
    @POST("/v1/driver/{driver_id}/casa/accounts")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> addBankAccount(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body BankAccount bankAccount);

    /** Starts an identity check. */
    @POST("/v1/driver/{driver_id}/casa/identity_check")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> updatePaymentMethod(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body HashMap<String, Object> map);

    /** The banks a driver can link. */
    @GET("/v1/driver/{driver_id}/casa/banks")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getPaymentMethods(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /** The payment configuration of the driver. */
    @GET("/v1/driver/{driver_id}/payment/config")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getCasaInfo(@Path("driver_id") String driverId, @Header("Authorization") String authToken);

    /** The CASA transactions between two dates, one page of them. */
    @GET("/v1/driver/{driver_id}/casa/transactions")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> transferCasaFunds(@Path("driver_id") int driverId, @Header("Authorization") String authToken,
                                                       @Query("start_date") String start, @Query("end_date") String end,
                                                       @Query("size") int size, @Query("index") int index, @Query("currency") String currency);

    /** The bank accounts the driver has linked. */
    @GET("/v1/driver/{driver_id}/casa/accounts")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getCasaStatus(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /** Logs the driver's consent. */
    @POST("/v1/driver/{driver_id}/casa/consent")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> updateCasaSettings(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body HashMap<String, Object> map);

    /** Removes one linked bank account. */
    @DELETE("/v1/driver/{driver_id}/casa/accounts/{payment_card_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> setDefaultPaymentMethod(@Path("driver_id") int driverId, @Path("payment_card_id") Integer paymentCardId, @Header("Authorization") String authToken);

    /** Renames one linked bank account. */
    @PUT("/v1/driver/{driver_id}/casa/accounts/name")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> updateCasaProfile(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body HashMap<String, Object> map);

    /** Tops up the driver's account from a linked bank account. */
    @POST("/v1/driver/{driver_id}/casa/topup")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> submitCasaPayment(@Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body Payment payment);
}
