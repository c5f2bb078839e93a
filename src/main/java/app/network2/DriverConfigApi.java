package app.network2;

import app.api2.DriverApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DriverConfigReq;
import com.melrara.driver.repository.api.response.ServiceIconsData;

import javax.inject.Inject;

public class DriverConfigApi {

    @Inject
    em.s_2 retrofit;

    DriverApi driverConfigApi;

    public DriverConfigApi() {
        ComponentHolder.getInstance().getComponent().inject(DriverConfigApi.this);
        driverConfigApi = retrofit.d(DriverApi.class);
    }

    /**
     * driverId is a String here and fills both the first and the last parameter of
     * getDriverConfig.
     */
    public em.b_2<fa.o_2> getDriverConfig(String auth_token,String deviceId, String driverId)
    {
        DriverConfigReq configReq = new DriverConfigReq();
        configReq.setDriverId(driverId);
        return driverConfigApi.getDriverConfig(driverId, auth_token,deviceId, driverId);
    }

    public em.b_2<fa.o_2> getDriverRanking(String auth_token, String city) {

        return driverConfigApi.getDriverRanking(auth_token, city);
    }

    /**
     * Only city is sent; there is no token argument.
     */
    public em.b_2<ServiceIconsData> getServiceIcons(String city){

        return driverConfigApi.getServiceIcons(city);

    }

    public em.b_2<fa.o_2> getOngoingMultiple(String authorization, String driverId) {
        // Argument order is reversed for the interface, with driverId first.
        return driverConfigApi.getOngoingMultiple(driverId, authorization);
    }

    public em.b_2<fa.o_2> ping(){
        return driverConfigApi.ping();
    }

}
