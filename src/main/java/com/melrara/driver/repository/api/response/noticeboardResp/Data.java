/*
 * Holds the notice board payload parsed from JSON: categories, featured banner strings and news
 * items, each list with a setter so it can be replaced after parsing.
 */
package com.melrara.driver.repository.api.response.noticeboardResp;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Data {

    @Expose
    @SerializedName("categories")
    private List<Category> categories = null;
    @Expose
    @SerializedName("featured_banners")
    private List<String> featuredBanners = null;
    @Expose
    @SerializedName("news")
    private List<News> news = null;

    public List<Category> getCategories() {
        return categories;
    }

    public List<String> getFeaturedBanners() {
        return featuredBanners;
    }

    public List<News> getNews() {
        return news;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setFeaturedBanners(List<String> featuredBanners) {
        this.featuredBanners = featuredBanners;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }
}
