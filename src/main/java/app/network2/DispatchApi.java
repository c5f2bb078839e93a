package app.network2;

import app.api2.DispatchService;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;

import javax.inject.Inject;

/**
 * Every method adds "Bearer " to auth_token, so pass the bare token.
 */
public class DispatchApi {

    @Inject
    em.s_2 retrofit;

    DispatchService dispatchApi;

    public DispatchApi() {
        ComponentHolder.getInstance().getComponent().inject(DispatchApi.this);
        dispatchApi = retrofit.d(DispatchService.class);
    }
    public em.b_2<Void> postSelfDispatch(String auth_token, int driverId, DispatchJob dispatchJob) {

        // driverId comes before the header here, while getSelfJobs and getJobBoard take the header
        // first.
        return dispatchApi.postSelfDispatch(driverId, "Bearer " + auth_token, dispatchJob);

    }

    public em.b_2<Void> acceptRide(String auth_token, int driverId, DispatchRides rideId) {
        return dispatchApi.acceptRide(driverId, "Bearer " + auth_token, rideId);
    }

    public em.b_2<fa.o_2> getSelfJobs(String auth_token, int driverId) {

        return dispatchApi.getSelfJobs("Bearer " +auth_token, driverId);
    }

    public em.b_2<fa.o_2> getJobBoard(String auth_token, int driverId) {

        return dispatchApi.getJobBoard("Bearer " +auth_token, driverId);
    }

}
