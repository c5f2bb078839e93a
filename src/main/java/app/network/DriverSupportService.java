package app.network;

import app.json.ResponseBody;
import app.network2.ComplaintApi;
import app.call.ApiCall;

import java.util.List;

/**
 * Support ticket calls. In every method, token and driverId come first.
 */
public class DriverSupportService {
    ComplaintApi repository = new ComplaintApi();

    /**
     * page and size are forwarded unchanged. No bounds are checked here.
     */
    public ApiCall<ResponseBody> fetchSupportTickets(String token, String driverId, int page, int size) {
        return repository.fetchSupportTickets(token, driverId, page, size);
    }

    public ApiCall<ResponseBody> getSupportCategories(String token, String driverId) {
        return repository.getSupportCategories(token, driverId);
    }

    public ApiCall<ResponseBody> createSupportTicket(String token, String driverId, int categoryId, String message) {
        return repository.createSupportTicket(token, driverId, categoryId, message);
    }

    public ApiCall<ResponseBody> getSupportHistory(String token, String driverId, int page) {
        return repository.getSupportHistory(token, driverId, page);
    }

    public ApiCall<ResponseBody> replySupportTicket(String token, String driverId, int ticketId, String message) {
        return repository.replySupportTicket(token, driverId, ticketId, message);
    }

    /**
     * Close, escalate and attach return Void, so callers get no response body.
     */
    public ApiCall<Void> closeSupportTicket(String token, String driverId, int ticketId, int status, boolean resolved) {
        return repository.closeSupportTicket(token, driverId, ticketId, status, resolved);
    }

    public ApiCall<Void> escalateTicket(String token, String driverId, int ticketId, int status, boolean resolved, String reason) {
        return repository.escalateTicket(token, driverId, ticketId, status, resolved, reason);
    }

    /**
     * The files list is passed by reference and is not copied here.
     */
    public ApiCall<Void> attachFiles(String token, String driverId, int ticketId, int status, String type, List<String> files) {
        return repository.attachFiles(token, driverId, ticketId, status, type, files);
    }

    /**
     * Eight filter arguments are forwarded in the order received. query and sort may be whatever
     * the caller passes.
     */
    public ApiCall<ResponseBody> searchSupport(String token, String driverId, int page, int size, int categoryId, int status, String query, String sort) {
        return repository.searchSupport(token, driverId, page, size, categoryId, status, query, sort);
    }

    public ApiCall<Void> rateSupport(String token, String driverId, int ticketId, int rating, String comment) {
        return repository.rateSupport(token, driverId, ticketId, rating, comment);
    }
}
