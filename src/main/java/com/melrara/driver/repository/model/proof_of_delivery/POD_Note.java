/*
 * Holds one proof-of-delivery entry, a key and a list of string values, read from an org.json
 * object and written back by toJsonObject.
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

/**
 * One entry of a drop point's proof-of-delivery data: its key ("note" or "image") and value.
 */
@Keep
public class POD_Note implements Serializable {

    @SerializedName("key")
    private String key;

    /**
     * Starts as an empty list, so even the null-object case leaves a non-null value.
     */
    @SerializedName("value")
    private List<String> value = new ArrayList<>();

    public POD_Note(JSONObject data) {

        if (data == null){
            return;
        }

        this.key = data.optString("key");
        JSONArray values = data.optJSONArray("value");
        // A missing or non-array value key leaves the list empty; each element is read with
        // optString, so numbers become their text.
        for (int i = 0; values != null && i < values.length(); i++) {
            this.value.add(values.optString(i));
        }
    }

    public String getKey() {
        return key;
    }

    public List<String> getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // A null key is left out of the object, since org.json removes a key put with null.
            jsonObject.put("key", key);
            jsonObject.put("value", new JSONArray(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
