/*
 * Plain holder for one job-board trip. It carries an id, date and start time as strings, pickup
 * and drop addresses with coordinates, a note, a service id, a rides flag and a FareInfo. It has a
 * getter and setter per field and does no parsing or validation.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import com.melrara.driver.repository.api.response.jobboardResp.FareInfo;

import java.io.Serializable;

@Keep
public class JobboardDetails implements Serializable {
    /**
     * Trip id, date and starting time are kept as raw strings and are never parsed in this class.
     */
    private String trip_id;
    private String trip_date;
    private String trip_starting_time;
    private String pickpup_address;
    /**
     * Coordinates are primitive doubles, so an unset pickup or drop point reads as 0.0 rather than
     * null and cannot be told apart from a real zero.
     */
    private double pickpup_lat;
    private double pickpup_lng;
    private String note;
    private String drop_address;
    private double drop_lat;
    private double drop_lng;
    /**
     * Primitive int, so an unset service id reads as 0.
     */
    private int service_id;
    /**
     * False until setRides is called.
     */
    private boolean isRides=false;
    /**
     * Null until setFareInfo is called.
     */
    private FareInfo fareInfo;

    public String getDrop_address() {
        return drop_address;
    }

    public double getDrop_lat() {
        return drop_lat;
    }

    public double getDrop_lng() {
        return drop_lng;
    }

    public FareInfo getFareInfo() {
        return fareInfo;
    }

    public String getNote() {
        return note;
    }

    public String getPickpup_address() {
        return pickpup_address;
    }

    public double getPickpup_lat() {
        return pickpup_lat;
    }

    public double getPickpup_lng() {
        return pickpup_lng;
    }

    public int getService_id() {
        return service_id;
    }

    public String getTrip_date() {
        return trip_date;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public String getTrip_starting_time() {
        return trip_starting_time;
    }

    public boolean isRides() {
        return isRides;
    }

    public void setDrop_address(String drop_address) {
        this.drop_address = drop_address;
    }

    public void setDrop_lat(double drop_lat) {
        this.drop_lat = drop_lat;
    }

    public void setDrop_lng(double drop_lng) {
        this.drop_lng = drop_lng;
    }

    public void setFareInfo(FareInfo fareInfo) {
        this.fareInfo = fareInfo;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPickpup_address(String pickpup_address) {
        this.pickpup_address = pickpup_address;
    }

    public void setPickpup_lat(double pickpup_lat) {
        this.pickpup_lat = pickpup_lat;
    }

    public void setPickpup_lng(double pickpup_lng) {
        this.pickpup_lng = pickpup_lng;
    }

    /**
     * The parameter is named rides while the field is isRides, so the assignment needs no this
     * qualifier.
     */
    public void setRides(boolean rides) {
        isRides = rides;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public void setTrip_date(String trip_date) {
        this.trip_date = trip_date;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public void setTrip_starting_time(String trip_starting_time) {
        this.trip_starting_time = trip_starting_time;
    }
}
