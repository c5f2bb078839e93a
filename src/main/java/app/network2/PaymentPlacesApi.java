package app.network2;

import android.util.Log;

import app.api2.PaymentLocationApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import em.b_2;
import em.s_2;
import app.json.o_2;

import javax.inject.Inject;

/**
 * Payment location calls. Tokens pass through unchanged, without a Bearer prefix.
 */
public class PaymentPlacesApi {
    @Inject
    s_2 component;

    PaymentLocationApi service;

    public PaymentPlacesApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        service = component.d(PaymentLocationApi.class);
    }

    public b_2<o_2> getAllPaymentPlaces(String token) {
        return service.getPaymentLocationTypes(token);
    }

    public b_2<o_2> getNearbyPaymentPlaces(double latitude, double longitude, int radius, String token) {
        Log.wtf("PaymentPlacesApi", "PaymentPlacesApi : " + latitude + "," + longitude + "," + radius);
        // Here the token goes last, after the coordinates and the radius.
        return service.getPaymentLocationsV2(latitude, longitude, radius, token);
    }

    public b_2<o_2> getPaymentPlaceDetails(String token, int placeId) {
        return service.getPaymentLocationsByType(token, placeId);
    }
}
