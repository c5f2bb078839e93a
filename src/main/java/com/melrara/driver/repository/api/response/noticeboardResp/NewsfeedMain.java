package com.melrara.driver.repository.api.response.noticeboardResp;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The noticeboard answer: its "data" holds the banners, categories and news.
 */
@Keep
public class NewsfeedMain {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
