/*
 * Immutable map item built once per heat tile. The six-argument constructor turns null peak type,
 * currency or colour into an empty string, so the getters never return null. The five-argument
 * form passes an empty colour to it.
 */
package app.config;

import com.google.android.gms.maps.model.LatLng;

/** A heat tile's peak (amount, peak type "FLA"/"MUL", currency, tile colour) at the tile's centre. */
public class PeakPoint implements HeatmapClusterItem {
    private final LatLng position;
    private final double peakAmount;
    private final String peakType;
    private final String currency;
    private final String colour;

    public PeakPoint(double latitude, double longitude, double peakAmount, String peakType, String currency) {
        this(latitude, longitude, peakAmount, peakType, currency, "");
    }

    public PeakPoint(double latitude, double longitude, double peakAmount, String peakType, String currency, String colour) {
        this.position = new LatLng(latitude, longitude);
        this.peakAmount = peakAmount;
        // Null becomes "" here and on the next two lines, so callers can compare these strings
        // without a null check.
        this.peakType = peakType == null ? "" : peakType;
        this.currency = currency == null ? "" : currency;
        this.colour = colour == null ? "" : colour;
    }

    @Override public LatLng getPosition() { return position; }
    /**
     * Title and snippet are always null, so the item carries no marker text of its own.
     */
    @Override public String getTitle() { return null; }
    @Override public String getSnippet() { return null; }
    @Override public double getPricing() { return peakAmount; }
    @Override public String getPeakType() { return peakType; }
    @Override public String getCurrencyCode() { return currency; }
    @Override public String getColour() { return colour; }
}
