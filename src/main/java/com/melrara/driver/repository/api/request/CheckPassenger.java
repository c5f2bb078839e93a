/*
 * Wraps one long id, which is exposed through trip id accessors.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

@Keep
public class CheckPassenger {

    private long id;

    public CheckPassenger(long id) {
        this.id = id;
    }

    public long getTripId() {
        return id;
    }

    /**
     * Takes an int that widens to long on assignment, so ids above Integer.MAX_VALUE can only come
     * in through the constructor.
     */
    public void setTripId(int trip_id) {
        this.id = trip_id;
    }

}
