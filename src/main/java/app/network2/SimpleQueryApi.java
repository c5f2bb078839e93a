package app.network2;

import app.api2.EarningsApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import em.b_2;
import em.s_2;
import app.json.o_2;
import javax.inject.Inject;

public class SimpleQueryApi {
    @Inject
    s_2 component;

    EarningsApi service;

    public SimpleQueryApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        service = component.d(EarningsApi.class);
    }

    public b_2<o_2> getRecord(String accessToken, int request) {
        // The token goes through unchanged, so callers supply any Bearer prefix.
        return service.getRecord(accessToken, request);

    }
}
