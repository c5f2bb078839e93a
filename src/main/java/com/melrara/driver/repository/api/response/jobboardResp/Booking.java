/*
 * Describes one job board booking as Gson reads it. It holds nested pickup and drop objects, fare
 * details, free-text notes, a pickup time kept as a string, and service and trip ids. It also
 * carries one local flag that callers set to mark ride bookings.
 */
package com.melrara.driver.repository.api.response.jobboardResp;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class Booking implements Serializable {
@SerializedName("drop")
@Expose
private Drop drop;
@SerializedName("fare_info")
@Expose
private FareInfo fareInfo;
@SerializedName("notes")
@Expose
private String notes;
@SerializedName("pickup")
@Expose
private Pickup pickup;
/**
 * Kept as the raw string from the response. No parsing or time zone handling happens here.
 */
@SerializedName("pickup_time")
@Expose
private String pickupTime;
@SerializedName("service_group")
@Expose
private String serviceGroup;
/**
 * Boxed Integer, so an absent service_id or trip_id leaves null and unboxing it throws
 * NullPointerException.
 */
@SerializedName("service_id")
@Expose
private Integer serviceId;
@SerializedName("trip_id")
@Expose
private Integer tripId;
private boolean isRides=false;

public boolean isRides() {
    return isRides;
}

public void setRides(boolean rides) {
    isRides = rides;
}

public Drop getDrop() {
return drop;
}

public void setDrop(Drop drop) {
this.drop = drop;
}

public FareInfo getFareInfo() {
return fareInfo;
}

public void setFareInfo(FareInfo fareInfo) {
this.fareInfo = fareInfo;
}

public String getNotes() {
return notes;
}

public void setNotes(String notes) {
this.notes = notes;
}

public Pickup getPickup() {
return pickup;
}

public void setPickup(Pickup pickup) {
this.pickup = pickup;
}

public String getPickupTime() {
return pickupTime;
}

public void setPickupTime(String pickupTime) {
this.pickupTime = pickupTime;
}

public String getServiceGroup() {
return serviceGroup;
}

public void setServiceGroup(String serviceGroup) {
this.serviceGroup = serviceGroup;
}

public Integer getServiceId() {
return serviceId;
}

public void setServiceId(Integer serviceId) {
this.serviceId = serviceId;
}

public Integer getTripId() {
return tripId;
}

public void setTripId(Integer tripId) {
this.tripId = tripId;
}

}
