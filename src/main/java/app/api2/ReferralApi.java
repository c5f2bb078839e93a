/*
 * Declares the referral endpoints as a Retrofit service: claiming a referral, sending an invite
 * and listing a driver's invitees.
 */
package app.api2;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ReferralApi {

    /**
     * Both claim and invite take a raw RequestBody built by the caller and discard any reply body,
     * reporting only the status code.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/referral/claim")
    Call<Void> claimReferral(@Header("Authorization") String auth,
                                             @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/v1/referral/invite")
    Call<Void> inviteReferral(@Header("Authorization") String auth,
                                            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @GET("/v1/referral/invitees/{driver_id}")
    Call<com.google.gson.JsonObject> getReferralInvitees(@Header("Authorization") String auth,
                                               @Path("driver_id") int driverID);
}
