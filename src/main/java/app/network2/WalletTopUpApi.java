/*
 * Forwards wallet and top-up requests to a Retrofit service, adding the shared bearerPrefix field
 * to each token. Each method returns an unexecuted Call.
 */
package app.network2;

import app.api2.WalletTopUpService;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.e_sewa.top_up.TopUpReq;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class WalletTopUpApi {
    @Inject
    Retrofit component;

    WalletTopUpService service;

    /**
     * This prefix goes in front of every access token, so changing it affects all four methods.
     */
    String bearerPrefix = "Bearer ";

    public WalletTopUpApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(WalletTopUpService.class);
    }

    public Call<JsonObject> getWallet(int service_id, String accessToken) {
        return service.getWallet(service_id, bearerPrefix + accessToken);
    }

    public Call<JsonObject> getWalletHistory(int driverId, String accessToken) {
        return service.getWalletHistory(driverId, bearerPrefix + accessToken);
    }

    public Call<JsonObject> submitTopUp(int driverId, String accessToken, TopUpReq topUpReq) {
        return service.submitTopUp(driverId, bearerPrefix + accessToken, topUpReq);

    }

    public Call<JsonObject> updateTopUp(int topUpId, Integer driverId, String accessToken) {
        // The boxed driverId is forwarded as it is, so a null value reaches the service unchanged.
        return service.updateTopUp(topUpId, driverId, bearerPrefix + accessToken);

    }

}
