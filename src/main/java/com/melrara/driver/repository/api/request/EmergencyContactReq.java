/*
 * Holds one contact's name, mobile number and country code as separate strings, so the code and
 * the number are stored apart and never joined here; unset fields stay null.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class EmergencyContactReq {

    private String country_code;

    private String mobile;

    private String name;

    public String getCountry_code() {
        return country_code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
