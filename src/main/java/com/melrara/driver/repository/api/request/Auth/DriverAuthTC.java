/*
 * Pairs a code with a driver id and keeps both as strings, so the id is written as a JSON string
 * rather than a number.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverAuthTC {
    private String code;
    private String driver_id;

    public String getCode() {
        return code;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }
}
