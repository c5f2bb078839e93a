/*
 * Wraps the IncentivesApi Retrofit interface for incentive lists, configuration and targets, using
 * the proxy that the constructor builds after injection. The credential differs per call.
 * getIncentivesV2 and getIncentivesConfig pass a device id, getIncentives prefixes a token with
 * "Bearer ", and getIncentivesToBeAchieved forwards its authorization value unchanged.
 */
package app.network2;

import app.api2.IncentivesApi;
import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

public class IncentiveApi {
    @Inject
    retrofit2.Retrofit retrofit;
    IncentivesApi incentiveApi;

    public IncentiveApi(){
        ComponentHolder.getInstance().getComponent().injectMembers(IncentiveApi.this);
        incentiveApi = retrofit.create(IncentivesApi.class);
    }
    public retrofit2.Call<com.google.gson.JsonObject> getIncentivesV2(int driverId, String deviceId){

        return incentiveApi.getIncentivesV2(driverId, deviceId);
    }

    public retrofit2.Call<okhttp3.ResponseBody> getIncentives(int driverId,  String auth_token, String status){

        // Returns a raw ResponseBody rather than a JsonObject, so the caller has to read and parse
        // the response itself.
        return incentiveApi.getIncentives(driverId, "Bearer " +auth_token, status);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getIncentivesConfig(int driverId,  String deviceId){

        // The body object holds a single api_action key whose value is a one-element array
        // containing "incentives".
        HashMap<String, String[]> map = new HashMap<>();
        map.put("api_action", new String[]{"incentives"});
        JSONObject jsonObject = new JSONObject(map);
        return incentiveApi.getIncentivesConfig(driverId, deviceId,jsonObject);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getIncentivesToBeAchieved(int driverId, String authorization){

        return incentiveApi.getIncentivesToBeAchieved(driverId, authorization);
    }

}
