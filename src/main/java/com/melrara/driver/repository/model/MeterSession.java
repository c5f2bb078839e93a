/*
 * Tracks one fare-meter run: start time, waiting and distance figures, surcharge, discount and
 * night-fare values, plus a total fare supplied from the backend. getTotalCost returns only that
 * backend fare, and getDiscountedCost and getAmountAppliedAsSurcharge build on it.
 * getAmountToDiscount works from fullAmount instead. The remaining cost fields are stored and
 * returned unchanged and enter none of these calculations.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.util.concurrent.TimeUnit;

@Keep
public class MeterSession {
    private double waitingCost;
    private long waitingTime;
    private double distanceCost;
    private double distanceTravelled;
    private long startTime;
    private long timestamp;
    private Double fullAmount = 0.0;
    private double surchargeAmount;
    private double discountAmount;
    private double additionalAmount;
    private double nightFareAmount;
    private double nightfareSwitchCost;
    private Double backendTotalFare = 0.0;
    private int discountType;

    /**
     * Records the start in milliseconds and, from a second clock read, the same moment in whole
     * seconds.
     */
    public MeterSession() {
        this.startTime = System.currentTimeMillis();
        this.timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    public double getAdditionalAmount() {
        return additionalAmount;
    }

    public double getAmountAppliedAsSurcharge() {
        // Treats the total as already including a percentage surcharge and returns the part that
        // surcharge added. With total 1150 and surchargeAmount 15, 1150 * 100 / 115 = 1000, so 150
        // is returned; a surcharge of 0 returns 0.
        return getTotalCost() - ((getTotalCost()) * (100d / (surchargeAmount + 100)));
    }

    public double getAmountToDiscount() {

        // Any type other than 1 returns discountAmount as a flat value. Type 1 treats it as a
        // percentage of fullAmount: fullAmount 2000 with discountAmount 10 gives 200. fullAmount
        // is unboxed here, so it must be non-null.
        if (discountType != 1)
            return discountAmount;

        return getFullAmount() * (discountAmount / 100f);
    }

    public Double getBackendTotalFare() {
        return backendTotalFare;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public double getDiscountedCost() {
        // Type 0 and any unknown type return the total unchanged. Type 1 takes a percentage off:
        // total 1000 with discountAmount 10 gives 900. Type 2 subtracts a flat amount and clamps
        // at zero: 1000 minus 1200 gives 0.
        switch (discountType) {
            default:
            case 0:
                return getTotalCost();
            case 1:
                return (getTotalCost()) * ((100f - discountAmount) / 100f);
            case 2:
                return Math.max(0, (getTotalCost()) - discountAmount);
        }
    }

    public double getDistanceCost() {
        return distanceCost;
    }

    public double getDistanceTravelled() {
        return distanceTravelled;
    }

    public String getFormattedWaitingTime() {
        // waitingTime is read as seconds: 3725 gives 01:02:05. Hours do not wrap at 24, so larger
        // values just widen the first field.
        long hours = waitingTime / 3_600;
        long mins = (waitingTime % 3_600) / 60;
        long secs = (waitingTime % 60);

        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }

    public Double getFullAmount() {
        return fullAmount;
    }

    public double getNightFareAmount() {
        return nightFareAmount;
    }

    public double getNightfareSwitchCost() {
        return nightfareSwitchCost;
    }

    public long getRunningTime() {
        // Whole seconds since startTime, truncated; setStartTime moves this origin.
        long diff = System.currentTimeMillis() - startTime;
        return diff / 1_000;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getSurchargeAmount() {
        return surchargeAmount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getTotalCost() {
        // Only a positive backend fare counts; zero or negative returns 0.0. backendTotalFare is
        // unboxed here, so it must not be set to null.
        if (backendTotalFare > 0) {
            return backendTotalFare;
        }
        return 0.0;
    }

    public double getWaitingCost() {
        return waitingCost;
    }

    public long getWaitingTime() {
        return waitingTime;
    }

    /**
     * Adds to the accumulated value rather than replacing it; setNightfareSwitchCost is the call
     * that replaces it.
     */
    public void incrementnightfareSwitchCost(double time) {
        this.nightfareSwitchCost += time;
    }

    public void setAdditionalAmount(double additionalAmount) {
        this.additionalAmount = additionalAmount;
    }

    public void setBackendTotalFare(Double backendTotalFare) {
        this.backendTotalFare = backendTotalFare;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setDistanceCost(double distanceCost) {
        this.distanceCost = distanceCost;
    }

    public void setDistanceTravelled(double distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public void setFullAmount(Double fullAmount) {
        this.fullAmount = fullAmount;
    }

    public void setNightFareAmount(double nightFareAmount) {
        this.nightFareAmount = nightFareAmount;
    }

    public void setNightfareSwitchCost(double nightfareSwitchCost) {
        this.nightfareSwitchCost = nightfareSwitchCost;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSurchargeAmount(double surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWaitingCost(double waitingCost) {
        this.waitingCost = waitingCost;
    }

    public void setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
    }
}
