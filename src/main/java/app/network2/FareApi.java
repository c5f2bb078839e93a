package app.network2;

import app.api2.AccountApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Pass-through over AccountApi. No token is prefixed and no map is copied here; the caller's
 * object is what the interface receives.
 */
public class FareApi {

    @Inject
    em.s_2 retrofit;

    AccountApi fareApi;


    public FareApi(){

        ComponentHolder.getInstance().getComponent().inject(FareApi.this);
        fareApi = retrofit.d(AccountApi.class);
    }
    /**
     * There is no separate token argument; only params is sent.
     */
    public em.b_2<Void> authenticate(HashMap<String, Object> params){

        return fareApi.authenticate(params);
    }

    public em.b_2<fa.o_2> getLocationConfig(double latitude, double longitude,
                                                   int location_type, String[] platform){
        // platform and location_type are forwarded without checks.
        return fareApi.getLocationConfig(latitude, longitude, location_type, platform);
    }

    public em.b_2<fa.o_2> getMessages(int driverId, String[] params){

        return fareApi.getMessages(driverId, params);
    }
    public em.b_2<fa.o_2> getReferralStatus(String token){

        return fareApi.getReferralStatus(token);
    }

    public em.b_2<fa.o_2> createAgent(HashMap<String, String> params){
        return fareApi.createAgent(params);
    }
    public em.b_2<fa.o_2> updateDriverProfile(HashMap<String, Object> params)
    {
        return fareApi.updateDriverProfile(params);
    }

    public em.b_2<fa.o_2> uploadImage(HashMap<String, String> map)
    {
        return fareApi.uploadImage(map);
    }

    public em.b_2<fa.o_2> validateReferral(HashMap<String, Object> params)
    {
        return fareApi.validateReferral(params);
    }

    /**
     * The only method here that passes driver id and token alongside a body map.
     */
    public em.b_2<fa.o_2> verifyAuth(int driverId, String token, HashMap<String, Object> map)
    {
        return fareApi.verifyAuth(driverId, token, map);
    }


}
