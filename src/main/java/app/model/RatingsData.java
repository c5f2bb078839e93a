/*
 * Immutable panel data set once. The star array and review list are the caller's own objects,
 * returned as the same references. Only the star values are integers: the average is a float, and
 * the date range and update time stay strings.
 */
package app.model;

import app.model2.MoodItem;

import java.util.ArrayList;

/**
 * The ratings_and_reviews panel of My Performance. starPercentages holds five entries, one per
 * star bar.
 */
public class RatingsData {

    private final String dateRange;
    private final float averageRating;
    private final int totalRatings;
    /**
     * The array length is not checked, and neither is a sum of 100, so check the length before
     * indexing. Which index holds which star count is set by whoever builds it.
     */
    private final int[] starPercentages;
    /**
     * Its size is independent of totalRatings, and nothing links the two.
     */
    private final ArrayList<MoodItem> reviews;
    /**
     * Whether the help video appears with the panel.
     */
    private final boolean videoVisible;
    private final String lastUpdated;

    public RatingsData(String dateRange, float averageRating, int totalRatings, int[] starPercentages,
                       ArrayList<MoodItem> reviews, boolean videoVisible, String lastUpdated) {
        this.dateRange = dateRange;
        this.averageRating = averageRating;
        this.totalRatings = totalRatings;
        this.starPercentages = starPercentages;
        this.reviews = reviews;
        this.videoVisible = videoVisible;
        this.lastUpdated = lastUpdated;
    }

    public String getDateRange() {
        return dateRange;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public int getTotalRatings() {
        return totalRatings;
    }

    public int[] getStarPercentages() {
        return starPercentages;
    }

    public ArrayList<MoodItem> getReviews() {
        return reviews;
    }

    public boolean isVideoVisible() {
        return videoVisible;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}
