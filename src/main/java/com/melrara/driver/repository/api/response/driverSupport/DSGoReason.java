package com.melrara.driver.repository.api.response.driverSupport;

import androidx.annotation.Keep;

import java.util.List;

/** A driver-support reason with its sub-reasons, as DriverSupportRepository reads it. */
@Keep
public class DSGoReason {
    private int id;
    private String code;
    private String name;
    private List<DSGoSubReason> subReason;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<DSGoSubReason> getSubReason() {
        return subReason;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubReason(List<DSGoSubReason> subReason) {
        this.subReason = subReason;
    }
}
