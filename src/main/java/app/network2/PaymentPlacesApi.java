/*
 * Queries payment locations from a Retrofit service, passing the token through unchanged.
 */
package app.network2;

import android.util.Log;

import app.api2.PaymentLocationApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;

import javax.inject.Inject;

public class PaymentPlacesApi {
    @Inject
    Retrofit component;

    PaymentLocationApi service;

    public PaymentPlacesApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(PaymentLocationApi.class);
    }

    public Call<JsonObject> getAllPaymentPlaces(String token) {
        return service.getPaymentLocationTypes(token);
    }

    public Call<JsonObject> getNearbyPaymentPlaces(double latitude, double longitude, int radius, String token) {
        // Logs the coordinates and radius through Log.wtf. The service takes the token last, in
        // the same order as this method's parameters.
        Log.wtf("PaymentPlacesApi", "PaymentPlacesApi : " + latitude + "," + longitude + "," + radius);
        return service.getPaymentLocationsV2(latitude, longitude, radius, token);
    }

    public Call<JsonObject> getPaymentPlaceDetails(String token, int placeId) {
        // Forwards placeId to the service's getPaymentLocationsByType endpoint.
        return service.getPaymentLocationsByType(token, placeId);
    }
}
