package app.network;

import android.util.Log;

import app.json.ResponseBody;
import app.network2.FareApi;
import app.call.ApiCall;

import java.util.HashMap;

/**
 * Self-registration calls through FareApi. Most calls log their full parameter map at info level
 * before forwarding it.
 */
public class SelfRegisterService {
    FareApi repository = new FareApi();

    public ApiCall<Void> generateOtp(HashMap<String, Object> params) {
        // The map is converted to a string for the log even when logging is filtered out.
        Log.i("SelfRegister","repo generateOTP fullmap : "+params);
        return repository.generateOtp(params);
    }
    /**
     * The regions array is passed by reference.
     */
    public ApiCall<ResponseBody> checkServiceArea(double latitude, double longitude, int locationId, String[] regions) {
        return repository.checkServiceArea(latitude, longitude, locationId, regions);
    }

    /**
     * No token is taken here or in checkServiceArea.
     */
    public ApiCall<ResponseBody> fetchDocuments(int mode, String[] options) {
        return repository.fetchDocuments(mode, options);
    }

    public ApiCall<ResponseBody> getReferralInfo(String token) {
        return repository.getReferralInfo(token);
    }

    public ApiCall<ResponseBody> loginAgent(HashMap<String, String> params) {
        Log.i("SelfRegister","repo loginagent fullmap : "+params);
        return repository.loginAgent(params);
    }


    public ApiCall<ResponseBody> updateDriverInfo(HashMap<String,Object> params) {
        Log.i("SelfRegister","repo updateDriverInfo fullmap : "+params);
        return repository.updateDriverInfo(params);
    }

    public ApiCall<ResponseBody> uploadSingleImage(HashMap<String, String> params) {
        Log.i("SelfRegister","repo uploadSingleImage fullmap : "+params);
        return repository.uploadSingleImage(params);
    }

    public ApiCall<ResponseBody> validateReferral(HashMap<String, Object> params) {
        Log.i("SelfRegister","repo validateReferral fullmap : "+params);
        return repository.validateReferral(params);
    }

    /**
     * id and mode are forwarded separately from the params map.
     */
    public ApiCall<ResponseBody> verifyOtp(int id, String mode, HashMap<String, Object> params) {
        Log.i("SelfRegister","repo verifyOTP fullmap : "+params);
        return repository.verifyOtp(id, mode, params);
    }
}
