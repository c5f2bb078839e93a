/*
 * Holds one tier's display data: title, benefits, button, detail, badge, icon, color, label and
 * footer texts, a multiplier and an active flag. Most fields have a plain getter and setter. The
 * tier level has no direct setter and is set only through setTierByName, which turns a tier name
 * into a rank number.
 */
package tiers;

import app.model.Benefit;

/**
 * Model for the information of the tier
 */
public class DriverTier {
    private String title;
    private Benefit[] benefits;
    /**
     * Several fields use snake_case names (button_text, icon_url, color_hex) while their accessors
     * use camelCase, so anything that fills fields by name must use the snake_case forms.
     */
    private String button_text;
    private String code;
    private String detail;
    private float multiplier;
    private String icon_url;
    private String badge;
    /**
     * Stays 0 until setTierByName runs, since no constructor or other setter assigns it.
     */
    private int tierLevel;

    private String color_hex;
    private String label;
    private String footer;
    private boolean active;


    public float getMultiplier() {
        return multiplier;
    }

    public String getTitle() {
        return title;
    }

    public int getTierLevel() {
        return tierLevel;
    }

    public String getCode() {
        return code;
    }

    public Benefit[] getBenefits() {
        return benefits;
    }

    public String getBadge() {
        return badge;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isActive() {
        return active;
    }

    public String getColorHex() {
        return color_hex;
    }

    public String getLabel() {
        return label;
    }

    public String getFooter() {
        return footer;
    }

    public String getButtonText() {
        return button_text;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Maps exact, case-sensitive names to levels: ELITE 1, PLATINUM 2, GOLD 3, CABBIE 4, SILVER 5,
     * BRONZE 6, so the numbers do not follow the order of the checks. Any other name, e.g. "gold",
     * gives -1, and a null name throws a NullPointerException.
     */
    public void setTierByName(String tier) {
        if (tier.equals("CABBIE")) {
            this.tierLevel = 4;
        } else if (tier.equals("BRONZE")) {
            this.tierLevel = 6;
        } else if (tier.equals("SILVER")) {
            this.tierLevel = 5;
        } else if (tier.equals("GOLD")) {
            this.tierLevel = 3;
        } else if (tier.equals("PLATINUM")) {
            this.tierLevel = 2;
        } else if (tier.equals("ELITE")) {
            this.tierLevel = 1;
        } else
            this.tierLevel = -1;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setBenefits(Benefit[] benefits) {
        this.benefits = benefits;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setIconUrl(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setColorHex(String color_hex) {
        this.color_hex = color_hex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setButtonText(String button_text) {
        this.button_text = button_text;
    }
}
