/*
 * Sends an event payload map, together with the auth token, to TemperatureApi.reportTemperature;
 * the response has no body.
 */
package app.network2;

import app.api2.TemperatureApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import java.util.HashMap;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class EventLogRepository {
    @Inject
    Retrofit component;

    TemperatureApi service;

    public EventLogRepository() {
        // Injection sets component before create uses it.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(TemperatureApi.class);
    }

    public Call<Void> logEvent(String authToken, int driverId, HashMap<String, Object> payload) {
        return service.reportTemperature(authToken, payload);
    }
}
