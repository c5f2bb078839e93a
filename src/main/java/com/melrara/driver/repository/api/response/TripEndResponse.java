/*
 * Holds the fare breakdown at the end of a trip as a mutable bean. It covers status, error code
 * and message, total and full amounts, discount, payment type and the partial-payment flag. It
 * also covers surchage, distance, night, waiting and additional fares, and waiting time. Each
 * getter returns its field as stored and each setter stores without checks, and no total is
 * computed from the parts here.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Keep stops code shrinking from removing or renaming the class or its members. Serializable lets
 * it be written along with a TripDetailsSummaryResponse that holds it.
 */
@Keep
public class TripEndResponse implements Serializable {
    /**
     * No field has an initializer, so numbers start at 0, isPartialPayment at false and message at
     * null until set.
     */
    private int status;
    private int errorCode;
    private String message;
    /**
     * totalFare and fullAmount are separate stored values; nothing here relates them to the
     * discount or the fare components below.
     */
    private double totalFare;
    private double fullAmount;
    private double discountAmount;
    private int discountType;
    private int paymentType;
    private boolean isPartialPayment;
    private double surchage;
    private double distance;
    private double night_fare;
    private double waiting_fare;
    private double additional_fare;
    /**
     * Kept as a long, unlike the other numeric amounts, which are doubles.
     */
    private long waiting_time;

    public double getAdditional_fare() {
        return additional_fare;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public double getDistance() {
        return distance;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getFullAmount() {
        return fullAmount;
    }

    public String getMessage() {
        return message;
    }

    public double getNight_fare() {
        return night_fare;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public int getStatus() {
        return status;
    }

    public double getSurchage() {
        return surchage;
    }

    public double getTotalFare() {
        return totalFare;
    }

    public double getWaiting_fare() {
        return waiting_fare;
    }

    public long getWaiting_time() {
        return waiting_time;
    }

    public boolean isPartialPayment() {
        return isPartialPayment;
    }

    public void setAdditional_fare(double additional_fare) {
        this.additional_fare = additional_fare;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFullAmount(double fullAmount) {
        this.fullAmount = fullAmount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNight_fare(double night_fare) {
        this.night_fare = night_fare;
    }

    public void setPartialPayment(boolean partialPayment) {
        isPartialPayment = partialPayment;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSurchage(double surchage) {
        this.surchage = surchage;
    }

    public void setTotalFare(double totalFare) {
        this.totalFare = totalFare;
    }

    public void setWaiting_fare(double waiting_fare) {
        this.waiting_fare = waiting_fare;
    }

    public void setWaiting_time(long waiting_time) {
        this.waiting_time = waiting_time;
    }
}
