package app.model;

/**
 * The completion_ratio panel of My Performance. percentage is -1 when there is no ratio yet;
 * lowerBound and upperBound are the grey and green thresholds in percent; trend is the arrow
 * colour ("Red" or "Green").
 */
public class CompletionRatioResponse {

    private final float percentage;
    private final float lowerBound;
    private final float upperBound;
    private final String description;
    private final String trend;
    private final int completed;
    private final int rejected;
    private final int missed;
    private final boolean highlighted;
    private final String lastUpdated;

    public CompletionRatioResponse(float percentage, float lowerBound, float upperBound, String description,
                                   String trend, int completed, int rejected, int missed,
                                   boolean highlighted, String lastUpdated) {
        this.percentage = percentage;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.description = description;
        this.trend = trend;
        this.completed = completed;
        this.rejected = rejected;
        this.missed = missed;
        this.highlighted = highlighted;
        this.lastUpdated = lastUpdated;
    }

    public float getPercentage() {
        return percentage;
    }

    public float getLowerBound() {
        return lowerBound;
    }

    public float getUpperBound() {
        return upperBound;
    }

    public String getDescription() {
        return description;
    }

    public String getTrend() {
        return trend;
    }

    public int getCompleted() {
        return completed;
    }

    public int getRejected() {
        return rejected;
    }

    public int getMissed() {
        return missed;
    }

    /**
     * The server's layup_url_enabled flag: whether the help video card is shown.
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}
