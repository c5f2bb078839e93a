/*
 * Maps a payload holding a phone string and a nested pickup location through Gson annotations.
 * PickupLocation reads the pickupplace, latitude and longitude keys into a place name and boxed
 * coordinates.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

@Keep
public class RpLocationInfo {

    @Expose
    @SerializedName("location")
    private PickupLocation location;

    @Expose
    @SerializedName("phone")
    private String phone;

    public PickupLocation getLocation() {
        return location;
    }

    public String getPhone() {
        return phone;
    }

    public void setLocation(PickupLocation location) {
        this.location = location;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public static class PickupLocation {

        @Expose
        @SerializedName("pickupplace")
        private String pickupPlace;

        /**
         * Boxed Doubles stay null when their keys are missing, and unboxing a null throws
         * NullPointerException.
         */
        @Expose
        @SerializedName("latitude")
        private Double latitude;

        @Expose
        @SerializedName("longitude")
        private Double longitude;

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getPickupPlace() {
            return pickupPlace;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setPickupPlace(String pickupPlace) {
            this.pickupPlace = pickupPlace;
        }
    }
}
