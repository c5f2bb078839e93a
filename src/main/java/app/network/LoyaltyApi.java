/*
 * Wraps the loyalty endpoints, which return status and about text per driver, plus the terms. Each
 * method returns a Retrofit call that has not run yet, and the caller runs it and reads the
 * JsonObject.
 */
package app.network;

import app.api2.LoyaltyService;
import com.melrara.driver.config.dagger.ComponentHolder;

import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class LoyaltyApi {
    @Inject
    Retrofit component;

    LoyaltyService service;

    public LoyaltyApi() {
        // Injection must come before create, which reads the component field.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(LoyaltyService.class);
    }

    public Call<JsonObject> fetchInfo(int driverId, String token) {
        return service.getLoyaltyStatus(driverId, token);
    }

    public Call<JsonObject> fetchAboutInfo(int driverId, String token) {
        return service.getLoyaltyAbout(driverId, token);
    }

    /**
     * The terms request takes no driver id, only the token.
     */
    public Call<JsonObject> fetchTerms(String token) {
        return service.getTermsAndConditions(token);
    }
}
