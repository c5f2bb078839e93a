package app.network;

import app.json.ResponseBody;
import app.network2.PaymentPlacesApi;
import app.call.ApiCall;

/**
 * Payment place lookups through PaymentPlacesApi.
 */
public class LocationService2 {
    private PaymentPlacesApi repository = new PaymentPlacesApi();

    public ApiCall<ResponseBody> getAllPaymentPlaces(String token) {
        return repository.getAllPaymentPlaces(token);
    }

    /**
     * Unlike the other two calls, token comes last here. radius is an int and is not checked here.
     */
    public ApiCall<ResponseBody> getNearbyPaymentPlaces(double lat, double lng, int radius, String token) {
        return repository.getNearbyPaymentPlaces(lat, lng, radius, token);
    }

    public ApiCall<ResponseBody> getPaymentPlaceDetails(String token, int placeId) {
        return repository.getPaymentPlaceDetails(token, placeId);
    }
}
