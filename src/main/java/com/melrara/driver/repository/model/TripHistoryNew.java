package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import serialization.FieldAlias;
import serialization.FieldMarker;

@Keep
public class TripHistoryNew {
    /**
     * pageStart and perPage are boxed, so they stay null rather than 0 until set. from and to are
     * plain strings, and no format is checked here.
     */
    @FieldMarker
    @FieldAlias("page_start")
    private Integer pageStart;
    @FieldMarker
    @FieldAlias("per_page")
    private Integer perPage;
    @FieldMarker
    @FieldAlias("from")
    private String from;
    @FieldMarker
    @FieldAlias("to")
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
