/*
 * Plain holder for one date's trip counts (total, completed, manually rejected, timed out) and a
 * ratio, with a getter and setter per field and no other logic.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

@Keep
public class CompletionRatioModel {
    /**
     * Kept as a string; no date parsing happens here.
     */
    private String date;
    private int total;
    private int completed;
    private int manual_rejected;
    private int timed_out;
    /**
     * Stored as given; nothing here derives it from the counts or keeps it consistent with them.
     */
    private int ratio;

    public int getCompleted() {
        return completed;
    }

    public String getDate() {
        return date;
    }

    public int getManual_rejected() {
        return manual_rejected;
    }

    public int getRatio() {
        return ratio;
    }

    public int getTimed_out() {
        return timed_out;
    }

    public int getTotal() {
        return total;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setManual_rejected(int manual_rejected) {
        this.manual_rejected = manual_rejected;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setTimed_out(int timed_out) {
        this.timed_out = timed_out;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
