/*
 * Holds the region id and name from a response keyed region_id and region_name; a missing
 * region_id reads as 0.
 */
package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CurrentRegionResponse {

    @SerializedName("region_id")
    private int regionId;

    @SerializedName("region_name")
    private String regionName;

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }
}
