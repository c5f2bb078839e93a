package app.config;

import com.google.maps.android.clustering.ClusterItem;

/** A heat-map point that HeatmapClusterRenderer draws as a tile with its peak amount. */
public interface HeatmapClusterItem extends ClusterItem {
    double getPricing();

    String getPeakType();

    String getCurrencyCode();

    String getColour();
}
