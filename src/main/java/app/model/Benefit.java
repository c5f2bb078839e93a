package app.model;

/**
 * One goal of the driver's loyalty tier, as LoyaltyService reads it from "achieved": its icon, name,
 * status, the driver's value against the tier's value with their unit, and a colour.
 */
public class Benefit {
    private final String icon;
    private final String name;
    private final String status;
    private final String actualValue;
    private final String expectedValue;
    private final String valueUnit;
    private final String color;

    public Benefit(String icon, String name, String status, String actualValue, String expectedValue, String valueUnit, String color) {
        this.icon = icon;
        this.name = name;
        this.status = status;
        this.actualValue = actualValue;
        this.expectedValue = expectedValue;
        this.valueUnit = valueUnit;
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getActualValue() {
        return actualValue;
    }

    public String getExpectedValue() {
        return expectedValue;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public String getColor() {
        return color;
    }
}
