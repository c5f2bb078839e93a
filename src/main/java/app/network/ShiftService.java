package app.network;

import app.json.ResponseBody;
import app.network2.ShiftRepository;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import app.call.ApiCall;

/**
 * Shift start and end share one request type and the same argument order.
 */
public class ShiftService {
    private ShiftRepository repository = new ShiftRepository();

    public ApiCall<ResponseBody> startShift(DriverShiftRequest request, String authHeader, String driverId) {
        return repository.startShift(request, authHeader, driverId);
    }

    public ApiCall<ResponseBody> endShift(DriverShiftRequest request, String authHeader, String driverId) {
        return repository.endShift(request, authHeader, driverId);
    }
}
