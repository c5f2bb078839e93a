/*
 * Adds a boolean is_delete_account flag to the logout body; the flag stays false until
 * setDeleteAccount(true) is called.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

@Keep
public class DriverLogoutModelDelete {
    private int travel_status;
    private boolean is_delete_account;

    public int getTravel_status() {
        return travel_status;
    }

    /**
     * The setter name differs from the field; reflective serialization writes the field name
     * is_delete_account, not a name taken from this method.
     */
    public void setDeleteAccount(boolean is_delete_account) {
        this.is_delete_account = is_delete_account;
    }

    public void setTravel_status(int travel_status) {
        this.travel_status = travel_status;
    }
}
