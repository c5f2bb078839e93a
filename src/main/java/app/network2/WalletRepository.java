/*
 * Receives an injected Retrofit through the app component; it builds no service and has no calls.
 */
package app.network2;

import com.melrara.driver.config.dagger.ComponentHolder;
import retrofit2.Retrofit;
import javax.inject.Inject;

public class WalletRepository {
    @Inject
    Retrofit component;

    public WalletRepository() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
    }
}
