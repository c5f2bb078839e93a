/*
 * Holds the fare parameters of a booking as boxed Doubles read by Gson. Each value is null when
 * its key is missing, so callers must check before doing arithmetic.
 */
package com.melrara.driver.repository.api.response.jobboardResp;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class FareInfo implements Serializable {
/**
 * Double rather than double lets an absent value be told apart from 0.0. Auto-unboxing a null here
 * throws NullPointerException.
 */
@SerializedName("above_km_fare")
@Expose
private Double aboveKmFare;
@SerializedName("extra_ride_fare")
@Expose
private Double extraRideFare;
/**
 * Stored exactly as received. This class applies no unit conversion, rounding or bounds check to
 * any fare value.
 */
@SerializedName("free_waiting_time")
@Expose
private Double freeWaitingTime;
@SerializedName("min_fare")
@Expose
private Double minFare;
@SerializedName("min_km")
@Expose
private Double minKm;
@SerializedName("ride_hours")
@Expose
private Double rideHours;
@SerializedName("waiting_fare")
@Expose
private Double waitingFare;

public Double getAboveKmFare() {
return aboveKmFare;
}

public void setAboveKmFare(Double aboveKmFare) {
this.aboveKmFare = aboveKmFare;
}

public Double getExtraRideFare() {
return extraRideFare;
}

public void setExtraRideFare(Double extraRideFare) {
this.extraRideFare = extraRideFare;
}

public Double getFreeWaitingTime() {
return freeWaitingTime;
}

public void setFreeWaitingTime(Double freeWaitingTime) {
this.freeWaitingTime = freeWaitingTime;
}

public Double getMinFare() {
return minFare;
}

public void setMinFare(Double minFare) {
this.minFare = minFare;
}

public Double getMinKm() {
return minKm;
}

public void setMinKm(Double minKm) {
this.minKm = minKm;
}

public Double getRideHours() {
return rideHours;
}

public void setRideHours(Double rideHours) {
this.rideHours = rideHours;
}

public Double getWaitingFare() {
return waitingFare;
}

public void setWaitingFare(Double waitingFare) {
this.waitingFare = waitingFare;
}

}
