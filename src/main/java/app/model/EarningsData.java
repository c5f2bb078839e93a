/*
 * Eight immutable values set once. Amounts stay as strings and the client does no arithmetic on
 * them, so nothing checks that total equals base plus additional.
 */
package app.model;

/**
 * The earnings panel of My Performance. Amounts are the server's strings.
 */
public class EarningsData {

    private final String currency;
    private final String total;
    private final String baseEarnings;
    private final String additionalEarnings;
    private final String note;
    /**
     * Whether the see-more control is offered for this panel.
     */
    private final boolean seeMoreEnabled;
    /**
     * Whether the video link is offered, separate from see-more.
     */
    private final boolean videoEnabled;
    private final String lastUpdated;

    public EarningsData(String currency, String total, String baseEarnings, String additionalEarnings,
                        String note, boolean seeMoreEnabled, boolean videoEnabled, String lastUpdated) {
        this.currency = currency;
        this.total = total;
        this.baseEarnings = baseEarnings;
        this.additionalEarnings = additionalEarnings;
        this.note = note;
        this.seeMoreEnabled = seeMoreEnabled;
        this.videoEnabled = videoEnabled;
        this.lastUpdated = lastUpdated;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTotal() {
        return total;
    }

    public String getBaseEarnings() {
        return baseEarnings;
    }

    public String getAdditionalEarnings() {
        return additionalEarnings;
    }

    public String getNote() {
        return note;
    }

    public boolean isSeeMoreEnabled() {
        return seeMoreEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}
