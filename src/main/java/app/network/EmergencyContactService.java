package app.network;

import app.json.ResponseBody;
import app.network2.EmergencyContactApi;
import com.melrara.driver.repository.api.request.EmergencyContactReq;
import app.call.ApiCall;

/**
 * Emergency contact calls, keyed by an int id.
 */
public class EmergencyContactService {
    EmergencyContactApi repository = new EmergencyContactApi();

    /**
     * add takes a typed EmergencyContactReq, but update takes the request as a plain string.
     */
    public ApiCall<Void> addEmergencyContact(String token, EmergencyContactReq request, int id) {
        return repository.addEmergencyContact(token, request, id);
    }

    public ApiCall<Void> updateEmergencyContact(String token, String request, int id) {
        return repository.updateEmergencyContact(token, request, id);
    }

    public ApiCall<ResponseBody> getEmergencyContacts(String token, int id) {
        return repository.getEmergencyContact(token, id);
    }

    /**
     * Delete returns Void, so only the call outcome is available.
     */
    public ApiCall<Void> deleteEmergencyContact(String token, int id) {
        return repository.deleteEmergencyContact(token, id);
    }
}
