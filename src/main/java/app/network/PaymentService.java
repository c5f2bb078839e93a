package app.network;

import app.json.ResponseBody;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;
import app.network2.CompletePaymentApi;
import app.call.ApiCall;

/**
 * Single pass-through for payment completion. driverID is a string, not an int.
 */
public class PaymentService {
    CompletePaymentApi repository = new CompletePaymentApi();


    public ApiCall<ResponseBody> completePayment(CompletePaymentRequest request,String token, String driverID) {
        return repository.completePayment(request,token, driverID);
    }

}
