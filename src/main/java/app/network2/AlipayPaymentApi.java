package app.network2;

import app.api2.AlipayQrApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.AlipayQrRequest;

import javax.inject.Inject;

/**
 * Two clients are injected, but every request method below goes through alipayApiSecondary.
 */
public class AlipayPaymentApi {
    @Inject
    em.s_2 retrofit;
    @Inject
    em.s_2 retrofitSecondary;
    AlipayQrApi alipayApi;
    AlipayQrApi alipayApiSecondary;

    public AlipayPaymentApi() {
        ComponentHolder.getInstance().getComponent().inject(AlipayPaymentApi.this);
        alipayApi = retrofit.d(AlipayQrApi.class);
        // retrofitSecondary is read on the next line, so it must be populated by this point.
        ComponentHolder.getInstance().getComponent().inject(AlipayPaymentApi.this);
        alipayApiSecondary = retrofitSecondary.d(AlipayQrApi.class);
    }

    public em.b_2<fa.o_2> getAlipayPaymentStatus(String token, ej.f0_2 requestBody) {

        return alipayApiSecondary.getAlipayPaymentStatus("Bearer " + token, requestBody);
    }

    public em.b_2<fa.o_2> getTripQrStats(String token, int driverId, int tripId) {

        return alipayApiSecondary.getTripQrStats("Bearer " + token, driverId, tripId);
    }

    public em.b_2<ej.h0_2> generateAlipayQr(AlipayQrRequest alipayQrRequest, String deviceId) {

        // The value passed as deviceId is the one sent after "Bearer ".
        return alipayApiSecondary.generateAlipayQr("Bearer " + deviceId, alipayQrRequest);
    }

    public em.b_2<ej.h0_2> generateTripQr(AlipayQrRequest alipayQrRequest, String deviceId) {

        // Driver id, trip id and amount are unpacked from the request object rather than sent as a
        // body.
        return alipayApiSecondary.generateTripQr("Bearer " + deviceId, alipayQrRequest.getDriver_id(),
                alipayQrRequest.getTrip_id(), alipayQrRequest.getAmont());
    }

    public em.b_2<ej.h0_2> generateDriverQr(String deviceId, String estimated_fare) {

        return alipayApiSecondary.generateDriverQr("Bearer " + deviceId, estimated_fare);
    }
}
