/*
 * Bundles three device strings (device, device_token and device_type) as a standalone body; each
 * is null until set, and Gson uses the snake_case field names as keys.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class TokenRefreshModel {
    private String device;
    private String device_token;
    private String device_type;

    public String getDevice() {
        return device;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getDevice_type() {
        return device_type;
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
}
