package app.api2;

import gm.a_2;
import gm.i_2;
import gm.k_2;
import gm.o_2;

public interface LogService {
    /**
     * The endpoint path is fixed; only the token and body vary.
     */
    @k_2({"Content-Type: application/json"})
    @o_2("/v1/log")
    em.b_2<Void> postLog(@i_2("Authorization") String token, @a_2 ej.f0_2 requestBody);
}
