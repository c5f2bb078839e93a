package app.network2;

import android.util.Log;

import app.api2.SurgeApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.heatmap.BoundingBoxRequest;
import ej.f0_2;
import ej.h0_2;
import ej.z_2;
import em.b_2;
import em.s_2;

import javax.inject.Inject;

/**
 * Surge and heat data calls. Tokens pass through unchanged, so callers supply any prefix.
 */
public class HeatmapApi {
    @Inject
    s_2 component;

    SurgeApi service;

    public HeatmapApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        service = component.d(SurgeApi.class);
    }

    public b_2<h0_2> getHeatmapByBounds(String token, BoundingBoxRequest request) {
        // The bounds are sent as raw JSON text built by toJsonObject.
        f0_2 body = f0_2.d(z_2.e("application/json; charset=utf-8"), request.toJsonObject().toString());
        return service.getBoundingBoxSurgeBoost(token, body);
    }


    public b_2<h0_2> getHeatmap(String bearerToken, int regionId) {
        Log.i("HEATMAP H", "" + regionId);
        return service.getHeatData( bearerToken,regionId);
    }

    public b_2<h0_2> getHeatmapByLocation(String bearerToken, int regionId, double latitude, double longitude) {
        Log.i("HEATMAP H", "" + regionId);
        // Uses the same log tag as getHeatmap. The coordinates follow regionId in the service
        // call.
        return service.getSurgeBoost( bearerToken,regionId,latitude,longitude);
    }
}
