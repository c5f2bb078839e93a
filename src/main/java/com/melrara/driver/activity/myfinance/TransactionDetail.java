/*
 * Holds one transaction whose amount is shown through getFormattedAmount. Moving it through a
 * Parcel depends on the constructor reading fields in the same order that writeToParcel writes
 * them.
 */
package com.melrara.driver.activity.myfinance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

/**
 * A transaction row read through SerializedName names and passed between screens as a Parcelable.
 */
class TransactionDetail implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("transaction_type")
    private String transactionType;

    @SerializedName("transaction_category")
    private String transactionCategory;

    @SerializedName("amount")
    private double amount;

    @SerializedName("description")
    private String description;

    @SerializedName("created_by")
    private String createdBy;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing either order shifts
     * every field after the change.
     */
    protected TransactionDetail(Parcel in) {
        id = in.readString();
        transactionType = in.readString();
        transactionCategory = in.readString();
        amount = in.readDouble();
        description = in.readString();
        createdBy = in.readString();
    }

    /**
     * A negative amount is shown as its absolute value in parentheses. "#00" forces at least two
     * integer digits, and the comma groups by three: 5.5 gives "05.50" and -1234.5 gives
     * "(1,234.50)".
     */
    private String formatAmount(double amount) {
        java.text.DecimalFormat formatter;
        Double amountPositive;
        if (amount < 0) {
            amountPositive = amount * -1;
            formatter = new java.text.DecimalFormat("(###,#00.00)");
        } else {
            amountPositive = amount;
            formatter = new java.text.DecimalFormat("###,#00.00");
        }
        return formatter.format(amountPositive);
    }


    public String getFormattedAmount() {
        return formatAmount(amount);
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(transactionType);
        dest.writeString(transactionCategory);
        dest.writeDouble(amount);
        dest.writeString(description);
        dest.writeString(createdBy);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<TransactionDetail> CREATOR = new Creator<TransactionDetail>() {
        @Override
        public TransactionDetail createFromParcel(Parcel in) {
            return new TransactionDetail(in);
        }

        @Override
        public TransactionDetail[] newArray(int size) {
            return new TransactionDetail[size];
        }
    };
}
