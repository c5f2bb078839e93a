/*
 * Request body holding one driver id, which Gson writes under the JSON key "driver_id" named by
 * the @SerializedName on the field.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * Driver id of a driver config request.
 */
@Keep
public class DriverConfigReq {
    @SerializedName("driver_id")
    private String driverId;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

}
