/*
 * Reads a stop's lat and lng from an org.json object and writes them back with toJsonObject; Gson
 * can map the same fields under those names.
 */
package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coordinates of one delivery stop.
 */
@Keep
public class POD_Coordinate implements Serializable {

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    public POD_Coordinate(JSONObject data) {

        if (data == null){
            return;
        }

        // optDouble gives NaN for a missing or non-numeric key, while a null object leaves 0.0.
        this.lat = data.optDouble("lat");
        this.lng = data.optDouble("lng");
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // put throws on NaN, so the catch returns the object without this key and without any
            // key put after it.
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
