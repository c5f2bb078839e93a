/*
 * A Gson-mapped transaction row. Each field is filled from the JSON key named in its annotation,
 * and the getters only read the fields back.
 */
package com.melrara.driver.activity.myfinance;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One day's transaction row of the finance summary, as the adapters show it (written from its callers).
 */
public class Transaction {

    @SerializedName("day")
    private String day;

    @SerializedName("time")
    private String time;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("amount")
    private String amount;

    /**
     * Gson leaves this null when the JSON has no "details" key, so callers may receive null rather
     * than an empty list.
     */
    @SerializedName("details")
    private ArrayList<TransactionDetail> details;

    public String getDay() { return day; }

    public String getTime() { return time; }

    public String getTitle() { return title; }

    public String getSubtitle() { return subtitle; }

    public String getAmount() { return amount; }

    public ArrayList<TransactionDetail> getDetails() { return details; }
}
