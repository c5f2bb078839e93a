/*
 * Gson model for one trip history filter criterion, sent as JSON with the keys field, operator and
 * value.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class TripHistoryFilter {
    @Expose
    @SerializedName("field")
    private String field;
    @Expose
    @SerializedName("operator")
    private Integer operator;
    /**
     * Left null until setValue is called. Gson skips null fields unless serializeNulls is set, so
     * an unset value is left out of the JSON.
     */
    @Expose
    @SerializedName("value")
    private List<String> value = null;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Integer getOperator() {
        return operator;
    }

    public void setOperator(Integer operator) {
        this.operator = operator;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

}
