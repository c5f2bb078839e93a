package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import serialization.FieldAlias;

@Keep
public class BalanceHistoryItem {

    @FieldAlias("amount")
    private String amount;
    @FieldAlias("balance")
    private String balance;
    @FieldAlias("description")
    private String description;
    @FieldAlias("is_debit")
    private boolean isDebit;
    @FieldAlias("sub_text")
    private String subText;
    @FieldAlias("text")
    private String text;
    @FieldAlias("time")
    private String time;

    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getDescription() {
        return description;
    }

    public String getSubText() {
        return subText;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    /**
     * This is a primitive, so a missing flag reads as false.
     */
    public boolean isDebit() {
        return isDebit;
    }
}
