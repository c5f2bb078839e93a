package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A stop of a past trip: its address and time (epoch seconds, as text). */
@Keep
public class Drop_History implements Serializable {
    @SerializedName("address")
    private String address = "";
    @SerializedName("time")
    private String time = "";

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
