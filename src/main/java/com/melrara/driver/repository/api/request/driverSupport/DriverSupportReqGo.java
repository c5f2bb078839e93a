package com.melrara.driver.repository.api.request.driverSupport;

import androidx.annotation.Keep;

import ga.a_2;
import ga.c_2;

@Keep
public class DriverSupportReqGo {
    /**
     * reason and subReason are set independently. Nothing here checks that the sub-reason belongs
     * to the reason.
     */
    @a_2
    @c_2("sub_reason")
    private SubReason subReason;
    @a_2
    @c_2("reason")
    private Reason reason;
    /**
     * trip and driverId are Integers and stay null until set.
     */
    @a_2
    @c_2("trip")
    private Integer trip;
    @a_2
    @c_2("driver_id")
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
