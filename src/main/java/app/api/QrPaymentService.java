package app.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import app.callback.Callback;
import app.callback.ImageLoadListener;

import com.google.gson.JsonObject;
import com.melrara.driver.activity.trip.QRAllActivity;
import com.melrara.driver.repository.api.request.AlipayQrRequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONObject;

/**
 * Image loaders report through ImageLoadListener with a trailing flag. loadAlipayQrImage passes
 * true; the other two loaders pass false.
 */
public class QrPaymentService extends BaseApiHandler {
    // Create an instance of the QR payment API service
    private app.network.QrPaymentService qrApi = new app.network.QrPaymentService();
    private Context context;

    public QrPaymentService(Context context) {
        this.context = context;
    }

    /**
     * Sends a QR payment request to the server.
     * @param callback The callback to notify of success or failure
     * @param accessToken The access token for authentication
     * @param requestBody The request body containing payment details
     */
    public void sendPaymentRequest(Callback callback, String accessToken, RequestBody requestBody) {
        // onComplete fires before the request is enqueued. All reading of the reply is left to
        // processResponse.
        callback.onComplete();
        // Call the API to generate a QR code
        qrApi.generateQr(accessToken, requestBody).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Handle failure
                callback.onError("onFailure : " + t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Handle success
                processResponse(callback, response);
            }
        });
    }

    /**
     * Checks the status of a QR payment transaction.
     * @param callback The callback to notify of success or failure
     * @param transactionId The ID of the transaction to check
     * @param userId The ID of the user
     * @param cardTypeId The ID of the card type
     */
    public void checkQrPaymentStatus(Callback callback, String transactionId, int userId, int cardTypeId) {
        callback.onComplete();
        // Call the API to check the payment status
        qrApi.checkPaymentStatus(transactionId, userId, cardTypeId).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Handle failure
                callback.onError("onFailure : " + t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Process the response
                processResponse(callback, response);
                // processResponse has already seen this reply. The block below may notify the
                // callback again for a 200 or an exception.
                try {
                    // A 400 is only logged. Codes other than 400 and 200 get no callback from this
                    // block.
                    if (response.code() == 400) {
                        // errorBody().string() reads and closes the stream, so the error body can
                        // be read only once.
                        Log.d("QR", "CHECK QR ERROR - FULL RESPONSE: " + response.errorBody().string());
                    } else if (response.code() == 200) {
                        // getInt throws if "payment_status" or "payment_method" is missing or not
                        // numeric. The catch reports that through onError.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        int paymentStatus = jsonObject.getInt("payment_status");
                        int paymentMethod = jsonObject.getInt("payment_method");
                        Log.i("QR Status", "payment status" + jsonObject.toString());
                        // Check if payment was successful
                        if (paymentStatus == 1) {
                            // Only payment_status 1 counts as success; every other value is
                            // reported as "QR Payment Failed!".
                            QRAllActivity.QrPaymentResponse newQrPaymentResponse = new QRAllActivity.QrPaymentResponse();
                            newQrPaymentResponse.methodId = paymentMethod;
                            newQrPaymentResponse.message = "Sucess";
                            callback.onSuccess(newQrPaymentResponse);
                        } else {
                            callback.onError("QR Payment Failed!");
                        }
                    }
                } catch (Exception e) {
                    // Handle exception
                    Log.i("QR Status", "exception" + e.toString());
                    callback.onError(e.toString());
                }
            }
        });
    }

    /**
     * Loads an Alipay QR code image from the server.
     * @param listener The listener to notify about the loading status
     * @param requestModel The request body containing QR generation details
     * @param imageView The ImageView to display the loaded image
     * @param accessToken The access token for authentication
     */
    public void loadAlipayQrImage(ImageLoadListener listener, AlipayQrRequest requestModel, ImageView imageView, String accessToken) {
        listener.onComplete();
        // Call the API to create an Alipay QR code
        qrApi.createAlipayQr(requestModel, accessToken).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Handle failure
                listener.onResult("onFailure : " + t.getMessage(), true);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Handle success by loading the image
                if(response.body() != null) {
                    // Retrofit leaves body() null for unsuccessful responses, so error codes land
                    // in the else branch. decodeStream returns null for bytes it cannot decode,
                    // and that null is passed on to showImage.
                    Bitmap responseBitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    response.body().close();
                    listener.showImage(responseBitmap, imageView, true);
                } else {
                    listener.onResult("Response Body Empty", true);
                }
            }
        });
    }

    /**
     * Refreshes an Alipay QR code image.
     * @param listener The listener to notify about the loading status
     * @param requestModel The request body containing QR generation details
     * @param imageView The ImageView to display the refreshed image
     * @param accessToken The access token for authentication
     */
    public void loadSecondaryQrImage(ImageLoadListener listener, AlipayQrRequest requestModel, ImageView imageView, String accessToken) {
        listener.onComplete();
        // Call the API to refresh the Alipay QR code
        qrApi.refreshAlipayQr(requestModel, accessToken).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Handle failure
                listener.onResult("onFailure : " + t.getMessage(), false);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Handle success by loading the image
                if(response.body() != null) {
                    // Same as the Alipay loader, except the flag passed to the listener is false.
                    Bitmap responseBitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    response.body().close();
                    listener.showImage(responseBitmap, imageView, false);
                } else {
                    listener.onResult("Response Body Empty", false);
                }
            }
        });
    }

    /**
     * Loads a QR code image using a transaction ID and QR code.
     * @param listener The listener to notify about the loading status
     * @param transactionId The ID of the transaction
     * @param qrCode The QR code content
     * @param imageView The ImageView to display the loaded image
     */
    public void loadQrImageByCode(ImageLoadListener listener, String transactionId, String qrCode, ImageView imageView) {
        listener.onComplete();
        // Call the API to get the QR code status
        qrApi.getQrStatus(transactionId, qrCode).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Handle failure
                listener.onResult("onFailure : " + t.getMessage(), false);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Handle success by loading the image
                if(response.body() != null) {
                    Bitmap responseBitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    response.body().close();
                    listener.showImage(responseBitmap, imageView, false);
                } else {
                    listener.onResult("Response Body Empty", false);
                }
            }
        });
    }
}
