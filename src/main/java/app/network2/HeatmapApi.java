/*
 * Fetches surge heat data from a Retrofit service as raw ResponseBody objects, so the caller has
 * to parse the response. Tokens are passed through unchanged.
 */
package app.network2;

import android.util.Log;

import app.api2.SurgeApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import retrofit2.Call;
import retrofit2.Retrofit;

import javax.inject.Inject;

public class HeatmapApi {
    @Inject
    Retrofit component;

    SurgeApi service;

    public HeatmapApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(SurgeApi.class);
    }

    public Call<ResponseBody> getHeatmapByBounds(String token, BoundingBoxRequest request) {
        // Converts the bounding box to JSON text and wraps it as a UTF-8 JSON request body. The
        // service therefore receives the bytes as they are, without a converter step.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toJsonObject().toString());
        return service.getBoundingBoxSurgeBoost(token, body);
    }


    public Call<ResponseBody> getHeatmap(String bearerToken, int regionId) {
        // Logs the region id first; getHeatmapByLocation uses the same log tag.
        Log.i("HEATMAP H", "" + regionId);
        return service.getHeatData( bearerToken,regionId);
    }

    public Call<ResponseBody> getHeatmapByLocation(String bearerToken, int regionId, double latitude, double longitude) {
        Log.i("HEATMAP H", "" + regionId);
        return service.getSurgeBoost( bearerToken,regionId,latitude,longitude);
    }
}
