/*
 * Declares the chat read-status and chat-configuration endpoints as a Retrofit service.
 */
package app.api2;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ChatApi {

    /**
     * The raw RequestBody is sent as the caller built it; roomID and clientType are
     * percent-encoded into the path.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/chat/readstatus/roomid/{roomID}/client/{clientType}")
    Call<Void> updateChatReadStatus(@Header("Authorization") String auth,
                                             @Path("roomID") String roomID,
                                             @Path("clientType") String clientType,
                                             @Body RequestBody body);

    /**
     * Sends both the app version name and the version code as headers, along with the trip id
     * taken as text.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/chat/configuration/driver/{trip_id}")
    Call<com.google.gson.JsonObject> getChatConfiguration(@Header("Authorization") String auth,
                                                  @Header("App-Version") String appVersion,
                                                  @Header("App-Version-code") String versionCode,
                                                  @Path("trip_id") String tripId);
}
