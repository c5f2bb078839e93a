/*
 * Declares the driver login, password, terms-of-use and session endpoints as a Retrofit service,
 * each answering with a Gson JsonObject. Login-stage calls such as username validation, OTP
 * validation and password reset send no Authorization header. Session calls carry the token given
 * by the caller. Boolean Validate-PD-Drivers headers are sent as the text true or false.
 */
package app.api2;

import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTCUpdate;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.Auth.DriverLogoutModelDelete;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthApi {

    /**
     * Posts to the same path as logoutSession but also sends a DriverLogoutModelDelete body.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/logout")
    Call<com.google.gson.JsonObject> logout(@Header("Authorization") String auth,
                                                                               @Body DriverLogoutModelDelete driverLogoutModelDelete);

    @Headers("Content-Type: application/json")
    @POST("/v1/login/otp/validate")
    Call<com.google.gson.JsonObject>
    validateLoginOtp(@Body DriverAuthValidateOtp driverAuthValidateOtp);

    @Headers("Content-Type: application/json")
    @POST("/v1/login/reset_password")
    Call<com.google.gson.JsonObject> resetPassword(@Body DriverAuthResetPw driverAuthResetPw,
                                                                     @Header("Validate-PD-Drivers") boolean isPdDriver);

    @Headers("Content-Type: application/json")
    @POST("/v1/login/validate_user")
    Call<com.google.gson.JsonObject> validateUsername(@Header("Validate-PD-Drivers") boolean isPdDriver,
                                                                                          @Body DriverAuthUsername driverAuthUsername);

    /**
     * Reads the terms of use for a driver in the language given by the header; updateTermsOfUse
     * posts to the same path.
     */
    @GET("/v1/login/tou")
    @Headers("Content-Type: application/json")
    Call<com.google.gson.JsonObject> getTermsOfUse(@Header("Authorization") String tokenType,
                                                                                  @Header("language") String language,
                                                                                  @Query("driver_id") int id,
                                                                                  @Query("code") String code);
    @Headers("Content-Type: application/json")
    @POST("/v1/login/tou")
    Call<com.google.gson.JsonObject> updateTermsOfUse(
            @Header("Authorization") String tokenType,
            @Body DriverAuthTCUpdate request);

    /**
     * A POST with no body parameter, so Retrofit sends an empty request body and the request
     * carries only the Authorization header.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/check")
    Call<com.google.gson.JsonObject>
    checkAuth(@Header("Authorization") String authToken);

    /**
     * A null appVersion or other null header value is left out of the request by Retrofit rather
     * than sent as text.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/login")
    Call<com.google.gson.JsonObject>
    login(@Body DriverLoginModel driverLoginModel,
          @Header("App-Version") String appVersion,
          @Header("Validate-PD-Drivers") boolean isPdDriver);

    /**
     * id1 fills the Authorization header and id2 the App-Version header, so callers must pass them
     * in that order.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/refresh")
    Call<com.google.gson.JsonObject> refreshToken(@Body
                                                                      TokenRefreshModel body, @Header("Authorization") String id1, @Header("App-Version") String id2);

    /**
     * Same path as logout but with no body, so the request carries only the token header.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/logout")
    Call<com.google.gson.JsonObject>
    logoutSession(@Header("Authorization") String authToken);

    @Headers("Content-Type: application/json")
    @POST("/v1/login/update_password")
    Call<com.google.gson.JsonObject> updatePassword(@Body DriverAuthUpdatePassword driverAuthUpdatePassword);

    /**
     * Takes the same arguments as login but posts to the OTP login path.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/auth/otp/login")
    Call<com.google.gson.JsonObject>
    loginWithOtp(@Body DriverLoginModel driverLoginModel, @Header("App-Version") String appVersion, @Header("Validate-PD-Drivers") boolean isPdDriver);
}
