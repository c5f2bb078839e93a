/*
 * Parses a vehicle-details payload from an org.json JSONObject into three parts: the active
 * vehicle, a list of requested vehicles, and three primary-service-change values. toJsonObject
 * writes them back out. The outer constructor builds one ActiveVehicleDetail, and one
 * RequestedVehicleDetail per array element, by passing each nested JSONObject to that class's
 * constructor. Each toJsonObject nests the inner objects' output the same way. The @SerializedName
 * keys match the keys read and written by hand, so Gson mapping and the manual path share one key
 * set. @Keep stops code shrinking from removing or renaming these members.
 */
package com.melrara.driver.repository.api.response.jalmeTro.v2;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class VehicleDetailsDataV2Response implements Serializable {

    @SerializedName("active_vehicle_details")
    private ActiveVehicleDetail activeVehicleDetails;

    @SerializedName("requested_vehicle_details")
    private ArrayList<RequestedVehicleDetail> requestedVehicleDetails;

    @SerializedName("primary_service_change_status")
    private String primaryServiceChangeStatus;

    @SerializedName("primary_service_change_comments")
    private String primaryServiceChangeComments;

    @SerializedName("primary_service_change_enabled")
    private boolean primaryServiceChangeEnabled;

    public VehicleDetailsDataV2Response(JSONObject jsonObject){
        Log.i("TEST123","log here");
        // A null source leaves every field at its Java default: both references null and the flag
        // false.
        if(jsonObject==null) {
            return;
        }

        // optJSONObject yields null when the key is absent or not an object. The inner constructor
        // then returns early, so a non-null ActiveVehicleDetail with all-null fields is stored.
        this.activeVehicleDetails = new ActiveVehicleDetail(jsonObject.optJSONObject("active_vehicle_details"));



        // Starts as an empty array so that an absent or JSON-null key gives an empty list rather
        // than a null one.
        JSONArray requestedVehicleDetailsJson =  new JSONArray();

        // isNull is true for both a missing key and an explicit JSON null, so only a present,
        // non-null value is read.
        if (!jsonObject.isNull("requested_vehicle_details")){
            requestedVehicleDetailsJson = jsonObject.optJSONArray("requested_vehicle_details");
        }

        // optJSONArray returns null when the value exists but is not an array, for example a
        // string; in that case the list field stays null.
        if (requestedVehicleDetailsJson != null) {
            ArrayList<VehicleDetailsDataV2Response.RequestedVehicleDetail> list = new ArrayList<>();
            for (int i = 0; i < requestedVehicleDetailsJson.length(); i++) {
                // A non-object element yields null here, which still adds a RequestedVehicleDetail
                // with all-null fields, so the list length always equals the array length.
                JSONObject jsonObjectTemp = requestedVehicleDetailsJson.optJSONObject(i);
                list.add(new VehicleDetailsDataV2Response.RequestedVehicleDetail(jsonObjectTemp));
            }
            this.requestedVehicleDetails = list;
        }
        // optString gives an empty string for a missing key, so these two strings are non-null
        // after a parse; optBoolean gives false for a missing key.
        this.primaryServiceChangeStatus = jsonObject.optString("primary_service_change_status");
        this.primaryServiceChangeComments = jsonObject.optString("primary_service_change_comments");
        this.primaryServiceChangeEnabled = jsonObject.optBoolean("primary_service_change_enabled");

    }

    public ActiveVehicleDetail getActiveVehicleDetails() {
        return activeVehicleDetails;
    }

    public String getPrimaryServiceChangeComments() {
        return primaryServiceChangeComments;
    }

    public String getPrimaryServiceChangeStatus() {
        return primaryServiceChangeStatus;
    }

    public ArrayList<RequestedVehicleDetail> getRequestedVehicleDetails() {
        return requestedVehicleDetails;
    }

    public boolean isPrimaryServiceChangeEnabled() {
        return primaryServiceChangeEnabled;
    }

    public void setActiveVehicleDetails(ActiveVehicleDetail activeVehicleDetails) {
        this.activeVehicleDetails = activeVehicleDetails;
    }

    public void setPrimaryServiceChangeComments(String primaryServiceChangeComments) {
        this.primaryServiceChangeComments = primaryServiceChangeComments;
    }

    public void setPrimaryServiceChangeEnabled(boolean primaryServiceChangeEnabled) {
        this.primaryServiceChangeEnabled = primaryServiceChangeEnabled;
    }

    public void setPrimaryServiceChangeStatus(String primaryServiceChangeStatus) {
        this.primaryServiceChangeStatus = primaryServiceChangeStatus;
    }

    public void setRequestedVehicleDetails(ArrayList<RequestedVehicleDetail> requestedVehicleDetails) {
        this.requestedVehicleDetails = requestedVehicleDetails;
    }

    /**
     * Writes the same keys the constructor reads. A JSONException from put is caught and printed,
     * and the object built up to that point is returned.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("active_vehicle_details",activeVehicleDetails.toJsonObject());
            // An empty or null list writes no key at all. The constructor reads a missing key back
            // as an empty list, so null and empty both round-trip to empty.
            if (requestedVehicleDetails != null && requestedVehicleDetails.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < requestedVehicleDetails.size(); i++) {
                    jsonArray.put(requestedVehicleDetails.get(i).toJsonObject());
                }
                jsonObject.put("requested_vehicle_details", jsonArray);
            }
            // With Android's JSONObject, putting a null value removes the key, so a null status or
            // comments is left out of the output and reads back as an empty string.
            jsonObject.put("primary_service_change_status", primaryServiceChangeStatus);
            jsonObject.put("primary_service_change_comments", primaryServiceChangeComments);
            jsonObject.put("primary_service_change_enabled", primaryServiceChangeEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }


    /**
     * Inner (non-static) class: each instance keeps a reference to the enclosing response, is
     * created through that outer instance, and is serialized together with it.
     */
    @Keep
    public class ActiveVehicleDetail implements Serializable{

        @SerializedName("model")
        private String model;

        @SerializedName("plate_number")
        private String plateNumber ;

        @SerializedName("service_type")
        private String serviceType;

        /**
         * Null input returns early and leaves model, plate number and service type null; otherwise
         * any missing key becomes an empty string.
         */
        public ActiveVehicleDetail(JSONObject jsonObject){

            if(jsonObject==null) {
                return;
            }

            this.model = jsonObject.optString("model");
            this.plateNumber = jsonObject.optString("plate_number");
            this.serviceType = jsonObject.optString("service_type");
        }

        public String getModel() {
            return model;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        /**
         * Writes the three fields under the keys the constructor reads; any null field is dropped
         * from the output.
         */
        public JSONObject toJsonObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("model", model);
                jsonObject.put("plate_number", plateNumber);
                jsonObject.put("service_type", serviceType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;

        }
    }

    /**
     * Also an inner class tied to its enclosing response; holds five string fields for one
     * requested vehicle, including its status and a detail text.
     */
    @Keep
    public class RequestedVehicleDetail implements Serializable{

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
         * Same rules as ActiveVehicleDetail: null input leaves all five fields null, and a missing
         * key gives an empty string.
         */
        public RequestedVehicleDetail(JSONObject jsonObject){

            if(jsonObject==null) {
                return;
            }

            this.detailText = jsonObject.optString("detail_text");
            this.model = jsonObject.optString("model");
            this.plateNumber = jsonObject.optString("plate_number");
            this.serviceType = jsonObject.optString("service_type");
            this.status = jsonObject.optString("status");
        }

        public String getDetailText() {
            return detailText;
        }

        public String getModel() {
            return model;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getStatus() {
            return status;
        }

        public void setDetailText(String detailText) {
            this.detailText = detailText;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Mirrors the constructor's keys; a JSONException is printed and the object built so far
         * is returned.
         */
        public JSONObject toJsonObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("detail_text", detailText);
                jsonObject.put("model", model);
                jsonObject.put("plate_number", plateNumber);
                jsonObject.put("service_type", serviceType);
                jsonObject.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;

        }
    }
}
