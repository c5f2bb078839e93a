/*
 * Fetches the noticeboard feed as typed NewsfeedMain responses. Bearer tokens are passed through
 * as given.
 */
package app.network2;

import app.api2.NoticeboardApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;
import retrofit2.Call;
import retrofit2.Retrofit;
import javax.inject.Inject;

public class NewsfeedApi {
    @Inject
    Retrofit component;

    NoticeboardApi service;

    public NewsfeedApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(NoticeboardApi.class);
    }

    public Call<NewsfeedMain> fetchNewsfeed(String bearerToken, String category, String oneOf) {
        // The service takes oneOf before category, so the two arguments change places here.
        return service.getNewsfeedByCategory(bearerToken, oneOf, category);
    }

    public Call<NewsfeedMain> fetchNewsfeedPage(String bearerToken, String oneOf) {
        // Fetches the noticeboard using only oneOf, with no category filter.
        return service.getNoticeboard(bearerToken, oneOf);
    }
}
