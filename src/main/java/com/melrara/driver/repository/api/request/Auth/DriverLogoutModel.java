/*
 * Wraps one int, travel_status, as a logout body; if it is never set it is sent as 0.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverLogoutModel {
    private int travel_status;

    public int getTravel_status() {
        return travel_status;
    }

    public void setTravel_status(int travel_status) {
        this.travel_status = travel_status;
    }
}
