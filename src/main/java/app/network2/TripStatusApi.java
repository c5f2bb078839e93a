package app.network2;

import app.api2.DriverInsuranceService;
import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

/**
 * Wraps DriverInsuranceService. Both calls add "Bearer ", so pass the bare token.
 */
public class TripStatusApi {
    @Inject
    em.s_2 retrofit;

    DriverInsuranceService tripStatusApi;

    public TripStatusApi(){
        ComponentHolder.getInstance().getComponent().inject(TripStatusApi.this);
        tripStatusApi = retrofit.d(DriverInsuranceService.class);
    }

    public em.b_2<fa.o_2> getInsuranceStatus(int driverId, String auth_token){

        return tripStatusApi.getInsuranceStatus(driverId, "Bearer " +auth_token);
    }

    public em.b_2<Void> updateInsurance(int driverId, ej.f0_2 requestBody, String auth_token){

        // requestBody goes through exactly as the caller built it.
        return tripStatusApi.updateInsurance(driverId, requestBody, "Bearer " + auth_token);
    }
}
