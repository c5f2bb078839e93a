/*
 * Describes one page of a trip history query: a from/to range and a filter held as strings, plus
 * page_start and per_page counts. Every field is a nullable reference type. Under Gson defaults,
 * an unset field therefore drops its key rather than sending 0 or an empty string. @SerializedName
 * keeps the keys stable if the Java names change.
 */
package com.melrara.driver.repository.api.request.NewTripHistory;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class TripHistoryReq {
    @Expose
    @SerializedName("from")
    private String from;
    @Expose
    @SerializedName("per_page")
    private Integer perPage;
    @Expose
    @SerializedName("to")
    private String to;
    /**
     * page_start and per_page are set independently of each other, and nothing here checks that
     * they are positive or consistent.
     */
    @Expose
    @SerializedName("page_start")
    private Integer pageStart;
    @Expose
    @SerializedName("filter")
    private String filter;

    public String getFilter() {
        return filter;
    }

    public String getFrom() {
        return from;
    }

    public Integer getPageStart() {
        return pageStart;
    }

    public Integer getPerPage() {
        return perPage;
    }

    public String getTo() {
        return to;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPageStart(Integer pageStart) {
        this.pageStart = pageStart;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
