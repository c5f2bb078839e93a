package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;

import app.network.OtpService;
import app.prefs.SessionCache;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrara.driver.repository.api.response.referral.InviteeResponse;

import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;

/**
 * Referral endpoints go through OtpService. requestOtp claims a bonus, verifyOtpCode fetches
 * referral info, and resendOtp sends an invite.
 */
public class ReferralService extends BaseApiHandler {
    // Create an instance of the referral API service
    private OtpService referralApi = new OtpService();
    private Context context;

    public ReferralService(Context context) {
        this.context = context;
    }

    /**
     * Handles the referral response from the server.
     * @param callback The callback to notify of success or failure
     * @param response The API response containing referral information
     */
    private void handleReferralResponse(Callback<InviteeResponse> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        // processResponse runs before the 200 check, and this method then notifies the callback
        // itself as well.
        super.processResponse(callback, response);

        try {
            // Only the "data" member is mapped. If it is absent, get() returns null, toString
            // throws, and the error goes to onError.
            if(response.code() == 200){
                // Parse the response into an InviteeResponse object
                InviteeResponse inviteeResponse = new Gson().fromJson(response.body().get("data").toString(), InviteeResponse.class);
                Log.i("REFERRAL", ""+inviteeResponse.getTermsAndCondition());
                callback.onSuccess(inviteeResponse);
            }
            else {
                callback.onError(""+response.code());
            }
        } catch (Exception ex) {
            Log.d("BanksListResponse", ""+ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Handles the bonus claim response from the server.
     * @param callback The callback to notify of success or failure
     * @param response The API response for bonus claim
     */
    private void handleBonusClaimResponse(Callback<String> callback, Response<Void> response) {
        super.checkTokenHeaders(context, callback, response);

        try {
            // A bonus claim succeeds only on 201; a 200 or 204 is reported as an error code.
            if(response.code() == 201){
                callback.onSuccess("Bonus Claimed");
            }
            else {
                callback.onError(""+response.code());
            }
        } catch (Exception ex) {
            Log.d("BanksListResponse", ""+ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Handles the referral invitation response from the server.
     * @param callback The callback to notify of success or failure
     * @param response The API response for referral invitation
     */
    private void handleInviteResponse(Callback<String> callback, Response<Void> response) {
        super.checkTokenHeaders(context, callback, response);

        try {
            // An invite also succeeds only on 201.
            if(response.code() == 201){
                callback.onSuccess("Invite Sent");
            }
            else {
                callback.onError(""+response.code());
            }
        } catch (Exception ex) {
            Log.d("BanksListResponse", ""+ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Claims a referral bonus for a driver.
     * @param callback The callback to notify of success or failure
     * @param referralId The ID of the referral
     * @param driverId The ID of the driver
     * @param amount The bonus amount
     * @param currencyCode The currency code
     */
    public void claimReferralBonus(Callback callback, int referralId, int driverId, double amount, String currencyCode) {
        callback.onComplete();
        
        // Create request body parameters
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The ""+ prefix turns a null currencyCode into the string "null" rather than sending
        // null. The numeric values go into the map as boxed numbers.
        params.put("referral_id", referralId);
        params.put("driver_id", driverId);
        params.put("amount", amount);
        params.put("currency_code", ""+currencyCode);

        // Call the API to claim bonus
        referralApi.requestOtp("Bearer " + SessionCache.getString("Security_token", context), params).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                handleBonusClaimResponse(callback, response);
            }
        });
    }

    /**
     * Fetches referral information for the current driver.
     * @param callback The callback to notify of success or failure
     */
    public void fetchReferralInfo(Callback callback) {
        // The cached "Id" must be numeric. Otherwise parseInt throws synchronously after
        // onComplete has fired, and nothing is enqueued.
        callback.onComplete();
        // Call the API to get referral info
        referralApi.verifyOtpCode("Bearer " + SessionCache.getString("Security_token", context), Integer.parseInt(SessionCache.getString("Id", context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleReferralResponse(callback, response);
            }
        });
    }

    /**
     * Sends a referral invitation to a new driver.
     * @param callback The callback to notify of success or failure
     * @param driverId The ID of the referring driver
     * @param driverName The name of the referring driver
     * @param referralCode The referral code
     * @param phoneNumber The invitee's phone number
     * @param inviteeName The invitee's name
     */
    public void sendReferralInvite(Callback callback, int driverId, String driverName, String referralCode, String phoneNumber, String inviteeName) {
        callback.onComplete();
        
        // Create request body parameters
        HashMap<String, Object> params = new HashMap<String, Object>();
        // driverId is sent as a number. The remaining fields are coerced to strings, so a null
        // becomes "null".
        params.put("referred_by_driver_id", driverId);
        params.put("referred_by_driver_name", ""+driverName);
        params.put("referral_code", ""+referralCode);
        params.put("invitee_phone_number", ""+phoneNumber);
        params.put("invitee_driver_name", ""+inviteeName);

        // Call the API to send the referral invitation
        referralApi.resendOtp("Bearer " + SessionCache.getString("Security_token", context), params).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                handleInviteResponse(callback, response);
            }
        });
    }
}
