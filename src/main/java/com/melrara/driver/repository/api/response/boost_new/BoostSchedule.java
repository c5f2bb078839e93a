/*
 * Groups one day's boosts into five lists keyed on-going, later, morning, afternoon and evening,
 * plus the day label. A key missing from the JSON leaves its list null rather than empty.
 */
package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BoostSchedule {

    @SerializedName("day")
    private String day;

    /**
     * The JSON key contains a hyphen, which no Java name can, so this annotation is what maps it
     * to the field.
     */
    @SerializedName("on-going")
    private List<Boost> onGoing;

    @SerializedName("later")
    private List<Boost> later;

    @SerializedName("morning")
    private List<Boost> morning;

    @SerializedName("afternoon")
    private List<Boost> afternoon;

    @SerializedName("evening")
    private List<Boost> evening;

    public List<Boost> getAfternoon() {
        return afternoon;
    }

    public String getDay() {
        return day;
    }

    public List<Boost> getEvening() {
        return evening;
    }

    public List<Boost> getLater() {
        return later;
    }

    public List<Boost> getMorning() {
        return morning;
    }

    public List<Boost> getOnGoing() {
        return onGoing;
    }
}
