/*
 * Parses a vehicle-status JSON object into one active-vehicle record and a list of
 * requested-vehicle records, and rebuilds JSON from them with toJsonObject. The constructor reads
 * active_vehicle_details as a single object and requested_vehicle_details as an array, building a
 * RequestedVehicleDetail for each element. Both nested classes are non-static, so each nested
 * object keeps a reference to its response. toJsonObject calls the nested toJsonObject methods and
 * writes the same keys the constructor reads.
 */
package com.melrara.driver.repository.api.response.jalmeTro;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class VehicleDetailsDataResponse implements Serializable {
    @SerializedName("active_vehicle_details")
    private ActiveVehicleDetail activeVehicleDetails;
    @SerializedName("requested_vehicle_details")
    private ArrayList<RequestedVehicleDetail> requestedVehicleDetails;

    public VehicleDetailsDataResponse(JSONObject json) {
        // This runs before the null check, so every construction logs, including one with a null
        // json.
        Log.i("TEST123","log here");
        if(json == null) return;
        // optJSONObject gives null when the key is missing or not an object, and
        // ActiveVehicleDetail(null) returns at once. The field is therefore still non-null, with
        // null model, plate number and service type.
        this.activeVehicleDetails = new ActiveVehicleDetail(json.optJSONObject("active_vehicle_details"));
        // Starting from an empty array makes an absent key or a JSON null give an empty list, not
        // null. For example, {} yields an empty requestedVehicleDetails. A present but non-array
        // value, such as "x", makes optJSONArray return null, so the field stays null.
        JSONArray arr = new JSONArray();
        if (!json.isNull("requested_vehicle_details")) {
            arr = json.optJSONArray("requested_vehicle_details");
        }
        if(arr!=null){
            ArrayList<RequestedVehicleDetail> data = new ArrayList<>();
            for(int i=0;i<arr.length();i++){
                // An element that is not an object still adds a RequestedVehicleDetail with all
                // fields null, so the list length matches the array length.
                JSONObject json0 = arr.optJSONObject(i);
                data.add(new RequestedVehicleDetail(json0));
            }
            this.requestedVehicleDetails = data;
        }

    }
    public ActiveVehicleDetail getActiveVehicleDetails() { return activeVehicleDetails; }
    public ArrayList<RequestedVehicleDetail> getRequestedVehicleDetails() { return requestedVehicleDetails; }
    public void setActiveVehicleDetails(ActiveVehicleDetail value) { this.activeVehicleDetails = value; }
    public void setRequestedVehicleDetails(ArrayList<RequestedVehicleDetail> value) { this.requestedVehicleDetails = value; }
    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            // activeVehicleDetails must be non-null here, which holds after construction from a
            // non-null json. The key written here is the active_vehicle_details key the
            // constructor reads.
            jsonObj.put("active_vehicle_details", this.activeVehicleDetails.toJsonObject());
            // An empty list and a null list both omit the key, so parsing {} and writing it again
            // gives JSON without requested_vehicle_details.
            if(this.requestedVehicleDetails!=null && this.requestedVehicleDetails.size()>0){
                JSONArray jsonArray = new JSONArray();
                for(RequestedVehicleDetail item : this.requestedVehicleDetails){
                    jsonArray.put(item.toJsonObject());
                }
                jsonObj.put("requested_vehicle_details", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Holds the vehicle currently in use: model, plate number and service type.
     */
    @Keep
    public class ActiveVehicleDetail implements Serializable {
        @SerializedName("model")
        private String model;
        @SerializedName("plate_number")
        private String plateNumber;
        @SerializedName("service_type")
        private String serviceType;
        /**
         * A null json leaves every field null. A missing key in a non-null json becomes "" through
         * optString.
         */
        public ActiveVehicleDetail(JSONObject json) {
            if(json == null) return;
            this.model = json.optString("model");
            this.plateNumber = json.optString("plate_number");
            this.serviceType = json.optString("service_type");
        }
        public String getModel() { return model; }
        public String getPlateNumber() { return plateNumber; }
        public String getServiceType() { return serviceType; }
        public void setModel(String value) { this.model = value; }
        public void setPlateNumber(String value) { this.plateNumber = value; }
        public void setServiceType(String value) { this.serviceType = value; }
        /**
         * Null fields, such as those of an object built from null, have their keys left out, so
         * the result can be {}.
         */
        public JSONObject toJsonObject() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("model", this.model);
                jsonObj.put("plate_number", this.plateNumber);
                jsonObj.put("service_type", this.serviceType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObj;
        }
    }

    /**
     * Holds one requested vehicle. It has the same three fields as ActiveVehicleDetail plus
     * detail_text and status.
     */
    @Keep
    public class RequestedVehicleDetail implements Serializable {
        @SerializedName("detail_text")
        private String detailText;
        @SerializedName("model")
        private String model;
        @SerializedName("plate_number")
        private String plateNumber;
        @SerializedName("service_type")
        private String serviceType;
        @SerializedName("status")
        private String status;
        /**
         * The null and missing-key cases behave as in ActiveVehicleDetail: null fields for a null
         * json, "" for each missing key otherwise.
         */
        public RequestedVehicleDetail(JSONObject json) {
            if(json == null) return;
            this.detailText = json.optString("detail_text");
            this.model = json.optString("model");
            this.plateNumber = json.optString("plate_number");
            this.serviceType = json.optString("service_type");
            this.status = json.optString("status");
        }
        public String getDetailText() { return detailText; }
        public String getModel() { return model; }
        public String getPlateNumber() { return plateNumber; }
        public String getServiceType() { return serviceType; }
        public String getStatus() { return status; }
        public void setDetailText(String value) { this.detailText = value; }
        public void setModel(String value) { this.model = value; }
        public void setPlateNumber(String value) { this.plateNumber = value; }
        public void setServiceType(String value) { this.serviceType = value; }
        public void setStatus(String value) { this.status = value; }
        /**
         * Each key whose field is null is left out by put, and the rest are written under the
         * names the constructor reads.
         */
        public JSONObject toJsonObject() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("detail_text", this.detailText);
                jsonObj.put("model", this.model);
                jsonObj.put("plate_number", this.plateNumber);
                jsonObj.put("service_type", this.serviceType);
                jsonObj.put("status", this.status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObj;
        }
    }
}
