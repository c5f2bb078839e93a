package app.network2;

import app.api2.WalletTopUpService;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.e_sewa.top_up.TopUpReq;
import em.b_2;
import em.s_2;
import app.json.o_2;
import javax.inject.Inject;

/**
 * Wallet top-up calls. Each method adds the bearer prefix itself, so callers pass the bare token.
 */
public class WalletTopUpApi {
    @Inject
    s_2 component;

    WalletTopUpService service;

    String bearerPrefix = "Bearer ";

    public WalletTopUpApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        // This reads component, so it must come after the inject call that fills it.
        service = component.d(WalletTopUpService.class);
    }

    public b_2<o_2> getWallet(int service_id, String accessToken) {
        return service.getWallet(service_id, bearerPrefix + accessToken);
    }

    public b_2<o_2> getWalletHistory(int driverId, String accessToken) {
        return service.getWalletHistory(driverId, bearerPrefix + accessToken);
    }

    public b_2<o_2> submitTopUp(int driverId, String accessToken, TopUpReq topUpReq) {
        return service.submitTopUp(driverId, bearerPrefix + accessToken, topUpReq);

    }

    public b_2<o_2> updateTopUp(int topUpId, Integer driverId, String accessToken) {
        return service.updateTopUp(topUpId, driverId, bearerPrefix + accessToken);

    }

}
