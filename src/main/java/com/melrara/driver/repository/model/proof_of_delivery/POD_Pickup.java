/*
 * Represents one pickup point of a delivery, with an address, a time string and coordinates. It is
 * read from a JSONObject and written back with toJsonObject under the same keys.
 */
package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep

public class POD_Pickup implements Serializable {

    @SerializedName("address")
    private String address;

    @SerializedName("coordinates")
    private POD_Coordinate coordinates;

    @SerializedName("time")
    private String time;

    public POD_Pickup(JSONObject data) {

        if (data == null){
            return;
        }

        // Missing keys give "" for address and time rather than null.
        this.address = data.optString("address");
        this.time = data.optString("time");

        // Built even when "coordinates" is absent, in which case POD_Coordinate receives null.
        POD_Coordinate podCoordinate = new POD_Coordinate(data.optJSONObject("coordinates"));
            this.coordinates = podCoordinate;

    }

    public String getAddress() {
        return address;
    }

    public POD_Coordinate getCoordinates() {
        return coordinates;
    }

    public String getTime() {
        return time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoordinates(POD_Coordinate coordinates) {
        this.coordinates = coordinates;
    }

    public void setTime(String time) {
        this.time = time;
    }


    /**
     * An instance built from null data has no coordinates; the key is then left out, as a null
     * address is.
     */
    public JSONObject toJsonObject(){
        JSONObject addressJsonObject = new JSONObject();
        try {
            addressJsonObject.put("address", address);
            // Time is passed through as the same string that was read in, with no parsing.
            addressJsonObject.put("time", time);
            addressJsonObject.put("coordinates",coordinates == null ? null : coordinates.toJsonObject());

        } catch (JSONException e) {
            // A JSONException is only printed; the caller still gets the object with the keys put
            // before the failure.
            e.printStackTrace();
        }
        return addressJsonObject;
    }

}
