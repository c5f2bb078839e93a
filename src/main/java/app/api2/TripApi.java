/*
 * Declares trip endpoints as a Retrofit service: the trip meter, drop-location status and
 * registration, final cash amounts, the pod upload and ending a trip. Every call carries the
 * caller's token as Authorization and gets back a Gson JsonObject.
 */
package app.api2;

import com.melrara.driver.repository.api.request.EndTripRequest;

import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface TripApi {

    @Headers("Content-Type: application/json")
    @GET("/v1/trip/{trip_id}/meter")
    Call<com.google.gson.JsonObject> getTripMeter(
            @Header("Authorization") String token,
            @Path("trip_id") int id
    );

    /**
     * Sends a caller-built RequestBody to the v2 status path, with a Language header.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/trip/drop_location/status/v2")
    Call<com.google.gson.JsonObject> updateDropLocationStatus(
            @Header("Authorization") String auth,
            @Header("Language") String language,
            @Body RequestBody body);

    /**
     * Same parameters as getFinalTripCashAmount but under the v3 prefix.
     */
    @Headers("Content-Type: application/json")
    @GET("/v3/trip/{tripId}/final_trip_cash_amount")
    Call<com.google.gson.JsonObject> getFinalTripCashAmountV3(
            @Header("Authorization") String header,
            @Path("tripId") int tripId
    );

    /**
     * tripId is text here, while the cash-amount calls take it as an int.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/trip/{tripId}/register_drop")
    Call<com.google.gson.JsonObject> registerDrop(
            @Path("tripId") String tripId,
            @Header("Authorization") String auth,
            @Body RequestBody body
    );

    @Headers("Content-Type: application/json")
    @GET("/v1/trip/{tripId}/final_trip_cash_amount")
    Call<com.google.gson.JsonObject> getFinalTripCashAmount(
            @Header("Authorization") String header,
            @Path("tripId") int tripId
    );

    /**
     * Sends the end-of-trip data as a free-form map to the ended/new path, with driverId as text
     * and tripId as an int.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driverId}/trip/{tripId}/ended/new")
    Call<com.google.gson.JsonObject> endTripNew(
            @Header("Authorization") String auth,
            @Body HashMap<String, Object> param,
            @Path("driverId") String id,
            @Path("tripId") int tripId
    );

    @Headers("Content-Type: application/json")
    @POST("/v1/order/pod/upload")
    Call<com.google.gson.JsonObject> uploadPod(
            @Header("Authorization") String token,
            @Body RequestBody request
    );

    /**
     * Unlike endTripNew, takes both ids as text, a typed EndTripRequest body and an App-Version
     * header.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driverId}/trip/{tripId}/ended")
    Call<com.google.gson.JsonObject> endTrip(
            @Path("driverId") String driverId,
            @Path("tripId") String tripId,
            @Body EndTripRequest request,
            @Header("Authorization") String auth,
            @Header("App-Version") String appVersion
    );

}
