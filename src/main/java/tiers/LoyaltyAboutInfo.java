package tiers;

import app.model.ItemInfo;

/**
 * The loyalty about screen's data: the next tier's name, four goal rows (parallel arrays: icon,
 * heading, sub-heading, the driver's count, the tier's count, unit, status) and the tier cards.
 */
public class LoyaltyAboutInfo {
    private final String nextTier;
    private final String[] iconUrls;
    private final String[] headings;
    private final String[] subHeadings;
    private final String[] yourCounts;
    private final String[] tierCounts;
    private final String[] units;
    private final String[] statuses;
    private final ItemInfo[] tiers;

    public LoyaltyAboutInfo(String nextTier, String[] iconUrls, String[] headings, String[] subHeadings, String[] yourCounts,
                            String[] tierCounts, String[] units, String[] statuses, ItemInfo[] tiers) {
        this.nextTier = nextTier;
        this.iconUrls = iconUrls;
        this.headings = headings;
        this.subHeadings = subHeadings;
        this.yourCounts = yourCounts;
        this.tierCounts = tierCounts;
        this.units = units;
        this.statuses = statuses;
        this.tiers = tiers;
    }

    public String getNextTier() {
        return nextTier;
    }

    public String[] getIconUrls() {
        return iconUrls;
    }

    public String[] getHeadings() {
        return headings;
    }

    public String[] getSubHeadings() {
        return subHeadings;
    }

    public String[] getYourCounts() {
        return yourCounts;
    }

    public String[] getTierCounts() {
        return tierCounts;
    }

    public String[] getUnits() {
        return units;
    }

    public String[] getStatuses() {
        return statuses;
    }

    /** Six slots in the server's order; slots past the last tier are null. */
    public ItemInfo[] getTiers() {
        return tiers;
    }
}
