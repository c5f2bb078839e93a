/*
 * Passes calls straight through to the AccountApi Retrofit interface for authentication, location
 * configuration, messages, referral status, agent creation, profile update, image upload, referral
 * validation and auth verification. The constructor injects retrofit and builds the proxy. After
 * that, each method hands its arguments to the interface method of the same name in the same
 * order, without building bodies, adding headers or prefixing tokens. Callers therefore decide the
 * exact contents of every params map.
 */
package app.network2;

import app.api2.AccountApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import javax.inject.Inject;

public class FareApi {

    @Inject
    retrofit2.Retrofit retrofit;

    AccountApi fareApi;


    public FareApi(){

        // The injected retrofit field is null before this call, so it must run before create().
        ComponentHolder.getInstance().getComponent().injectMembers(FareApi.this);
        fareApi = retrofit.create(AccountApi.class);
    }
    public retrofit2.Call<Void> authenticate(HashMap<String, Object> params){

        return fareApi.authenticate(params);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getLocationConfig(double latitude, double longitude,
                                                   int location_type, String[] platform){
        // Coordinates, location type and the platform array reach the interface exactly as given;
        // nothing here validates their ranges.
        return fareApi.getLocationConfig(latitude, longitude, location_type, platform);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getMessages(int driverId, String[] params){

        return fareApi.getMessages(driverId, params);
    }
    public retrofit2.Call<com.google.gson.JsonObject> getReferralStatus(String token){

        return fareApi.getReferralStatus(token);
    }

    public retrofit2.Call<com.google.gson.JsonObject> createAgent(HashMap<String, String> params){
        return fareApi.createAgent(params);
    }
    public retrofit2.Call<com.google.gson.JsonObject> updateDriverProfile(HashMap<String, Object> params)
    {
        return fareApi.updateDriverProfile(params);
    }

    public retrofit2.Call<com.google.gson.JsonObject> uploadImage(HashMap<String, String> map)
    {
        return fareApi.uploadImage(map);
    }

    public retrofit2.Call<com.google.gson.JsonObject> validateReferral(HashMap<String, Object> params)
    {
        return fareApi.validateReferral(params);
    }

    /**
     * The token is forwarded without a "Bearer " prefix, and the caller's map becomes the body
     * unchanged.
     */
    public retrofit2.Call<com.google.gson.JsonObject> verifyAuth(int driverId, String token, HashMap<String, Object> map)
    {
        return fareApi.verifyAuth(driverId, token, map);
    }


}
