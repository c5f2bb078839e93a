/*
 * Adds, updates, reads and deletes a driver's emergency contacts through EmergencyContactApi,
 * passing the id last after token and request data.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.EmergencyContactApi;
import com.melrara.driver.repository.api.request.EmergencyContactReq;
import retrofit2.Call;

public class EmergencyContactService {
    EmergencyContactApi repository = new EmergencyContactApi();

    public Call<Void> addEmergencyContact(String token, EmergencyContactReq request, int id) {
        return repository.addEmergencyContact(token, request, id);
    }

    /**
     * Unlike addEmergencyContact, the request here is a plain String, not an EmergencyContactReq.
     */
    public Call<Void> updateEmergencyContact(String token, String request, int id) {
        return repository.updateEmergencyContact(token, request, id);
    }

    /**
     * Only this read returns a body; the three writes return Call<Void>.
     */
    public Call<JsonObject> getEmergencyContacts(String token, int id) {
        return repository.getEmergencyContact(token, id);
    }

    public Call<Void> deleteEmergencyContact(String token, int id) {
        return repository.deleteEmergencyContact(token, id);
    }
}
