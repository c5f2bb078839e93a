/*
 * Four immutable strings taken at construction and returned unchanged. No hours are parsed or
 * summed, so display needs no conversion.
 */
package app.model;

/**
 * The driving_hours panel of My Performance, with the hours as the server formats them.
 */
public class DrivingHoursData {

    private final String activeHours;
    private final String yesterdayHours;
    /**
     * Shown as given. This class draws no line between an empty message and a null one.
     */
    private final String warningMessage;
    private final String lastUpdated;

    public DrivingHoursData(String activeHours, String yesterdayHours, String warningMessage, String lastUpdated) {
        this.activeHours = activeHours;
        this.yesterdayHours = yesterdayHours;
        this.warningMessage = warningMessage;
        this.lastUpdated = lastUpdated;
    }

    public String getActiveHours() {
        return activeHours;
    }

    public String getYesterdayHours() {
        return yesterdayHours;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}
