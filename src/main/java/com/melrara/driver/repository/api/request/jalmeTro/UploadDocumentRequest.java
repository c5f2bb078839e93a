/*
 * Holds one document upload (category, document type, image string, expiry date or no-expiry flag,
 * and driver id) and copies these between its fields and an org.json object. The JSON keys are the
 * same as its SerializedName annotations. It is filled either from a JSONObject or through the
 * setters, and toJsonObject builds a new object on each call.
 */
package com.melrara.driver.repository.api.request.jalmeTro;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UploadDocumentRequest implements Serializable {
    @SerializedName("category")
    private String category;
    @SerializedName("document_type")
    private String documentType;
    @SerializedName("driver_id")
    private int driverId;
    /**
     * Kept alongside noExpiryDate, and the code here writes both without checking one against the
     * other.
     */
    @SerializedName("expiry_date")
    private String expiryDate;
    @SerializedName("image")
    private String image;
    @SerializedName("no_expiry_date")
    private boolean noExpiryDate;

    public String getCategory() {
        return this.category;
    }

    public String getDocumentType() {
        return this.documentType;
    }

    public int getDriverId() {
        return this.driverId;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public String getImage() {
        return this.image;
    }

    public boolean isNoExpiryDate() {
        return this.noExpiryDate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNoExpiryDate(boolean noExpiryDate) {
        this.noExpiryDate = noExpiryDate;
    }

    /**
     * Absent string keys become empty strings, an absent driver_id becomes 0 and an absent
     * no_expiry_date becomes false. A null object leaves every field null, 0 or false.
     */
    public UploadDocumentRequest(JSONObject object) {
        if (object != null) {
            this.category = object.optString("category");
            this.documentType = object.optString("document_type");
            this.expiryDate = object.optString("expiry_date");
            this.image = object.optString("image");
            this.driverId = object.optInt("driver_id");
            this.noExpiryDate = object.optBoolean("no_expiry_date");
        }
    }

    /**
     * Null strings are left out because JSONObject.put removes a key given null. After a
     * JSONException the trace is printed and the partly filled object is returned.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("category", this.category);
            object.put("document_type", this.documentType);
            object.put("driver_id", this.driverId);
            object.put("expiry_date", this.expiryDate);
            object.put("image", this.image);
            object.put("no_expiry_date", this.noExpiryDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The no-argument form, used for filling through the setters or by Gson.
     */
    public UploadDocumentRequest() {
    }
}
