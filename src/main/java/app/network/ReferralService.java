/*
 * Fetches a driver's referral code by passing token and driver id to SimpleQueryApi.getRecord.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.SimpleQueryApi;
import retrofit2.Call;

public class ReferralService {
    SimpleQueryApi repository = new SimpleQueryApi();

    public Call<JsonObject> getReferralCode(String token, int driverId) {
        return repository.getRecord(token,driverId);
    }
}
