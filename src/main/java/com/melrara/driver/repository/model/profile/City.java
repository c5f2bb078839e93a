package com.melrara.driver.repository.model.profile;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * The driver's home city: its point and address, as the profile reply gives them.
 */
@Keep
public class City implements Serializable {

    private double lat;
    private double lon;
    private String address;

    public City(double lat, double lon, String address) {
        this.lat = lat;
        this.lon = lon;
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The locality of the point as the device geocoder names it; the address when the geocoder
     * gives none.
     */
    public String getCityName(Context context) {
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lon, 1);
            if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
                return found.get(0).getLocality();
            }
        } catch (Exception ignored) {
        }
        return address;
    }
}
