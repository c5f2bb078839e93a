package app.api2;

import gm.a_2;
import gm.f_2;
import gm.i_2;
import gm.k_2;
import gm.o_2;
import gm.s_2;

/**
 * Every call passes the Authorization header value as given, and the driver id fills the
 * {driver_id} placeholder.
 */
public interface DriverInsuranceService {

    @f_2("/v1/driver/{driver_id}/insurance/status")
    @k_2({"Content-Type: application/json"})
    em.b_2<fa.o_2> getInsuranceStatus(@s_2("driver_id") int driverId, @i_2("Authorization") String token);

    @o_2("/v1/driver/{driver_id}/insurance/update")
    @k_2({"Content-Type: application/json"})
    em.b_2<Void> updateInsurance(@s_2("driver_id") int driverId, @a_2 ej.f0_2 requestBody,
                                     @i_2("Authorization") String token);
}
