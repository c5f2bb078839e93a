/*
 * Collects the figures for a trip payment as mutable fields filled one setter at a time: trip id,
 * waiting cost and time, night fare with an applicability flag, surge, filter charges, payment
 * method, distance, fare and passenger discount. No field is derived from another here, so callers
 * must set each amount themselves. Unset doubles stay 0.0, and unset ints and longs stay 0.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class CompletePaymentRequest {

    private int tripId;

    private double waitingCost;

    /**
     * A long, unlike waitingCost, which is a double; nothing here converts between the two or ties
     * one to the other.
     */
    private long waitingTime;

    private double nightFare;

    /**
     * Held as an int beside nightFare, so the amount and whether it applies are set separately,
     * and a caller can set one without the other.
     */
    private int nightFareApplicable;

    private double surgeAmount;

    private double filterCharges;

    private int methodId;

    private double distance;

    private double fare;

    private double passengerDiscount;

    public double getDistance() {
        return distance;
    }

    public double getFare() {
        return fare;
    }

    public double getFilterCharges() {
        return filterCharges;
    }

    public int getMethodId() {
        return methodId;
    }

    public double getNightFare() {
        return nightFare;
    }

    public int getNightFareApplicable() {
        return nightFareApplicable;
    }

    public double getPassengerDiscount() {
        return passengerDiscount;
    }

    public double getSurgeAmount() {
        return surgeAmount;
    }

    public int getTripId() {
        return tripId;
    }

    public double getWaitingCost() {
        return waitingCost;
    }

    public long getWaitingTime() {
        return waitingTime;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public void setFilterCharges(double filterCharges) {
        this.filterCharges = filterCharges;
    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
    }

    public void setNightFare(double nightFare) {
        this.nightFare = nightFare;
    }

    public void setNightFareApplicable(int nightFareApplicable) {
        this.nightFareApplicable = nightFareApplicable;
    }

    public void setPassengerDiscount(double passengerDiscount) {
        this.passengerDiscount = passengerDiscount;
    }

    public void setSurgeAmount(double surgeAmount) {
        this.surgeAmount = surgeAmount;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setWaitingCost(double waitingCost) {
        this.waitingCost = waitingCost;
    }

    public void setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
    }

}
