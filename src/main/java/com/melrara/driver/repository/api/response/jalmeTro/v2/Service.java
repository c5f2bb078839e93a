/*
 * Maps a service name and its numeric id between a JSON object and a plain value object, with Gson
 * annotations naming the same two keys.
 */
package com.melrara.driver.repository.api.response.jalmeTro.v2;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Service implements Serializable {
    @SerializedName("service")
    private String service;
    @SerializedName("service_id")
    private int serviceId;

    /**
     * A missing service_id reads as 0 and a missing service as an empty string. Null input leaves
     * service null.
     */
    public Service(JSONObject json) {
        if (json == null) {
            return;
        }
        this.service = json.optString("service");
        this.serviceId = json.optInt("service_id");
    }

    /**
     * A null service is left out of the output, because put with null removes the key.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("service", this.service);
            json.put("service_id", this.serviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getService() {
        return this.service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getServiceId() {
        return this.serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
