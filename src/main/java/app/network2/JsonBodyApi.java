package app.network2;

import app.api2.RatingApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import em.b_2;
import em.s_2;
import app.json.o_2;
import app.json.q_2;
import javax.inject.Inject;
import org.json.JSONObject;

public class JsonBodyApi {
    @Inject
    s_2 component;

    RatingApi service;

    public JsonBodyApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        // This reads component, so it must follow the inject call.
        service = component.d(RatingApi.class);
    }

    public b_2<o_2> fetchWithPayload(String accessToken, String xPayload) {
        return service.fetchWithPayload("Bearer "+accessToken, xPayload);

    }

    public b_2<o_2> submitJson(String accessToken, JSONObject jo) {
        // The service takes o_2 rather than org.json, so the JSONObject goes through its text form
        // before the cast.
        o_2 body = (o_2) new q_2().b(jo.toString());

        return service.submitJson("Bearer "+accessToken, body);
    }
}
