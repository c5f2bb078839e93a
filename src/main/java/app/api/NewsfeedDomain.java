/*
 * Fetches the newsfeed for a vehicle, either as a full page or as an update that also passes a
 * time value, and hands the parsed NewsfeedMain body to the caller's callback. Both public methods
 * reject an empty vehicle id with onError before any request. Otherwise they fire onComplete,
 * enqueue the asynchronous Retrofit call and pass the response to a handler that treats only HTTP
 * 200 as success.
 */
package app.api;

import android.content.Context;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import gpslog.AppLogger;
import app.network.NewsfeedService;

import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;

public class NewsfeedDomain extends BaseApiHandler {
    private NewsfeedService newsfeedApi;
    private Context context;

    public NewsfeedDomain(Context context) {
        this.newsfeedApi = new NewsfeedService();
        this.context = context;
    }

    /**
     * Every code other than 200, including 204, gives the same generic error. Network failures use
     * "Something went wrong" without the exclamation mark, which is the only way to tell the two
     * apart.
     */
    private void onNewsfeedResponse(Callback callback, Response<NewsfeedMain> response) {
        AppLogger.d("RX_NF", " response code : " + response.code());
        if (response.code() == 200) {
            callback.onSuccess(response.body());
        } else {
            callback.onError("Something went wrong!");
        }
    }

    private void onNewsfeedUpdateResponse(Callback callback, Response<NewsfeedMain> response) {
        AppLogger.d("RX_NF", " response code : " + response.code());
        if (response.code() == 200) {
            callback.onSuccess(response.body());
        } else {
            callback.onError("Something went wrong!");
        }
    }


    /**
     * Only vehicleId is checked: "" gives onError("Vehicle id is empty") with no onComplete, while
     * the token is passed unchecked to fetchNewsfeedPage.
     */
    public void getNewsfeed(final Callback callback, String token, String vehicleId) {
        if (!vehicleId.isEmpty()) {
            callback.onComplete();
            Call<NewsfeedMain> call = newsfeedApi.fetchNewsfeedPage(token, vehicleId);
            call.enqueue(new retrofit2.Callback<NewsfeedMain>() {
                @Override
                public void onFailure(Call<NewsfeedMain> call, Throwable t) {
                    callback.onError("Something went wrong");
                }

                @Override
                public void onResponse(Call<NewsfeedMain> call, Response<NewsfeedMain> response) {
                    onNewsfeedResponse(callback, response);
                }
            });
        } else {
            callback.onError("Vehicle id is empty");
        }
    }

    /**
     * Same flow as getNewsfeed, but it calls fetchNewsfeed with the extra time value, and its
     * replies go through onNewsfeedUpdateResponse.
     */
    public void updateNewsfeed(final Callback callback, String token, String vehicleId, String time) {
        if (!vehicleId.isEmpty()) {
            callback.onComplete();
            Call<NewsfeedMain> call = newsfeedApi.fetchNewsfeed(token, vehicleId, time);
            call.enqueue(new retrofit2.Callback<NewsfeedMain>() {
                @Override
                public void onFailure(Call<NewsfeedMain> call, Throwable t) {
                    callback.onError("Something went wrong");
                }

                @Override
                public void onResponse(Call<NewsfeedMain> call, Response<NewsfeedMain> response) {
                    onNewsfeedUpdateResponse(callback, response);
                }
            });
        } else {
            callback.onError("Vehicle id is empty");
        }
    }
}
