/*
 * Posts a LogEvent to the login API, authorised by the cached security token with a "Bearer "
 * prefix, and reports the result through the callback. A 201 yields "Logged", any other status
 * yields the code as text such as "400", and a transport failure yields a fixed message.
 */
package app.api;

import android.content.Context;

import app.callback.Callback;
import app.log.LogEvent;
import app.network.LoginApi;
import app.prefs.SessionCache;
import retrofit2.Call;
import retrofit2.Response;

public class LoginService extends BaseApiHandler{

    private LoginApi loginApi = new LoginApi();
    private Context context;

    public LoginService (Context context) {
        this.context = context;
    }

    /**
     * Collects log from user activity
     */
    public void login(final Callback<String> callback, LogEvent logEvent) {
        // onComplete is signalled before the request is enqueued, not when the reply arrives.
        callback.onComplete();
        Call<Void> apiCall = loginApi.postLogin("Bearer " + SessionCache.getString("Security_token", context),
                logEvent);
        apiCall.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 201) {
                    callback.onSuccess("Logged");
                } else {
                    callback.onError(response.code() + "");
                }

            }
            @Override
            public void onFailure(Call<Void> call, Throwable tx) {
                callback.onError("Something went wrong");
            }
        });
    }

}
