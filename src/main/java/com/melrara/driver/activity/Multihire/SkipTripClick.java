/*
 * Skips to the next pending trip after the ongoing-trips request failed. The first entry of the
 * activity's trips list becomes active and is removed, and the rest is stored as pending before
 * its details are fetched.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;

import com.melrara.driver.repository.model.Trip;

import java.util.Iterator;

class SkipTripClick implements View.OnClickListener {

    final OngoingTripCallback callback;


    SkipTripClick(OngoingTripCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.activity.tripInfo.setActiveTripId(callback.activity.trips.get(0).getTripId());
        callback.activity.tripInfo.setActiveTrip(callback.activity.trips.get(0));

        Trip tripObj = callback.activity.trips.get(0);
        // The first trip is its own first match, so this removes index 0; for ids 4, 8 the active
        // trip becomes 4 and pending becomes 8.
        for (Iterator<Trip> iterator = callback.activity.trips.iterator(); iterator.hasNext();) {
            Trip trip = iterator.next();
            if (tripObj.getTripId() == trip.getTripId()) {
                iterator.remove();
                break;
            }
        }
        callback.activity.tripInfo.setPendingTrips(callback.activity.trips);
        callback.activity.fetchTripDetails(tripObj.getTripId());
    }
}
