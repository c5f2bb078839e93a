/*
 * Declares the driver complaint endpoints as a Retrofit service: listing ongoing and past
 * complaints, reading one complaint and the complaint configuration, creating, replying to and
 * rating complaints, rating FAQ answers and uploading files. Every call carries the caller's token
 * as Authorization and a Language header. Request bodies are free-form maps that Gson turns into
 * JSON objects, so key names and value types are not checked at compile time.
 */
package app.api2;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ComplaintApi {

    /**
     * Identical in path and parameters to getPastComplaintsList; a null lastDate is left out of
     * the query string.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/complaint/past/driver/{driverId}")
    Call<com.google.gson.JsonObject> getPastComplaints(
            @Header("Authorization") String auth,
            @Header("Language") String language,
            @Path("driverId") int driverId,
            @Query("lastDate") String lastDate);
    /**
     * Void result: any response body is discarded and only the status code reaches the caller.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/complaint/reply")
    Call<Void> replyToComplaint(@Header("Authorization") String auth,
                                                         @Header("Language") String language,
                                                         @Body HashMap<String, Object> reqBodyNew);
    @Headers("Content-Type: application/json")
    @POST("/v1/complaint")
    Call<com.google.gson.JsonObject> createComplaint(@Header("Authorization") String auth,
                                                @Header("Language") String language,
                                                @Body HashMap<String, Object> reqBodyNew
    );

    /**
     * The path names the complaint before the driver while the parameters come in the other order.
     * Retrofit binds them by annotation name, so a call with (5, 12) requests
     * /v1/complaint/12/driver/5.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/complaint/{complaint_id}/driver/{driver_id}")
    Call<com.google.gson.JsonObject> getComplaintDetails(@Header("Authorization") String auth,
                                                 @Header("Language") String language,
                                                 @Path("driver_id") int driverId,
                                                 @Path("complaint_id") int complaintID);
    /**
     * Needs only the token and language; no driver id is sent.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/complaint/configuration")
    Call<com.google.gson.JsonObject> getComplaintConfiguration(@Header("Authorization") String auth,
                                                       @Header("Language") String language);

    /**
     * Takes no lastDate, unlike the past-complaint calls.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/complaint/ongoing/driver/{driverId}")
    Call<com.google.gson.JsonObject> getOngoingComplaints(@Header("Authorization") String auth,
                                                  @Header("Language") String language,
                                                  @Path("driverId") int driverId);

    @Headers("Content-Type: application/json")
    @GET("/v1/complaint/past/driver/{driverId}")
    Call<com.google.gson.JsonObject> getPastComplaintsList(@Header("Authorization") String auth,
                                                          @Header("Language") String language,
                                                          @Path("driverId") int driverId,
                                                          @Query("lastDate") String lastDate);

    /**
     * Sent as a PUT, unlike submitFaqRating, which posts its rating map.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/complaint/rate")
    Call<Void> rateComplaint(@Header("Authorization") String auth,
                                              @Header("Language") String language,
                                              @Body HashMap<String, Object> rating
    );

    @Headers("Content-Type: application/json")
    @POST("/v1/complaint/issue/faq/rating")
    Call<Void> submitFaqRating(@Header("Authorization") String auth,
                                                @Header("Language") String language,
                                                @Body HashMap<String, Object> rating
    );

    /**
     * Sends the param map as a JSON body, not as a multipart upload.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/complaint/upload")
    Call<Void> uploadComplaintFile(@Header("Authorization") String auth,
                                                        @Header("Language") String language,
                                                        @Body HashMap<String, Object> param);
}
