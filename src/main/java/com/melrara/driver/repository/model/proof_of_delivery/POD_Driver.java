/*
 * Holds a delivery driver's id, name and phone, read from an org.json object and written back by
 * toJsonObject under the same keys Gson uses.
 */
package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver of a delivery.
 */
@Keep
public class POD_Driver implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    public POD_Driver(JSONObject data) {

        // With a null object, id stays 0 and name and phone stay null.
        if (data == null){
            return;
        }

        // Missing keys read as 0 for id and as an empty string for name and phone.
        this.id = data.optInt("id");
        this.name = data.optString("name");
        this.phone = data.optString("phone");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            // org.json removes a key that is put with null, so a driver built from a null object
            // serializes with only id.
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
