package app.listeners;

import com.melrara.driver.repository.api.response.OtherServices;

/**
 * A switch of the other-services list was toggled. position is the row in the list and enabled is
 * the switch's new state.
 */
public interface OtherServicesListener {

    void onServiceToggled(OtherServices service, int position, boolean enabled);
}
