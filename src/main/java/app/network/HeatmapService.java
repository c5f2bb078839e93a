package app.network;

import app.network2.HeatmapApi;
import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;
import app.call.ApiCall;
import app.http.RawResponse;

/**
 * Heatmap calls. All return RawResponse, so callers parse the body themselves.
 */
public class HeatmapService {
    HeatmapApi repository = new HeatmapApi();

    /**
     * The bounding box request object is forwarded unchanged.
     */
    public ApiCall<RawResponse> getHeatmap(String token, BoundingBoxRequest request) {
        return repository.getHeatmapByBounds(token,request);
    }
    public ApiCall<RawResponse> getHeatmapZone(String token, int userId, int heatmapId) {
        return repository.getHeatmap(token,heatmapId);
    }

    /**
     * maxWeight is passed before minWeight, and their order is not checked here.
     */
    public ApiCall<RawResponse> getHeatmapPoints(String token, int userId, int zoneId, double maxWeight, double minWeight) {
        return repository.getHeatmapByLocation(token,zoneId,maxWeight,minWeight);
    }
}
