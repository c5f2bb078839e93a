/*
 * Passes driver sign-in, session, token refresh, password, terms and OTP requests straight through
 * to a single AuthApi instance and returns the Retrofit Call each one yields. No request goes out
 * here. The caller runs the Call with execute() or enqueue(), and a Call runs only once, so a
 * retry needs clone(). No state is kept beyond the repository.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.AuthApi;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTCUpdate;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModelDelete;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import retrofit2.Call;

public class AuthService {
    /**
     * Created with each AuthService, so separate services hold separate AuthApi instances.
     */
    private AuthApi repository = new AuthApi();

    public Call<JsonObject> checkSession(String token) {
        return repository.getDriverStatus(token);
    }

    public Call<JsonObject> login(DriverLoginModel model, String authHeader) {
        return repository.login(model, authHeader);
    }

    public Call<JsonObject> checkUsername(DriverAuthUsername model) {
        return repository.checkUsername(model);
    }

    /**
     * Takes the same model and header types as login but is routed to loginSecondary on the
     * repository.
     */
    public Call<JsonObject> loginWithOtp(DriverLoginModel model, String authHeader) {
        return repository.loginSecondary(model, authHeader);
    }

    /**
     * Forwards token, device id, step number and phone to verifyDevice in the same order.
     */
    public Call<JsonObject> registerDriver(String token, String deviceId, int step, String phone) {
        return repository.verifyDevice(token, deviceId, step, phone);
    }

    /**
     * Only the auth header is sent, and the repository call used is getAccessToken.
     */
    public Call<JsonObject> sendOtp(String authHeader) {
        return repository.getAccessToken(authHeader);
    }

    public Call<JsonObject> logoutDriver(String authHeader, DriverLogoutModelDelete model) {
        return repository.logout(authHeader, model);
    }

    /**
     * Takes two credentials, a basic auth header and a bearer token, passed after the model in
     * that order.
     */
    public Call<JsonObject> refreshToken(TokenRefreshModel model, String basicAuthHeader, String bearerToken) {
        return repository.refreshToken(model, basicAuthHeader, bearerToken);
    }

    public Call<JsonObject> resetPassword(DriverAuthResetPw model) {
        return repository.resetPassword(model);
    }

    public Call<JsonObject> updatePassword(DriverAuthUpdatePassword model) {
        return repository.updatePassword(model);
    }

    public Call<JsonObject> updateTermsAndConditions(String authHeader, DriverAuthTCUpdate model) {
        return repository.updateTermsAndConditions(authHeader, model);
    }

    public Call<JsonObject> validateOtp(DriverAuthValidateOtp model) {
        return repository.validateOtp(model);
    }
}
