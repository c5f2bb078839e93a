/*
 * Creates and checks QR payments through one repository, forwarding each argument list unchanged.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.AlipayPaymentApi;
import com.melrara.driver.repository.api.request.AlipayQrRequest;
import retrofit2.Call;
import okhttp3.ResponseBody;
import okhttp3.RequestBody;

/**
 * QR payment calls. The Alipay methods return ResponseBody rather than a parsed JsonObject.
 */
public class QrPaymentService {
    private AlipayPaymentApi repository = new AlipayPaymentApi();

    /**
     * The caller builds the OkHttp RequestBody; this method forwards it to getAlipayPaymentStatus
     * untouched.
     */
    public Call<JsonObject> generateQr(String token, RequestBody requestBody) {
        return repository.getAlipayPaymentStatus(token, requestBody);
    }

    public Call<JsonObject> checkPaymentStatus(String token, int driverId, int paymentId) {
        return repository.getTripQrStats(token, driverId, paymentId);
    }

    /**
     * createAlipayQr and refreshAlipayQr take the same request type but call generateAlipayQr and
     * generateTripQr respectively.
     */
    public Call<ResponseBody> createAlipayQr(AlipayQrRequest request, String token) {
        return repository.generateAlipayQr(request, token);
    }

    public Call<ResponseBody> refreshAlipayQr(AlipayQrRequest request, String token) {
        return repository.generateTripQr(request, token);
    }

    /**
     * Each ResponseBody returned must be closed after reading so OkHttp can release the
     * connection.
     */
    public Call<ResponseBody> getQrStatus(String token, String qrId) {
        return repository.generateDriverQr(token, qrId);
    }
}
