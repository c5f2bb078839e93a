package app.api2;

import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;

import gm.a_2;
import gm.f_2;
import gm.i_2;
import gm.k_2;
import gm.o_2;
import gm.s_2;

public interface DispatchService {

    /**
     * Argument order differs from the other methods: token comes first, then driver id.
     */
    @f_2("/v1/driver/{driver_id}/self_jobs")
    @k_2({"Content-Type: application/json"})
    em.b_2<fa.o_2> getSelfJobs(@i_2("Authorization") String token, @s_2("driver_id") int driverId);

    @o_2("/v1/driver/{driver_id}/self_dispatch?")
    @k_2({"Content-Type: application/json"})
    em.b_2<Void> postSelfDispatch(@s_2("driver_id") int driverId, @i_2("Authorization") String token,
                                      @a_2 DispatchJob dispatchJob);

    @o_2("/v1/driver/{driver_id}/ride_accept?")
    @k_2({"Content-Type: application/json"})
    em.b_2<Void> acceptRide(@s_2("driver_id") int driverId, @i_2("Authorization") String token,
                                   @a_2 DispatchRides dispatchRides);

    /**
     * The services and limit query values are fixed in the path, so every call asks for at most
     * 100 RIDES entries.
     */
    @f_2("/v1/job/boards/{driver_id}?services=RIDES&limit=100")
    @k_2({"Content-Type: application/json"})
    em.b_2<fa.o_2> getJobBoard(@i_2("Authorization") String token, @s_2("driver_id") int driverId);
}
