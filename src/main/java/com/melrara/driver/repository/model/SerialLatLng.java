package com.melrara.driver.repository.model;

import java.io.Serializable;

/**
 * A latitude/longitude pair that can travel in an Intent (a boost hexagon's corners).
 */
public class SerialLatLng implements Serializable {
    private final double lat;
    private final double lng;

    public SerialLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
