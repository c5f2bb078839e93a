/*
 * Holds the fields of a vehicle-add request and converts them to and from org.json objects, with a
 * nested Image type for each attached document image. Data comes in through the JSONObject
 * constructor or the setters and goes out through toJsonObject, which hands each image to
 * Image.toJsonObject. Gson can also map the fields by their SerializedName keys. Missing keys read
 * as empty strings, zero or false. Null string fields and an empty image list are left out of the
 * output, so a round trip does not always give back the same JSON.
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

/**
 * Request body for adding a vehicle. The JSON keys match the SerializedName names, and the JSONObject
 * constructor and toJsonObject use the same keys.
 */
@Keep
public class AddVehicleInfoRequest implements Serializable {
    /**
     * A plain int, so a missing or non-numeric driver_id reads as 0 rather than null.
     */
    @SerializedName("driver_id")
    private int driverId;
    @SerializedName("expiry_date")
    private String expiryDate;
    /**
     * Stays null until it is set or until the JSONObject constructor sees an images array;
     * toJsonObject writes it only when it has at least one element.
     */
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

    public boolean isNoExpiryDate() {
        return this.noExpiryDate;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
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
     * A null object leaves every field at its Java default. Otherwise an input with no make key
     * sets make to the empty string, not null, because optString falls back to an empty string.
     */
    public AddVehicleInfoRequest(JSONObject object) {
        if (object != null) {
            this.expiryDate = object.optString("expiry_date");
            this.make = object.optString("make");
            this.model = object.optString("model");
            this.plateNumber = object.optString("plate_number");
            this.serviceType = object.optString("service_type");
            this.driverId = object.optInt("driver_id");
            this.manufacturedYear = object.optInt("manufactured_year");
            this.noExpiryDate = object.optBoolean("no_expiry_date");
            // optJSONArray returns null when images is absent or not an array, and images then
            // keeps its previous value, which is null for a new object.
            JSONArray array = object.optJSONArray("images");
            if (array != null) {
                ArrayList<Image> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // An element that is not a JSON object gives null here, and new Image(null)
                    // then builds an Image whose three fields are all null.
                    JSONObject item = array.optJSONObject(i);
                    list.add(new Image(item));
                }
                this.images = list;
            }
        }
    }

    /**
     * Builds a new JSONObject on each call. JSONObject.put with a null value removes the key, so
     * unset string fields such as expiryDate are absent from the result rather than written as
     * null.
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
            ArrayList<Image> images = this.images;
            // Example: a list of two entries gives an images array of two objects in list order,
            // while an empty or null list writes no images key at all.
            if (images != null && images.size() > 0) {
                JSONArray array = new JSONArray();
                Iterator<Image> it = this.images.iterator();
                while (it.hasNext()) {
                    array.put(it.next().toJsonObject());
                }
                object.put("images", array);
            }
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the object is returned with
            // whatever keys were put before the failure.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Leaves every field at its default (null strings and list, 0 and false) for callers to fill
     * through the setters.
     */
    public AddVehicleInfoRequest() {
    }

    /**
     * A non-static inner class, so each Image is tied to an enclosing AddVehicleInfoRequest, and
     * code outside this class needs an instance to create one, as in request.new Image(...).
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

        /**
         * Uses the same null-dropping rule as the outer toJsonObject: a null category,
         * documentType or image leaves its key out.
         */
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
