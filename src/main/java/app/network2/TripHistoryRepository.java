/*
 * Receives an injected Retrofit through the app component but builds no service and offers no
 * calls.
 */
package app.network2;

import com.melrara.driver.config.dagger.ComponentHolder;
import retrofit2.Retrofit;
import javax.inject.Inject;

public class TripHistoryRepository {
    @Inject
    Retrofit component;

    public TripHistoryRepository() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
    }
}
