package com.melrara.driver.repository.model;

/** A shuttle subscription: key the route id, value the expiry (epoch seconds), both as text. */
public class KeyValuePair {
    public final String key;
    public final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
