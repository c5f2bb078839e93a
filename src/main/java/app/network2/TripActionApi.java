package app.network2;

import app.api2.TripApi2;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.melrara.driver.utility.Bidding;
import em.b_2;
import em.s_2;
import app.json.o_2;
import javax.inject.Inject;

/**
 * Trip action calls. Tokens go through unchanged, so callers must supply any scheme prefix.
 */
public class TripActionApi {
    @Inject
    s_2 component;

    TripApi2 service;

    public TripActionApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        // This reads component, so it must follow the inject call.
        service = component.d(TripApi2.class);
    }

    public b_2<o_2> updateTripStatus(int statusCode, int tripId, String driver_access_token) {
        return service.acceptTrip(statusCode, tripId, driver_access_token);
    }

    public b_2<o_2> submitBid(int tripId, int driverId, String driver_access_token, Bidding bidding) {
        return service.submitBid(tripId, driverId, driver_access_token, bidding);
    }

    public b_2<o_2> cancelTrip(String access_token, long tripId, int reasonId ) {
        return service.getTripDetailScreen(access_token, tripId, reasonId);
    }

    public b_2<o_2> rejectTrip(int driverId, int tripId, TripRejectReason tripRejectReason, String driver_access_token) {
        // The service takes tripId before driverId, the reverse of this method's order.
        return service.rejectTrip(tripId, driverId, tripRejectReason, driver_access_token);
    }
}
