/*
 * Top-level wrapper that Gson fills from the reply; everything sits under "data", which stays null
 * if that key is missing.
 */
package com.melrara.driver.repository.api.response.noticeboardResp;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * Noticeboard reply: {"data": {categories, featured_banners, news}}.
 */
@Keep
public class NewsfeedMain {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
