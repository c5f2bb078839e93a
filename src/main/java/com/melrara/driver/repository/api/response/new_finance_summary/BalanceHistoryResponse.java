package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import serialization.FieldAlias;

import java.util.List;

@Keep
public class BalanceHistoryResponse {

    @FieldAlias("currency_code")
    private String currencyCode;
    @FieldAlias("history")
    private List<BalanceHistoryItem> history;
    /**
     * page and pageCount are primitives and read 0 when absent, while history stays null. Check
     * both before paging.
     */
    @FieldAlias("page")
    private int page;
    @FieldAlias("page_count")
    private int pageCount;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<BalanceHistoryItem> getHistory() {
        return history;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }
}
