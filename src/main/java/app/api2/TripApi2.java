/*
 * Declares the trip actions: accepting, rejecting, marking arrival, starting, completing payment,
 * bidding, road pickups and updating a rider's phone number. It also reads trip detail. Argument
 * order changes from method to method, but Retrofit binds path values by placeholder name, so
 * order mismatches are harmless. Types also vary: driverId is a String in completePayment and an
 * int elsewhere, and one detail read takes a long trip id.
 */
package app.api2;

import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.melrara.driver.utility.Bidding;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Trip API
 */
public interface TripApi2 {

    /**
     * Here driverId is a String and is percent-encoded as given. A caller holding an int has to
     * convert it first.
     */
    @POST("/v1/driver/{driverId}/trip/{tripId}/complete_payment")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> completePayment(@Header("Authorization") String authToken, @Body HashMap<String, Object> map, @Path("driverId") String driverId, @Path("tripId") int tripId);

    /**
     * Both ids are ints and are written as decimal strings into the path.
     */
    @GET("/v1/driver/{driver_id}/trip/{trip_id}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getTripDetail(@Path("driver_id") int driverId, @Path("trip_id") int tripId, @Header("Authorization") String authToken);

    /**
     * tripId comes first, even though the URL names the driver first. The map body carries
     * whatever start data the caller supplies.
     */
    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/started")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> startTrip(@Path("trip_id") int tripId, @Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body HashMap<String, Object> map);

    /**
     * The trip id is a long here, so ids above Integer.MAX_VALUE (2147483647) still fit.
     */
    @GET("/v1/driver/{driver_id}/trip/{trip_id}/detail_screen")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getTripDetailScreen(@Header("Authorization") String authToken, @Path("trip_id") long tripId, @Path("driver_id") int driverId);

    /**
     * This is a v2 route that sends the RpLocationInfo body. No trip id exists yet in the URL.
     */
    @POST("/v2/driver/{driver_id}/roadPickup")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> submitRoadPickup(@Body RpLocationInfo body, @Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /**
     * The PUT carries no body, so Retrofit sends an empty one.
     */
    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/accepted")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> acceptTrip(@Path("trip_id") int tripId, @Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /**
     * The configured converter serializes the Bidding object as the bid payload.
     */
    @POST("/v1/driver/{driver_id}/trip/{trip_id}/bid/submit")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> submitBid(@Path("trip_id") int tripId, @Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body Bidding body);

    /**
     * This PUT has no body. It targets a trip that was created by a road pickup.
     */
    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/cancel_road_pickup")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> cancelRoadPickup(@Path("driver_id") int driverId, @Path("trip_id") int tripId, @Header("Authorization") String authToken);

    /**
     * Only the trip id is in the URL, with no driver id. Void drops any response body.
     */
    @POST("/v1/trip/{tripId}/update_mobile")
    @Headers("Content-Type: application/json")
    Call<Void> updateMobile(@Body RpAddPhone body, @Path("tripId") int tripId, @Header("Authorization") String authToken);

    /**
     * The rejection reason travels as a serialized TripRejectReason body.
     */
    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/rejected")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> rejectTrip(@Path("driver_id") int driverId, @Path("trip_id") int tripId, @Body TripRejectReason tripRejectReason, @Header("Authorization") String authToken);

    /**
     * Like startTrip, this takes the trip id first, sends a map body and returns a JSON reply.
     */
    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/arrived")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> markArrived(@Path("trip_id") int tripId, @Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body HashMap<String, Object> map);
}
