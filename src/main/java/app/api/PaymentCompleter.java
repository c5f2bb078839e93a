/*
 * Sends the payment-completion request for a trip and reduces the reply to a Callback outcome.
 * completePayment signals onComplete, enqueues the call on PaymentService and routes every HTTP
 * reply to onPaymentResponse, while transport failures go straight to onError. Only HTTP 200 with
 * data.status equal to 1 counts as success. A different HTTP code or status pushes a
 * COMPLETE_PAYMENT_ERROR analytics event and reports onError.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.network.PaymentService;

import com.melrara.driver.repository.api.request.CompletePaymentRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentCompleter {
    private PaymentService paymentService = new PaymentService();

    private Context context;

    public PaymentCompleter(Context context) {
        this.context = context;
    }

    /**
     * The code argument is the value of response.code() passed by completePayment. Any code other
     * than 200, including 201 or 204, is treated as a failure; for non-2xx responses Retrofit
     * leaves body() null, so the "Error" property holds the text "null".
     */
    private void onPaymentResponse(Callback callback, int code, Response<JsonObject> response) {
        try {
            if (code != 200) {
                try{
                    // Analytics failures are swallowed so that the error callback below still
                    // runs.
                    CleverTapWrapper cleverTapWrapper = new CleverTapWrapper(context);
                    HashMap<String, Object> map = new HashMap();
                    map.put("Status",response.code() + "");
                    map.put("Error",String.valueOf(response.body()));
                    cleverTapWrapper.pushEventWithProperties("COMPLETE_PAYMENT_ERROR",map);
                }catch (Exception e){

                }
                callback.onError("onFailure : " + code);
                return;
            }

            Log.d("endtrip", "payment api statusCode == 200");

            // A null body, a missing "data" object or a missing "status" field throws, and the
            // outer catch reports the exception text instead of the fixed failure message. For
            // example, {"data":{"status":0}} gives "Payment Failed".
            JSONObject jsonObject = new JSONObject(response.body().toString());

            Log.d("endtrip", jsonObject.toString());

            JSONObject dataObject = jsonObject.getJSONObject("data");
            int status = dataObject.getInt("status");

            if (status == 1) {
                callback.onSuccess("Payment Success");
            } else {
                try{
                    CleverTapWrapper cleverTapWrapper = new CleverTapWrapper(context);
                    HashMap<String, Object> map = new HashMap();
                    map.put("Status",response.code() + "");
                    map.put("Error",response.body().toString());
                    cleverTapWrapper.pushEventWithProperties("COMPLETE_PAYMENT_ERROR",map);
                }catch (Exception e){

                }
                callback.onError("Payment Failed");
            }

        } catch (Exception e) {
            Log.d("endtrip", e.toString());

            callback.onError(e.toString());
        }
    }

    public void completePayment(Callback callback, CompletePaymentRequest request, String id, String securityToken) {
        Log.d("endtrip", "payment api - fare = " + request.getFare());

        // onComplete fires before the request is sent, so callers receive it ahead of onSuccess or
        // onError.
        callback.onComplete();

        paymentService.completePayment(request, id, securityToken).enqueue(new retrofit2.Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onPaymentResponse(callback, response.code(), response);
            }
        });
    }
}
