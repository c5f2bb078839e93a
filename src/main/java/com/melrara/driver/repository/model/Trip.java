/*
 * Immutable value holder for one trip's identifiers, addresses, pickup and drop coordinates,
 * travel state and passenger name. The constructor sets every field, and there are no setters, so
 * a Trip cannot change once built. Being Serializable, it can be written with Java serialization,
 * for example to pass it between screens.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Trip implements Serializable {
    private int tripId, tripTypeId, travelState;
    private String serviceGroup, pickupAddress, dropAddress, passengerName;
    private double pickupLat, pickupLng, dropLat, dropLng;

    /**
     * Parameter order differs from the field order. Pickup latitude and longitude come before drop
     * latitude and longitude, then travel_state, with passengerName last. Callers passing
     * positional doubles must keep this order, because swapping two coordinates still compiles.
     */
    public Trip(int trip_id, int trip_type_id, String serviceGroup, String pickup_address, String drop_address,
                double pickup_lat, double pickup_lng, double drop_lat, double drop_lng, int travel_state, String passengerName) {
        this.tripId = trip_id;
        this.tripTypeId = trip_type_id;
        this.serviceGroup = serviceGroup;
        this.pickupAddress = pickup_address;
        this.dropAddress = drop_address;
        this.pickupLat = pickup_lat;
        this.pickupLng = pickup_lng;
        this.dropLat = drop_lat;
        this.dropLng = drop_lng;
        this.travelState = travel_state;
        this.passengerName = passengerName;
    }


    public String getDropAddress() {
        return dropAddress;
    }

    public double getDropLat() {
        return dropLat;
    }

    public double getDropLng() {
        return dropLng;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public double getPickupLat() {
        return pickupLat;
    }

    public double getPickupLng() {
        return pickupLng;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    /**
     * Returned exactly as given to the constructor; this class does not check or interpret its
     * value.
     */
    public int getTravelState() {
        return travelState;
    }

    public int getTripId() {
        return tripId;
    }

    public int getTripTypeId() {
        return tripTypeId;
    }
}
