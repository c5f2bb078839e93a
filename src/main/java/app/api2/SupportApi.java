package app.api2;

import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import em.Call;
import gm.Body;
import gm.GET;
import gm.Header;
import gm.Headers;
import gm.POST;
import gm.Query;

/**
 * Support API
 */
public interface SupportApi {

    /**
     * Returns Call<Void>, so success is judged from the status alone.
     */
    @POST("v1/support")
    @Headers("Content-Type: application/json")
    Call<Void> submitSupportRequest(@Header("Authorization") String authToken, @Body DriverSupportReqGo body);

    /**
     * Reasons are filtered by the service_group_code query parameter.
     */
    @GET("v1/support/reasons")
    @Headers("Content-Type: application/json")
    Call<app.json.ResponseBody> getSupportReasons(@Header("Authorization") String authToken, @Query("service_group_code") String serviceGroupCode);
}
