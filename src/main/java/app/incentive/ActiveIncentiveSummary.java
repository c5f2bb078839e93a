/*
 * Immutable value object. The constructor takes all eight values in a fixed order and only getters
 * follow, so readers get exactly what its creator passed. @Keep stops code shrinking from removing
 * or renaming the class. Times and currency stay unparsed strings.
 */
package app.incentive;

import androidx.annotation.Keep;

/**
 * The incentive the driver is closest to, as the "to be achieved" reply gives it.
 */
@Keep
public class ActiveIncentiveSummary {

    private final boolean active;
    private final String incentiveType;
    /**
     * Trips still to go. No range is enforced, and nothing ties this count to the active flag.
     */
    private final int remainingTrips;
    /**
     * Stored as a long, so no fractional part survives. Pair it with currencyCode for display.
     */
    private final long amount;
    private final String currencyCode;
    private final String lastUpdated;
    private final String startTime;
    /**
     * startTime and endTime bound the incentive as plain strings. Nothing checks that start comes
     * before end.
     */
    private final String endTime;

    public ActiveIncentiveSummary(boolean active, String incentiveType, int remainingTrips, long amount,
                                  String currencyCode, String lastUpdated, String startTime, String endTime) {
        this.active = active;
        this.incentiveType = incentiveType;
        this.remainingTrips = remainingTrips;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.lastUpdated = lastUpdated;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean isActive() {
        return active;
    }

    public String getIncentiveType() {
        return incentiveType;
    }

    public int getRemainingTrips() {
        return remainingTrips;
    }

    public long getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
