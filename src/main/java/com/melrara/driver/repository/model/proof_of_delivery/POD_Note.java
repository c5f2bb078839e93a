package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a drop point's proof-of-delivery data: its key ("note" or "image") and value.
 */
@Keep
public class POD_Note implements Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public POD_Note(JSONObject data) {

        if (data == null){
            return;
        }

        this.key = data.optString("key");
        this.value = data.optString("value");
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
