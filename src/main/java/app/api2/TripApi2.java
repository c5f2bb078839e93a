package app.api2;

import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.melrara.driver.utility.Bidding;

import java.util.HashMap;

import em.Call;
import gm.Body;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.POST;
import gm.PUT;
import gm.Path;

/**
 * Trip API
 */
public interface TripApi2 {

    /**
     * The driver id is a String here, while every other call in this interface takes an int.
     */
    @POST("/v1/driver/{driverId}/trip/{tripId}/complete_payment")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> completePayment(@Header("Authorization") String authToken, @Body HashMap<String, Object> map, @Path("driverId") String driverId, @Path("tripId") int tripId);

    @GET("/v1/driver/{driver_id}/trip/{trip_id}")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getTripDetail(@Path("driver_id") int driverId, @Path("trip_id") int tripId, @Header("Authorization") String authToken);

    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/started")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> startTrip(@Path("trip_id") int tripId, @Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body HashMap<String, Object> map);

    /**
     * The trip id is a long only here; elsewhere in this interface it is an int.
     */
    @GET("/v1/driver/{driver_id}/trip/{trip_id}/detail_screen")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getTripDetailScreen(@Header("Authorization") String authToken, @Path("trip_id") long tripId, @Path("driver_id") int driverId);

    /**
     * Road pickup submission uses the v2 prefix, while cancelRoadPickup stays on v1.
     */
    @POST("/v2/driver/{driver_id}/roadPickup")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> submitRoadPickup(@Body RpLocationInfo body, @Path("driver_id") int driverId, @Header("Authorization") String authToken);

    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/accepted")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> acceptTrip(@Path("trip_id") int tripId, @Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /**
     * The bid travels in a Bidding body, whereas acceptTrip sends no body at all.
     */
    @POST("/v1/driver/{driver_id}/trip/{trip_id}/bid/submit")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> submitBid(@Path("trip_id") int tripId, @Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body Bidding body);

    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/cancel_road_pickup")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> cancelRoadPickup(@Path("driver_id") int driverId, @Path("trip_id") int tripId, @Header("Authorization") String authToken);

    /**
     * This path has no driver segment, and the call returns Call<Void>.
     */
    @POST("/v1/trip/{tripId}/update_mobile")
    @Headers("Content-Type: application/json")
    Call<Void> updateMobile(@Body RpAddPhone body, @Path("tripId") int tripId, @Header("Authorization") String authToken);

    /**
     * Rejection carries its reason as a TripRejectReason body.
     */
    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/rejected")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> rejectTrip(@Path("driver_id") int driverId, @Path("trip_id") int tripId, @Body TripRejectReason tripRejectReason, @Header("Authorization") String authToken);

    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/arrived")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> markArrived(@Path("trip_id") int tripId, @Path("driver_id") int driverId, @Header("Authorization") String authToken, @Body HashMap<String, Object> map);
}
