/*
 * Holds a trip id, a list of pending trip ids and a forward hire flag, each with a getter and
 * setter.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class OngoingResponse {
    private int tripId;
    /**
     * Starts as an empty list, so callers can iterate without a null check unless setPendingTrips
     * is given null.
     */
    private ArrayList<Integer> pendingTrips = new ArrayList<>();

    private boolean hasForwardHire;

    public ArrayList<Integer> getPendingTrips() {
        return pendingTrips;
    }

    public void setPendingTrips(ArrayList<Integer> pendingTrips) {
        this.pendingTrips = pendingTrips;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public boolean isHasForwardHire() {
        return hasForwardHire;
    }

    public void setHasForwardHire(boolean hasForwardHire) {
        this.hasForwardHire = hasForwardHire;
    }
}
