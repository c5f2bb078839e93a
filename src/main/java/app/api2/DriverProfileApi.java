/*
 * Declares driver profile, contact, bank, document and vehicle-inspection endpoints as a Retrofit
 * service, with the caller's token as Authorization on every call. Contact and bank changes come
 * in two forms: the v1 calls send typed request objects, while the v2 calls send string maps plus
 * an Otp header. Paths written without a leading slash, such as the OTP and v2 ones, resolve under
 * the base URL's path; the rest start from the host root. Void results drop the response body and
 * leave only the status code.
 */
package app.api2;

import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DriverProfileApi {

    /**
     * Posts to the same path as generateOtpWithAuth and differs only by adding the App-Version
     * header.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/driver/otp/generate")
    Call<com.google.gson.JsonObject> generateDriverOtp(
            @Body HashMap<String, Integer> request,
            @Header("Authorization") String token,
            @Header("App-Version") String appVersion
    );

    /**
     * v1 contact change: the UpdateMobileRequest object is serialized by Gson.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driver_id}/update_contact")
    Call<Void> updateMobileContact(
            @Path("driver_id") int driverId,
            @Body UpdateMobileRequest request,
            @Header("Authorization") String token
    );

    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driver_id}/update_bank_details")
    Call<Void> updateBankDetails(
            @Path("driver_id") int driverId,
            @Body UpdateBankDetailsReq request,
            @Header("Authorization") String token
    );

    @Headers("Content-Type: application/json")
    @POST("v1/driver/otp/generate")
    Call<com.google.gson.JsonObject> generateOtpWithAuth(
            @Body HashMap<String, Integer> request,
            @Header("Authorization") String token
    );

    /**
     * The otp value goes in the Otp header rather than in the body; a null otp leaves the header
     * out.
     */
    @Headers("Content-Type: application/json")
    @PUT("v2/driver/{driver_id}/update_bank_details")
    Call<Void> updateBankDetailsV2(
            @Body HashMap<String, String> request,
            @Header("Authorization") String token,
            @Path("driver_id") int driverId,
            @Header("Otp") String otp
    );

    /**
     * Takes no driver id; only the token is sent.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/bank")
    Call<com.google.gson.JsonObject> getBankDetails(@Header("Authorization") String token);

    @Headers("Content-Type: application/json")
    @POST("/v1/documents")
    Call<com.google.gson.JsonObject> uploadDocuments(
            @Body HashMap<String, Object> request,
            @Header("Authorization") String token
    );

    /**
     * PATCH with a string-to-string map, so every value must already be text; Gson writes it as a
     * flat JSON object.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v1/driver/{driver_id}/profile")
    Call<Void> updateDriverProfile(
            @Body HashMap<String, String> request,
            @Header("Authorization") String token,
            @Path("driver_id") int driverId
    );

    @Headers("Content-Type: application/json")
    @GET("/v1/document/status/driver/{driver_id}")
    Call<com.google.gson.JsonObject> getDocumentStatus(
            @Path("driver_id") int driverId,
            @Header("Authorization") String token
    );

    @Headers("Content-Type: application/json")
    @POST("/v1/vehicle/inspection")
    Call<com.google.gson.JsonObject> submitVehicleInspection(
            @Body HashMap<String, Object> request,
            @Header("Authorization") String token
    );

    @Headers("Content-Type: application/json")
    @GET("/v1/vehicle/inspection/driver/{driver_id}")
    Call<com.google.gson.JsonObject> getVehicleInspection(
            @Path("driver_id") int driverId,
            @Header("Authorization") String token
    );

    /**
     * The bio map is sent with PUT, and any reply body is dropped.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driver_id}/bio")
    Call<Void> updateDriverBio(@Path("driver_id") int driverId,
                                                            @Header("Authorization") String token,
                                                            @Body HashMap<String, Object> body);

    /**
     * Uses UpdateMobileOTPReq, a different request type from updateMobileContact, and posts to
     * reset_contact.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driver_id}/reset_contact")
    Call<Void> resetContact(@Path("driver_id") int driverId,
                                                         @Body UpdateMobileOTPReq body,
                                                         @Header("Authorization") String token);

    /**
     * Returns the driver's last password change as a JsonObject.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driver_id}/password/last-change")
    Call<com.google.gson.JsonObject> getPasswordLastChange(
            @Header("Authorization") String token,
            @Path("driver_id") int driverId
    );

    /**
     * Same shape as updateBankDetailsV2: a string map body with the otp in its own header.
     */
    @Headers("Content-Type: application/json")
    @PUT("v2/driver/{driver_id}/update_contact")
    Call<Void> updateContactV2(
            @Body HashMap<String, String> request,
            @Header("Authorization") String token,
            @Path("driver_id") int driverId,
            @Header("Otp") String otp
    );

    /**
     * The image travels inside a JSON body built from UpdateDriverProfileImageReq, not as a
     * multipart part.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driver_id}/profile_picture")
    Call<Void> uploadProfilePicture(@Path("driver_id")
                                                                           int driverId,
                                                                     @Body
                                                                           UpdateDriverProfileImageReq body,
                                                                     @Header("Authorization")
                                                                           String token);

    /**
     * Read counterpart of updateDriverProfile. This path starts from the host root, while the
     * PATCH path is relative.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driver_id}/get_profile")
    Call<com.google.gson.JsonObject> getDriverProfile(@Path("driver_id") int driverId,
                                                                         @Header("Authorization") String token);
}
