/*
 * Groups the pickup and drop points of a delivery. It builds a POD_Drop or POD_Pickup from each
 * JSON array entry and turns the lists back into arrays in toJsonObject, keeping their order both
 * ways. The two lists are independent: either stays null when its key is missing or is not an
 * array.
 */
package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class POD_Location implements Serializable {

    @SerializedName("drop")
    private List<POD_Drop> drop;

    @SerializedName("pickup")
    private List<POD_Pickup> pickup;

    public POD_Location(JSONObject data) {

        // With null data both lists stay null.
        if (data == null){
            return;
        }

        JSONArray dropArray = data.optJSONArray("drop");
            if (dropArray != null) {
                ArrayList<POD_Drop> dropArrayList = new ArrayList<>();
                    for (int i = 0; i < dropArray.length(); i++) {
                        // A non-object entry becomes null and is still passed on, so the list size
                        // equals the array length.
                        JSONObject dropData = dropArray.optJSONObject(i);
                        dropArrayList.add(new POD_Drop(dropData));
                }
                this.drop = dropArrayList;
                }

        JSONArray pickupArray = data.optJSONArray("pickup");
            if (pickupArray != null) {
                ArrayList<POD_Pickup> pickupArrayList = new ArrayList<>();
                    for (int i = 0; i < pickupArray.length(); i++) {
                        JSONObject pickupData = pickupArray.optJSONObject(i);
                        pickupArrayList.add(new POD_Pickup(pickupData));
                    }
                this.pickup = pickupArrayList;
                }

    }

    public List<POD_Drop> getDrop() {
        return drop;
    }

    public List<POD_Pickup> getPickup() {
        return pickup;
    }

    public void setDrop(List<POD_Drop> drop) {
        this.drop = drop;
    }

    public void setPickup(List<POD_Pickup> pickup) {
        this.pickup = pickup;
    }

    public JSONObject toJsonObject(){
        JSONObject podLocationJsonObject = new JSONObject();
        try {
            // A null or empty list leaves its key out. For example, one drop and no pickups gives
            // only a "drop" array holding one object.
            if (drop != null && drop.size() > 0) {
                JSONArray dropJsonArray = new JSONArray();
                for (POD_Drop podDrop : drop) {
                    dropJsonArray.put(podDrop.toJsonObject());
                }
                podLocationJsonObject.put("drop", dropJsonArray);
            }
            if (pickup != null && pickup.size() > 0) {
                JSONArray pickupJsonArray = new JSONArray();
                for (POD_Pickup podPickup : pickup) {
                    pickupJsonArray.put(podPickup.toJsonObject());
                }
                podLocationJsonObject.put("pickup", pickupJsonArray);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the object is returned with the arrays put
            // before the failure.
            e.printStackTrace();
        }
        return podLocationJsonObject;
    }

}
