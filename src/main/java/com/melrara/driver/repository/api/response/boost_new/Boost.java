/*
 * Describes one boost read from JSON through the @SerializedName keys, with @Keep stopping code
 * shrinking from renaming or removing the class. Time, value and geometry fields stay raw strings;
 * nothing here parses them. The class is Serializable, so instances can be passed around as
 * serialized objects.
 */
package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class Boost implements Serializable {

    @SerializedName("service_types")
    private List<String> serviceTypes;

    @SerializedName("boost_id")
    private int boostId;

    @SerializedName("name")
    private String name;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("value")
    private String value;

    @SerializedName("currency")
    private String currency;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("time_range")
    private String timeRange;

    @SerializedName("geometry")
    private String geometry;

    @SerializedName("region_id")
    private int regionId;

    @SerializedName("region_name")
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
     * Joins start time and region id, so start "08:00" in region 12 gives "08:00_12". Two boosts
     * with the same start and region share an identifier whatever their boostId, and a null
     * startTime yields "null_12".
     */
    public String getUniqueIdentifier() {
        return startTime + "_" + regionId;
    }

    public String getValue() {
        return value;
    }
}
