/*
 * Holds one entry of a balance history as parsed by Gson from JSON, with each field filled from
 * the key named in its @SerializedName; it has only getters, so values stay fixed once parsed.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BalanceHistoryItem {

    @SerializedName("amount")
    private String amount;
    @SerializedName("balance")
    private String balance;
    @SerializedName("description")
    private String description;
    @SerializedName("is_debit")
    private boolean isDebit;
    @SerializedName("sub_text")
    private String subText;
    @SerializedName("text")
    private String text;
    @SerializedName("time")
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

    public boolean isDebit() {
        return isDebit;
    }
}
