package app.network;

import app.json.ResponseBody;
import app.network2.DriverStatusRepository;
import app.call.ApiCall;

/**
 * Driver status calls. All except setStatus take (driverId, actorId, status, authToken) in that
 * order.
 */
public class DriverStatusService {
    DriverStatusRepository repository = new DriverStatusRepository();

    /**
     * Takes only a token and a string status, unlike the int status used in the other methods.
     */
    public ApiCall<ResponseBody> setStatus(String token, String status) {
        return repository.setStatus(token, status);
    }

    public ApiCall<ResponseBody> setOnlineStatus(int driverId, String actorId, int status, String authToken) {
        return repository.setOnlineStatus(driverId, actorId, status, authToken);
    }

    public ApiCall<ResponseBody> setAvailability(int driverId, String actorId, int status, String authToken) {
        return repository.setAvailability(driverId, actorId, status, authToken);
    }

    public ApiCall<ResponseBody> setBreakStatus(int driverId, String actorId, int status, String authToken) {
        return repository.setBreakStatus(driverId, actorId, status, authToken);
    }

    public ApiCall<ResponseBody> setShiftStatus(int driverId, String actorId, int status, String authToken) {
        return repository.setShiftStatus(driverId, actorId, status, authToken);
    }

    public ApiCall<ResponseBody> setDutyStatus(int driverId, String actorId, int status, String authToken) {
        return repository.setDutyStatus(driverId, actorId, status, authToken);
    }
}
