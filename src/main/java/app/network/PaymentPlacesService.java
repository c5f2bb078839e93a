/*
 * Looks up payment places through PaymentPlacesApi: all of them, those near a point, or one by id.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.PaymentPlacesApi;
import retrofit2.Call;

public class PaymentPlacesService {
    private PaymentPlacesApi repository = new PaymentPlacesApi();

    public Call<JsonObject> getAllPaymentPlaces(String token) {
        return repository.getAllPaymentPlaces(token);
    }

    /**
     * Here the token comes last, after lat, lng and radius, unlike the other two methods.
     */
    public Call<JsonObject> getNearbyPaymentPlaces(double lat, double lng, int radius, String token) {
        return repository.getNearbyPaymentPlaces(lat, lng, radius, token);
    }

    public Call<JsonObject> getPaymentPlaceDetails(String token, int placeId) {
        return repository.getPaymentPlaceDetails(token, placeId);
    }
}
