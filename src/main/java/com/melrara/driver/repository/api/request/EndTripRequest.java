/*
 * Gathers end-of-trip values in mutable fields: waiting cost and time, night fare, distance
 * travelled, drop-off coordinates, total fare and an enabled flag. total_fare is set directly and
 * is not computed from the other amounts, so callers keep it in line with them.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class EndTripRequest {

    private double waiting_cost;

    /**
     * A long while the costs are doubles; no unit conversion happens here.
     */
    private long waiting_time;

    private double night_fare;

    private double distance_travelled;

    /**
     * Unset coordinates read 0.0, so set both drop values together.
     */
    private double drop_lat;

    private double drop_lon;

    private double total_fare;

    /**
     * Starts explicitly false and stays false unless setEnabled(true) is called.
     */
    private boolean enabled = false;

    public double getDistance_travelled() {
        return distance_travelled;
    }

    public double getDrop_lat() {
        return drop_lat;
    }

    public double getDrop_lon() {
        return drop_lon;
    }

    public double getNight_fare() {
        return night_fare;
    }

    public double getTotal_fare() {
        return total_fare;
    }

    public double getWaiting_cost() {
        return waiting_cost;
    }

    public long getWaiting_time() {
        return waiting_time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDistance_travelled(double distance_travelled) {
        this.distance_travelled = distance_travelled;
    }

    public void setDrop_lat(double drop_lat) {
        this.drop_lat = drop_lat;
    }

    public void setDrop_lon(double drop_lon) {
        this.drop_lon = drop_lon;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNight_fare(double night_fare) {
        this.night_fare = night_fare;
    }

    public void setTotal_fare(double total_fare) {
        this.total_fare = total_fare;
    }

    public void setWaiting_cost(double waiting_cost) {
        this.waiting_cost = waiting_cost;
    }

    public void setWaiting_time(long waiting_time) {
        this.waiting_time = waiting_time;
    }

}
