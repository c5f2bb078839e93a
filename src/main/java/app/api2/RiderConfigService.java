package app.api2;

import com.melrara.driver.repository.api.response.ForwardHireOnOff;

import gm.a_2;
import gm.f_2;
import gm.i_2;
import gm.k_2;
import gm.o_2;
import gm.s_2;

public interface RiderConfigService {
    /**
     * The same ForwardHireOnOff type is both request body and response, and the placeholder is
     * named driverid, without an underscore.
     */
    @k_2({"Content-Type: application/json"})
    @o_2("/v1/driver/{driverid}/rider_config/status")
    em.b_2<ForwardHireOnOff> updateRiderConfigStatus(
            @a_2 ForwardHireOnOff requestBody,
            @i_2("Authorization") String authKey,
            @s_2("driverid") String driverId
    );

    @f_2("/v1/driver/{driverid}/rider_config/list")
    @k_2({"Content-Type: application/json"})
    em.b_2<ForwardHireOnOff> getRiderConfigList(
            @i_2("Authorization") String authKey,
            @s_2("driverid") String driverId
    );

}
