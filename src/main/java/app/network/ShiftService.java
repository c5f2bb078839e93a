/*
 * Starts and ends a driver shift through ShiftRepository; both methods take the same request, auth
 * header and driver id in the same order and differ only in which repository method they call.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.ShiftRepository;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import retrofit2.Call;

public class ShiftService {
    private ShiftRepository repository = new ShiftRepository();

    public Call<JsonObject> startShift(DriverShiftRequest request, String authHeader, String driverId) {
        return repository.startShift(request, authHeader, driverId);
    }

    public Call<JsonObject> endShift(DriverShiftRequest request, String authHeader, String driverId) {
        return repository.endShift(request, authHeader, driverId);
    }
}
