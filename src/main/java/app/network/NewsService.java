/*
 * Turns news requests into Retrofit calls on VehicleNewsApi; the caller runs them and reads the
 * raw JsonObject.
 */
package app.network;

import app.api2.VehicleNewsApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class NewsService {
    @Inject
    Retrofit component;

    VehicleNewsApi service;

    public NewsService() {
        // Injection sets component before create reads it.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(VehicleNewsApi.class);
    }

    /**
     * News of one category, at most limit items.
     */
    public Call<JsonObject> getNews(String token, int categoryId, int limit) {
        // The arguments pass through unchecked, so a zero or negative limit reaches the server as
        // it is.
        return service.getPushNewsInfo(token, categoryId, limit);
    }

    /**
     * What's new for every vehicle category (category 0).
     */
    public Call<JsonObject> getWhatsNew(String token) {
        return service.getVehicleTypes(token, 0);
    }
}
