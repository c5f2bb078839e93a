/*
 * Builds a support request that ties a trip and a driver id to a reason and a sub-reason, each
 * mapped to its snake_case key by @SerializedName. Reason and SubReason come from this same
 * package without an import. Any field left unset stays null and is omitted under Gson defaults.
 */
package com.melrara.driver.repository.api.request.driverSupport;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class DriverSupportReqGo {
    @Expose
    @SerializedName("sub_reason")
    private SubReason subReason;
    @Expose
    @SerializedName("reason")
    private Reason reason;
    /**
     * A boxed Integer, so null (no trip given) stays distinct from 0.
     */
    @Expose
    @SerializedName("trip")
    private Integer trip;
    @Expose
    @SerializedName("driver_id")
    private Integer driverId;

    public Integer getDriverId() {
        return driverId;
    }

    public Reason getReason() {
        return reason;
    }

    public SubReason getSubReason() {
        return subReason;
    }

    public Integer getTrip() {
        return trip;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public void setReason(Reason reason) {
        this.reason = reason;
    }

    public void setSubReason(SubReason subReason) {
        this.subReason = subReason;
    }

    public void setTrip(Integer trip) {
        this.trip = trip;
    }
}
