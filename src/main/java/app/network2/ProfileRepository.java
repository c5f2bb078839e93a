/*
 * Holds only the injected Retrofit, which the constructor fills through the component; it creates
 * no service.
 */
package app.network2;

import com.melrara.driver.config.dagger.ComponentHolder;
import retrofit2.Retrofit;
import javax.inject.Inject;

public class ProfileRepository {
    @Inject
    Retrofit component;

    public ProfileRepository() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
    }
}
