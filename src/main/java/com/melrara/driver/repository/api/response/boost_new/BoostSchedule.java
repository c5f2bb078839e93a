package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import ga.c_2;

import java.util.List;

/**
 * Groups one day's boosts into five lists. No list has an initializer or a setter, so any of them
 * can be null; check each before iterating.
 */
@Keep
public class BoostSchedule {

    @c_2("day")
    private String day;

    @c_2("on-going")
    private List<Boost> onGoing;

    @c_2("later")
    private List<Boost> later;

    @c_2("morning")
    private List<Boost> morning;

    @c_2("afternoon")
    private List<Boost> afternoon;

    @c_2("evening")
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
