package com.melrara.driver.repository.api.request.driverSupport;

import androidx.annotation.Keep;
<<<<<<< HEAD

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The chosen sub-reason of a driver-support request (DriverSupportReqGo): its id and code. */
@Keep
public class SubReason {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("code")
    private String code;

    public int getId() {
        return id;
    }

=======
import com.google.gson.annotations.SerializedName;

/**
 * The sub reason of a driver support request.
 */
@Keep
public class SubReason {
    @SerializedName("id")
    private Integer id;
    @SerializedName("code")
    private String code;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

>>>>>>> main
    public String getCode() {
        return code;
    }

<<<<<<< HEAD
    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }
=======
    public void setCode(String code) {
        this.code = code;
    }

>>>>>>> main
}
