package app.network;

import app.network2.SupportTicketRepository;
import app.prefs.SessionCache;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import app.json.ResponseBody;
import app.call.ApiCall;

/**
 * Support ticket fetch and submit through SupportTicketRepository.
 */
public class SupportTicketService {
    private SupportTicketRepository repository = new SupportTicketRepository();
    private SessionCache helper = new SessionCache();

    public ApiCall<ResponseBody> getSupportTicket(String token, String driverId) {
        return repository.getSupportTicket(token, driverId);
    }

    /**
     * Returns Void, so no response body is read after submission.
     */
    public ApiCall<Void> submitSupportRequest(String token, DriverSupportReqGo request) {
        return repository.submitSupportRequest(token, request);
    }
}
