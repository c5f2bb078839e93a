/*
 * Carries one finance summary: period bounds, currency and display text, paging and count values,
 * tags, and lists of items and transactions. The constructor sets all twelve fields in one call
 * and there are no setters. After construction the fields are only read through getters, but the
 * lists those getters return are the stored instances, so callers can still change them.
 */
package com.melrara.driver.repository.api.response;

import com.melrara.driver.activity.myfinance.Transaction;

import app.model.AccessoryDetails;

import java.util.ArrayList;

public class FinanceSummary {

    private String referenceId;
    private String startDate;
    private String endDate;
    private String currency;
    private String displayAmount;
    private String statusText;

    private boolean hasMore;
    private ArrayList<String> tags;
    /**
     * Stored exactly as given; nothing ties it to the size of items or transactions.
     */
    private int count;
    private ArrayList<AccessoryDetails> items;
    private ArrayList<Transaction> transactions;

    private String message;


    /**
     * Parameter order differs from field order: message comes between displayAmount and
     * statusText, so positional arguments must follow this list.
     */
    public FinanceSummary(String referenceId, String startDate, String endDate, String currency, String displayAmount,
                          String message, String statusText, boolean hasMore, ArrayList<String> tags, int count,
                          ArrayList<AccessoryDetails> items, ArrayList<Transaction> transactions) {
        this.referenceId = referenceId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.currency = currency;

        this.displayAmount = displayAmount;
        this.statusText = statusText;

        this.hasMore = hasMore;

        this.tags = tags;
        this.count = count;

        this.items = items;
        this.transactions = transactions;
        this.message = message;
    }

    public ArrayList<AccessoryDetails> getItems() {
        return items;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusText() {
        return statusText;
    }

    public ArrayList<Transaction> getTransactions() {
        return transactions;
    }

    public int getCount() {
        return count;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
