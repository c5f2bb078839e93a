/*
 * Turns a vehicle-setup JSON object into three parts and writes them back with toJsonObject. The
 * parts are a list of per-service entries, each holding a list of makes with their model names; a
 * plate-number rule made of length, pattern, sample and note; and a list of year integers. The
 * outer constructor builds a MakeModelDatum for each element of make_model_data, and each of those
 * builds a Detail for each element of its details array. toJsonObject walks the same tree in the
 * same order. The nested classes are non-static, so each nested object keeps a reference to the
 * MakeModelData that created it.
 */
package com.melrara.driver.repository.api.response.jalmeTro;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MakeModelData implements Serializable {
    @SerializedName("make_model_data")
    private ArrayList<MakeModelDatum> makeModelData;
    @SerializedName("plate_number_config")
    private PlateNumberConfig plateNumberConfig;
    @SerializedName("year_of_manufacture")
    private ArrayList<Integer> yearOfManufacture;

    /**
     * A null json leaves all three fields null. With a non-null json, each key is optional: a
     * missing key, or one whose value is not an array or object of the expected kind, also leaves
     * that field null rather than empty.
     */
    public MakeModelData(JSONObject json) {
        if (json == null) return;
        JSONArray arr = json.optJSONArray("year_of_manufacture");
        if (arr != null) {
            ArrayList<Integer> data = new ArrayList<>();
            // The first entry that getInt cannot turn into an int throws, and the catch ends the
            // loop. The years read before that entry are kept, so [2019, "abc", 2021] gives
            // [2019].
            try {
                for (int i = 0; i < arr.length(); i++) {
                    data.add(arr.getInt(i));
                }
            } catch (Exception e) {}
            this.yearOfManufacture = data;
        }
        JSONArray arr0 = json.optJSONArray("make_model_data");
        if (arr0 != null) {
            ArrayList<MakeModelDatum> data = new ArrayList<>();
            for (int i = 0; i < arr0.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and
                // MakeModelDatum(null) returns at once. Such an element still adds an entry with
                // null strings and serviceId 0, so the list length equals the array length.
                JSONObject json0 = arr0.optJSONObject(i);
                data.add(new MakeModelDatum(json0));
            }
            this.makeModelData = data;
        }
        JSONObject plateJson = json.optJSONObject("plate_number_config");
        if (plateJson != null) {
            this.plateNumberConfig = new PlateNumberConfig(plateJson);
        }
    }
    public ArrayList<MakeModelDatum> getMakeModelData() { return makeModelData; }
    public PlateNumberConfig getPlateNumberConfig() { return plateNumberConfig; }
    public ArrayList<Integer> getYearOfManufacture() { return yearOfManufacture; }
    public void setMakeModelData(ArrayList<MakeModelDatum> value) { this.makeModelData = value; }
    public void setPlateNumberConfig(PlateNumberConfig value) { this.plateNumberConfig = value; }
    public void setYearOfManufacture(ArrayList<Integer> value) { this.yearOfManufacture = value; }
    /**
     * JSONObject.put with a null value leaves the key out, so a null yearOfManufacture is not
     * written, while an empty year list is written as [].
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("year_of_manufacture", this.yearOfManufacture == null ? null : new JSONArray(this.yearOfManufacture));
            if (this.plateNumberConfig != null) {
                jsonObj.put("plate_number_config", this.plateNumberConfig.toJsonObject());
            }
            // make_model_data is written only when the list has at least one entry, so a null list
            // and an empty list both drop the key.
            if (this.makeModelData != null && this.makeModelData.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (MakeModelDatum item : this.makeModelData) {
                    jsonArray.put(item.toJsonObject());
                }
                jsonObj.put("make_model_data", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Holds one make and its model names. Because it is a non-static inner class, code outside
     * MakeModelData must create it through an enclosing instance, as in outer.new Detail(json).
     */
    @Keep
    public class Detail implements Serializable {
        @SerializedName("make")
        private String make;
        @SerializedName("models")
        private ArrayList<String> models;
        public Detail(JSONObject json) {
            if (json == null) return;
            // optString gives "" for a missing key, so after parsing a non-null object make is ""
            // rather than null.
            this.make = json.optString("make");
            JSONArray arr = json.optJSONArray("models");
            if (arr != null) {
                ArrayList<String> data = new ArrayList<>();
                // As with the year list, an exception here ends the loop and keeps the models read
                // before it.
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        data.add(arr.getString(i));
                    }
                } catch (Exception e) {}
                this.models = data;
            }
        }
        public String getMake() { return make; }
        public ArrayList<String> getModels() { return models; }
        public void setMake(String value) { this.make = value; }
        public void setModels(ArrayList<String> value) { this.models = value; }
        public JSONObject toJsonObject() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("make", this.make);
                // A null models list drops the key, while an empty list is written as [].
                jsonObj.put("models", this.models == null ? null : new JSONArray(this.models));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObj;
        }
    }

    /**
     * Holds one service entry: its plate number, seat capacity, service id and type, and the makes
     * offered for it.
     */
    @Keep
    public class MakeModelDatum implements Serializable {
        @SerializedName("details")
        private ArrayList<Detail> details;
        @SerializedName("plate_number")
        private String plateNumber;
        @SerializedName("seat_capacity")
        private String seatCapacity;
        @SerializedName("service_id")
        private int serviceId;
        @SerializedName("service_type")
        private String serviceType;
        public MakeModelDatum(JSONObject json) {
            if (json == null) return;
            // Missing string keys become "". A missing or non-numeric service_id becomes 0, which
            // cannot be told apart from a real id of 0.
            this.plateNumber = json.optString("plate_number");
            this.seatCapacity = json.optString("seat_capacity");
            this.serviceType = json.optString("service_type");
            this.serviceId = json.optInt("service_id");
            // Elements that are not objects still add a Detail with null fields, as in the outer
            // list.
            JSONArray arr = json.optJSONArray("details");
            if (arr != null) {
                ArrayList<Detail> data = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json0 = arr.optJSONObject(i);
                    data.add(new Detail(json0));
                }
                this.details = data;
            }
        }
        public ArrayList<Detail> getDetails() { return details; }
        public String getPlateNumber() { return plateNumber; }
        public String getSeatCapacity() { return seatCapacity; }
        public int getServiceId() { return serviceId; }
        public String getServiceType() { return serviceType; }
        public void setDetails(ArrayList<Detail> value) { this.details = value; }
        public void setPlateNumber(String value) { this.plateNumber = value; }
        public void setSeatCapacity(String value) { this.seatCapacity = value; }
        public void setServiceId(int value) { this.serviceId = value; }
        public void setServiceType(String value) { this.serviceType = value; }
        public JSONObject toJsonObject() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("plate_number", this.plateNumber);
                jsonObj.put("seat_capacity", this.seatCapacity);
                jsonObj.put("service_id", this.serviceId);
                jsonObj.put("service_type", this.serviceType);
                // The details key is written only for a non-empty list, so parsing an entry with
                // "details": [] and writing it again drops the key.
                if (this.details != null && this.details.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (Detail item : this.details) {
                        jsonArray.put(item.toJsonObject());
                    }
                    jsonObj.put("details", jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObj;
        }
    }

    /**
     * Stores the plate-number rule: maximum length, pattern, sample and note. This class only
     * carries these values and does not apply the pattern itself.
     */
    @Keep
    public class PlateNumberConfig implements Serializable {
        @SerializedName("max_length")
        private int maxLength;
        @SerializedName("note")
        private String note;
        @SerializedName("regex")
        private String regex;
        @SerializedName("sample")
        private String sample;
        public PlateNumberConfig(JSONObject json) {
            if (json == null) return;
            this.note = json.optString("note");
            this.regex = json.optString("regex");
            this.sample = json.optString("sample");
            // A missing or non-numeric max_length gives 0.
            this.maxLength = json.optInt("max_length");
        }
        public int getMaxLength() { return maxLength; }
        public String getNote() { return note; }
        public String getRegex() { return regex; }
        public String getSample() { return sample; }
        public void setMaxLength(int value) { this.maxLength = value; }
        public void setNote(String value) { this.note = value; }
        public void setRegex(String value) { this.regex = value; }
        public void setSample(String value) { this.sample = value; }
        public JSONObject toJsonObject() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("max_length", this.maxLength);
                jsonObj.put("note", this.note);
                jsonObj.put("regex", this.regex);
                jsonObj.put("sample", this.sample);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObj;
        }
    }
}
