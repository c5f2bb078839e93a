package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import serialization.FieldAlias;
import serialization.FieldMarker;

import java.util.List;

@Keep
public class TripHistoryFilter {
    @FieldMarker
    @FieldAlias("field")
    private String field;
    @FieldMarker
    @FieldAlias("operator")
    private Integer operator;
    @FieldMarker
    @FieldAlias("value")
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
