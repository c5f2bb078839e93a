/*
 * Bundles a travel status code with three boolean switches in mutable fields that are set one by
 * one.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class DriverShiftRequest {

    private int travel_status;

    /**
     * Two of the booleans start explicitly false, and force_offline defaults to false as well, so
     * a fresh instance has every switch off and travel status 0 until setters run.
     */
    private boolean driver_blast_eligible = false;

    private boolean force_offline;

    private boolean is_bidding_enabled = false;

    public int getTravel_status() {
        return travel_status;
    }

    public boolean isDriver_blast_eligible() {
        return driver_blast_eligible;
    }

    public boolean isForce_offline() {
        return force_offline;
    }

    public boolean isIs_bidding_enabled() {
        return is_bidding_enabled;
    }

    public void setDriver_blast_eligible(boolean driver_blast_eligible) {
        this.driver_blast_eligible = driver_blast_eligible;
    }

    public void setForce_offline(boolean force_offline) {
        this.force_offline = force_offline;
    }

    public void setIs_bidding_enabled(boolean is_bidding_enabled) {
        this.is_bidding_enabled = is_bidding_enabled;
    }

    public void setTravel_status(int travel_status) {
        this.travel_status = travel_status;
    }

}
