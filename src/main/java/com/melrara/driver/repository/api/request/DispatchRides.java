/*
 * Maps a dispatch payload through Gson annotations with the same shape as the trip-based dispatch
 * class, except that the id comes from the ride_id key into a field still named tripId. Each boxed
 * field stays null when its key is absent, and a nested Location holds an address and coordinates.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

@Keep
public class DispatchRides {

    @Expose
    @SerializedName("eta")
    private Integer eta;

    @Expose
    @SerializedName("location")
    private Location location;

    @Expose
    @SerializedName("selection_type")
    private Integer selectionType;

    /**
     * JSON ride_id lands here, and getTripId and setTripId read and write this same value, so
     * serialization writes it back under ride_id.
     */
    @Expose
    @SerializedName("ride_id")
    private Integer tripId;

    @Expose
    @SerializedName("vehicle_type")
    private Integer vehicleType;

    public Integer getEta() {
        return eta;
    }

    public Location getLocation() {
        return location;
    }

    public Integer getSelectionType() {
        return selectionType;
    }

    public Integer getTripId() {
        return tripId;
    }

    public Integer getVehicleType() {
        return vehicleType;
    }

    public void setEta(Integer eta) {
        this.eta = eta;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setSelectionType(Integer selectionType) {
        this.selectionType = selectionType;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }

    public void setVehicleType(Integer vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * An inner class, not a static one, so constructing it outside Gson needs an outer instance,
     * for example rides.new Location().
     */
    @Keep
    public class Location {

        @Expose
        @SerializedName("address")
        private String address;

        /**
         * Boxed Doubles may be null, so check them before using them in arithmetic.
         */
        @Expose
        @SerializedName("lat")
        private Double lat;

        @Expose
        @SerializedName("lon")
        private Double lon;

        public String getAddress() {
            return address;
        }

        public Double getLat() {
            return lat;
        }

        public Double getLon() {
            return lon;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public void setLon(Double lon) {
            this.lon = lon;
        }
    }
}
