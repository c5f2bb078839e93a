package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the road pickup "add passenger phone" call.
 */
@Keep
public class RpAddPhone {
    @SerializedName("phone")
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
