/*
 * Groups the passenger and merchant ratings of one history trip, which Gson fills from the
 * "passenger" and "merchant" keys.
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class Rating_History implements Serializable {
    /**
     * Both sides default to null and stay null when their key is missing, so each must be checked
     * before its fields are read.
     */
    @SerializedName("passenger")
    @Expose
    private Passenger_History passenger = null;
    @SerializedName("merchant")
    @Expose
    private Merchant_History merchant = null;

    public Merchant_History getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant_History merchant) {
        this.merchant = merchant;
    }

    public Passenger_History getPassenger() {
        return passenger;
    }

    public void setPassenger(Passenger_History passenger) {
        this.passenger = passenger;
    }
}
