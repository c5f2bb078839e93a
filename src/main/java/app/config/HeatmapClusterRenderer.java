/*
 * Draws map cluster markers for heatmap pricing points as bitmap tiles built from a layout. A
 * cluster shows the item with the highest pricing. Items and clusters use the same rule: a peak
 * type of "MUL" shows the rounded price with an "X" suffix, and any other type shows the rounded
 * price with a "+" currency label. Both the first render and each update build a fresh bitmap
 * through createIconBitmap, so a change in pricing or colour is redrawn.
 */
package app.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.melrara.driver.nepal.R;

public class HeatmapClusterRenderer<T extends HeatmapClusterItem> extends com.google.maps.android.clustering.view.DefaultClusterRenderer<T> {

    /**
     * Created once per renderer from the context.
     */
    private com.google.maps.android.ui.IconGenerator iconFactory;
    private Context context;
    private com.google.android.gms.maps.GoogleMap manager;
    /**
     * The only peak type that gets the multiplier display; every other value, the empty string
     * included, falls through to the currency display.
     */
    private String typeMultiple = "MUL";
    private String typeFlat = "FLA";


    public HeatmapClusterRenderer(Context context, com.google.android.gms.maps.GoogleMap manager, com.google.maps.android.clustering.ClusterManager<T> algorithm) {
        super(context, manager, algorithm);
        this.context = context;
        this.manager = manager;
        iconFactory = new com.google.maps.android.ui.IconGenerator(this.context);
    }

    /**
     * The type argument is only logged and not stored, so this constructor behaves like the one
     * above.
     */
    public HeatmapClusterRenderer(Context context, com.google.android.gms.maps.GoogleMap manager, com.google.maps.android.clustering.ClusterManager<T> algorithm, String type) {
        super(context, manager, algorithm);
        this.context = context;
        Log.i("CLUSTER_NOW", "this.type " + type);
        this.manager = manager;
        iconFactory = new com.google.maps.android.ui.IconGenerator(this.context);
    }

    /**
     * Inflates the tile layout, fills it, lays it out at its natural size and paints it into a new
     * bitmap. Only the currency, amount and colour arguments reach the tile.
     */
    private Bitmap createIconBitmap(String icon, String peakType, String currency, String amount, String backGroundColour){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.heatmap_new_heat_tile, null);
        LinearLayout lay_all = (LinearLayout) v.findViewById(R.id.lay_all);
        CardView card_inside = (CardView) v.findViewById(R.id.card_inside);

        // An empty colour keeps the layout's own card tint. A non-empty string that
        // Color.parseColor cannot read throws IllegalArgumentException.
        if(!(backGroundColour.equals(""))){
            card_inside.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(backGroundColour)));
        }

        TextView txt_amount = (TextView) v.findViewById(R.id.txt_amount);
        TextView txt_cur = (TextView) v.findViewById(R.id.txt_cur);
        // An empty currency code falls back to "LKR", so the label reads "+LKR".
        txt_cur.setText("+" + (currency.equals("") ? "LKR" : currency));
        txt_amount.setText(amount);
        // The view has no parent, so it is measured unconstrained and laid out by hand; without
        // this the measured sizes used next would be zero.
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        // The bitmap takes the size of lay_all, not of the root view, so anything of the root
        // outside lay_all is cut off.
        Bitmap b = Bitmap.createBitmap(lay_all.getMeasuredWidth(), lay_all.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);

        v.draw(c);
        return b;
    }

    @Override
    protected void onBeforeClusterRendered(com.google.maps.android.clustering.Cluster<T> cluster, MarkerOptions markerOptions) {
        // Finds the most expensive item. The comparison is strict, so on a tie the first such item
        // wins. If every pricing is 0 or less, the defaults stay: amount "0", currency "LKR", no
        // tint and the non-"MUL" display.
        double maxPricing = 0.0;
        String maxCurrencyCode = "LKR";
        String maxType = "";
        String maxColour = "";
        for (HeatmapClusterItem p : cluster.getItems()) {
            if(p.getPricing() > maxPricing){
                maxPricing = p.getPricing();
                maxCurrencyCode = p.getCurrencyCode();
                maxColour = p.getColour();
                maxType = p.getPeakType();
            }
        }

        // For example, a top item with pricing 2.6 and type "MUL" shows "3X", while pricing 2.4
        // with type "FLA" shows "2" under "+" and its currency.
        if(maxType.equals(typeMultiple)){
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createIconBitmap((int) Math.round(maxPricing) + "X", maxType, maxCurrencyCode, ((int) Math.round(maxPricing) + "X"), maxColour)));
        } else {
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createIconBitmap(maxCurrencyCode
                            + "\n" + String.format("%.2f", maxPricing),
                    maxType, maxCurrencyCode, "" + ((int) Math.round(maxPricing)), maxColour)));
        }
    }


    @Override
    protected void onClusterUpdated(com.google.maps.android.clustering.Cluster<T> cluster, com.google.android.gms.maps.model.Marker marker) {
        // Same selection as in onBeforeClusterRendered, so a rendered cluster and its later
        // updates pick the same item.
        double maxPricing = 0.0;
        String maxCurrencyCode = "LKR";
        String maxType = "";
        String maxColour = "";
        for (HeatmapClusterItem p : cluster.getItems()) {
            if(p.getPricing() > maxPricing){
                maxPricing = p.getPricing();
                maxCurrencyCode = p.getCurrencyCode();
                maxColour = p.getColour();
                maxType = p.getPeakType();
            }
        }


        // Any failure here, such as an unreadable colour string, is dropped and the marker keeps
        // its previous icon.
        try {

            Log.i("CLUSTER_NOW", "type " + maxType);
            Log.i("CLUSTER_NOW", "TYPE_PERCENTAGE " + typeMultiple);

            if(maxType.equals(typeMultiple)){
                marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createIconBitmap((int) Math.round(maxPricing) + "X", maxType, maxCurrencyCode, ((int) Math.round(maxPricing) + "X"), maxColour)));
            } else {
                marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createIconBitmap(maxCurrencyCode
                                + "\n" + String.format("%.2f", maxPricing),
                        maxType, maxCurrencyCode, "" + ((int) Math.round(maxPricing)), maxColour)));
            }

        } catch (Exception ex) {}
    }


    /**
     * A single item uses its own values. A null peak type would throw on equals, and unlike the
     * update path nothing catches it here.
     */
    @Override
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {

        Log.i("CLUSTER_NOW", "item.getPeakType() " + item.getPeakType());
        Log.i("CLUSTER_NOW", "TYPE_PERCENTAGE " + typeMultiple);

        if(item.getPeakType().equals(typeMultiple)){
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createIconBitmap((int) Math.round(item.getPricing()) + "X", item.getPeakType(), item.getCurrencyCode(), ((int) Math.round(item.getPricing()) + "X"), item.getColour())));
        } else {
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createIconBitmap(item.getCurrencyCode()
                            + "\n" + String.format("%.2f", item.getPricing()),
                    item.getPeakType(), item.getCurrencyCode(), "" + ((int) Math.round(item.getPricing())), item.getColour())));
        }
    }

    /**
     * Same drawing as onBeforeClusterItemRendered, wrapped so that a failure leaves the existing
     * icon unchanged.
     */
    @Override
    protected void onClusterItemUpdated(T item, com.google.android.gms.maps.model.Marker marker) {
        try {
            Log.i("CLUSTER_NOW", "item.getPeakType() " + item.getPeakType());
            Log.i("CLUSTER_NOW", "TYPE_PERCENTAGE " + typeMultiple);

            if(item.getPeakType().equals(typeMultiple)){
                marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createIconBitmap((int) Math.round(item.getPricing()) + "X", item.getPeakType(), item.getCurrencyCode(), ((int) Math.round(item.getPricing()) + "X"), item.getColour())));
            } else {
                marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createIconBitmap(item.getCurrencyCode()
                                + "\n" + String.format("%.2f", item.getPricing()),
                        item.getPeakType(), item.getCurrencyCode(), "" + ((int) Math.round(item.getPricing())), item.getColour())));
            }
        } catch (Exception ex) {}
    }
}
