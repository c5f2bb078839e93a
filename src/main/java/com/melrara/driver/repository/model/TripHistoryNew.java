/*
 * Gson model for a trip history paging request. It carries a start index, a page size, and from
 * and to bounds as strings, sent under the keys page_start, per_page, from and to.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

@Keep
public class TripHistoryNew {
    /**
     * The page fields are boxed Integer rather than int, so an unset value stays null instead of
     * 0. Gson then leaves it out of the JSON by default.
     */
    @Expose
    @SerializedName("page_start")
    private Integer pageStart;
    @Expose
    @SerializedName("per_page")
    private Integer perPage;
    /**
     * Stored and sent exactly as given; this class does no date parsing or range check.
     */
    @Expose
    @SerializedName("from")
    private String from;
    @Expose
    @SerializedName("to")
    private String to;


    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Integer getPageStart() {
        return pageStart;
    }

    public void setPageStart(Integer pageStart) {
        this.pageStart = pageStart;
    }

    public Integer getPerPage() {
        return perPage;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

}
