/*
 * Converts a nested JSON object into a tree of value objects and back again. The outer constructor
 * reads a default service type, a list of years, make/model entries, service details and a
 * plate-number config, and passes each array element to the matching nested class's constructor.
 * toJsonObject walks the same tree, calling each child's toJsonObject. The nested classes are
 * inner classes, so each instance belongs to an enclosing MakeModelDataV2, which the outer
 * constructor supplies implicitly. Gson annotations name the same keys for reflection-based
 * parsing, while the org.json methods here do the mapping by hand.
 */
package com.melrara.driver.repository.api.response.jalmeTro.v2;

import androidx.annotation.Keep;

import com.melrara.driver.repository.api.response.jalmeTro.MakeModelData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MakeModelDataV2 implements Serializable {
    @SerializedName("default_service_type")
    private String defaultServiceType;
    @SerializedName("plate_number_config")
    private MakeModelData.PlateNumberConfig plateNumberConfig;
    @SerializedName("make_model_data")
    private ArrayList<MakeModelDatum> makeModelData;
    @SerializedName("year_of_manufacture")
    private ArrayList<Integer> yearOfManufacture;
    @SerializedName("service_details")
    private ArrayList<ServiceDetail> serviceDetails;

    /**
     * A null argument leaves every field null. Any array key that is absent or does not hold an
     * array leaves its list null rather than empty, so callers must null-check the list getters.
     */
    public MakeModelDataV2(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString gives an empty string, not null, when the key is missing.
        this.defaultServiceType = json.optString("default_service_type");
        JSONArray yearArray = json.optJSONArray("year_of_manufacture");
        JSONArray makeModelArray = json.optJSONArray("make_model_data");
        JSONArray serviceDetailArray = json.optJSONArray("service_details");
        if (yearArray != null) {
            ArrayList years = new ArrayList();
            // The try wraps the whole loop, so the first element that getInt cannot convert ends
            // it and only the years read before it are kept: [2019, "abc", 2021] yields [2019].
            try {
                for (int i = 0; i < yearArray.length(); i++) {
                    years.add(Integer.valueOf(yearArray.getInt(i)));
                }
            } catch (Exception e) {
            }
            this.yearOfManufacture = years;
        }
        if (makeModelArray != null) {
            ArrayList makeModels = new ArrayList();
            for (int i = 0; i < makeModelArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object. MakeModelDatum
                // then keeps all its defaults, so such an element still takes a slot in the list.
                makeModels.add(new MakeModelDatum(makeModelArray.optJSONObject(i)));
            }
            this.makeModelData = makeModels;
        }
        if (serviceDetailArray != null) {
            ArrayList details = new ArrayList();
            for (int i = 0; i < serviceDetailArray.length(); i++) {
                // As above, an element that is not an object becomes a ServiceDetail whose fields
                // are all null.
                details.add(new ServiceDetail(serviceDetailArray.optJSONObject(i)));
            }
            this.serviceDetails = details;
        }
        JSONObject plateJson = json.optJSONObject("plate_number_config");
        if (plateJson != null) {
            // This PlateNumberConfig is MakeModelData's inner class, so it needs an enclosing
            // MakeModelData instance, and one built from null serves that role. The
            // PlateNumberConfig declared further down in this file is a different type and is not
            // the type of this field.
            this.plateNumberConfig = new MakeModelData(null).new PlateNumberConfig(plateJson);
        }
    }

    /**
     * Null fields are left out because JSONObject.put with a null value removes the key. A
     * JSONException is printed, and the partly built object is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("default_service_type", this.defaultServiceType);
            // An empty year list is still written as []. By contrast, empty make_model_data or
            // service_details lists are left out below, so after a write-then-parse round trip
            // they come back as null, not empty.
            json.put("year_of_manufacture", this.yearOfManufacture == null ? null : new JSONArray(this.yearOfManufacture));
            if (this.plateNumberConfig != null) {
                json.put("plate_number_config", this.plateNumberConfig.toJsonObject());
            }
            if (this.makeModelData != null && this.makeModelData.size() > 0) {
                JSONArray makeModelArray = new JSONArray();
                Iterator iterator = this.makeModelData.iterator();
                while (iterator.hasNext()) {
                    // Each entry writes its own details subtree in turn.
                    makeModelArray.put(((MakeModelDatum) iterator.next()).toJsonObject());
                }
                json.put("make_model_data", makeModelArray);
            }
            if (this.serviceDetails != null && this.serviceDetails.size() > 0) {
                JSONArray serviceDetailArray = new JSONArray();
                Iterator iterator = this.serviceDetails.iterator();
                while (iterator.hasNext()) {
                    serviceDetailArray.put(((ServiceDetail) iterator.next()).toJsonObject());
                }
                json.put("service_details", serviceDetailArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getDefaultServiceType() {
        return this.defaultServiceType;
    }

    public void setDefaultServiceType(String defaultServiceType) {
        this.defaultServiceType = defaultServiceType;
    }

    public ArrayList<MakeModelDatum> getMakeModelData() {
        return this.makeModelData;
    }

    public void setMakeModelData(ArrayList<MakeModelDatum> makeModelData) {
        this.makeModelData = makeModelData;
    }

    public MakeModelData.PlateNumberConfig getPlateNumberConfig() {
        return this.plateNumberConfig;
    }

    public void setPlateNumberConfig(MakeModelData.PlateNumberConfig plateNumberConfig) {
        this.plateNumberConfig = plateNumberConfig;
    }

    public ArrayList<ServiceDetail> getServiceDetails() {
        return this.serviceDetails;
    }

    public void setServiceDetails(ArrayList<ServiceDetail> serviceDetails) {
        this.serviceDetails = serviceDetails;
    }

    public ArrayList<Integer> getYearOfManufacture() {
        return this.yearOfManufacture;
    }

    public void setYearOfManufacture(ArrayList<Integer> yearOfManufacture) {
        this.yearOfManufacture = yearOfManufacture;
    }

    /**
     * One vehicle entry holding three ids, a service id, descriptive strings and a list of
     * per-service details. As an inner class, it can only be created through a MakeModelDataV2
     * instance.
     */
    @Keep
    public class MakeModelDatum implements Serializable {
        @SerializedName("actual_brand_model_id")
        private int actualBrandModelId;
        @SerializedName("actual_color_id")
        private int actualColorId;
        @SerializedName("actual_make_id")
        private int actualMakeId;
        @SerializedName("details")
        private ArrayList<Detail> details;
        @SerializedName("make")
        private String make;
        @SerializedName("manufactured")
        private String manufactured;
        @SerializedName("model")
        private String model;
        @SerializedName("plate_number")
        private String plateNumber;
        @SerializedName("seat_capacity")
        private String seatCapacity;
        @SerializedName("service_id")
        private int serviceId;
        @SerializedName("service_type")
        private String serviceType;

        /**
         * Missing int keys become 0 through optInt, and missing strings become empty. A missing or
         * non-array details key leaves details null.
         */
        public MakeModelDatum(JSONObject json) {
            if (json == null) {
                return;
            }
            this.make = json.optString("make");
            this.manufactured = json.optString("manufactured");
            this.model = json.optString("model");
            this.plateNumber = json.optString("plate_number");
            this.seatCapacity = json.optString("seat_capacity");
            this.serviceType = json.optString("service_type");
            this.actualBrandModelId = json.optInt("actual_brand_model_id");
            this.actualColorId = json.optInt("actual_color_id");
            this.actualMakeId = json.optInt("actual_make_id");
            this.serviceId = json.optInt("service_id");
            JSONArray detailArray = json.optJSONArray("details");
            if (detailArray != null) {
                ArrayList detailList = new ArrayList();
                for (int i = 0; i < detailArray.length(); i++) {
                    // Detail accepts the null that optJSONObject returns for a non-object element
                    // and keeps its defaults.
                    detailList.add(new Detail(detailArray.optJSONObject(i)));
                }
                this.details = detailList;
            }
        }

        public int getActualBrandModelId() {
            return this.actualBrandModelId;
        }

        public void setActualBrandModelId(int actualBrandModelId) {
            this.actualBrandModelId = actualBrandModelId;
        }

        public int getActualColorId() {
            return this.actualColorId;
        }

        public void setActualColorId(int actualColorId) {
            this.actualColorId = actualColorId;
        }

        public int getActualMakeId() {
            return this.actualMakeId;
        }

        public void setActualMakeId(int actualMakeId) {
            this.actualMakeId = actualMakeId;
        }

        public ArrayList<Detail> getDetails() {
            return this.details;
        }

        public void setDetails(ArrayList<Detail> details) {
            this.details = details;
        }

        public String getMake() {
            return this.make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public String getManufactured() {
            return this.manufactured;
        }

        public void setManufactured(String manufactured) {
            this.manufactured = manufactured;
        }

        public String getModel() {
            return this.model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getPlateNumber() {
            return this.plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public String getSeatCapacity() {
            return this.seatCapacity;
        }

        public void setSeatCapacity(String seatCapacity) {
            this.seatCapacity = seatCapacity;
        }

        public String getServiceType() {
            return this.serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public int getServiceId() {
            return this.serviceId;
        }

        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }

        /**
         * The four ints are always written, so an entry parsed without ids is written back with 0
         * for them. details is written only when the list is non-empty.
         */
        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("actual_brand_model_id", this.actualBrandModelId);
                json.put("actual_color_id", this.actualColorId);
                json.put("actual_make_id", this.actualMakeId);
                json.put("make", this.make);
                json.put("manufactured", this.manufactured);
                json.put("model", this.model);
                json.put("plate_number", this.plateNumber);
                json.put("seat_capacity", this.seatCapacity);
                json.put("service_id", this.serviceId);
                json.put("service_type", this.serviceType);
                if (this.details != null && this.details.size() > 0) {
                    JSONArray detailArray = new JSONArray();
                    Iterator iterator = this.details.iterator();
                    while (iterator.hasNext()) {
                        detailArray.put(((Detail) iterator.next()).toJsonObject());
                    }
                    json.put("details", detailArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * Groups make/model options under one service id and type, and is held in MakeModelDatum's
     * details list.
     */
    @Keep
    public class Detail implements Serializable {
        @SerializedName("make_model_details")
        private ArrayList<MakeModelDetail> makeModelDetails;
        @SerializedName("service_id")
        private int serviceId;
        @SerializedName("service_type")
        private String serviceType;

        /**
         * Follows the same pattern as MakeModelDatum: null input keeps defaults, a missing
         * service_id gives 0, and make_model_details stays null unless the key holds an array.
         */
        public Detail(JSONObject json) {
            if (json == null) {
                return;
            }
            this.serviceType = json.optString("service_type");
            this.serviceId = json.optInt("service_id");
            JSONArray makeModelDetailArray = json.optJSONArray("make_model_details");
            if (makeModelDetailArray != null) {
                ArrayList makeModelDetailList = new ArrayList();
                for (int i = 0; i < makeModelDetailArray.length(); i++) {
                    MakeModelDetail makeModelDetail = new MakeModelDetail(makeModelDetailArray.optJSONObject(i));
                    makeModelDetailList.add(makeModelDetail);
                }
                this.makeModelDetails = makeModelDetailList;
            }
        }

        public ArrayList<MakeModelDetail> getMakeModelDetails() {
            return this.makeModelDetails;
        }

        public void setMakeModelDetails(ArrayList<MakeModelDetail> makeModelDetails) {
            this.makeModelDetails = makeModelDetails;
        }

        public int getServiceId() {
            return this.serviceId;
        }

        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }

        public String getServiceType() {
            return this.serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        /**
         * service_id is always written, while a null service_type is dropped.
         */
        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("service_id", this.serviceId);
                json.put("service_type", this.serviceType);
                if (this.makeModelDetails != null && this.makeModelDetails.size() > 0) {
                    JSONArray makeModelDetailArray = new JSONArray();
                    Iterator iterator = this.makeModelDetails.iterator();
                    while (iterator.hasNext()) {
                        makeModelDetailArray.put(((MakeModelDetail) iterator.next()).toJsonObject());
                    }
                    json.put("make_model_details", makeModelDetailArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * One make together with the model names listed for it.
     */
    @Keep
    public class MakeModelDetail implements Serializable {
        @SerializedName("make")
        private String make;
        @SerializedName("models")
        private ArrayList<String> models;

        public MakeModelDetail(JSONObject json) {
            if (json == null) {
                return;
            }
            this.make = json.optString("make");
            // A null "models" value yields an empty list
            JSONArray modelArray = json.isNull("models") ? new JSONArray() : json.optJSONArray("models");
            // isNull is also true for a missing key, so that case gives an empty list as well.
            // Only a present value that is not an array leaves models null.
            if (modelArray != null) {
                ArrayList modelList = new ArrayList();
                // The first getString failure ends the loop, keeping only the models read before
                // it.
                try {
                    for (int i = 0; i < modelArray.length(); i++) {
                        modelList.add(modelArray.getString(i));
                    }
                } catch (Exception e) {
                }
                this.models = modelList;
            }
        }

        public String getMake() {
            return this.make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public ArrayList<String> getModels() {
            return this.models;
        }

        public void setModels(ArrayList<String> models) {
            this.models = models;
        }

        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("make", this.make);
                // An empty model list is written as [], while a null list omits the key.
                json.put("models", this.models == null ? null : new JSONArray(this.models));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    @Keep
    public class PlateNumberConfig {
        @SerializedName("max_length")
        private int maxLength;
        @SerializedName("note")
        private String note;
        @SerializedName("regex")
        private String regex;
        @SerializedName("sample")
        private String sample;

        /**
         * A missing max_length reads as 0 through optInt, and missing strings become empty. A null
         * argument leaves all four fields at their defaults.
         */
        public PlateNumberConfig(JSONObject json) {
            if (json == null) {
                return;
            }
            this.note = json.optString("note");
            this.regex = json.optString("regex");
            this.sample = json.optString("sample");
            this.maxLength = json.optInt("max_length");
        }

        public int getMaxLength() {
            return this.maxLength;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        public String getNote() {
            return this.note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getRegex() {
            return this.regex;
        }

        public void setRegex(String regex) {
            this.regex = regex;
        }

        public String getSample() {
            return this.sample;
        }

        public void setSample(String sample) {
            this.sample = sample;
        }

        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("max_length", this.maxLength);
                json.put("note", this.note);
                json.put("regex", this.regex);
                json.put("sample", this.sample);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * A service type with its help text and the names of the services under it.
     */
    @Keep
    public class ServiceDetail implements Serializable {
        @SerializedName("help_screen_content")
        private String helpScreenContent;
        @SerializedName("services")
        private ArrayList<String> services;
        @SerializedName("type")
        private String type;

        public ServiceDetail(JSONObject json) {
            if (json == null) {
                return;
            }
            this.helpScreenContent = json.optString("help_screen_content");
            this.type = json.optString("type");
            JSONArray serviceArray = json.optJSONArray("services");
            if (serviceArray != null) {
                ArrayList serviceList = new ArrayList();
                // As in MakeModelDetail, the first element that getString rejects ends the loop,
                // and earlier names are kept.
                try {
                    for (int i = 0; i < serviceArray.length(); i++) {
                        serviceList.add(serviceArray.getString(i));
                    }
                } catch (Exception e) {
                }
                this.services = serviceList;
            }
        }

        public String getHelpScreenContent() {
            return this.helpScreenContent;
        }

        public void setHelpScreenContent(String helpScreenContent) {
            this.helpScreenContent = helpScreenContent;
        }

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ArrayList<String> getServices() {
            return this.services;
        }

        public void setServices(ArrayList<String> services) {
            this.services = services;
        }

        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("help_screen_content", this.helpScreenContent);
                // services is written as an array when set and omitted when null.
                // help_screen_content and type are likewise omitted when null.
                json.put("services", this.services == null ? null : new JSONArray(this.services));
                json.put("type", this.type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
