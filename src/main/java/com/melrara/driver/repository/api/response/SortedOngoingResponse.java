/*
 * Holds one active trip and a list of pending trips, each set and read through plain accessors.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import com.melrara.driver.repository.model.Trip;

import java.util.ArrayList;

@Keep
public class SortedOngoingResponse {
    private Trip activeTrip;
    /**
     * activeTrip starts null while pendingTrips starts as an empty list, so only the list can be
     * iterated before anything is set.
     */
    private ArrayList<Trip> pendingTrips = new ArrayList<>();

    public ArrayList<Trip> getPendingTrips() {
        return pendingTrips;
    }

    public void setPendingTrips(ArrayList<Trip> pendingTrips) {
        this.pendingTrips = pendingTrips;
    }

    public Trip getActiveTrip() {
        return activeTrip;
    }

    public void setActiveTrip(Trip activeTrip) {
        this.activeTrip = activeTrip;
    }
}
