/*
 * Forwards emergency-contact and SOS requests to a Retrofit service. Each call sends the driver id
 * and a Bearer-prefixed token, and the Void calls carry no response body.
 */
package app.network2;

import app.api2.SosApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.EmergencyContactReq;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class EmergencyContactApi {
    @Inject
    Retrofit component;

    SosApi service;

    public EmergencyContactApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(SosApi.class);
    }

    public Call<Void> addEmergencyContact(String accessToken, EmergencyContactReq emergencyContactReq, int driverId) {
        return service.addEmergencyContact(driverId, emergencyContactReq, "Bearer "+accessToken);
    }

    public Call<Void> updateEmergencyContact(String accessToken, String emergencyContactReq, int driverId) {
        // Forwards the given string to the service's deleteEmergencyContact endpoint.
        return service.deleteEmergencyContact(driverId, emergencyContactReq, "Bearer "+accessToken);
    }

    public Call<JsonObject> getEmergencyContact(String accessToken, int driverId) {
        return service.getEmergencyContacts(driverId, "Bearer "+accessToken);
    }

    public Call<Void> deleteEmergencyContact(String accessToken, int driverId) {
        // Forwards only the driver id and token to the service's sendSosHelp endpoint.
        return service.sendSosHelp(driverId, "Bearer "+accessToken);
    }
}
