/*
 * Sends a device token payload string to SessionApi.acknowledgeFatigue and returns a Call with no
 * response body.
 */
package app.network;

import app.network2.SessionApi;
import retrofit2.Call;

public class DeviceTokenService {
    private SessionApi repository = new SessionApi();

    public Call<Void> registerDeviceToken(String payload) {
        return repository.acknowledgeFatigue(payload);
    }
}
