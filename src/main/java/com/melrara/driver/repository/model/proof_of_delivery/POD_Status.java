/*
 * Holds a delivery state as a code and a display text, read from an org.json object and written
 * back under the same keys by toJsonObject.
 */
package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of a delivery.
 */
@Keep
public class POD_Status implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("text")
    private String text;

    public POD_Status(JSONObject data) {

        // A null object leaves both strings null; otherwise a missing key reads as an empty
        // string.
        if (data == null){
            return;
        }

        this.code = data.optString("code");
        this.text = data.optString("text");
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // A null code or text is left out of the result, as org.json drops keys put with null.
            jsonObject.put("code", code);
            jsonObject.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
