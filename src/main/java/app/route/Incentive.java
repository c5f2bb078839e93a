package app.route;

import java.io.Serializable;
import java.util.List;

/**
 * One incentive as IncentiveRepository reads it: type (1 morning, 2 evening, 3 weekly, 0 other),
 * name, days-left text, status (1 in progress, 2 in future, 0 other), dates, completion ratios,
 * image, its own and the general instructions (HTML) and its targets. Serializable, as the list
 * hands it to the details screen in an Intent.
 */
public class Incentive implements Serializable {
    private int type;
    private String title;
    private String daysLeftText;
    private int status;
    private String startDate;
    private String endDate;
    private int progress;
    private int expectedCompletionRatio;
    private boolean completionRatioVisible;
    private String imageUrl;
    private String description;
    private String updatedOn;
    private String nextUpdate;
    private String terms;
    private List<Stop> stops;

    public Incentive(int type, String title, String daysLeftText, int status, String startDate, String endDate,
                     int progress, int expectedCompletionRatio, boolean completionRatioVisible, String imageUrl,
                     String description, String updatedOn, String nextUpdate, String terms, List<Stop> stops) {
        this.type = type;
        this.title = title;
        this.daysLeftText = daysLeftText;
        this.status = status;
        this.startDate = startDate;
        this.endDate = endDate;
        this.progress = progress;
        this.expectedCompletionRatio = expectedCompletionRatio;
        this.completionRatioVisible = completionRatioVisible;
        this.imageUrl = imageUrl;
        this.description = description;
        this.updatedOn = updatedOn;
        this.nextUpdate = nextUpdate;
        this.terms = terms;
        this.stops = stops;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTimeLeft() {
        return daysLeftText;
    }

    public String getDaysLeftText() {
        return daysLeftText;
    }

    /**
     * The number the days-left text starts with ("3 days left" gives 3); -1 when it starts with
     * none.
     */
    public int getDaysLeft() {
        String digits = daysLeftText.trim().replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }

    public int getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getProgress() {
        return progress;
    }

    public int getExpectedCompletionRatio() {
        return expectedCompletionRatio;
    }

    public boolean isCompletionRatioVisible() {
        return completionRatioVisible;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getNextUpdate() {
        return nextUpdate;
    }

    public String getTerms() {
        return terms;
    }

    public List<Stop> getStops() {
        return stops;
    }

    public List<Stop> getTargets() {
        return stops;
    }
}
