/*
 * Holds a region name and its day schedules. Lacking @SerializedName, the fields bind by their own
 * names, so renaming region_name or schedule breaks JSON reading.
 */
package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CurrentBoostScheduleResponse {
    private String region_name;
    private List<BoostSchedule> schedule;


    public String getRegion_name() {
        return region_name;
    }

    public List<BoostSchedule> getSchedule() {
        return schedule;
    }
}
