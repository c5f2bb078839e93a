package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import serialization.FieldAlias;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or renaming a field changes the derived id.
 * Previously serialized copies then fail to read.
 */
@Keep
public class TransactionNew implements Serializable {

    @FieldAlias("amount")
    private String amount;
    @FieldAlias("description")
    private String description;
    @FieldAlias("icon")
    private String icon;
    @FieldAlias("is_debit")
    private boolean isDebit;
    @FieldAlias("tag")
    private String tag;
    @FieldAlias("text")
    private String text;
    @FieldAlias("time")
    private String time;
    /**
     * This is a primitive, so an entry without trip_id reads as 0.
     */
    @FieldAlias("trip_id")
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
