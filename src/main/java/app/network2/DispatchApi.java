/*
 * Wraps the DispatchService Retrofit interface for self-dispatch, ride acceptance, self-job and
 * job-board calls. The constructor fills retrofit from the shared component and then builds the
 * proxy. Each method prefixes the token with "Bearer ".
 */
package app.network2;

import app.api2.DispatchService;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;

import javax.inject.Inject;

public class DispatchApi {

    @Inject
    retrofit2.Retrofit retrofit;

    DispatchService dispatchApi;

    public DispatchApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(DispatchApi.this);
        dispatchApi = retrofit.create(DispatchService.class);
    }
    public retrofit2.Call<Void> postSelfDispatch(String auth_token, int driverId, DispatchJob dispatchJob) {

        // For the two write calls the interface takes driverId first and the header second, the
        // reverse of this method's parameters. The read calls below take the header first.
        return dispatchApi.postSelfDispatch(driverId, "Bearer " + auth_token, dispatchJob);

    }

    public retrofit2.Call<Void> acceptRide(String auth_token, int driverId, DispatchRides rideId) {
        return dispatchApi.acceptRide(driverId, "Bearer " + auth_token, rideId);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getSelfJobs(String auth_token, int driverId) {

        return dispatchApi.getSelfJobs("Bearer " +auth_token, driverId);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getJobBoard(String auth_token, int driverId) {

        return dispatchApi.getJobBoard("Bearer " +auth_token, driverId);
    }

}
