/*
 * Holds a country code and a contact number as strings set through setters; only contact_number
 * can be read back through a getter.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class UpdateMobileRequest {

    /**
     * Unset strings stay null.
     */
    private String country_code;

    private String contact_number;

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

}
