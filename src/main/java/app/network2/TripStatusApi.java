/*
 * Wraps the DriverInsuranceService Retrofit interface to read and update a driver's insurance
 * status. The constructor builds the proxy after injection, and both calls prefix the token with
 * "Bearer ".
 */
package app.network2;

import app.api2.DriverInsuranceService;
import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

public class TripStatusApi {
    @Inject
    retrofit2.Retrofit retrofit;

    DriverInsuranceService tripStatusApi;

    public TripStatusApi(){
        ComponentHolder.getInstance().getComponent().injectMembers(TripStatusApi.this);
        tripStatusApi = retrofit.create(DriverInsuranceService.class);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getInsuranceStatus(int driverId, String auth_token){

        return tripStatusApi.getInsuranceStatus(driverId, "Bearer " +auth_token);
    }

    public retrofit2.Call<Void> updateInsurance(int driverId, okhttp3.RequestBody requestBody, String auth_token){

        // The request body arrives already built by the caller and is forwarded untouched.
        return tripStatusApi.updateInsurance(driverId, requestBody, "Bearer " + auth_token);
    }
}
