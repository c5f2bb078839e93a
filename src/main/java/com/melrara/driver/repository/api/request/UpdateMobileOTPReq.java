/*
 * Holds a country code and a contact number as strings with a getter and a setter for each, and
 * implements Serializable so instances can be written through Java serialization.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UpdateMobileOTPReq implements Serializable {

    private String country_code;
    private String contact_number;

    public String getContact_number() {
        return contact_number;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

}
