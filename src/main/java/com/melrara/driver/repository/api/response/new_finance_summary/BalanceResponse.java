/*
 * Holds the parsed current balance and currency code, and formats the balance as text.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

@Keep
public class BalanceResponse {

    @SerializedName("currency_code")
    private String currencyCode;
    @SerializedName("current_balance")
    private double currentBalance;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    /**
     * Pattern #0.00 forces two decimals, so 5 gives 5.00 and 0.5 gives 0.50; the decimal sign
     * follows the default locale.
     */
    public String getCurrentBalanceStr() {
        return new DecimalFormat("#0.00").format(currentBalance);
    }

}
