/*
 * Shows each string of the list as a MaterialButton chip in a RecyclerView. Every bind sets the
 * font and text, a grey background tint and dark blue text, and attaches a click listener to the
 * chip. When selectable is true, that listener sets the same tint and colour again, so a tap
 * leaves the chip looking as it was bound and no selection is stored.
 */
package app.jalmetro.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import app.analytics.CleverTapWrapper;
import app.tracking.AnalyticsLogger;
import com.melrara.driver.nepal.R;

import java.util.ArrayList;

public class StringChipAdapter extends RecyclerView.Adapter<StringChipAdapter.StringChipHolder> {

    /**
     * The strings shown by this adapter instance.
     */
    private ArrayList<String> items;
    private int itemLayoutId;
    private Context context;
    private boolean selectable;
    private CleverTapWrapper analytics;
    private AnalyticsLogger eventLogger;

    public StringChipAdapter(ArrayList<String> items, int itemLayoutId, Context context, boolean selectable) {
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.selectable = selectable;
        // Both trackers are created once per adapter from the given context.
        analytics = new CleverTapWrapper(context);
        eventLogger = new AnalyticsLogger(context);
    }

    @Override
    public void onBindViewHolder(final StringChipHolder holder, final int position) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        holder.chipButton.setTypeface(typeface);

        holder.chipButton.setText(items.get(position));
        // Tint and text colour are set on each bind, so a recycled chip does not keep colours from
        // an earlier row.
        holder.chipButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.new_help_grey_2)));
        holder.chipButton.setTextColor(context.getResources().getColor(R.color.dark_blue));


        // Replaces any listener the recycled chip had before. With selectable false, a tap changes
        // nothing.
        holder.chipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectable){
                    holder.chipButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.new_help_grey_2)));
                    holder.chipButton.setTextColor(context.getResources().getColor(R.color.dark_blue));
                }

            }
        });
    }

    @Override
    public StringChipHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutId , viewGroup, false);
        return new StringChipHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class StringChipHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        MaterialButton chipButton;

        public StringChipHolder(View itemView) {
            super(itemView);

            chipButton = (MaterialButton) itemView.findViewById(R.id.btn_type);

            // Taps on the item view outside the chip come here. Taps on the chip itself reach the
            // listener set in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
