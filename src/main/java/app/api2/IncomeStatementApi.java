package app.api2;

import app.json.ResponseBody;
import ej.RequestBody;
import em.Call;
import gm.Body;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.POST;
import gm.Path;

/**
 * Income statement API
 */
public interface IncomeStatementApi {

    @GET("/v1/driver/{driver_id}/incomestatement/config")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getIncomeStatementConfig(@Header("Authorization") String authToken, @Path("driver_id") int driverId);

    /**
     * Returns Call<Void>, so the statement itself never comes back in this response.
     */
    @POST("/v1/driver/{driver_id}/incomestatement/request")
    @Headers("Content-Type: application/json")
    Call<Void> requestIncomeStatement(@Header("Authorization") String authToken, @Body RequestBody body, @Path("driver_id") int driverId);
}
