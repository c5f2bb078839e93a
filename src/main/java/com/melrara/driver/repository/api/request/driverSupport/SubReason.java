/*
 * Same shape as Reason, for the chosen sub reason: an Integer id that stays null until set, so
 * Gson skips it, plus a code string.
 */
package com.melrara.driver.repository.api.request.driverSupport;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * The sub reason of a driver support request.
 */
@Keep
public class SubReason {
    @SerializedName("id")
    private Integer id;
    @SerializedName("code")
    private String code;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
