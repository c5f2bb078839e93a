package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import serialization.FieldAlias;

import java.util.List;

@Keep
public class TransactionResponse {

    @FieldAlias("currency_code")
    private String currencyCode;
    /**
     * netEarning is text while tripCount is an int, so parse it before arithmetic. Absent counts
     * and pages read 0, and an absent transactions list reads null.
     */
    @FieldAlias("net_earning")
    private String netEarning;
    @FieldAlias("page")
    private int page;
    @FieldAlias("page_count")
    private int pageCount;
    @FieldAlias("transactions")
    private List<TransactionNew> transactions;
    @FieldAlias("trip_count")
    private int tripCount;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getNetEarning() {
        return netEarning;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<TransactionNew> getTransactions() {
        return transactions;
    }

    public int getTripCount() {
        return tripCount;
    }
}
