/*
 * Location of a job board pickup, the same shape as Drop, read by Gson and Serializable so it can
 * travel in Intent extras.
 */
package com.melrara.driver.repository.api.response.jobboardResp;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * The pickup point of a job board booking.
 */
@Keep
public class Pickup implements java.io.Serializable {
    @SerializedName("address")
    private String address;
    /**
     * lat and lng are primitive doubles, so a reply without them gives 0.0, a real position,
     * rather than null.
     */
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

}
