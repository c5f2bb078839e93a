/*
 * Maps a JSON payload holding a driver id and a trips object. Trips splits the driver's trips into
 * three lists, ongoing, future and stuck, and each list holds entries of its own class. Stuck,
 * Ongoing and Future carry the same four keys, trip_id, service_id, status and created_at, so a
 * change to one entry shape usually needs the same change in the other two. All numbers are boxed
 * Integers and every list starts null, so missing keys show up as null rather than as zero or an
 * empty list.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PresentTripResponse {

    /**
     * Boxed Integer, so a missing driver_id leaves null, and auto-unboxing it then throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("driver_id")
    private Integer driverId;
    @Expose
    @SerializedName("trips")
    private Trips trips;

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public Trips getTrips() {
        return trips;
    }

    public void setTrips(Trips trips) {
        this.trips = trips;
    }

    /**
     * Non-static inner class, like the three entry classes below, so creating one in code needs an
     * enclosing PresentTripResponse instance.
     */
    @Keep
    public class Trips {

        /**
         * Each of the three lists stays null when its key is absent, so callers must null-check
         * before iterating rather than expect an empty list.
         */
        @Expose
        @SerializedName("ongoing")
        private List<Ongoing> ongoing = null;
        @Expose
        @SerializedName("future")
        private List<Future> future = null;
        @Expose
        @SerializedName("stuck")
        private List<Stuck> stuck = null;

        public List<Future> getFuture() {
            return future;
        }

        public void setFuture(List<Future> future) {
            this.future = future;
        }

        public List<Ongoing> getOngoing() {
            return ongoing;
        }

        public void setOngoing(List<Ongoing> ongoing) {
            this.ongoing = ongoing;
        }

        public List<Stuck> getStuck() {
            return stuck;
        }

        public void setStuck(List<Stuck> stuck) {
            this.stuck = stuck;
        }

    }

    /**
     * Holds one entry of the stuck list; its keys match Ongoing and Future exactly.
     */
    @Keep
    public class Stuck {

        @Expose
        @SerializedName("trip_id")
        private Integer tripId;
        @Expose
        @SerializedName("service_id")
        private Integer serviceId;
        /**
         * status is kept as a raw string; nothing here maps it to fixed values.
         */
        @Expose
        @SerializedName("status")
        private String status;
        /**
         * created_at must fit a 32-bit Integer for parsing to succeed.
         */
        @Expose
        @SerializedName("created_at")
        private Integer createdAt;

        public Integer getTripId() {
            return tripId;
        }

        public void setTripId(Integer tripId) {
            this.tripId = tripId;
        }

        public Integer getServiceId() {
            return serviceId;
        }

        public void setServiceId(Integer serviceId) {
            this.serviceId = serviceId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

    }

    /**
     * Holds one entry of the ongoing list with the same four keys as Stuck.
     */
    @Keep
    public class Ongoing {

        @Expose
        @SerializedName("trip_id")
        private Integer tripId;
        @Expose
        @SerializedName("service_id")
        private Integer serviceId;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("created_at")
        private Integer createdAt;

        public Integer getTripId() {
            return tripId;
        }

        public void setTripId(Integer tripId) {
            this.tripId = tripId;
        }

        public Integer getServiceId() {
            return serviceId;
        }

        public void setServiceId(Integer serviceId) {
            this.serviceId = serviceId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

    }

    /**
     * Holds one entry of the future list with the same four keys as Stuck.
     */
    @Keep
    public class Future {

        @Expose
        @SerializedName("trip_id")
        private Integer tripId;
        @Expose
        @SerializedName("service_id")
        private Integer serviceId;
        @Expose
        @SerializedName("status")
        private String status;
        /**
         * Boxed like the other three fields, so each may be null when its key is missing.
         */
        @Expose
        @SerializedName("created_at")
        private Integer createdAt;

        public Integer getTripId() {
            return tripId;
        }

        public void setTripId(Integer tripId) {
            this.tripId = tripId;
        }

        public Integer getServiceId() {
            return serviceId;
        }

        public void setServiceId(Integer serviceId) {
            this.serviceId = serviceId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

    }

}
