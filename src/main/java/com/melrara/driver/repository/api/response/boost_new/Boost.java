package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import ga.c_2;

import java.io.Serializable;
import java.util.List;

@Keep
public class Boost implements Serializable {

    @c_2("service_types")
    private List<String> serviceTypes;

    @c_2("boost_id")
    private int boostId;

    @c_2("name")
    private String name;

    @c_2("end_time")
    private String endTime;

    @c_2("value")
    private String value;

    @c_2("currency")
    private String currency;

    @c_2("start_time")
    private String startTime;

    @c_2("time_range")
    private String timeRange;

    @c_2("geometry")
    private String geometry;

    @c_2("region_id")
    private int regionId;

    @c_2("region_name")
    private String regionName;

    public int getBoostId() {
        return boostId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGeometry() {
        return geometry;
    }

    public String getName() {
        return name;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public List<String> getServiceTypes() {
        return serviceTypes;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTimeRange() {
        return timeRange;
    }

    /**
     * Built only from startTime and regionId. For example, start "S" and region 7 give "S_7". Two
     * boosts that share both values collide even if their boostId differs, and a null startTime
     * gives "null_7".
     */
    public String getUniqueIdentifier() {
        return startTime + "_" + regionId;
    }

    public String getValue() {
        return value;
    }
}
