/*
 * Holds the fare, distance, time and location data of one past trip. It is filled through setters
 * and read through getters, with no logic between them. The fields have no @SerializedName, so a
 * reflective mapper such as Gson would use these snake_case names as the JSON keys. It is
 * Serializable, so items can be written with Java serialization.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;

//Object is used to make simple POJO for holding trip details
@Keep
public class TripHistoryItem implements Serializable {
    /**
     * Unset ints read as 0, so a trip id of 0 may mean the id was never set.
     */
    private int trip_id, payment_method, itc;
    /**
     * tip is set to 0 explicitly, which matches the default every other double here gets anyway.
     */
    private double discount, tip = 0, distance, total_fare, sub_total;
    /**
     * currency starts as LKR. Gson builds this class through its implicit no-arg constructor, so
     * the initializer runs and a response without a currency key keeps LKR. The other strings stay
     * null until set.
     */
    private String start_time, pickup_location, vehicle_type, drop_location, drop_time, currency = "LKR";

    /**
     * Returns LKR unless setCurrency was called. It returns null if setCurrency(null) was called,
     * because the setter does not check its argument.
     */
    public String getCurrency() {
        return currency;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDistance() {
        return distance;
    }

    public String getDrop_location() {
        return drop_location;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public int getItc() {
        return itc;
    }

    public int getPayment_method() {
        return payment_method;
    }

    public String getPickup_location() {
        return pickup_location;
    }

    public String getStart_time() {
        return start_time;
    }

    public double getSub_total() {
        return sub_total;
    }

    public double getTip() {
        return tip;
    }

    public double getTotal_fare() {
        return total_fare;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    /**
     * Stores the argument as-is, replacing the LKR default, with no null check.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDrop_location(String drop_location) {
        this.drop_location = drop_location;
    }

    public void setDrop_time(String drop_time) {
        this.drop_time = drop_time;
    }

    public void setItc(int itc) {
        this.itc = itc;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    public void setPickup_location(String pickup_location) {
        this.pickup_location = pickup_location;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setSub_total(double sub_total) {
        this.sub_total = sub_total;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public void setTotal_fare(double total_fare) {
        this.total_fare = total_fare;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }
}
