/*
 * Carries the same vehicle-add fields as AddVehicleInfoRequest plus a driver preferences string
 * and a vehicle-type flag, and converts between these fields and org.json objects. Input arrives
 * through the JSONObject constructor or the setters and leaves through toJsonObject, which turns
 * each nested Image into its own object. Gson can map the same fields by their SerializedName
 * keys. The flag field differentServiceType is read and written under the JSON key
 * different_vehicle_type rather than a key matching its own name. Absent keys read as empty
 * strings, zero or false.
 */
package com.melrara.driver.repository.api.request.jalmeTro;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class AddVehicleInfoV2Request implements Serializable {
    /**
     * Stored under the key different_vehicle_type in the Gson annotation, the JSONObject
     * constructor and toJsonObject, so a change to the key must be made in all three places.
     */
    @SerializedName("different_vehicle_type")
    private boolean differentServiceType = false;
    @SerializedName("driver_id")
    private int driverId;
    /**
     * Starts as an empty string rather than null, so toJsonObject writes driver_preferences even
     * when nothing was set, unlike the other string fields.
     */
    @SerializedName("driver_preferences")
    private String driverPreferences = "";
    @SerializedName("expiry_date")
    private String expiryDate;
    @SerializedName("images")
    private ArrayList<Image> images;
    @SerializedName("make")
    private String make;
    @SerializedName("manufactured_year")
    private int manufacturedYear;
    @SerializedName("model")
    private String model;
    @SerializedName("no_expiry_date")
    private boolean noExpiryDate;
    @SerializedName("plate_number")
    private String plateNumber;
    @SerializedName("service_type")
    private String serviceType;

    public int getDriverId() {
        return this.driverId;
    }

    public String getDriverPreferences() {
        return this.driverPreferences;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public ArrayList<Image> getImages() {
        return this.images;
    }

    public String getMake() {
        return this.make;
    }

    public int getManufacturedYear() {
        return this.manufacturedYear;
    }

    public String getModel() {
        return this.model;
    }

    public String getPlateNumber() {
        return this.plateNumber;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public boolean isDifferentServiceType() {
        return this.differentServiceType;
    }

    public boolean isNoExpiryDate() {
        return this.noExpiryDate;
    }

    public void setDifferentServiceType(boolean differentServiceType) {
        this.differentServiceType = differentServiceType;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setDriverPreferences(String driverPreferences) {
        this.driverPreferences = driverPreferences;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setManufacturedYear(int manufacturedYear) {
        this.manufacturedYear = manufacturedYear;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNoExpiryDate(boolean noExpiryDate) {
        this.noExpiryDate = noExpiryDate;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Resets both defaulted fields first, so a null object still yields an empty preferences
     * string and a false flag while the other fields stay at their Java defaults.
     */
    public AddVehicleInfoV2Request(JSONObject object) {
        this.differentServiceType = false;
        this.driverPreferences = "";
        if (object != null) {
            this.expiryDate = object.optString("expiry_date");
            this.make = object.optString("make");
            this.model = object.optString("model");
            this.plateNumber = object.optString("plate_number");
            this.serviceType = object.optString("service_type");
            this.driverId = object.optInt("driver_id");
            this.manufacturedYear = object.optInt("manufactured_year");
            this.noExpiryDate = object.optBoolean("no_expiry_date");
            JSONArray array = object.optJSONArray("images");
            // optString returns an empty string when driver_preferences is absent, which keeps the
            // non-null default.
            this.driverPreferences = object.optString("driver_preferences");
            // A missing different_vehicle_type key reads as false.
            this.differentServiceType = object.optBoolean("different_vehicle_type");
            // When images is absent or not an array the list stays null, and toJsonObject then
            // leaves the key out.
            if (array != null) {
                ArrayList<Image> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element gives null here, and the Image built from it has null
                    // category, documentType and image.
                    JSONObject item = array.optJSONObject(i);
                    list.add(new Image(item));
                }
                this.images = list;
            }
        }
    }

    /**
     * Null string fields drop out because JSONObject.put removes a key given null, but
     * driver_preferences is still written while it holds its empty-string default.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("driver_id", this.driverId);
            object.put("expiry_date", this.expiryDate);
            object.put("make", this.make);
            object.put("manufactured_year", this.manufacturedYear);
            object.put("model", this.model);
            object.put("no_expiry_date", this.noExpiryDate);
            object.put("plate_number", this.plateNumber);
            object.put("service_type", this.serviceType);
            object.put("driver_preferences", this.driverPreferences);
            object.put("different_vehicle_type", this.differentServiceType);
            ArrayList<Image> images = this.images;
            // Example: an input whose images is an empty array gives an empty list in the
            // constructor, and no images key comes back out here.
            if (images != null && images.size() > 0) {
                JSONArray array = new JSONArray();
                Iterator<Image> it = this.images.iterator();
                while (it.hasNext()) {
                    array.put(it.next().toJsonObject());
                }
                object.put("images", array);
            }
        } catch (JSONException e) {
            // After a JSONException the trace is printed and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Matches the field initializers (empty preferences, false flag); everything else is null, 0
     * or false until it is set.
     */
    public AddVehicleInfoV2Request() {
        this.differentServiceType = false;
        this.driverPreferences = "";
    }

    /**
     * A non-static inner class, so creating an Image needs an enclosing AddVehicleInfoV2Request,
     * as the JSONObject constructor supplies implicitly through this.
     */
    @Keep
    public class Image implements Serializable {
        @SerializedName("category")
        private String category;
        @SerializedName("document_type")
        private String documentType;
        @SerializedName("image")
        private String image;

        public Image(String category, String documentType, String image) {
            this.category = category;
            this.documentType = documentType;
            this.image = image;
        }

        public String getCategory() {
            return this.category;
        }

        public String getDocumentType() {
            return this.documentType;
        }

        public String getImage() {
            return this.image;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setDocumentType(String documentType) {
            this.documentType = documentType;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public JSONObject toJsonObject() {
            JSONObject object = new JSONObject();
            try {
                object.put("category", this.category);
                object.put("document_type", this.documentType);
                object.put("image", this.image);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * Missing keys become empty strings, and a null object leaves all three fields null.
         */
        public Image(JSONObject object) {
            if (object != null) {
                this.category = object.optString("category");
                this.documentType = object.optString("document_type");
                this.image = object.optString("image");
            }
        }
    }
}
