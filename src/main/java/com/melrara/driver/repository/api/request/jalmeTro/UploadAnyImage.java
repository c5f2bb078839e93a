/*
 * Holds a driver id, an image type string and a single images string, and copies them to and from
 * an org.json object under the same keys as their SerializedName annotations.
 */
package com.melrara.driver.repository.api.request.jalmeTro;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UploadAnyImage {
    @SerializedName("driver_id")
    private int driverId;
    @SerializedName("image_type")
    private String imageType;
    /**
     * A single String that optString reads and toJsonObject writes as it stands.
     */
    @SerializedName("images")
    private String images;

    public int getDriverId() {
        return this.driverId;
    }

    public String getImageType() {
        return this.imageType;
    }

    public String getImages() {
        return this.images;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * A missing image_type or images key reads as an empty string and a missing driver_id as 0,
     * while a null object leaves all fields at their defaults.
     */
    public UploadAnyImage(JSONObject object) {
        if (object != null) {
            this.imageType = object.optString("image_type");
            this.images = object.optString("images");
            this.driverId = object.optInt("driver_id");
        }
    }

    /**
     * A null imageType or images is left out of the result, because put with null removes the key.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("driver_id", this.driverId);
            object.put("image_type", this.imageType);
            object.put("images", this.images);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public UploadAnyImage() {
    }
}
