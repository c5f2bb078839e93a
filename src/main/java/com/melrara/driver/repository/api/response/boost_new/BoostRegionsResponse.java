/*
 * Top-level response whose "regions" array becomes the list of BoostRegion returned as stored.
 */
package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BoostRegionsResponse {
    @SerializedName("regions")
    private List<BoostRegion> regions;

    public List<BoostRegion> getRegions() {
        return regions;
    }
}
