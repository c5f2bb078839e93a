package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import ga.a_2;
import ga.c_2;

@Keep
public class DriverSupportRequest {

    @a_2
    @c_2("category")
    private Category category;

    @a_2
    @c_2("reason")
    private Reason reason;

    /**
     * Boxed, so an unset trip stays null rather than 0.
     */
    @a_2
    @c_2("trip")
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

    /**
     * Reason and Category declare no fields.
     */
    public static class Reason{
    }

    public static class Category{
    }

}
