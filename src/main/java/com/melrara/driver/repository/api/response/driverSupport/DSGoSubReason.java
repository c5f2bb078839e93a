package com.melrara.driver.repository.api.response.driverSupport;

import androidx.annotation.Keep;

/** A sub-reason of a driver-support reason, as DriverSupportRepository reads it (id, code, shown name). */
@Keep
public class DSGoSubReason {
    private int id;
    private String code;
    private String name;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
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
}
