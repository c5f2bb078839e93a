package app.config;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

/** Draws the peaks of the other heat tiles one by one (never merged into a cluster). */
public class PeakLayerRenderer extends HeatmapClusterRenderer<PeakPoint> {

    public PeakLayerRenderer(Context context, GoogleMap map, ClusterManager<PeakPoint> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<PeakPoint> cluster) {
        return false;
    }
}
