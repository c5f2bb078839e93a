package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import ga.c_2;

import java.util.List;

@Keep
public class BoostRegion {
    // ======================Class Properties==========================

    @c_2("id")
    private int id;

    @c_2("name")
    private String name;

    @c_2("remark")
    private String remark;

    @c_2("max_value")
    private String maxValue;

    @c_2("children")
    private List<BoostRegionChild> children;

    //===================Constructors===================================


    public BoostRegion(String name, int id, String remark, String maxValue, List<BoostRegionChild> children) {
        this.name = name;
        this.id = id;
        this.remark = remark;
        this.maxValue = maxValue;
        this.children = children;
    }


    public List<BoostRegionChild> getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    /**
     * maxValue is kept as a String; convert it before doing arithmetic.
     */
    public String getMaxValue() {
        return maxValue;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }
}
