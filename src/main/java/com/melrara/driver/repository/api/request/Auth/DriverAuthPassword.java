/*
 * Carries a password login: a numeric username, the password and three device strings, filled
 * field by field before being sent. With no @SerializedName, Gson uses each snake_case field name
 * as the key, so renaming a field changes the key.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverAuthPassword {
    private String device_token;
    private String device_type;
    private String password;
    /**
     * An int holds -2147483648 to 2147483647 and cannot keep leading zeros, so a username typed as
     * 0123 is stored and sent as 123; if it is never set it is 0.
     */
    private int username;
    private String device;

    public String getDevice() {
        return device;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getPassword() {
        return password;
    }

    public int getUsername() {
        return username;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(int username) {
        this.username = username;
    }
}
