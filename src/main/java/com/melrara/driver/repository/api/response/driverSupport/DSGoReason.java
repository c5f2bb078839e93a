package com.melrara.driver.repository.api.response.driverSupport;

import androidx.annotation.Keep;
<<<<<<< HEAD

import java.util.List;

/** A driver-support reason with its sub-reasons, as DriverSupportRepository reads it. */
@Keep
public class DSGoReason {
    private int id;
    private String code;
    private String name;
=======
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One driver support reason with its sub reasons.
 */
@Keep
public class DSGoReason {
    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("sub_reason")
>>>>>>> main
    private List<DSGoSubReason> subReason;

    public int getId() {
        return id;
    }

<<<<<<< HEAD
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<DSGoSubReason> getSubReason() {
        return subReason;
    }

=======
>>>>>>> main
    public void setId(int id) {
        this.id = id;
    }

<<<<<<< HEAD
=======
    public String getCode() {
        return code;
    }

>>>>>>> main
    public void setCode(String code) {
        this.code = code;
    }

<<<<<<< HEAD
=======
    public String getName() {
        return name;
    }

>>>>>>> main
    public void setName(String name) {
        this.name = name;
    }

<<<<<<< HEAD
    public void setSubReason(List<DSGoSubReason> subReason) {
        this.subReason = subReason;
    }
=======
    public List<DSGoSubReason> getSubReason() {
        return subReason;
    }

    public void setSubReason(List<DSGoSubReason> subReason) {
        this.subReason = subReason;
    }

>>>>>>> main
}
