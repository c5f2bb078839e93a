/*
 * Leaf of the support reason tree, holding the id, code and name that Gson reads from one
 * "sub_reason" entry of a DSGoReason.
 */
package com.melrara.driver.repository.api.response.driverSupport;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * One sub reason of a driver support reason.
 */
@Keep
public class DSGoSubReason {
    /**
     * An int, not an Integer, so an entry without "id" yields 0 instead of null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
