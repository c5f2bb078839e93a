/*
 * Fetches a driver's income-statement config and then files a statement request with a prebuilt
 * request body.
 */
package app.api2;

import com.google.gson.JsonObject;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Income statement API
 */
public interface IncomeStatementApi {

    @GET("/v1/driver/{driver_id}/incomestatement/config")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getIncomeStatementConfig(@Header("Authorization") String authToken, @Path("driver_id") int driverId);

    /**
     * The RequestBody is sent as is, with no converter, but the declared Content-Type overrides
     * its own media type. Void drops any response body.
     */
    @POST("/v1/driver/{driver_id}/incomestatement/request")
    @Headers("Content-Type: application/json")
    Call<Void> requestIncomeStatement(@Header("Authorization") String authToken, @Body RequestBody body, @Path("driver_id") int driverId);
}
