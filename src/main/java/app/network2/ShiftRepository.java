/*
 * Wraps DriverShiftApi, built once from the injected Retrofit, for starting and ending a driver's
 * shift; both methods return unexecuted Calls.
 */
package app.network2;

import app.api2.DriverShiftApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class ShiftRepository {
    @Inject
    Retrofit component;

    DriverShiftApi service;

    public ShiftRepository() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(DriverShiftApi.class);
    }

    public Call<JsonObject> startShift(DriverShiftRequest request, String authHeader, String driverId) {
        // The request comes first here but second in DriverShiftApi; the auth header moves to the
        // front.
        return service.startShift(authHeader, request, driverId);
    }

    public Call<JsonObject> endShift(DriverShiftRequest request, String authHeader, String driverId) {
        // Same argument reordering as startShift.
        return service.endShift(authHeader, request, driverId);
    }
}
