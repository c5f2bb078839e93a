/*
 * Builds the activity-log client from the injected Retrofit and posts one log event as a JSON
 * request body along with the caller's token.
 */
package app.network;

import app.api2.LogService;
import com.melrara.driver.config.dagger.ComponentHolder;
import app.log.LogEvent;
import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class LoginApi {
    @Inject
    Retrofit component;

    LogService service;

    public LoginApi() {
        // This must run first: it fills the component field, which create reads on the next line.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(LogService.class);
    }

    /**
     * Posts one activity log entry; success is 201.
     */
    public Call<Void> postLogin(String token, LogEvent logEvent) {
        // Gson writes the event's fields as a JSON string, which is sent with the UTF-8 JSON media
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(logEvent));
        return service.postLog(token, body);
    }
}
