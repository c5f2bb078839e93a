package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import serialization.FieldAlias;
import serialization.SerializedField;

@Keep
public class RpLocationInfo {

    @SerializedField
    @FieldAlias("location")
    private PickupLocation location;

    @SerializedField
    @FieldAlias("phone")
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

    /**
     * This nested class is static, so it can be built without an RpLocationInfo instance.
     */
    public static class PickupLocation {

        /**
         * The key is all lower case, pickupplace, while the field is pickupPlace.
         */
        @SerializedField
        @FieldAlias("pickupplace")
        private String pickupPlace;

        /**
         * Boxed Doubles stay null when absent. Unboxing them without a check throws.
         */
        @SerializedField
        @FieldAlias("latitude")
        private Double latitude;

        @SerializedField
        @FieldAlias("longitude")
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
