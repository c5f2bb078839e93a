/*
 * Immutable holder of the banner's data. Both lists are stored and returned as the same
 * references, so a caller that changes a returned list also changes what every later reader sees.
 */
package app.incentive;

import androidx.annotation.Keep;

import java.util.ArrayList;

import app.route.TripInfo;

/**
 * The incentive banner of the dashboard: its messages, how long each shows, and the incentives.
 */
@Keep
public class IncentiveDetails {

    private final ArrayList<String> messages;
    /**
     * A plain int whose time unit this class does not fix.
     */
    private final int bannerDuration;
    private final String lastUpdated;
    /**
     * The incentives are carried as TripInfo entries, not as a type of their own.
     */
    private final ArrayList<TripInfo> trips;

    public IncentiveDetails(ArrayList<String> messages, int bannerDuration, String lastUpdated, ArrayList<TripInfo> trips) {
        this.messages = messages;
        this.bannerDuration = bannerDuration;
        this.lastUpdated = lastUpdated;
        this.trips = trips;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }

    public int getBannerDuration() {
        return bannerDuration;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public ArrayList<TripInfo> getTrips() {
        return trips;
    }
}
