package app.api;

import android.content.Context;

import app.callback.Callback;
import em.b_2;
import em.d_2;
import em.r_2;
import gpslog.AppLogger;
import app.network.NewsfeedService;

import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;

public class NewsfeedDomain extends ResponseHandler {
    private NewsfeedService newsfeedApi;
    private Context context;

    public NewsfeedDomain(Context context) {
        this.newsfeedApi = new NewsfeedService();
        this.context = context;
    }

    /**
     * Only status 200 passes the body to onSuccess. Every other status, including other 2xx codes,
     * is reported as a generic error.
     */
    private void onNewsfeedResponse(Callback callback, r_2<NewsfeedMain> response) {
        AppLogger.d("RX_NF", " response code : " + response.b());
        if (response.b() == 200) {
            callback.onSuccess(response.a());
        } else {
            callback.onError("Something went wrong!");
        }
    }

    private void onNewsfeedUpdateResponse(Callback callback, r_2<NewsfeedMain> response) {
        AppLogger.d("RX_NF", " response code : " + response.b());
        if (response.b() == 200) {
            callback.onSuccess(response.a());
        } else {
            callback.onError("Something went wrong!");
        }
    }


    /**
     * onComplete fires before the request is queued, so callers see it ahead of onSuccess or
     * onError. An empty vehicleId sends no request and reports an error; a null vehicleId throws.
     */
    public void getNewsfeed(final Callback callback, String token, String vehicleId) {
        if (!vehicleId.isEmpty()) {
            callback.onComplete();
            b_2<NewsfeedMain> call = newsfeedApi.fetchNewsfeedPage(token, vehicleId);
            call.y0(new d_2<NewsfeedMain>() {
                @Override
                public void a(b_2<NewsfeedMain> call, Throwable t) {
                    callback.onError("Something went wrong");
                }

                @Override
                public void b(b_2<NewsfeedMain> call, r_2<NewsfeedMain> response) {
                    onNewsfeedResponse(callback, response);
                }
            });
        } else {
            callback.onError("Vehicle id is empty");
        }
    }

    /**
     * Follows the same flow as getNewsfeed, but forwards time to fetchNewsfeed and routes the
     * result through onNewsfeedUpdateResponse.
     */
    public void updateNewsfeed(final Callback callback, String token, String vehicleId, String time) {
        if (!vehicleId.isEmpty()) {
            callback.onComplete();
            b_2<NewsfeedMain> call = newsfeedApi.fetchNewsfeed(token, vehicleId, time);
            call.y0(new d_2<NewsfeedMain>() {
                @Override
                public void a(b_2<NewsfeedMain> call, Throwable t) {
                    callback.onError("Something went wrong");
                }

                @Override
                public void b(b_2<NewsfeedMain> call, r_2<NewsfeedMain> response) {
                    onNewsfeedUpdateResponse(callback, response);
                }
            });
        } else {
            callback.onError("Vehicle id is empty");
        }
    }
}
