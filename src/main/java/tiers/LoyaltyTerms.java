package tiers;

/**
 * The loyalty programme's terms: a title, a subtitle and the text (HTML).
 */
public class LoyaltyTerms {
    private final String title;
    private final String subtitle;
    private final String text;

    public LoyaltyTerms(String title, String subtitle, String text) {
        this.title = title;
        this.subtitle = subtitle;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }
}
