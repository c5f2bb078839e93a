package app.api2;

import gm.f_2;
import gm.i_2;
import gm.k_2;
import gm.s_2;

public interface LoyaltyService {

    @f_2("/v1/loyalty/driver_id/{driver_id}")
    @k_2({"Content-Type: application/json"})
    em.b_2<fa.o_2> getLoyaltyStatus(@s_2("driver_id") int driverId, @i_2("Authorization") String token);

    /**
     * Unlike the other two calls, this endpoint is not scoped to a driver and takes only the
     * token.
     */
    @f_2("/v1/terms_and_conditions")
    @k_2({"Content-Type: application/json"})
    em.b_2<fa.o_2> getTermsAndConditions(@i_2("Authorization") String token);

    @f_2("/v1/loyalty/about/driver_id/{driver_id}")
    @k_2({"Content-Type: application/json"})
    em.b_2<fa.o_2> getLoyaltyAbout(@s_2("driver_id") int driverId, @i_2("Authorization") String token);

}
