/*
 * Pairs a rejection type with a free-text reason, both strings set and read through plain
 * accessors; either one stays null until it is set.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class TripRejectReason {

    private String rejection_type;

    private String reason;

    public String getReason() {
        return reason;
    }

    public String getRejection_type() {
        return rejection_type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRejection_type(String rejection_type) {
        this.rejection_type = rejection_type;
    }

}
