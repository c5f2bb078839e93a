/*
 * Starts a login from a username and country code, with otp_login as a separate switch.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverAuthUsername {
    private String username;
    private String country_code;
    /**
     * A boxed Boolean rather than boolean, so it has three states: true, false, or null when never
     * set, which Gson by default leaves out of the JSON.
     */
    private Boolean otp_login;

    public String getCountry_code() {
        return country_code;
    }

    public Boolean getOtp_login() {
        return otp_login;
    }

    public String getUsername() {
        return username;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setOtp_login(Boolean otp_login) {
        this.otp_login = otp_login;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
