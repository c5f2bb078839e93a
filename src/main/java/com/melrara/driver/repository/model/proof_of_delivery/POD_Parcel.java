/*
 * Holds the parcel part of a delivery: a booking flow string, a parcel types string, and one
 * MetaDatum for each entry of "meta_data". The JSON constructor and toJsonObject use the same
 * keys, and meta_data is read from and written to an array in the same order.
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
public class POD_Parcel implements Serializable {

    @SerializedName("meta_data")
    private List<MetaDatum> metaData;

    @SerializedName("booking_flow")
    private String bookingFlow;

    @SerializedName("parcel_types")
    private String parcelTypes;

    public POD_Parcel(JSONObject data) {

        if (data == null){
            return;
        }

        // Missing keys give "", so after a JSON read these two fields are null only when data
        // itself was null.
        this.bookingFlow = data.optString("booking_flow");
        this.parcelTypes = data.optString("parcel_types");

        JSONArray metaDataArray = data.optJSONArray("meta_data");
        if (metaDataArray != null){
            ArrayList<MetaDatum> metaDataArrayList= new ArrayList<>();
            for (int i = 0; i < metaDataArray.length(); i++) {
                // A non-object entry is passed on as null, and MetaDatum then leaves its fields at
                // their defaults.
                JSONObject metaDatum = metaDataArray.optJSONObject(i);
                metaDataArrayList.add(new MetaDatum(metaDatum));
            }
            this.metaData = metaDataArrayList;
        }

    }

    public String getBookingFlow() {
        return bookingFlow;
    }

    public List<MetaDatum> getMetaData() {
        return metaData;
    }

    public String getParcelTypes() {
        return parcelTypes;
    }

    public void setBookingFlow(String bookingFlow) {
        this.bookingFlow = bookingFlow;
    }

    public void setMetaData(List<MetaDatum> metaData) {
        this.metaData = metaData;
    }

    public void setParcelTypes(String parcelTypes) {
        this.parcelTypes = parcelTypes;
    }

    public JSONObject toJsonObject() {
        JSONObject parcelJsonObject = new JSONObject();
        try {
            parcelJsonObject.put("booking_flow", bookingFlow);
            parcelJsonObject.put("parcel_types", parcelTypes);

            // The array is written only when the list has at least one entry; a null booking_flow
            // or parcel_types is left out, as org.json removes keys put with null.
            if (metaData != null && metaData.size() > 0){
                JSONArray metaDataJsonArray = new JSONArray();
                for (MetaDatum podMetaData : metaData) {
                    metaDataJsonArray.put(podMetaData.toJsonObject());
                }
                parcelJsonObject.put("meta_data",metaDataJsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parcelJsonObject;
    }

}
