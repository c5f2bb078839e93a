package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import ga.c_2;

@Keep
public class CurrentRegionResponse {

    @c_2("region_id")
    private int regionId;

    @c_2("region_name")
    private String regionName;

    /**
     * regionId is a primitive int, so an unset value reads as 0, not null.
     */
    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }
}
