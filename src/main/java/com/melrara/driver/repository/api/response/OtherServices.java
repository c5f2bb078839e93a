/*
 * Describes one feature entry read from JSON: an id, a name, an on/off status, a description and a
 * nested Field holding a type string and a value string. Each JSON key is named by
 * @SerializedName, and the getters and setters pass values through unchanged.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class OtherServices {

    @Expose
    @SerializedName("feature_id")
    private Integer featureId;
    @Expose
    @SerializedName("feature")
    private String feature;
    /**
     * Boxed Boolean, so it is null when the key is absent, and unboxing it in a condition then
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("field")
    private Field field;

    public Integer getFeatureId() {
        return featureId;
    }

    public void setFeatureId(Integer featureId) {
        this.featureId = featureId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }


    /**
     * Non-static inner class, so building one in code needs an OtherServices instance, as in
     * services.new Field().
     */
    @Keep
    public class Field {

        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("value")
        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}
