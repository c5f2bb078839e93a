/*
 * Wraps the driver authentication requests behind callback-style methods: login by OTP or
 * password, username check, password reset and update, OTP validation, accepting and updating
 * terms, logout, account deletion, and session token check and refresh. Most public methods check
 * their input, fire onComplete, enqueue an asynchronous Retrofit call and route the response to a
 * private handler that decodes the JSON and picks the callback method to fire. State is shared
 * through SessionCache: a login with device status "A" stores the JWT subject as Id and the token
 * as Security_token, the terms requests read both, and a token refresh overwrites Security_token.
 * Driver ids from username and reset responses go to the TripStateManager singleton, whose current
 * trip also sets the travel status sent on logout and deletion.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.callback.Callback;
import app.callback.DetailedCallback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import gpslog.AppLogger;
import app.network.AuthService;
import app.prefs.SessionCache;
import app.trip.state.TripStateManager;

import com.auth0.android.jwt.JWT;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTCUpdate;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModelDelete;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import com.melrara.driver.repository.api.response.DeviceStatusResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthDomain extends BaseApiHandler {
    private AuthService authApi;
    /**
     * Used for every SessionCache read and write, and for the default shared preferences read in
     * acceptTermsConditions.
     */
    private Context context;

    public AuthDomain(Context context) {
        this.authApi = new AuthService();
        this.context = context;
    }

    /**
     * Shared by both login paths. The response first goes to the base class processResponse, and
     * then this method decodes it on its own. Every exception is turned into onError with the
     * exception text, so a 200 body missing a required field reaches the caller as an error, not
     * as a success.
     */
    private void onLoginResponse(DetailedCallback callback, Response<JsonObject> response) {
        Log.i("OLDWAY RES", "" + response.toString());
        super.processResponse(callback, response);

        try {
            AppLogger.d("OLDWAY", " response code : " + response.code());
            if (response.code() == 200) {
                JSONObject resObj = new JSONObject(response.body().toString());
                // A 200 without a data object fires no callback from this method.
                if (resObj.has("data")) {
                    JSONObject dataObj;
                    dataObj = resObj.getJSONObject("data");
                    // The device object and its status and driver_care_number are required; if any
                    // is absent, getJSONObject or getString throws into the catch below.
                    JSONObject deviceObj = dataObj.getJSONObject("device");

                    DeviceStatusResponse deviceResp = new DeviceStatusResponse(
                            deviceObj.getString("status"),
                            deviceObj.getString("driver_care_number")
                    );

                    // Only status "A" stores Id (the JWT subject) and Security_token, so any other
                    // status still reaches onSuccess but leaves the session unset.
                    if (deviceResp.getStatus().equals("A")) {
                        String token = dataObj.getString("token");
                        JWT jwt = new JWT(token);

                        SessionCache.putString("Id", jwt.getSubject(), context);

                        SessionCache.putString("Security_token", dataObj.getString("token"), context);
                    }
                    // Reset to "0" for every status before onSuccess, so the caller sees it
                    // already cleared.
                    SessionCache.putString("Version_Update", "0", context);
                    callback.onSuccess(deviceResp);
                }

            } else {
                Log.d("OLDWAY", " " + response.errorBody().string());
                // The error text is the bare status code, so a 401 gives onError("401").
                callback.onError(response.code() + "");
            }
        } catch (Exception e) {
            Log.wtf("JSON Exception :", e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Only 204 fires onSuccess here; any other code gets no callback from this method beyond what
     * processResponse does.
     */
    private void onResetPasswordResponse(DetailedCallback callback, Response<JsonObject> response) {
        super.processResponse(callback, response);
        AppLogger.d("ResetPwLoginActivity", " response code : " + response.code());
        if (response.code() == 204) {
            callback.onSuccess("Success");
        }
    }

    /**
     * Any exception from processResponse or the callbacks is swallowed by the outer catch.
     */
    private void onLogoutResponse(DetailedCallback callback, Response<JsonObject> response) {
        try {
            super.processResponse(callback, response);
            if (response.code() == 204) {
                callback.onSuccess("Driver Logged Out");
            } else {
                try {
                    // Expects a body such as {"errors":{"message":"Invalid"}}, which gives
                    // onError("Invalid"); a missing key or a non-JSON body falls to the generic
                    // message.
                    JSONObject json1 = new JSONObject(response.errorBody().string());
                    JSONObject json2 = json1.getJSONObject("errors");
                    String message = json2.getString("message");
                    callback.onError(message);
                } catch (Exception e) {
                    callback.onError("Something went wrong!");
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Only JSONException is caught and logged, with no callback, so a malformed 200 body leaves
     * the caller without a result.
     */
    private void onTermsConditionsResponse(Callback callback, Response<JsonObject> response) {
        super.processResponse(callback, response);
        try {
            AppLogger.d("TermsConditionLoginActivity", " response code : " + response.code());
            if (response.code() == 200) {
                JSONObject dataObject = new JSONObject(response.body().toString());
                // The value is discarded, but a body lacking driver_id throws here, so nothing is
                // stored and no callback fires.
                dataObject.getInt("driver_id");
                int tcVersion = dataObject.getInt("tc_version");
                String message = dataObject.getString("tc_message");
                // tc_version is stored as text, so 3 becomes "3".
                SessionCache.putString("tc_version", String.valueOf(tcVersion), context);
                SessionCache.putString("tc_message", message, context);
                callback.onSuccess(message);
            } else if (response.code() == 204) {
                // Callers tell this case apart from a terms message only by the literal string
                // "204".
                callback.onSuccess("204");
            }
        } catch (JSONException e) {
            Log.wtf("JSON Exception :", e.toString());
        }
    }

    private void onTermsUpdateResponse(Callback callback, Response<JsonObject> response) {
        super.processResponse(callback, response);
        AppLogger.d("TermsConditionLoginActivity", " response code : " + response.code());
        if (response.code() == 204) {
            callback.onSuccess("204");
        }
    }

    /**
     * The outcome is signalled through different callback methods, not through the message: 200
     * with data fires onNotice("200") and 204 fires onWarning("204").
     */
    private void onUsernameCheckResponse(DetailedCallback callback, Response<JsonObject> response) {
        super.processResponse(callback, response);
        try {
            AppLogger.d("OLDWAY", " response code : " + response.code());
            if (response.code() == 200) {
                JSONObject dataObject = new JSONObject(response.body().toString());
                if (dataObject.has("data")) {
                    Log.i("OLDWAY", "" + dataObject.toString());
                    String driverId = dataObject.getJSONObject("data").getString("driver_id");
                    AppLogger.d("OLDWAY", " driver_id : " + driverId);
                    // The driver_id string is parsed to an int, so "42" becomes 42 and is passed
                    // to setRetryCount; setExtraInfo is then cleared to an empty string.
                    TripStateManager.getInstance().setRetryCount(Integer.parseInt(driverId));
                    TripStateManager.getInstance().setExtraInfo("");
                    callback.onNotice(String.valueOf(response.code()));
                }
            } else if (response.code() == 204) {
                callback.onWarning(String.valueOf(response.code()));
            }
        } catch (JSONException e) {
            Log.wtf("JSON Exception :", e.toString());
        }
    }

    /**
     * A 200 with data passes the parsed driver_id to setRetryCount, as onUsernameCheckResponse
     * does, and then reports "OTP SENT!"; other codes fire nothing here.
     */
    private void onResetPwOtpResponse(Callback callback, Response<JsonObject> response) {
        super.processResponse(callback, response);
        try {
            AppLogger.d("ContactLoginActivity", " response code : " + response.code());
            if (response.code() == 200) {
                JSONObject dataObject = new JSONObject(response.body().toString());
                if (dataObject.has("data")) {
                    String driverId = dataObject.getJSONObject("data").getString("driver_id");
                    TripStateManager.getInstance().setRetryCount(Integer.parseInt(driverId));
                    callback.onSuccess("OTP SENT!");
                }
            }
        } catch (JSONException e) {
            Log.wtf("JSON Exception :", e.toString());
        }
    }

    /**
     * Success is signalled as the string "204"; other codes get no callback from this method.
     */
    private void onOtpValidateResponse(Callback callback, Response<JsonObject> response) {
        super.processResponse(callback, response);
        AppLogger.d("OtpLoginActivity", " response code : " + response.code());
        if (response.code() == 204) {
            callback.onSuccess("204");
        }
    }

    /**
     * Only an upper length bound is checked: 13 characters pass and 14 fail. The empty case is
     * rejected earlier by checkUsername.
     */
    private boolean isPhoneNumberValid(String phone_number) {
        boolean isValid = false;
        if (phone_number.length() > 13) {
            isValid = false;
        } else {
            isValid = true;

        }
        System.err.println("phone number length" + phone_number.length());
        return isValid;
    }

    /**
     * Inclusive range of 5 to 20 characters: "abcd" (4) fails, "abcde" (5) passes and 21
     * characters fail.
     */
    private boolean isPasswordValid(String password) {
        boolean isValid = false;
        if (password.length() >= 5 && password.length() <= 20) {
            isValid = true;
        } else {
            isValid = false;
        }
        System.err.println("password number length" + password.length());
        return isValid;
    }

    /**
     * The lower bound is exclusive here, unlike isPasswordValid: 5 characters fail, 6 pass and 20
     * pass.
     */
    private boolean isResetPasswordValid(String reset_password) {
        boolean isValid = false;
        if (reset_password.length() > 5 && reset_password.length() <= 20) {
            isValid = true;
        } else {
            isValid = false;
            System.err.println("ResetPwLoginActivity password number length" + reset_password.length());
        }
        return isValid;
    }

    /**
     * The callback fires only in two cases: onFinish on 204 when X-Token-Refresh equals "1"
     * (case-insensitive), and onSessionEnded on 401 once the error body parses as JSON. Everything else
     * is swallowed, including a null header value or an unparsable body.
     */
    private void onCheckTokenResponse(Callback callback, Response<JsonObject> response) {
        try {
            if (response.code() == 204) {
                String refreshNeeded = response.headers().get("X-Token-Refresh");
                Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + refreshNeeded);
                if (refreshNeeded.equalsIgnoreCase("1")) {
                    callback.onFinish();
                }
            } else if (response.code() == 401) {
                JSONObject json1 = new JSONObject(response.errorBody().string());
                callback.onSessionEnded();
            } else if (response.code() == 400) {
                JSONObject json1 = new JSONObject(response.errorBody().string());
                if (json1.get("errors") instanceof JSONObject) {
                    Log.d("RDGO_Login", "errors instanceof JSONObject");
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Fires onComplete on neither path. A network failure produces no callback, so the caller only
     * hears back in the cases onCheckTokenResponse reports.
     */
    public void checkToken(Callback callback, String token) {
        Call<JsonObject> call = authApi.checkSession(token);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // failure is ignored
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onCheckTokenResponse(callback, response);
            }
        });
    }

    /**
     * The model and both tokens go unchanged to the service; a network failure gives the caller no
     * signal.
     */
    public void refreshToken(Callback callback, TokenRefreshModel model, String basic_token, String refreshToken) {
        Call<JsonObject> call = authApi.refreshToken(model, basic_token, refreshToken);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // failure is ignored
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onRefreshTokenResponse(callback, response);
            }
        });
    }

    /**
     * A 200 with data replaces Security_token, so later requests that read it, such as the terms
     * calls, use the new token. The 400 and 401 bodies are only logged, and any exception is
     * logged and dropped.
     */
    private void onRefreshTokenResponse(Callback callback, Response<JsonObject> response) {
        try {
            Log.d("RDGO_Refresh_Token", "status code : " + response.code());
            if (response.code() == 200) {
                JSONObject json1 = new JSONObject(response.body().toString());
                if (json1.has("data")) {
                    JSONObject dataObj;
                    dataObj = json1.getJSONObject("data");
                    SessionCache.putString("Security_token", dataObj.getString("token"), context);

                }
            } else if (response.code() == 400 || response.code() == 401) {
                JSONObject json1 = new JSONObject(response.errorBody().string());
                if (json1.get("errors") instanceof JSONObject) {
                    Log.d("RDGO_Refresh_Token", "error response " + json1.toString());
                }
            }
        } catch (Exception e) {
            Log.i("NEWAPI Refresh_Token ex", "" + e.toString());
        }
    }



    //region Login
    public void loginWithOtp(DetailedCallback callback, DriverLoginModel otp_model, String basic_token) {
        // onComplete fires before the request is enqueued, so it marks the start of the call, not
        // its result.
        callback.onComplete();
        Call<JsonObject> call = authApi.login(otp_model, basic_token);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("DRIVER_LOGIN_OTP", " ERROR " + t.getMessage());
                // Network failures go to onFailure, while HTTP errors from onLoginResponse go to
                // onError, so callers can tell the two apart.
                callback.onFailure("Something went wrong!");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onLoginResponse(callback,response);
            }
        });
    }

    /**
     * No input check is made before sending; the reply is decoded by onResetPwOtpResponse.
     */
    public void resetPassword(Callback callback, DriverAuthResetPw phone) {
        callback.onComplete();
        Call<JsonObject> call = authApi.resetPassword(phone);

        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onResetPwOtpResponse(callback, response);
            }
        });
    }
    //endregion

    //region Password
    public void loginWithPassword(DetailedCallback callback, DriverLoginModel model, String token) {
        // An empty password and one outside the 5–20 range both end in onCancel, with no
        // onComplete and no request sent.
        if (model.getPassword().length() == 0) {
            callback.onCancel();
        } else if (!isPasswordValid(model.getPassword())) {
            callback.onCancel();
        } else {
            callback.onComplete();
            // Calls the service method named loginWithOtp, while the public loginWithOtp above
            // calls authApi.login; both use onLoginResponse.
            Call<JsonObject> call = authApi.loginWithOtp(model, token);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.d("OLDWAY", " ERROR " + t.getMessage());
                    callback.onFailure("Something went wrong!");
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    onLoginResponse(callback, response);
                }
            });
        }
    }

    //endregion

    public void logout(DetailedCallback callback, String token) {
        Log.i("AuthDomain", "logoutDriver getTravelState: ");

        // Becomes 1 only when a trip exists, its id is positive and its travel state is 2 or 9; in
        // every other case, including no trip, 0 is sent.
        int travel_status = 0;
        if (TripStateManager.getInstance().getTrip() != null && TripStateManager.getInstance().getTrip().getTripId() > 0) {
            if (TripStateManager.getInstance().getTrip().getTravelState() == 2
                    || TripStateManager.getInstance().getTrip().getTravelState() == 9) {
                travel_status = 1;
            }
        }

        DriverLogoutModelDelete model = new DriverLogoutModelDelete();
        model.setTravel_status(travel_status);

        // Unlike the login calls, logout fires no onComplete before sending.
        Call<JsonObject> call = authApi.logoutDriver(token, model);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onLogoutResponse(callback, response);
            }
        });
    }

    public void deleteAccount(DetailedCallback callback, String token) {
        Log.i("AuthDomain", "logoutDriver getTravelState: ");

        int travel_status = 0;
        if (TripStateManager.getInstance().getTrip() != null && TripStateManager.getInstance().getTrip().getTripId() > 0) {
            if (TripStateManager.getInstance().getTrip().getTravelState() == 2
                    || TripStateManager.getInstance().getTrip().getTravelState() == 9) {
                travel_status = 1;
            }
        }

        DriverLogoutModelDelete model = new DriverLogoutModelDelete();
        model.setTravel_status(travel_status);
        // Uses the same endpoint and travel status as logout, with only the delete flag added, so
        // the reply is handled by onLogoutResponse too.
        model.setDeleteAccount(true);

        Call<JsonObject> call = authApi.logoutDriver(token, model);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onLogoutResponse(callback, response);
            }
        });
    }

    public void acceptTermsConditions(final Callback callback, final DriverAuthTC model) {
        // The model fields are only checked for being non-empty; the request itself uses the
        // cached Id and Security_token, so a login with status "A" must have stored them first.
        if (model.getDriver_id().length() != 0 && model.getCode().length() != 0) {
            callback.onComplete();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            // The language sent falls back to "en" when no locale preference has been saved.
            String language = prefs.getString("MelraRa_Locale", "en");
            Call<JsonObject> call = authApi.registerDriver("Bearer " + SessionCache.getString("Security_token", context), language,
                    Integer.parseInt(SessionCache.getString("Id", context)), "TERMS_AND_CONDITIONS");
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onError("Something went wrong!");
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    onTermsConditionsResponse(callback, response);
                }
            });

        } else {
            callback.onError("driver id & code invalid");
        }
    }

    public void updatePassword(DetailedCallback callback, DriverAuthUpdatePassword model) {
        if (model.getPassword().length() == 0) {
            callback.onCancel();
        } else if (!isResetPasswordValid(model.getPassword())) {
            callback.onCancel();
        } else {
            callback.onComplete();
            Call<JsonObject> call = authApi.updatePassword(model);

            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onFailure("Something went wrong!");
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    onResetPasswordResponse(callback, response);
                }
            });
        }
    }

    public void updateTermsConditions(final Callback callback, final DriverAuthTCUpdate model) {
        // A driver id of 0 is rejected before any request; the token again comes from
        // SessionCache.
        if (model.getDriver_id() != 0) {
            callback.onComplete();
            Call<JsonObject> call =
                    authApi.updateTermsAndConditions("Bearer " + SessionCache.getString("Security_token", context), model);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onError("Something went wrong");
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    onTermsUpdateResponse(callback, response);
                }
            });

        } else {
            callback.onError("driver id & code invalid");
        }
    }

    public void checkUsername(DetailedCallback callback, DriverAuthUsername username) {
        // An empty username and one longer than 13 characters both end in onCancel, with no
        // request sent.
        if (username.getUsername().length() == 0) {
            callback.onCancel();
        } else if (!isPhoneNumberValid(username.getUsername())) {
            callback.onCancel();
        } else {
            callback.onComplete();
            Call<JsonObject> call = authApi.checkUsername(username);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onFailure("Something went wrong!");
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    onUsernameCheckResponse(callback, response);
                }
            });
        }
    }

    public void validateOtp(Callback callback, DriverAuthValidateOtp model) {
        // An OTP of 0 counts as missing and is reported with onError, not onCancel as in the other
        // checks.
        if (model.getOtp() == 0) {
            callback.onError("code invalid");
        } else {
            callback.onComplete();
            Call<JsonObject> call = authApi.validateOtp(model);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onError("Something went wrong");
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    onOtpValidateResponse(callback, response);
                }
            });
        }
    }
}
