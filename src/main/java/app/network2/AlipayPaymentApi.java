/*
 * Wraps the AlipayQrApi Retrofit interface for payment-status, QR-statistics and QR-generation
 * calls, and returns Call objects that the caller still has to enqueue or execute. The constructor
 * fills the two injected Retrofit fields from the shared component and builds one service proxy
 * from each. Every public method goes through the proxy built from retrofitSecondary. Each method
 * prepends "Bearer " to its credential argument and passes it as the interface's first parameter.
 */
package app.network2;

import app.api2.AlipayQrApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.AlipayQrRequest;

import javax.inject.Inject;

public class AlipayPaymentApi {
    @Inject
    retrofit2.Retrofit retrofit;
    @Inject
    retrofit2.Retrofit retrofitSecondary;
    AlipayQrApi alipayApi;
    AlipayQrApi alipayApiSecondary;

    public AlipayPaymentApi() {
        // Injection has to run before either create() call, because both Retrofit fields stay null
        // until the component fills them.
        ComponentHolder.getInstance().getComponent().injectMembers(AlipayPaymentApi.this);
        alipayApi = retrofit.create(AlipayQrApi.class);
        ComponentHolder.getInstance().getComponent().injectMembers(AlipayPaymentApi.this);
        alipayApiSecondary = retrofitSecondary.create(AlipayQrApi.class);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getAlipayPaymentStatus(String token, okhttp3.RequestBody requestBody) {

        return alipayApiSecondary.getAlipayPaymentStatus("Bearer " + token, requestBody);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getTripQrStats(String token, int driverId, int tripId) {

        return alipayApiSecondary.getTripQrStats("Bearer " + token, driverId, tripId);
    }

    public retrofit2.Call<okhttp3.ResponseBody> generateAlipayQr(AlipayQrRequest alipayQrRequest, String deviceId) {

        // Here the deviceId argument, not a token, becomes the Bearer value, and the request
        // object is sent as the body.
        return alipayApiSecondary.generateAlipayQr("Bearer " + deviceId, alipayQrRequest);
    }

    public retrofit2.Call<okhttp3.ResponseBody> generateTripQr(AlipayQrRequest alipayQrRequest, String deviceId) {

        // Only the driver id, trip id and amount are read from the request object, and they are
        // passed as separate arguments rather than as a body.
        return alipayApiSecondary.generateTripQr("Bearer " + deviceId, alipayQrRequest.getDriver_id(),
                alipayQrRequest.getTrip_id(), alipayQrRequest.getAmont());
    }

    public retrofit2.Call<okhttp3.ResponseBody> generateDriverQr(String deviceId, String estimated_fare) {

        return alipayApiSecondary.generateDriverQr("Bearer " + deviceId, estimated_fare);
    }
}
