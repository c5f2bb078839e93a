/*
 * Builds a LayupApi Retrofit service once, in the constructor, and hands out its getLayupCourses
 * calls through getRideStatus, unexecuted.
 */
package app.network2;

import app.api2.LayupApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class RideRepository {
    @Inject
    Retrofit component;

    LayupApi service;

    public RideRepository() {
        // Injection must come first: component.create below dereferences the field, so a null
        // component throws here.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(LayupApi.class);
    }

    /**
     * The layup (e-learning) courses of the driver with this id.
     */
    public Call<JsonObject> getRideStatus(String token, int driverId) {
        return service.getLayupCourses(token, driverId);
    }
}
