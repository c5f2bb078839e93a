/*
 * Wraps SupportApi, built once from the injected Retrofit: one call lists support reasons, the
 * other submits a driver's support request.
 */
package app.network2;

import app.api2.SupportApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class SupportTicketRepository {
    @Inject
    Retrofit component;

    SupportApi service;

    public SupportTicketRepository() {
        // component must be set before create below, or the constructor throws
        // NullPointerException.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(SupportApi.class);
    }

    /**
     * The second argument is the service group code the reasons are filtered by.
     */
    public Call<JsonObject> getSupportTicket(String token, String serviceGroupCode) {
        return service.getSupportReasons(token, serviceGroupCode);
    }

    /**
     * With Call<Void> no response body is read, only whether the request succeeded.
     */
    public Call<Void> submitSupportRequest(String token, DriverSupportReqGo request) {
        return service.submitSupportRequest(token, request);
    }
}
