/*
 * Carries one page of balance history parsed from JSON: the currency code, the list of
 * BalanceHistoryItem entries and the paging numbers page and page_count.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BalanceHistoryResponse {

    @SerializedName("currency_code")
    private String currencyCode;
    /**
     * Stays null, not empty, when the JSON has no history key.
     */
    @SerializedName("history")
    private List<BalanceHistoryItem> history;
    @SerializedName("page")
    private int page;
    @SerializedName("page_count")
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
