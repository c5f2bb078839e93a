/*
 * Holds a mobile number and its country code as two separate strings for a password reset; both
 * stay null until they are set.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverAuthResetPw {
    private String mobile;
    private String country_code;

    public String getCountry_code() {
        return country_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
