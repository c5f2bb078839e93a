/*
 * Represents one drop point of a delivery, with an address, an index and coordinates. It is read
 * from a JSONObject and written back with toJsonObject under the same keys.
 */
package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class POD_Drop implements Serializable {

    @SerializedName("address")
    private String address;

    @SerializedName("coordinates")
    private POD_Coordinate coordinates;

    @SerializedName("index")
    private int index;

    public POD_Drop(JSONObject data) {

        if (data == null){
            return;
        }

        // Missing keys give "" for address and 0 for index rather than null.
        this.address = data.optString("address");
        this.index = data.optInt("index");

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

    public int getIndex() {
        return index;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoordinates(POD_Coordinate coordinates) {
        this.coordinates = coordinates;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * An instance built from null data has no coordinates; the key is then left out, as a null
     * address is.
     */
    public JSONObject toJsonObject(){
        JSONObject addressJsonObject = new JSONObject();
        try {
            addressJsonObject.put("address", address);
            // The index is always written, as 0 when the source JSON had none.
            addressJsonObject.put("index", index);
            addressJsonObject.put("coordinates",coordinates == null ? null : coordinates.toJsonObject());

        } catch (JSONException e) {
            // A JSONException is only printed; the caller still gets the object with the keys put
            // before the failure.
            e.printStackTrace();
        }
        return addressJsonObject;
    }

}
