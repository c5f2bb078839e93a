/*
 * Wraps a list of OtherServices entries read from the JSON key features.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ForwardHireOnOff {

    /**
     * Stays null when features is absent, so check for null before iterating.
     */
    @Expose
    @SerializedName("features")
    private List<OtherServices> features = null;

    public List<OtherServices> getFeatures() {
        return features;
    }

    public void setFeatures(List<OtherServices> features) {
        this.features = features;
    }

}
