package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import ga.c_2;

import java.util.List;

@Keep
public class BoostRegionsResponse {
    @c_2("regions")
    private List<BoostRegion> regions;

    /**
     * Returns null when regions was never set; the field has no initializer.
     */
    public List<BoostRegion> getRegions() {
        return regions;
    }
}
