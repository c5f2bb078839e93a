/*
 * Holds a contact record (phone, type and country code) with a numeric driver id, as a plain
 * getter-setter object; @Keep stops shrinking from removing or renaming its members.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverAuthContact {
    private String phone;
    private String type;
    private String country_code;
    /**
     * Primitive int, so an id that is never set reads and is sent as 0 rather than left out.
     */
    private int driver_id;

    public String getCountry_code() {
        return country_code;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
