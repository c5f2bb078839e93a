/*
 * Describes one notice board news item as parsed from JSON: its title and subtitle, time, a web
 * URL, and the id and icon of its category. Every field has both a getter and a setter, so
 * instances can also be built or edited in code.
 */
package com.melrara.driver.repository.api.response.noticeboardResp;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class News {

    @Expose
    @SerializedName("category_icon")
    private String categoryIcon;
    /**
     * Boxed Integer, so a missing category_id or news_id stays null, and unboxing it to int throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("category_id")
    private Integer categoryId;
    @Expose
    @SerializedName("news_id")
    private Integer newsId;
    @Expose
    @SerializedName("sub_title")
    private String subTitle;
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Stored as given; nothing here checks that web_url is a well-formed address.
     */
    @Expose
    @SerializedName("web_url")
    private String webUrl;

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getNewsId() {
        return newsId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
