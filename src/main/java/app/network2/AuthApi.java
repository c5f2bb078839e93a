/*
 * Builds a typed Retrofit service for authentication requests from the injected Retrofit instance
 * and exposes one method per request. Each method returns an unexecuted Retrofit Call, which the
 * caller must enqueue or execute. The constructor injects the Retrofit field first and only then
 * creates the service, so that order matters. Some methods add the "Bearer " prefix to the token
 * here, while login, loginSecondary, verifyDevice and updateTermsAndConditions pass it through as
 * given. Callers must therefore know which form each method expects.
 */
package app.network2;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTCUpdate;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModelDelete;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;
import retrofit2.Call;
import retrofit2.Retrofit;
import com.google.gson.JsonObject;
import javax.inject.Inject;

public class AuthApi {
    @Inject
    Retrofit component;

    app.api2.AuthApi service;

    public AuthApi() {
        // Fills the component field through members injection; if it stayed null, the create call
        // on the next line would throw a NullPointerException.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(app.api2.AuthApi.class);
    }

    public Call<JsonObject> getDriverStatus(String accessToken) {
        return service.checkAuth("Bearer "+accessToken);
    }

    public Call<JsonObject> login(DriverLoginModel driverLoginModel, String accessToken) {
        // Sends the raw token with no Bearer prefix, plus a fixed true flag, to the service's
        // loginWithOtp endpoint.
        return service.loginWithOtp( driverLoginModel,accessToken,true);
    }

    public Call<JsonObject> checkUsername(DriverAuthUsername driverAuthUsername) {
        return service.validateUsername(true,driverAuthUsername);
    }

    public Call<JsonObject> loginSecondary(DriverLoginModel driverLoginModel,String accessToken) {
        // Same arguments as login, but this one goes to the service's login endpoint instead of
        // the OTP one.
        return service.login(driverLoginModel,accessToken,true);
    }

    public Call<JsonObject> verifyDevice(String accessToken, String model, int flavor, String changedModel) {
        return service.getTermsOfUse(accessToken,model,flavor,changedModel);
    }

    public Call<JsonObject> getAccessToken(String refreshToken) {
        // Sends the refresh token, with a Bearer prefix, to the service's logoutSession endpoint.
        return service.logoutSession("Bearer "+refreshToken);
    }

    public Call<JsonObject> logout(String driver_access_token, DriverLogoutModelDelete driverLogoutModelDelete) {
        return service.logout("Bearer "+driver_access_token, driverLogoutModelDelete);
    }

    public Call<JsonObject> refreshToken(TokenRefreshModel tm, String accessToken, String flavour) {
        return service.refreshToken(tm,"Bearer "+accessToken,flavour);
    }

    public Call<JsonObject> resetPassword(DriverAuthResetPw driverAuthResetPw) {
        return service.resetPassword(driverAuthResetPw, true);
    }

    public Call<JsonObject> updatePassword(DriverAuthUpdatePassword driverAuthUpdatePassword) {
        return service.updatePassword(driverAuthUpdatePassword);
    }

    public Call<JsonObject> updateTermsAndConditions(String accessToken, DriverAuthTCUpdate driverAuthTCUpdate) {
        return service.updateTermsOfUse(accessToken,driverAuthTCUpdate);
    }

    public Call<JsonObject> validateOtp(DriverAuthValidateOtp driverAuthValidateOtp) {
        return service.validateLoginOtp(driverAuthValidateOtp);
    }
}
