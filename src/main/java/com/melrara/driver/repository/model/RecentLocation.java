/*
 * Pairs a Google Maps LatLng with an address string. Both are set only in the constructor, and the
 * class has no setters.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import com.google.android.gms.maps.model.LatLng;

@Keep
public class RecentLocation {
    private LatLng coordinates;
    private String address;

    public RecentLocation(LatLng coordinates, String address) {
        this.coordinates = coordinates;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getCoordinates() {
        return coordinates;
    }
}
