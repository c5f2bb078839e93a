/*
 * Completes a payment by passing the request, token and driver id unchanged to CompletePaymentApi
 * and returning its JsonObject Call.
 */
package app.network;

import com.google.gson.JsonObject;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import app.network2.CompletePaymentApi;
import retrofit2.Call;

public class PaymentService {
    CompletePaymentApi repository = new CompletePaymentApi();


    public Call<JsonObject> completePayment(CompletePaymentRequest request,String token, String driverID) {
        return repository.completePayment(request,token, driverID);
    }

}
