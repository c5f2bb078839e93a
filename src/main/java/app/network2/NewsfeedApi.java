package app.network2;

import app.api2.NoticeboardApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;
import em.b_2;
import em.s_2;
import javax.inject.Inject;

public class NewsfeedApi {
    @Inject
    s_2 component;

    NoticeboardApi service;

    public NewsfeedApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        // This reads component, so it has to run after the inject call above.
        service = component.d(NoticeboardApi.class);
    }

    public b_2<NewsfeedMain> fetchNewsfeed(String bearerToken, String category, String oneOf) {
        // The service takes oneOf before category, the reverse of this method's parameter order.
        return service.fetchNewsfeed(bearerToken, oneOf, category);
    }

    public b_2<NewsfeedMain> fetchNewsfeedPage(String bearerToken, String oneOf) {
        return service.fetchNewsfeedPage(bearerToken, oneOf);
    }
}
