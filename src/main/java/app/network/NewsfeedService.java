/*
 * Loads the newsfeed as typed NewsfeedMain responses, either a first request by type and range or
 * a further page by cursor.
 */
package app.network;

import app.network2.NewsfeedApi;
import app.prefs.SessionCache;
import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;
import retrofit2.Call;

public class NewsfeedService {
    private NewsfeedApi repository = new NewsfeedApi();
    private SessionCache helper = new SessionCache();

    public Call<NewsfeedMain> fetchNewsfeed(String token, String type, String range) {
        return repository.fetchNewsfeed(token, type, range);
    }

    /**
     * Takes only token and cursor; no type or range is sent with it.
     */
    public Call<NewsfeedMain> fetchNewsfeedPage(String token, String cursor) {
        return repository.fetchNewsfeedPage(token, cursor);
    }
}
