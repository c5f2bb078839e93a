/*
 * Plain holder for two float values, a bid amount and a total fare, with getters and setters; it
 * is Serializable, and @Keep stops code shrinking from removing or renaming it.
 */
package com.melrara.driver.utility;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Bidding implements Serializable {
    private float bid_amount;
    private float total_fare;

    public float getBid_amount() {
        return bid_amount;
    }

    public float getTotal_fare() {
        return total_fare;
    }

    public void setBid_amount(float bid_amount) {
        this.bid_amount = bid_amount;
    }

    public void setTotal_fare(float total_fare) {
        this.total_fare = total_fare;
    }
}
