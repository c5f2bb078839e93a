/*
 * Request-body holder whose category, reason and trip fields carry @Expose and @SerializedName, so
 * a Gson instance set to skip unexposed fields still maps these three under the given keys.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class DriverSupportRequest {

    @Expose
    @SerializedName("category")
    private Category category;

    @Expose
    @SerializedName("reason")
    private Reason reason;

    /**
     * A boxed Integer, so an unset trip stays null rather than 0.
     */
    @Expose
    @SerializedName("trip")
    private Integer trip;

    public Category getCategory() {
        return null;
    }

    public Reason getReason() {
        return null;
    }

    public Integer getTrip() {
        return trip;
    }

    public void setCategory(Category category) {
    }

    public void setReason(Reason reason) {
    }

    public void setTrip(Integer trip) {
        this.trip = trip;
    }

    public static class Reason{
    }

    public static class Category{
    }

}
