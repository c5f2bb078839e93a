/*
 * Holds one drop location: address text, house number, street name, coordinates and whether it has
 * been reached, with a getter and setter per field.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MultiDrop implements Serializable {

    private String address;
    /**
     * House number and street name start as empty strings, so they stay non-null unless a setter
     * assigns null; address starts null.
     */
    private String house_number="";
    private String street_name="";
    /**
     * Primitive doubles, so unset coordinates read as 0.0.
     */
    private double lat;
    private double lng;
    /**
     * False until setReached(true) is called; nothing here sets it automatically.
     */
    private boolean reached=false;

    public String getAddress() {
        return address;
    }

    public String getHouse_number() {
        return house_number;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getStreet_name() {
        return street_name;
    }



    public boolean isReached() {
        return reached;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setReached(boolean reached) {
        this.reached = reached;
    }

    public void setStreet_name(String street_name) {
        this.street_name = street_name;
    }
}
