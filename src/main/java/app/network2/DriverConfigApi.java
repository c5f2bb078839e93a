/*
 * Wraps the DriverApi Retrofit interface for driver configuration, ranking, service icons, ongoing
 * trips and a ping, using the proxy that the constructor builds after injection. Tokens pass
 * through without a "Bearer " prefix. getServiceIcons is typed to ServiceIconsData, while the
 * other methods return a raw JsonObject.
 */
package app.network2;

import app.api2.DriverApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DriverConfigReq;
import com.melrara.driver.repository.api.response.ServiceIconsData;

import javax.inject.Inject;

public class DriverConfigApi {

    @Inject
    retrofit2.Retrofit retrofit;

    DriverApi driverConfigApi;

    public DriverConfigApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(DriverConfigApi.this);
        driverConfigApi = retrofit.create(DriverApi.class);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getDriverConfig(String auth_token,String deviceId, String driverId)
    {
        DriverConfigReq configReq = new DriverConfigReq();
        configReq.setDriverId(driverId);
        // The same driverId string fills both the first and the last argument of the interface
        // call.
        return driverConfigApi.getDriverConfig(driverId, auth_token,deviceId, driverId);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getDriverRanking(String auth_token, String city) {

        return driverConfigApi.getDriverRanking(auth_token, city);
    }

    public retrofit2.Call<ServiceIconsData> getServiceIcons(String city){

        return driverConfigApi.getServiceIcons(city);

    }

    public retrofit2.Call<com.google.gson.JsonObject> getOngoingMultiple(String authorization, String driverId) {
        // The arguments are reordered because the interface takes driverId before the
        // authorization value.
        return driverConfigApi.getOngoingMultiple(driverId, authorization);
    }

    public retrofit2.Call<com.google.gson.JsonObject> ping(){
        return driverConfigApi.ping();
    }

}
