/*
 * Declares Retrofit endpoints for sign-in, sign-in verification, driver profile updates,
 * referrals, image upload, messages, agent creation and location config. A Retrofit instance turns
 * each method into a Call that sends nothing until it is executed or enqueued, and each Call can
 * run once. Map bodies go to the configured converter for serialization. Most responses come back
 * as untyped Gson objects, so callers read fields by name.
 */
package app.api2;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * User API
 */
public interface AccountApi {

    /**
     * The Void type makes Retrofit discard any response body, so callers see only the status code
     * and headers.
     */
    @POST("/v1/auth")
    @Headers("Content-Type: application/json")
    Call<Void> authenticate(@Body HashMap<String, Object> map);

    @PUT("/v1/driver/self")
    @Headers({"Content-Type: application/json", "X-Error-Response-Version: v2"})
    Call<com.google.gson.JsonObject> updateDriverProfile(@Body HashMap<String, Object> map);

    @POST("/v1/referral/validate")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> validateReferral(@Body HashMap<String, Object> map);

    /**
     * The int device_type goes out as its decimal string, so 2 becomes the header value "2".
     */
    @POST("/v1/auth/verify")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> verifyAuth(@Header("device_type") int type, @Header("device_token") String deviceToken, @Body HashMap<String, Object> map);

    @POST("v1/uploadimage")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> uploadImage(@Body HashMap<String, String> map);

    /**
     * With no leading slash, this path resolves against the base URL's own path rather than the
     * host root. Each element of keys becomes its own parameter, so {"a","b"} gives keys=a&keys=b.
     */
    @GET("v1/messages")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getMessages(@Header("reference_id") int referenceId, @Query("keys") String[] keys);

    @POST("/v1/agent")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> createAgent(@Body HashMap<String, String> map);

    /**
     * The coordinates travel as request headers, not as query parameters. Each element of
     * operations is repeated as a separate operations parameter.
     */
    @GET("/v2/config?")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getLocationConfig(@Header("lat") double lat, @Header("lon") double lon, @Header("reference_id") int referenceId, @Query("operations") String[] operations);

    @GET("/v1/referral/{contact_number}")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getReferralStatus(@Path("contact_number") String contactNumber);
}
