/*
 * Holds the figures of one fare meter reading as plain values: a status and message, per-part
 * fares with their waiting, duration and distance amounts, night and additional fares, a total,
 * and two flags. The class only stores and returns what it is given and does no arithmetic. It is
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape, and
 * adding or removing a field stops older serialized copies from being read.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BackendMeterResponse implements Serializable {
    /**
     * status and message are public and have no accessors, so they are read and written directly.
     */
    public int status;
    public String message;

    private double waiting_fare;
    /**
     * waiting is an int while duration and distance are doubles, so only whole waiting amounts can
     * be held.
     */
    private int waiting;


    private double duration_fare;
    private double duration;

    /**
     * total_fare is stored on its own; nothing here adds up the component fares, so it need not
     * equal their sum.
     */
    private double total_fare;

    private double distance_fare;
    private double distance;

    private double night_fare;

    private double additional_fare;
    private boolean upfront;
    private boolean estimation_exceeded;







    public double getWaiting_fare() {
        return waiting_fare;
    }

    public void setWaiting_fare(double waiting_fare) {
        this.waiting_fare = waiting_fare;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public double getDuration_fare() {
        return duration_fare;
    }

    public void setDuration_fare(double duration_fare) {
        this.duration_fare = duration_fare;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }



    public double getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(double total_fare) {
        this.total_fare = total_fare;
    }

    public double getDistance_fare() {
        return distance_fare;
    }

    public void setDistance_fare(double distance_fare) {
        this.distance_fare = distance_fare;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getNight_fare() {
        return night_fare;
    }

    public void setNight_fare(double night_fare) {
        this.night_fare = night_fare;
    }

    public double getAdditional_fare() {
        return additional_fare;
    }

    public void setAdditional_fare(double additional_fare) {
        this.additional_fare = additional_fare;
    }

    public boolean isUpfront() {
        return upfront;
    }

    public void setUpfront(boolean upfront) {
        this.upfront = upfront;
    }

    public boolean isEstimation_exceeded() {
        return estimation_exceeded;
    }

    public void setEstimation_exceeded(boolean estimation_exceeded) {
        this.estimation_exceeded = estimation_exceeded;
    }



}
