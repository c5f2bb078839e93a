/*
 * Holds one point as two doubles so it can go through Java serialization and through Gson under
 * the keys lat and lng.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * A latitude/longitude pair that can be serialized (LatLng cannot).
 */
@Keep
public class SerialLatLng implements java.io.Serializable {
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;

    /**
     * Used where the fields are filled later, by the setters or by Gson; until then both read 0.0.
     */
    public SerialLatLng() {
    }

    public SerialLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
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
