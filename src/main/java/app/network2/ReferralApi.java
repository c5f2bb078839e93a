package app.network2;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

public class ReferralApi {
    @Inject
    em.s_2 retrofit;
    app.api2.ReferralApi referralApi;

    public ReferralApi(){
        ComponentHolder.getInstance().getComponent().inject(ReferralApi.this);
        referralApi = retrofit.d(app.api2.ReferralApi.class);
    }

    public em.b_2<Void> claimReferral(String token, HashMap<String, Object> params) {

        // This string is used only for the log. The request body is serialised again from params,
        // so the two match only while params is unchanged in between.
        String body = new JSONObject(params).toString();

        ej.f0_2 requestBody =
                ej.f0_2.d(ej.z_2.e("application/json; charset=utf-8"), new JSONObject(params).toString());

        Log.i("REFERRAL", body + "");
        // token is forwarded as given, with no "Bearer " prefix.
        return referralApi.claimReferral(token, requestBody);
    }
    public em.b_2<fa.o_2> getReferralInvitees(String auth_token, int page) {

        // page is passed through unchecked.
        return referralApi.getReferralInvitees(auth_token, page);
    }
    public em.b_2<Void> inviteReferral(String token, HashMap<String, Object> params) {

        // Same pattern as claimReferral: the logged text and the sent body are serialised
        // separately from the same params.
        String body = new JSONObject(params).toString();

        ej.f0_2 requestBody =
                ej.f0_2.d(ej.z_2.e("application/json; charset=utf-8"), new JSONObject(params).toString());

        Log.i("REFERRAL", body + "");
        return referralApi.inviteReferral(token, requestBody);
    }
}
