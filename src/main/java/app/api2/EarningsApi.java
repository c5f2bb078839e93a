package app.api2;

import em.Call;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.Path;

/**
 * Earnings API
 */
public interface EarningsApi {

    @GET("/v1/driver/{driverId}/earnings")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getEarnings(@Header("Authorization") String authToken, @Path("driverId") int driverId);
}
