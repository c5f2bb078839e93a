package com.melrara.driver.repository.api.request;

import com.google.gson.annotations.SerializedName;

/** Body of PUT /v1/trip/{tripId}/update_mobile: the road-pickup passenger's phone. */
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
