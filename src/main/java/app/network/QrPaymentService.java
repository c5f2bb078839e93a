package app.network;

import app.json.ResponseBody;
import app.network2.AlipayPaymentApi;
import com.melrara.driver.repository.api.request.AlipayQrRequest;
import app.call.ApiCall;
import app.http.RawResponse;
import app.http.RequestBody;

/**
 * QR payment calls. The Alipay methods return RawResponse rather than a parsed ResponseBody.
 */
public class QrPaymentService {
    private AlipayPaymentApi repository = new AlipayPaymentApi();

    public ApiCall<ResponseBody> generateQr(String token, RequestBody requestBody) {
        return repository.generateQr(token, requestBody);
    }

    public ApiCall<ResponseBody> checkPaymentStatus(String token, int driverId, int paymentId) {
        return repository.checkPaymentStatus(token, driverId, paymentId);
    }

    /**
     * Create and refresh both take the same AlipayQrRequest type, with token last.
     */
    public ApiCall<RawResponse> createAlipayQr(AlipayQrRequest request, String token) {
        return repository.createAlipayQr(request, token);
    }

    public ApiCall<RawResponse> refreshAlipayQr(AlipayQrRequest request, String token) {
        return repository.refreshAlipayQr(request, token);
    }

    public ApiCall<RawResponse> getQrStatus(String token, String qrId) {
        return repository.getQrStatus(token, qrId);
    }
}
