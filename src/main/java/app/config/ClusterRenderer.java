package app.config;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterManager;

/** Draws the flat ("FLA") and multiplier ("MUL") peak layers of the heat map as tiles with the highest peak. */
public class ClusterRenderer extends HeatmapClusterRenderer<PeakPoint> {

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<PeakPoint> clusterManager) {
        super(context, map, clusterManager);
    }

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<PeakPoint> clusterManager, String peakType) {
        super(context, map, clusterManager, peakType);
    }
}
