/*
 * Groups the values shown for one finance summary entry, such as an amount, a list of amounts, a
 * trip count and title and subtitle labels; unlike the other types here it has no Gson keys and is
 * set only through its constructor.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import java.util.List;

public class FinanceSummaryDetails {

    private boolean isActive;
    private boolean isPaid;
    private boolean isCash;
    private double amount;
    private String title;
    private boolean isRecurring;
    private List<Double> amounts;
    private double rate;
    private int tripCount;
    private String subtitle;
    private String currencyCode;

    /**
     * Arguments are stored in order with no checks or copies, so the caller keeps sharing the
     * amounts list, and the three leading booleans are easy to swap by mistake.
     */
    public FinanceSummaryDetails(boolean isActive, boolean isPaid, boolean isCash, double amount, String title, boolean isRecurring, List<Double> amounts, double rate, int tripCount, String subtitle, String currencyCode) {
        this.isActive = isActive;
        this.isPaid = isPaid;
        this.isCash = isCash;
        this.amount = amount;
        this.title = title;
        this.isRecurring = isRecurring;
        this.amounts = amounts;
        this.rate = rate;
        this.tripCount = tripCount;
        this.subtitle = subtitle;
        this.currencyCode = currencyCode;
    }

    public int getTripCount() {
        return tripCount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTitle() {
        return title;
    }

    public double getAmount() {
        return amount;
    }

    public List<Double> getAmounts() {
        return amounts;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isCash() {
        return isCash;
    }

    public boolean isActive() {
        return isActive;
    }
}
