package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import ga.c_2;

/**
 * Has the same fields as BoostRegion but no children, so nesting stops at one level.
 */
@Keep
public class BoostRegionChild {

    @c_2("id")
    private int id;

    @c_2("name")
    private String name;

    @c_2("remark")
    private String remark;

    @c_2("max_value")
    private String maxValue;


    public int getId() {
        return id;
    }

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
