/*
 * Manages a driver's SOS emergency contacts (add, list and delete) and sends an SOS help request.
 * The driver id is always the first argument and the auth header the last.
 */
package app.api2;

import com.melrara.driver.repository.api.request.EmergencyContactReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * SOS API
 */
public interface SosApi {
    /**
     * The configured converter serializes the EmergencyContactReq. Void discards any response
     * body.
     */
    @POST("/v1/driver/{driver_id}/sos/contact")
    @Headers("Content-Type: application/json")
    Call<Void> addEmergencyContact(@Path("driver_id") int driverId, @Body EmergencyContactReq body, @Header("Authorization") String authToken);

    @GET("/v1/driver/{driver_id}/sos/contact")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getEmergencyContacts(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    @POST("/v1/driver/{driver_id}/sos/help")
    @Headers("Content-Type: application/json")
    Call<Void> sendSosHelp(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /**
     * The contact number is a String path value, and a "/" inside it is encoded as %2F rather than
     * splitting the path.
     */
    @DELETE("/v1/driver/{driver_id}/sos/contact/{contact_no}")
    @Headers("Content-Type: application/json")
    Call<Void> deleteEmergencyContact(@Path("driver_id") int driverId, @Path("contact_no") String contactNo, @Header("Authorization") String authToken);
}
