/*
 * Sends one event with a free-form payload map for a driver through EventLogRepository; the Call
 * carries no response body.
 */
package app.network;

import app.network2.EventLogRepository;
import retrofit2.Call;

import java.util.HashMap;

public class EventLogService {
    EventLogRepository repository = new EventLogRepository();

    public Call<Void> logEvent(String authToken, int driverId, HashMap<String, Object> payload) {
        return repository.logEvent(authToken, driverId, payload);
    }
}
