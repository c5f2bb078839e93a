package app.network2;

import app.api2.TripHistoryApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.PresentTripResponse;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class PresentTripRepository {
    @Inject
    Retrofit component;

    TripHistoryApi service;

    public PresentTripRepository() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(TripHistoryApi.class);
    }

    /**
     * Trip history (v2): driver id, the filter json sent as q, then the token.
     */
    public Call<JsonObject> updatePresentTrip(int driverId, String q, String token) {
        return service.getTripHistoryV2(driverId, q, token);
    }

    public Call<PresentTripResponse> getPresentTrip(String token) {
        return service.getAssignedTrip(token);
    }

    /**
     * Trip history (v1): driver id, the filter json sent as q, then the token.
     */
    public Call<JsonObject> cancelPresentTrip(int driverId, String q, String token) {
        return service.getTripHistory(driverId, q, token);
    }
}
