/*
 * Sends a driver id with a tc_version number; both are primitive ints, so any field left unset
 * goes out as 0 instead of being omitted.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverAuthTCUpdate {
    private int driver_id;
    private int tc_version;

    public int getDriver_id() {
        return driver_id;
    }

    public int getTc_version() {
        return tc_version;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public void setTc_version(int tc_version) {
        this.tc_version = tc_version;
    }
}
