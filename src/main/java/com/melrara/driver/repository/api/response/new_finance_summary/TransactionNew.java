/*
 * Represents one transaction row parsed from JSON, with amount and time as strings, a debit flag,
 * display fields such as icon, tag and text, and the id of the related trip; it is Serializable so
 * a row can be handed on whole.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class TransactionNew implements Serializable {

    @SerializedName("amount")
    private String amount;
    @SerializedName("description")
    private String description;
    @SerializedName("icon")
    private String icon;
    @SerializedName("is_debit")
    private boolean isDebit;
    @SerializedName("tag")
    private String tag;
    @SerializedName("text")
    private String text;
    @SerializedName("time")
    private String time;
    /**
     * Primitive int, so a row with no trip_id key reads as 0.
     */
    @SerializedName("trip_id")
    private int tripId;

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isDebit() {
        return isDebit;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public int getTripId() {
        return tripId;
    }
}
