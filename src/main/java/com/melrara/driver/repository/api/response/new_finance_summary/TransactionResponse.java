/*
 * Carries one page of transactions parsed from JSON together with the currency code, net earning
 * string, trip count and the paging numbers page and page_count.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TransactionResponse {

    @SerializedName("currency_code")
    private String currencyCode;
    @SerializedName("net_earning")
    private String netEarning;
    /**
     * Both paging ints fall back to 0 when their keys are missing, which a caller cannot tell
     * apart from a real zero.
     */
    @SerializedName("page")
    private int page;
    @SerializedName("page_count")
    private int pageCount;
    @SerializedName("transactions")
    private List<TransactionNew> transactions;
    @SerializedName("trip_count")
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
