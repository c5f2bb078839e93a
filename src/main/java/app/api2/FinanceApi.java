/*
 * Declares driver finance endpoints for config, balance, balance history, transactions,
 * statements, per-trip finance and payment submission. They span v1, v2 and v3 routes. Some
 * templates name the driver placeholder {driver-id} and others {driver_id}. Each @Path name must
 * match its own template exactly, or Retrofit throws IllegalArgumentException when it parses the
 * method.
 */
package app.api2;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Finance API
 */
public interface FinanceApi {

    @GET("/v2/driver/{driver-id}/finance/config")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getFinanceConfig(@Header("Authorization") String authToken, @Path("driver-id") int driverId);

    /**
     * The date strings are sent exactly as given, apart from URL encoding, and a null date is left
     * out. page is an int, so it is always present; page 0 is sent as page=0.
     */
    @GET("/v2/driver/{driver-id}/finance/transactions?")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getTransactions(@Header("Authorization") String authToken, @Path("driver-id") int driverId, @Query("start_date") String startDate, @Query("end_date") String endDate, @Query("page") int page);

    @GET("/v2/driver/{driver-id}/finance/balance")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getBalance(@Header("Authorization") String authToken, @Path("driver-id") int driverId);

    @GET("/v2/driver/{driver-id}/finance/remaining_attempts")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getRemainingAttempts(@Header("Authorization") String authToken, @Path("driver-id") int driverId);

    /**
     * The JSONObject is turned into one string via toString and URL-encoded as a single q
     * parameter. For example, {"a":1} becomes q=%7B%22a%22%3A1%7D.
     */
    @GET("/v1/driver/{driver_id}/finance?")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getFinance(@Header("Authorization") String authToken, @Path("driver_id") int driverId, @Query("q") JSONObject q);

    @GET("/v1/driver/{driver_id}/statement?")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getStatement(@Header("Authorization") String authToken, @Path("driver_id") int driverId, @Query("date") String date);

    /**
     * This is the v2 per-trip route. The v3 route further down takes the same arguments but uses
     * {trip-id} as its placeholder name.
     */
    @GET("/v2/driver/{driver_id}/finance/trip/{trip_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getTripFinance(@Header("Authorization") String authToken, @Path("driver_id") int driverId, @Path("trip_id") int tripId);

    /**
     * Pages like getTransactions, with the same start_date, end_date and page arguments.
     */
    @GET("/v2/driver/{driver-id}/finance/balance/history?")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getBalanceHistory(@Header("Authorization") String authToken, @Path("driver-id") int driverId, @Query("start_date") String startDate, @Query("end_date") String endDate, @Query("page") int page);

    /**
     * Unlike the other finance calls, this one writes data, with the payment fields in the map
     * body.
     */
    @POST("/v1/driver/{driver_id}/payment")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> submitPayment(@Header("Authorization") String authToken, @Path("driver_id") int driverId, @Body HashMap<String, Object> map);

    /**
     * The v3 twin of getTripFinance. Which version a caller gets depends on the method it picks.
     */
    @GET("/v3/driver/{driver-id}/finance/trip/{trip-id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getTripFinanceV3(@Header("Authorization") String authToken, @Path("driver-id") int driverId, @Path("trip-id") int tripId);
}
