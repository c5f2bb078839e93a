/*
 * Holds one trip's id, pickup and drop addresses, fare, pooling flag, seat and passenger counts,
 * stops and note, all fixed in the constructor since there are no setters. Getters expose the id,
 * the addresses, the fare and the note.
 */
package app.route;

import java.util.List;

public class TripInfo {
    private String tripId;
    private String pickupAddress;
    private float fare;
    private String dropAddress;
    private boolean pooled;
    private int seats;
    private int passengerCount;

    private List<Stop> stops;
    private String note;

    public TripInfo(String tripId, String pickupAddress, float fare, String dropAddress, boolean pooled, int seats, int passengerCount, List<Stop> stops, String note) {
        this.tripId = tripId;
        this.pickupAddress = pickupAddress;
        this.fare = fare;
        this.dropAddress = dropAddress;
        this.pooled = pooled;
        this.seats = seats;
        this.passengerCount = passengerCount;
        // The stops list is stored by reference, so later changes to the caller's list are visible
        // here.
        this.stops = stops;
        this.note = note;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getNote() {
        return note;
    }

    public String getTripId() {
        return tripId;
    }

    public float getFare() {
        return fare;
    }
}
