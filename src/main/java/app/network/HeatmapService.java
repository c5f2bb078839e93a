/*
 * Requests heatmap data by bounding box, by heatmap id, or by zone with a weight range, each
 * through one HeatmapApi call.
 */
package app.network;

import app.network2.HeatmapApi;
import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;
import retrofit2.Call;
import okhttp3.ResponseBody;

/**
 * Heatmap calls. All return ResponseBody, so callers parse the body themselves.
 */
public class HeatmapService {
    HeatmapApi repository = new HeatmapApi();

    /**
     * An OkHttp ResponseBody must be closed after reading, or its connection is not released.
     */
    public Call<ResponseBody> getHeatmap(String token, BoundingBoxRequest request) {
        return repository.getHeatmapByBounds(token,request);
    }
    public Call<ResponseBody> getHeatmapZone(String token, int userId, int heatmapId) {
        return repository.getHeatmap(token,heatmapId);
    }

    /**
     * maxWeight comes before minWeight both here and in getHeatmapByLocation.
     */
    public Call<ResponseBody> getHeatmapPoints(String token, int userId, int zoneId, double maxWeight, double minWeight) {
        return repository.getHeatmapByLocation(token,zoneId,maxWeight,minWeight);
    }
}
