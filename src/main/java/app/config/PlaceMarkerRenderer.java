/*
 * Cluster renderer for MapMarker items. Before each single item's marker is added,
 * onBeforeClusterItemRendered sets its title from the item's label and its icon from the pay-place
 * drawable, rasterized by getBitmap. getBitmap is static and draws any drawable onto a fresh
 * ARGB_8888 bitmap. The context is kept because the rendering callback receives none.
 */
package app.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.melrara.driver.nepal.R;

import app.data.referral.MapMarker;

/** Draws payment places with the pay-place pin and their name as the marker title. */
public class PlaceMarkerRenderer extends DefaultClusterRenderer<MapMarker> {
    /**
     * Held only for getBitmap, since onBeforeClusterItemRendered gets just the item and the marker
     * options.
     */
    private final Context context;

    public PlaceMarkerRenderer(Context context, GoogleMap map, ClusterManager<MapMarker> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
    }

    /** The drawable as a bitmap of its intrinsic size (1x1 when it has none). */
    public static Bitmap getBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1.
        // Math.max turns such a drawable into a 1x1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds equal to the bitmap make the drawable fill it exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onBeforeClusterItemRendered(MapMarker item, MarkerOptions markerOptions) {
        // Each single item gets a freshly rasterized pin on every render; clusters keep the
        // default renderer's look.
        markerOptions.title(item.getLabel()).icon(BitmapDescriptorFactory.fromBitmap(getBitmap(context, R.drawable.ic_pay_place_new)));
    }
}
