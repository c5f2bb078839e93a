/*
 * Noticeboard category with a name and a boxed Integer id that stays null when absent; unlike the
 * trip classes it is not Serializable, so it cannot go into Intent extras as it is.
 */
package com.melrara.driver.repository.api.response.noticeboardResp;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * One noticeboard category.
 */
@Keep
public class Category {
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
