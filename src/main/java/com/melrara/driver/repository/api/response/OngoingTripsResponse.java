/*
 * Holds a trip id, ongoing and upcoming status codes and an error code, each read through a
 * getter, plus a public forward hire flag.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

@Keep
public class OngoingTripsResponse {
    private int tripId;
    private int ongoingStatus;
    private int upcomingStatus;
    /**
     * Nothing in this class assigns the private fields, so they stay 0 unless filled from outside.
     */
    public boolean hasForwardHire;

    public int getErrorCode() {
        return errorCode;
    }

    private int errorCode;

    public int getTripId() {
        return tripId;
    }

    public int getOngoingStatus() {
        return ongoingStatus;
    }

    public int getUpcomingStatus() {
        return upcomingStatus;
    }
}
