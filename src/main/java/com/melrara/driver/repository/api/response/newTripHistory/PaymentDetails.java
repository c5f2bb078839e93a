/*
 * Two strings that Gson reads from a trip's payment object, "icon" and "text", with Serializable
 * so the object can be passed in Intent extras.
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * How a history trip was paid (icon url and label).
 */
@Keep
public class PaymentDetails implements java.io.Serializable {
    @SerializedName("icon")
    private String icon;
    @SerializedName("text")
    private String text;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
