/*
 * Forwards three requests to ReferralApi: two map-based ones that return Call<Void>, and one that
 * sends an int code and returns a JsonObject.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.ReferralApi;
import retrofit2.Call;

import java.util.HashMap;

public class OtpService {
    ReferralApi repository = new ReferralApi();

    public Call<Void> requestOtp(String token, HashMap<String,Object> params) {
        return repository.claimReferral(token, params);
    }
    /**
     * otp is an int, so a code typed with a leading zero loses that zero before it is sent.
     */
    public Call<JsonObject> verifyOtpCode(String token, int otp) {
        return repository.getReferralInvitees(token,otp);
    }
    public Call<Void> resendOtp(String token, HashMap<String, Object> params) {
        return repository.inviteReferral(token,params);
    }
}
