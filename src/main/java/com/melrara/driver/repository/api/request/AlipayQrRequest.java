/*
 * Holds an amount together with driver and trip ids for a QR request, all filled and read through
 * plain accessors.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class AlipayQrRequest {

    /**
     * A double, so fractional amounts pass through the setter unchanged, and an unset value reads
     * 0.0.
     */
    private double amount;

    private int driver_id;

    private int trip_id;

    public double getAmont() {
        return amount;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setAmont(double amount) {
        this.amount = amount;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

}
