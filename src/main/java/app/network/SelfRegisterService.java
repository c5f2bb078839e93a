/*
 * Handles driver self-registration through FareApi: OTP generation and verification, service-area
 * and document lookups, agent login, profile updates, image upload and referral checks. Most
 * methods write a line under the SelfRegister log tag before forwarding their arguments unchanged.
 */
package app.network;

import android.util.Log;

import com.google.gson.JsonObject;
import app.network2.FareApi;
import retrofit2.Call;

import java.util.HashMap;

public class SelfRegisterService {
    FareApi repository = new FareApi();

    public Call<Void> generateOtp(HashMap<String, Object> params) {
        // String concatenation renders the map through HashMap.toString, so each key and value is
        // written to the info log.
        Log.i("SelfRegister","repo generateOTP fullmap : "+params);
        return repository.authenticate(params);
    }
    /**
     * regions is a String array passed as is, and the two doubles come before locationId.
     */
    public Call<JsonObject> checkServiceArea(double latitude, double longitude, int locationId, String[] regions) {
        return repository.getLocationConfig(latitude, longitude, locationId, regions);
    }

    public Call<JsonObject> fetchDocuments(int mode, String[] options) {
        return repository.getMessages(mode, options);
    }

    public Call<JsonObject> getReferralInfo(String token) {
        return repository.getReferralStatus(token);
    }

    /**
     * Logs only a fixed message, not the params, unlike the methods that log the map.
     */
    public Call<JsonObject> loginAgent(HashMap<String, String> params) {
        Log.i("SelfRegister","repo loginagent");
        return repository.createAgent(params);
    }


    public Call<JsonObject> updateDriverInfo(HashMap<String,Object> params) {
        Log.i("SelfRegister","repo updateDriverInfo fullmap : "+params);
        return repository.updateDriverProfile(params);
    }

    public Call<JsonObject> uploadSingleImage(HashMap<String, String> params) {
        Log.i("SelfRegister","repo uploadSingleImage fullmap : "+params);
        return repository.uploadImage(params);
    }

    public Call<JsonObject> validateReferral(HashMap<String, Object> params) {
        Log.i("SelfRegister","repo validateReferral fullmap : "+params);
        return repository.validateReferral(params);
    }

    /**
     * id and mode also come before the params map in the argument order of verifyAuth.
     */
    public Call<JsonObject> verifyOtp(int id, String mode, HashMap<String, Object> params) {
        Log.i("SelfRegister","repo verifyOTP");
        return repository.verifyAuth(id, mode, params);
    }
}
