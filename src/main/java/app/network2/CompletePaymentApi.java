/*
 * Turns a CompletePaymentRequest into a flat key–value body. It sends that body, a Bearer-prefixed
 * token, the extra string and the request's trip id to the trip service's completePayment
 * endpoint.
 */
package app.network2;

import android.util.Log;

import app.api2.TripApi2;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;

import java.util.HashMap;

import javax.inject.Inject;

public class CompletePaymentApi {
    @Inject
    Retrofit component;

    TripApi2 service;

    public CompletePaymentApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(TripApi2.class);
    }

    public Call<JsonObject> completePayment(CompletePaymentRequest completePaymentRequest, String accessToken, String s) {

        // The map keys are the body's field names. duration is always sent as 0, no matter what
        // the request holds.
        HashMap<String, Object> boostRequest = new HashMap<>();
        boostRequest.put("total_fare", completePaymentRequest.getFare());
        boostRequest.put("distance",completePaymentRequest.getDistance());
        boostRequest.put("duration",0);
        boostRequest.put("waiting_time",completePaymentRequest.getWaitingTime());
        boostRequest.put("payment_module_id",completePaymentRequest.getMethodId());
        boostRequest.put("passenger_discount",completePaymentRequest.getPassengerDiscount());
        boostRequest.put("filter_charges",completePaymentRequest.getFilterCharges());
        boostRequest.put("surge_amount",completePaymentRequest.getSurgeAmount());
        boostRequest.put("waiting_fare",completePaymentRequest.getWaitingCost());
        boostRequest.put("night_fare",completePaymentRequest.getNightFare());
        Log.i("NEW_GO_PAYMENT",""+boostRequest.toString());

        // The third argument, s, is forwarded unchanged, and the trip id is read from the request
        // object.
        return service.completePayment("Bearer "+accessToken, boostRequest,s,completePaymentRequest.getTripId());
    }
}
