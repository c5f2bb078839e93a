/*
 * Declares the noticeboard endpoints as a Retrofit service whose replies Gson parses straight into
 * NewsfeedMain.
 */
package app.api2;

import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NoticeboardApi {

    /**
     * filter is percent-encoded into the path. A null vehicleType drops the vehicle_type query, as
     * it does in getNoticeboard.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/noticeboard/category/{filter}")
    Call<NewsfeedMain> getNewsfeedByCategory(
            @Header("Authorization") String auth,
            @Path("filter") String filter,
            @Query("vehicle_type") String vehicleType);

    @Headers("Content-Type: application/json")
    @GET("/v1/noticeboard")
    Call<NewsfeedMain> getNoticeboard(
            @Header("Authorization") String auth,
            @Query("vehicle_type") String vehicleType
    );
}
