package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** How a past trip was paid: the method's label and icon URL. */
@Keep
public class PaymentDetails implements Serializable {
    @SerializedName("text")
    private String text;
    @SerializedName("icon")
    private String icon;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }
}
