/*
 * Wraps the LanguageService Retrofit interface with a single call that updates a driver's
 * language; the proxy is built in the constructor after injection.
 */
package app.network2;

import app.api2.LanguageService;
import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import javax.inject.Inject;

public class VehicleDataApi {
    @Inject
    retrofit2.Retrofit retrofit;
    LanguageService vehicleApi;

    public VehicleDataApi(){
        ComponentHolder.getInstance().getComponent().injectMembers(VehicleDataApi.this);
        vehicleApi = retrofit.create(LanguageService.class);
    }

    public retrofit2.Call<Void> updateLanguage(String auth_token, int driver_id, java.util.Map<String, String> map) {

        // The arguments are reordered to driver id, token, map. The map is sent as given, and the
        // token has no "Bearer " prefix.
        return vehicleApi.updateLanguage(driver_id, auth_token, map);
    }

}
