package app.network2;

import app.api2.SosApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.EmergencyContactReq;
import em.b_2;
import em.s_2;
import app.json.o_2;
import javax.inject.Inject;

/**
 * Emergency contact calls keyed by driverId. Every method adds the Bearer prefix to the bare
 * token.
 */
public class EmergencyContactApi {
    @Inject
    s_2 component;

    SosApi service;

    public EmergencyContactApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        service = component.d(SosApi.class);
    }

    public b_2<Void> addEmergencyContact(String accessToken, EmergencyContactReq emergencyContactReq, int driverId) {
        // The service takes driverId first, then the request, then the header value.
        return service.addEmergencyContact(driverId, emergencyContactReq, "Bearer "+accessToken);
    }

    public b_2<Void> updateEmergencyContact(String accessToken, String emergencyContactReq, int driverId) {
        // The update body is an already serialised String, unlike the object that add takes.
        return service.updateEmergencyContact(driverId, emergencyContactReq, "Bearer "+accessToken);
    }

    public b_2<o_2> getEmergencyContact(String accessToken, int driverId) {
        return service.getEmergencyContact(driverId, "Bearer "+accessToken);
    }

    public b_2<Void> deleteEmergencyContact(String accessToken, int driverId) {
        return service.deleteEmergencyContact(driverId, "Bearer "+accessToken);
    }
}
