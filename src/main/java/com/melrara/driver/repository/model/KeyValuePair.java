package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Two strings read through the public fields key and value.
 */
@Keep
public class KeyValuePair implements Serializable {

    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
