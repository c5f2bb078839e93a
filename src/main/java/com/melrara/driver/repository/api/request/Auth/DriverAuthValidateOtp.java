/*
 * Pairs a one-time code with a driver id for checking; as ints, unset values read 0 and the code's
 * leading zeros are dropped.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverAuthValidateOtp {
    private int otp;
    private int driver_id;

    public int getDriver_id() {
        return driver_id;
    }

    public int getOtp() {
        return otp;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }
}
