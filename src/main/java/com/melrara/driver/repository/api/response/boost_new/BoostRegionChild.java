/*
 * One sub-region inside a BoostRegion, with id, name, remark and a max value kept as a string.
 * With no setters and no constructor arguments, its fields are filled only reflectively, as Gson
 * does from the @SerializedName keys.
 */
package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BoostRegionChild {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("remark")
    private String remark;

    @SerializedName("max_value")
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
