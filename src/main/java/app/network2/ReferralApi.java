/*
 * Wraps the app.api2.ReferralApi Retrofit interface to claim referrals, send referral invitations
 * and list invitees. claimReferral and inviteReferral turn the caller's params map into a JSON
 * request body through org.json and log that JSON. Tokens pass through without a "Bearer " prefix.
 */
package app.network2;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

public class ReferralApi {
    @Inject
    retrofit2.Retrofit retrofit;
    app.api2.ReferralApi referralApi;

    public ReferralApi(){
        ComponentHolder.getInstance().getComponent().injectMembers(ReferralApi.this);
        referralApi = retrofit.create(app.api2.ReferralApi.class);
    }

    public retrofit2.Call<Void> claimReferral(String token, HashMap<String, Object> params) {

        // The string logged below is built separately from the one placed in the request body;
        // both come from the same params map.
        String body = new JSONObject(params).toString();

        okhttp3.RequestBody requestBody =
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());

        Log.i("REFERRAL", body + "");
        return referralApi.claimReferral(token, requestBody);
    }
    public retrofit2.Call<com.google.gson.JsonObject> getReferralInvitees(String auth_token, int page) {

        // Invitees are fetched one page at a time, and the page number is forwarded unchanged.
        return referralApi.getReferralInvitees(auth_token, page);
    }
    public retrofit2.Call<Void> inviteReferral(String token, HashMap<String, Object> params) {

        String body = new JSONObject(params).toString();

        okhttp3.RequestBody requestBody =
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());

        Log.i("REFERRAL", body + "");
        return referralApi.inviteReferral(token, requestBody);
    }
}
