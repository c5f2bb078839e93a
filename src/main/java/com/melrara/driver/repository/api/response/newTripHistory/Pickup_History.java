/*
 * The pickup stop of a history trip, the same shape as Drop_History: an address, a time string
 * Gson does not parse, and coordinates under "lat" and "lon".
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * The pickup stop of a history trip.
 */
@Keep
public class Pickup_History implements java.io.Serializable {
    @SerializedName("address")
    private String address;
    @SerializedName("time")
    private String time;
    /**
     * A boxed Double, so a missing coordinate stays null, and unboxing it to double throws
     * NullPointerException.
     */
    @SerializedName("lat")
    private Double lat;
    /**
     * Read from "lon", not "lng" as in the job board Pickup.
     */
    @SerializedName("lon")
    private Double lon;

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

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

}
