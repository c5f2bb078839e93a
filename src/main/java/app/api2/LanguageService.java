package app.api2;

import java.util.HashMap;

import gm.a_2;
import gm.i_2;
import gm.k_2;
import gm.p_2;
import gm.s_2;

public interface LanguageService {

    /**
     * The map's keys and values form the request body, which is declared as application/json.
     */
    @k_2({"Content-Type: application/json"})
    @p_2("/v1/driver/{driver_id}/language")
    em.b_2<Void> updateLanguage(@s_2("driver_id") int driverId,
                                   @i_2("Authorization") String token, @a_2 HashMap<String, Object> languageFluency);
}
