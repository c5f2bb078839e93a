package app.api2;

import com.melrara.driver.repository.api.request.EmergencyContactReq;

import em.Call;
import gm.Body;
import gm.DELETE;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.POST;
import gm.Path;

/**
 * SOS API
 */
public interface SosApi {
    @POST("/v1/driver/{driver_id}/sos/contact")
    @Headers("Content-Type: application/json")
    Call<Void> addEmergencyContact(@Path("driver_id") int driverId, @Body EmergencyContactReq body, @Header("Authorization") String authToken);

    @GET("/v1/driver/{driver_id}/sos/contact")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getEmergencyContacts(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /**
     * The help request sends no body; only the driver id and token are sent with it.
     */
    @POST("/v1/driver/{driver_id}/sos/help")
    @Headers("Content-Type: application/json")
    Call<Void> sendSosHelp(@Path("driver_id") int driverId, @Header("Authorization") String authToken);

    /**
     * contact_no is a String path segment, so leading zeros and a plus sign survive; it names the
     * contact to delete.
     */
    @DELETE("/v1/driver/{driver_id}/sos/contact/{contact_no}")
    @Headers("Content-Type: application/json")
    Call<Void> deleteEmergencyContact(@Path("driver_id") int driverId, @Path("contact_no") String contactNo, @Header("Authorization") String authToken);
}
