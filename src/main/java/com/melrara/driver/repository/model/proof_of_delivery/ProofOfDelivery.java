/*
 * Top of the proof-of-delivery model: ride and trip ids plus driver, location, parcel, passenger
 * and status parts, each built from its own JSON sub-object. The constructor hands each part its
 * sub-object, and toJsonObject asks each part for its own JSON. This reads or writes the whole
 * tree in one pass.
 */
package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ProofOfDelivery implements Serializable {
    @SerializedName("ride_id") private int rideId;
    @SerializedName("trip_id") private int tripId;
    @SerializedName("driver") private POD_Driver driver;
    @SerializedName("location") private POD_Location location;
    @SerializedName("parcel") private POD_Parcel parcel;
    @SerializedName("passenger") private POD_Passenger passenger;
    @SerializedName("status") private POD_Status status;

    public ProofOfDelivery(JSONObject data) {

        // With null data the ids stay 0 and all five parts stay null.
        if (data == null) {
            return;
        }

        // A missing id reads as 0.
        this.rideId = data.optInt("ride_id");
        this.tripId = data.optInt("trip_id");

        // Each part is constructed even when its key is absent, with null passed in; for
        // POD_Location and POD_Parcel that gives an object whose fields are all unset.
        POD_Driver podDriver = new POD_Driver(data.optJSONObject("driver"));
            this.driver = podDriver;
        POD_Location  podLocation = new POD_Location(data.optJSONObject("location"));
            this.location = podLocation;
        POD_Parcel podParcel = new POD_Parcel(data.optJSONObject("parcel"));
            this.parcel = podParcel;
        POD_Passenger podPassenger = new POD_Passenger(data.optJSONObject("passenger"));
            this.passenger = podPassenger;
        POD_Status podStatus = new POD_Status(data.optJSONObject("status"));
            this.status = podStatus;

    }

    public POD_Driver getDriver() {
        return driver;
    }

    public POD_Location getLocation() {
        return location;
    }

    public POD_Parcel getParcel() {
        return parcel;
    }

    public POD_Passenger getPassenger() {
        return passenger;
    }

    public int getRideId() {
        return rideId;
    }

    public POD_Status getStatus() {
        return status;
    }

    public int getTripId() {
        return tripId;
    }

    public void setDriver(POD_Driver driver) {
        this.driver = driver;
    }

    public void setLocation(POD_Location location) {
        this.location = location;
    }

    public void setParcel(POD_Parcel parcel) {
        this.parcel = parcel;
    }

    public void setPassenger(POD_Passenger passenger) {
        this.passenger = passenger;
    }

    public void setRideId(int rideId) {
        this.rideId = rideId;
    }

    public void setStatus(POD_Status status) {
        this.status = status;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    /**
     * Expects all five parts to be non-null, as the JSON constructor leaves them for non-null data
     * or as the setters supply them. Each part's JSON is nested under its key; for example
     * "location" holds {"drop":[...]} when drops exist.
     */
    public JSONObject toJsonObject(){
        JSONObject podJsonObject = new JSONObject();
        try {
            podJsonObject.put("ride_id",rideId);
            podJsonObject.put("trip_id",tripId);
            podJsonObject.put("driver",driver.toJsonObject());
            podJsonObject.put("location",location.toJsonObject());
            podJsonObject.put("parcel",parcel.toJsonObject());
            podJsonObject.put("passenger",passenger.toJsonObject());
            podJsonObject.put("status",status.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return podJsonObject;
    }

}
