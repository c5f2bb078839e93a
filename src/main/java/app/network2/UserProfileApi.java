/*
 * Sends data-call status updates through the injected Retrofit, and user profile updates through a
 * second Retrofit client built for a base URL the caller gives. The URL constructor creates both
 * proxies. The no-argument constructor creates only the injected one and leaves userApiInstance
 * null, so updateUser needs an object built with a URL.
 */
package app.network2;

import app.api2.DataCallApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import javax.inject.Inject;

public class UserProfileApi {

    @Inject
    retrofit2.Retrofit retrofit;

    DataCallApi userApi;

    retrofit2.Retrofit retrofitInstance;
    DataCallApi userApiInstance;
    public UserProfileApi(String dataCallUrl) {
        // separate client built for the given base URL
        retrofitInstance = new retrofit2.Retrofit.Builder().baseUrl(dataCallUrl).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
        // This proxy talks only to dataCallUrl and uses the Gson converter, independent of the
        // injected client's settings.
        userApiInstance = retrofitInstance.create(DataCallApi.class);
        // The injected retrofit is still null before this call, so injection must come before the
        // create() on the next line.
        ComponentHolder.getInstance().getComponent().injectMembers(UserProfileApi.this);
        userApi = retrofit.create(DataCallApi.class);
    }

    public UserProfileApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(UserProfileApi.this);
        userApi = retrofit.create(DataCallApi.class);
    }

    public retrofit2.Call<com.google.gson.JsonObject> updateDataCallStatus(String token, String driverId, boolean status) {
        HashMap<String, Object> map = new HashMap<>();
        // The body is {status: true} or {status: false}; driverId is a string here and is
        // forwarded separately.
        map.put("status", status);
        return userApi.updateDataCallStatus(token, driverId, map);
    }

    public retrofit2.Call<com.google.gson.JsonObject> updateUser(String token, String sendBirdId, String userName, String profilePhoto) {

        HashMap<String, Object> body = new HashMap<>();
        // The same id goes into the body as user_id and also as the first interface argument.
        body.put("user_id", sendBirdId);
        body.put("nickname", userName);
        body.put("profile_url", profilePhoto);

        return userApiInstance.updateUser(sendBirdId, token, body);
    }

}
