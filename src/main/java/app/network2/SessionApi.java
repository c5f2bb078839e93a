/*
 * Wraps the FatigueApi Retrofit interface with a single call that acknowledges a fatigue notice by
 * its tagline; the proxy is built in the constructor after injection.
 */
package app.network2;

import app.api2.FatigueApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

public class SessionApi {

    @Inject
    retrofit2.Retrofit retrofit;

    private FatigueApi sessionApi;

    public SessionApi(){
        ComponentHolder.getInstance().getComponent().injectMembers(SessionApi.this);
        sessionApi= retrofit.create(FatigueApi.class);
    }

    public retrofit2.Call<Void> acknowledgeFatigue(String tagline) {
        // No token or driver id is passed; only the tagline reaches the interface.
        return sessionApi.acknowledgeFatigue(tagline);
    }
}
