/*
 * Combines a one-time code, the new password and the driver id for a password change; the code and
 * the id are ints.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverAuthUpdatePassword {
    /**
     * As an int, a code typed as 012345 is kept as 12345, because leading zeros are lost.
     */
    private int otp;
    private String password;
    private int driver_id;

    public int getDriver_id() {
        return driver_id;
    }

    public int getOtp() {
        return otp;
    }

    public String getPassword() {
        return password;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
