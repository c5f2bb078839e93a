package app.network;

import app.network2.EventLogRepository;
import app.call.ApiCall;

import java.util.HashMap;

/**
 * Event logging. Returns Void and passes the payload map by reference.
 */
public class EventLogService {
    EventLogRepository repository = new EventLogRepository();

    public ApiCall<Void> logEvent(String authToken, int driverId, HashMap<String, Object> payload) {
        return repository.logEvent(authToken, driverId, payload);
    }
}
