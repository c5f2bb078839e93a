package app.api2;

import com.melrara.driver.repository.api.request.DriverShiftRequest;
import em.Call;
import gm.Body;
import gm.Header;
import gm.Headers;
import gm.PUT;
import gm.Path;

/**
 * Driver shift API
 */
public interface DriverShiftApi {

    /**
     * Shift end and start differ only in the OUT or IN path suffix; both take the same
     * DriverShiftRequest body and token.
     */
    @PUT("/v1/driver/{driverId}/shift/OUT")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> endShift(@Header("Authorization") String token, @Body DriverShiftRequest body, @Path("driverId") String driverId);

    @PUT("/v1/driver/{driverId}/shift/IN")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> startShift(@Header("Authorization") String token, @Body DriverShiftRequest body, @Path("driverId") String driverId);
}
