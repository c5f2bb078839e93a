/*
 * Gson fills these fields by reflection from each contacts entry, and Serializable lets a contact
 * be put into an Intent or Bundle extra.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * One SOS contact of data.contacts.
 */
@Keep
public class EmergencyContactRes implements java.io.Serializable {
    /**
     * A primitive int, so a contact whose JSON has no "id" reads as 0 rather than null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("number")
    private String number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
