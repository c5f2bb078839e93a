package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One note left on a delivery.
 */
@Keep
public class POD_Note implements Serializable {

    @SerializedName("text")
    private String text;

    @SerializedName("time")
    private String time;

    public POD_Note(JSONObject data) {

        if (data == null){
            return;
        }

        this.text = data.optString("text");
        this.time = data.optString("time");
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
