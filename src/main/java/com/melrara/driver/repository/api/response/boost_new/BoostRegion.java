/*
 * Describes a boost region read from JSON: its own id, name, remark and max value, plus a list of
 * child regions. The children carry the same four keys but no children of their own, so nesting
 * goes only one level down.
 */
package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BoostRegion {
    // ======================Class Properties==========================

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("remark")
    private String remark;

    @SerializedName("max_value")
    private String maxValue;

    @SerializedName("children")
    private List<BoostRegionChild> children;

    //===================Constructors===================================


    public BoostRegion(String name, int id, String remark, String maxValue, List<BoostRegionChild> children) {
        // The constructor takes name before id, unlike the field order, so positional callers must
        // pass the name first.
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
