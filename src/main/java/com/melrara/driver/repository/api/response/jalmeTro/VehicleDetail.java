/*
 * Maps one flat JSON object of a driver record to fields and back: an integer id, plus mobile,
 * name, NIC, status and a modification value as strings. The constructor reads each key with opt
 * calls, and toJsonObject writes the same keys.
 */
package com.melrara.driver.repository.api.response.jalmeTro;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class VehicleDetail implements Serializable {
    @SerializedName("driver_id")
    private int driverId;
    @SerializedName("mobile")
    private String mobile;
    /**
     * This key contains a space. The annotation, the constructor and toJsonObject all use this
     * exact spelling, so changing it in one place alone breaks the round trip.
     */
    @SerializedName("modified on")
    private String modifiedOn;
    @SerializedName("name")
    private String name;
    @SerializedName("NIC")
    private String NIC;
    @SerializedName("status")
    private String status;

    /**
     * A null json leaves the strings null and driverId 0. From a non-null object, missing strings
     * become "", and a missing or non-numeric driver_id becomes 0.
     */
    public VehicleDetail(JSONObject json) {
        if (json == null) return;
        this.mobile = json.optString("mobile");
        this.modifiedOn = json.optString("modified on");
        this.name = json.optString("name");
        this.NIC = json.optString("NIC");
        this.status = json.optString("status");
        this.driverId = json.optInt("driver_id");
    }
    public int getDriverId() { return driverId; }
    public String getMobile() { return mobile; }
    public String getModifiedOn() { return modifiedOn; }
    public String getNIC() { return NIC; }
    public String getName() { return name; }
    public String getStatus() { return status; }
    public void setDriverId(int value) { this.driverId = value; }
    public void setMobile(String value) { this.mobile = value; }
    public void setModifiedOn(String value) { this.modifiedOn = value; }
    public void setNIC(String value) { this.NIC = value; }
    public void setName(String value) { this.name = value; }
    public void setStatus(String value) { this.status = value; }
    /**
     * driverId is always written, but a null string field has its key left out by put.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("driver_id", this.driverId);
            jsonObj.put("mobile", this.mobile);
            jsonObj.put("modified on", this.modifiedOn);
            jsonObj.put("name", this.name);
            jsonObj.put("NIC", this.NIC);
            jsonObj.put("status", this.status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
