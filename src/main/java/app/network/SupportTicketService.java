/*
 * Reads a driver's support ticket and submits a new support request through
 * SupportTicketRepository; the submit call returns no body, so only its status reports the result.
 */
package app.network;

import app.network2.SupportTicketRepository;
import app.prefs.SessionCache;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class SupportTicketService {
    private SupportTicketRepository repository = new SupportTicketRepository();
    private SessionCache helper = new SessionCache();

    public Call<JsonObject> getSupportTicket(String token, String driverId) {
        return repository.getSupportTicket(token, driverId);
    }

    public Call<Void> submitSupportRequest(String token, DriverSupportReqGo request) {
        return repository.submitSupportRequest(token, request);
    }
}
