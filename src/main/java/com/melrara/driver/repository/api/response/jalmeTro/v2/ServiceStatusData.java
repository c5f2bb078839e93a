/*
 * Parses a status response into two flags, help text, comments and three nested objects, and
 * writes the result back with toJsonObject. The constructor always builds the three nested objects
 * from whatever optJSONObject returns, so a missing key gives each nested constructor null and it
 * keeps its defaults. toJsonObject then calls toJsonObject on each of the three. The org.json path
 * reads and writes the key "Help text", while the Gson annotation names help_text, so the two
 * parsing routes use different keys for that field. The nested types are inner classes bound to an
 * enclosing ServiceStatusData.
 */
package com.melrara.driver.repository.api.response.jalmeTro.v2;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ServiceStatusData implements Serializable {
    @SerializedName("active_vehicle_details")
    private ActiveVehicleDetail activeVehicleDetails;
    @SerializedName("help_text")
    private String helpText;
    @SerializedName("existing_pending_requests")
    private boolean existingPendingRequests;
    @SerializedName("vehicle_document_data")
    private VehicleDocumentDatum vehicleDocumentData;
    @SerializedName("existing_rejected_requests")
    private boolean existingRejectedRequests;
    @SerializedName("vehicle_inspection_data")
    private VehicleInspectionDatum vehicleInspectionData;
    @SerializedName("comments")
    private String comments;

    /**
     * The defaults are set before the null check, so even a null argument yields false and an
     * empty comment. With null input, the three nested objects stay null.
     */
    public ServiceStatusData(JSONObject json) {
        this.existingRejectedRequests = false;
        this.comments = "";
        if (json == null) {
            return;
        }
        // The key contains a space, so a response that carries only help_text leaves this field
        // empty.
        this.helpText = json.optString("Help text");
        this.existingPendingRequests = json.optBoolean("existing_pending_requests");
        // All three objects are built even when their key is absent. After parsing a non-null
        // object, these getters return non-null values unless a setter replaces them.
        this.activeVehicleDetails = new ActiveVehicleDetail(json.optJSONObject("active_vehicle_details"));
        this.vehicleDocumentData = new VehicleDocumentDatum(json.optJSONObject("vehicle_document_data"));
        this.vehicleInspectionData = new VehicleInspectionDatum(json.optJSONObject("vehicle_inspection_data"));
        // The has check keeps the empty default when the key is missing, matching the value set
        // before the null check.
        this.comments = json.has("comments") ? json.optString("comments") : "";
        this.existingRejectedRequests = json.has("existing_rejected_requests") ? json.optBoolean("existing_rejected_requests") : false;
    }

    /**
     * The three nested objects must be non-null here, which holds after construction from a
     * non-null JSON object. Both booleans and comments are always written, while a null helpText
     * is left out.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("existing_pending_requests", this.existingPendingRequests);
            json.put("Help text", this.helpText);
            json.put("active_vehicle_details", this.activeVehicleDetails.toJsonObject());
            json.put("vehicle_document_data", this.vehicleDocumentData.toJsonObject());
            json.put("vehicle_inspection_data", this.vehicleInspectionData.toJsonObject());
            json.put("existing_rejected_requests", this.existingRejectedRequests);
            json.put("comments", this.comments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean isExistingPendingRequests() {
        return this.existingPendingRequests;
    }

    public void setExistingPendingRequests(boolean existingPendingRequests) {
        this.existingPendingRequests = existingPendingRequests;
    }

    public boolean isExistingRejectedRequests() {
        return this.existingRejectedRequests;
    }

    public void setExistingRejectedRequests(boolean existingRejectedRequests) {
        this.existingRejectedRequests = existingRejectedRequests;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public ActiveVehicleDetail getActiveVehicleDetails() {
        return this.activeVehicleDetails;
    }

    public void setActiveVehicleDetails(ActiveVehicleDetail activeVehicleDetail) {
        this.activeVehicleDetails = activeVehicleDetail;
    }

    public VehicleDocumentDatum getVehicleDocumentData() {
        return this.vehicleDocumentData;
    }

    public void setVehicleDocumentData(VehicleDocumentDatum vehicleDocumentDatum) {
        this.vehicleDocumentData = vehicleDocumentDatum;
    }

    public VehicleInspectionDatum getVehicleInspectionData() {
        return this.vehicleInspectionData;
    }

    public void setVehicleInspectionData(VehicleInspectionDatum vehicleInspectionDatum) {
        this.vehicleInspectionData = vehicleInspectionDatum;
    }

    public String getComments() {
        return this.comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Describes one vehicle: model, plate, service type, two image strings and two lists of
     * service names.
     */
    @Keep
    public class ActiveVehicleDetail {
        @SerializedName("model")
        private String model;
        @SerializedName("plate_number")
        private String plateNumber;
        @SerializedName("selectable_services")
        private ArrayList<String> selectableServices;
        @SerializedName("service_type")
        private String serviceType;
        @SerializedName("services_provide")
        private ArrayList<String> servicesProvide;
        @SerializedName("vehicle_inspection_front_exterior_image")
        private String vehicleInspectionFrontExteriorImage;
        @SerializedName("vehicle_inspection_front_interior_image")
        private String vehicleInspectionFrontInteriorImage;

        /**
         * Both lists are created before the null check, so neither is null after construction,
         * even for a null argument or a missing key.
         */
        public ActiveVehicleDetail(JSONObject json) {
            this.servicesProvide = new ArrayList();
            this.selectableServices = new ArrayList();
            if (json == null) {
                return;
            }
            this.model = json.optString("model");
            this.plateNumber = json.optString("plate_number");
            this.serviceType = json.optString("service_type");
            this.vehicleInspectionFrontExteriorImage = json.optString("vehicle_inspection_front_exterior_image");
            this.vehicleInspectionFrontInteriorImage = json.optString("vehicle_inspection_front_interior_image");
            JSONArray servicesProvideArray = json.optJSONArray("services_provide");
            if (servicesProvideArray != null) {
                // Each element is tried on its own: a getString failure is printed and skipped and
                // the loop goes on. So ["a", x, "c"], where x fails, gives ["a", "c"], unlike the
                // loops in MakeModelDataV2 that stop at the first failure.
                for (int i = 0; i < servicesProvideArray.length(); i++) {
                    try {
                        this.servicesProvide.add(servicesProvideArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONArray selectableServicesArray = json.optJSONArray("selectable_services");
            // This list gets the same per-element handling as services_provide.
            if (selectableServicesArray != null) {
                for (int i = 0; i < selectableServicesArray.length(); i++) {
                    try {
                        this.selectableServices.add(selectableServicesArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Both lists are always written as arrays, [] when empty, because the constructor never
         * leaves them null. The five strings are omitted when null.
         */
        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("model", this.model);
                json.put("plate_number", this.plateNumber);
                json.put("service_type", this.serviceType);
                json.put("services_provide", new JSONArray(this.servicesProvide));
                json.put("selectable_services", new JSONArray(this.selectableServices));
                json.put("vehicle_inspection_front_exterior_image", this.vehicleInspectionFrontExteriorImage);
                json.put("vehicle_inspection_front_interior_image", this.vehicleInspectionFrontInteriorImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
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

        public String getServiceType() {
            return this.serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public ArrayList<String> getServicesProvide() {
            return this.servicesProvide;
        }

        public void setServicesProvide(ArrayList<String> servicesProvide) {
            this.servicesProvide = servicesProvide;
        }

        public String getVehicleInspectionFrontExteriorImage() {
            return this.vehicleInspectionFrontExteriorImage;
        }

        public void setVehicleInspectionFrontExteriorImage(String vehicleInspectionFrontExteriorImage) {
            this.vehicleInspectionFrontExteriorImage = vehicleInspectionFrontExteriorImage;
        }

        public String getVehicleInspectionFrontInteriorImage() {
            return this.vehicleInspectionFrontInteriorImage;
        }

        public void setVehicleInspectionFrontInteriorImage(String vehicleInspectionFrontInteriorImage) {
            this.vehicleInspectionFrontInteriorImage = vehicleInspectionFrontInteriorImage;
        }

        public ArrayList<String> getSelectableServices() {
            return this.selectableServices;
        }

        public void setSelectableServices(ArrayList<String> selectableServices) {
            this.selectableServices = selectableServices;
        }
    }

    /**
     * A title, status and display-text triple, filled from vehicle_document_data.
     * VehicleInspectionDatum below uses the same keys and code.
     */
    @Keep
    public class VehicleDocumentDatum {
        @SerializedName("display_text")
        private String displayText;
        @SerializedName("status")
        private String status;
        @SerializedName("title")
        private String title;

        /**
         * The outer constructor passes null for a missing vehicle_document_data key. That leaves
         * all three strings null, and toJsonObject then writes an empty object.
         */
        public VehicleDocumentDatum(JSONObject json) {
            if (json == null) {
                return;
            }
            this.displayText = json.optString("display_text");
            this.status = json.optString("status");
            this.title = json.optString("title");
        }

        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("display_text", this.displayText);
                json.put("status", this.status);
                json.put("title", this.title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public String getDisplayText() {
            return this.displayText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same shape and parsing rules as VehicleDocumentDatum, filled from vehicle_inspection_data
     * instead.
     */
    @Keep
    public class VehicleInspectionDatum {
        @SerializedName("display_text")
        private String displayText;
        @SerializedName("status")
        private String status;
        @SerializedName("title")
        private String title;

        /**
         * Missing keys inside a present object give empty strings. Only a null argument leaves the
         * three fields null.
         */
        public VehicleInspectionDatum(JSONObject json) {
            if (json == null) {
                return;
            }
            this.displayText = json.optString("display_text");
            this.status = json.optString("status");
            this.title = json.optString("title");
        }

        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("display_text", this.displayText);
                json.put("status", this.status);
                json.put("title", this.title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public String getDisplayText() {
            return this.displayText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
