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
import em.b_2;
import em.s_2;
import app.json.o_2;
import javax.inject.Inject;

/**
 * Auth calls. Only getDriverStatus, getAccessToken, logout and refreshToken add the Bearer prefix;
 * the other methods pass tokens as given.
 */
public class AuthApi {
    @Inject
    s_2 component;

    app.api2.AuthApi service;

    public AuthApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        // This reads component, so it has to come after the inject call that fills it.
        service = component.d(app.api2.AuthApi.class);
    }

    public b_2<o_2> getDriverStatus(String accessToken) {
        return service.checkAuth("Bearer "+accessToken);
    }

    public b_2<o_2> login(DriverLoginModel driverLoginModel, String accessToken) {
        // The fixed true flag is also sent by loginSecondary, checkUsername and resetPassword,
        // always with that value.
        return service.loginWithOtp( driverLoginModel,accessToken,true);
    }

    public b_2<o_2> checkUsername(DriverAuthUsername driverAuthUsername) {
        return service.validateUsername(true,driverAuthUsername);
    }

    public b_2<o_2> loginSecondary(DriverLoginModel driverLoginModel,String accessToken) {
        return service.login(driverLoginModel,accessToken,true);
    }

    public b_2<o_2> verifyDevice(String accessToken, String model, int flavor, String changedModel) {
        return service.getTermsOfUse(accessToken,model,flavor,changedModel);
    }

    public b_2<o_2> getAccessToken(String refreshToken) {
        // Here the refresh token, not an access token, is the value that gets the Bearer prefix.
        return service.logoutSession("Bearer "+refreshToken);
    }

    public b_2<o_2> logout(String driver_access_token, DriverLogoutModelDelete driverLogoutModelDelete) {
        return service.logout("Bearer "+driver_access_token, driverLogoutModelDelete);
    }

    public b_2<o_2> refreshToken(TokenRefreshModel tm, String accessToken, String flavour) {
        // Only the access token gets the prefix. The refresh model and flavour go through
        // unchanged.
        return service.refreshToken(tm,"Bearer "+accessToken,flavour);
    }

    public b_2<o_2> resetPassword(DriverAuthResetPw driverAuthResetPw) {
        return service.resetPassword(driverAuthResetPw, true);
    }

    public b_2<o_2> updatePassword(DriverAuthUpdatePassword driverAuthUpdatePassword) {
        return service.updatePassword(driverAuthUpdatePassword);
    }

    public b_2<o_2> updateTermsAndConditions(String accessToken, DriverAuthTCUpdate driverAuthTCUpdate) {
        return service.updateTermsOfUse(accessToken,driverAuthTCUpdate);
    }

    public b_2<o_2> validateOtp(DriverAuthValidateOtp driverAuthValidateOtp) {
        return service.validateLoginOtp(driverAuthValidateOtp);
    }
}
