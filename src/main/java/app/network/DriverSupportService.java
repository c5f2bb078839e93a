/*
 * Maps support-ticket actions onto ComplaintApi. Each method forwards token, driver id and its
 * other arguments in order to one repository method. Methods returning Call<Void> give no response
 * body, so a caller learns the outcome only from the response status and headers; the rest return
 * a JsonObject.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.ComplaintApi;
import retrofit2.Call;

import java.util.List;

public class DriverSupportService {
    ComplaintApi repository = new ComplaintApi();

    public Call<JsonObject> fetchSupportTickets(String token, String driverId, int page, int size) {
        return repository.getComplaintDetails(token, driverId, page, size);
    }

    public Call<JsonObject> getSupportCategories(String token, String driverId) {
        return repository.getComplaintConfiguration(token, driverId);
    }

    /**
     * Category id and message are forwarded to getPastComplaints.
     */
    public Call<JsonObject> createSupportTicket(String token, String driverId, int categoryId, String message) {
        return repository.getPastComplaints(token, driverId, categoryId, message);
    }

    public Call<JsonObject> getSupportHistory(String token, String driverId, int page) {
        return repository.getOngoingComplaints(token, driverId, page);
    }

    /**
     * ticketId and message go to getPastComplaintsList.
     */
    public Call<JsonObject> replySupportTicket(String token, String driverId, int ticketId, String message) {
        return repository.getPastComplaintsList(token, driverId, ticketId, message);
    }

    public Call<Void> closeSupportTicket(String token, String driverId, int ticketId, int status, boolean resolved) {
        return repository.rateComplaint(token, driverId, ticketId, status, resolved);
    }

    /**
     * Takes the same leading arguments as closeSupportTicket plus a reason string, forwarded to
     * submitFaqRating rather than rateComplaint.
     */
    public Call<Void> escalateTicket(String token, String driverId, int ticketId, int status, boolean resolved, String reason) {
        return repository.submitFaqRating(token, driverId, ticketId, status, resolved, reason);
    }

    /**
     * The type and the list of file strings are forwarded after status to replyToComplaint.
     */
    public Call<Void> attachFiles(String token, String driverId, int ticketId, int status, String type, List<String> files) {
        return repository.replyToComplaint(token, driverId, ticketId, status, type, files);
    }

    /**
     * Eight arguments pass to createComplaint in the order received; page, size, categoryId and
     * status are all ints, so their order matters.
     */
    public Call<JsonObject> searchSupport(String token, String driverId, int page, int size, int categoryId, int status, String query, String sort) {
        return repository.createComplaint(token, driverId, page, size, categoryId, status, query, sort);
    }

    public Call<Void> rateSupport(String token, String driverId, int ticketId, int rating, String comment) {
        return repository.uploadComplaintFile(token, driverId, ticketId, rating, comment);
    }
}
