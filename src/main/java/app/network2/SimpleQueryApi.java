/*
 * Fetches one earnings record by an int request value. The access token goes unchanged to the
 * Retrofit earnings service, and the unexecuted Call is returned.
 */
package app.network2;

import app.api2.EarningsApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class SimpleQueryApi {
    @Inject
    Retrofit component;

    EarningsApi service;

    public SimpleQueryApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(EarningsApi.class);
    }

    public Call<JsonObject> getRecord(String accessToken, int request) {
        return service.getEarnings(accessToken, request);

    }
}
