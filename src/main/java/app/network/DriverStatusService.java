/*
 * Sets driver status flags through DriverStatusRepository. Apart from setStatus, which takes a
 * token and a status string, each method takes driver id, actor id, an int status and auth token,
 * and forwards them in that order.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.DriverStatusRepository;
import retrofit2.Call;

public class DriverStatusService {
    DriverStatusRepository repository = new DriverStatusRepository();

    public Call<JsonObject> setStatus(String token, String status) {
        return repository.setStatus(token, status);
    }

    /**
     * The five int-status setters share one signature, so the compiler cannot catch a transposed
     * id or status; no value is checked at this layer.
     */
    public Call<JsonObject> setOnlineStatus(int driverId, String actorId, int status, String authToken) {
        return repository.setOnlineStatus(driverId, actorId, status, authToken);
    }

    public Call<JsonObject> setAvailability(int driverId, String actorId, int status, String authToken) {
        return repository.setAvailability(driverId, actorId, status, authToken);
    }

    public Call<JsonObject> setBreakStatus(int driverId, String actorId, int status, String authToken) {
        return repository.setBreakStatus(driverId, actorId, status, authToken);
    }

    public Call<JsonObject> setShiftStatus(int driverId, String actorId, int status, String authToken) {
        return repository.setShiftStatus(driverId, actorId, status, authToken);
    }

    public Call<JsonObject> setDutyStatus(int driverId, String actorId, int status, String authToken) {
        return repository.setDutyStatus(driverId, actorId, status, authToken);
    }
}
