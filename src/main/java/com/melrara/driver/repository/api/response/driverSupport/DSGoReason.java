/*
 * Reply item that Gson builds through its fields: the id, code and display name of a support
 * reason, plus its nested "sub_reason" array read into DSGoSubReason objects.
 */
package com.melrara.driver.repository.api.response.driverSupport;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One driver support reason with its sub reasons.
 */
@Keep
public class DSGoReason {
    /**
     * Primitive int, so a missing "id" becomes 0 and cannot be told apart from a real id of 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    /**
     * Stays null, not an empty list, when the reply has no "sub_reason" key.
     */
    @SerializedName("sub_reason")
    private List<DSGoSubReason> subReason;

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

    public List<DSGoSubReason> getSubReason() {
        return subReason;
    }

    public void setSubReason(List<DSGoSubReason> subReason) {
        this.subReason = subReason;
    }

}
