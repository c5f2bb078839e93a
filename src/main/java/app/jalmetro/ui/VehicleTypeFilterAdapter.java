/*
 * Shows vehicle types as chips that can be toggled, and tracks the chosen ones in selectedItems in
 * lower case. Each bind colours a chip by whether its lowercased text is in the selection. When
 * selectable is true, a tap adds or removes that lowercased text and recolours the chip at once.
 * getSelectedItems returns the live list, so callers see every toggle made since the adapter was
 * built.
 */
package app.jalmetro.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import app.analytics.CleverTapWrapper;
import app.tracking.AnalyticsLogger;
import com.melrara.driver.nepal.R;

import java.util.ArrayList;

public class VehicleTypeFilterAdapter extends RecyclerView.Adapter<VehicleTypeFilterAdapter.VehicleTypeHolder> {

    /**
     * Both lists belong to this adapter instance.
     */
    private ArrayList<String> items;
    private ArrayList<String> selectedItems;
    private int itemLayoutId;
    private Context context;
    private boolean selectable;
    private CleverTapWrapper analytics;
    private AnalyticsLogger eventLogger;

    public VehicleTypeFilterAdapter(ArrayList<String> items,  ArrayList<String> selectedItems, int itemLayoutId, Context context, boolean selectable) {
        this.items = items;
        this.selectedItems = selectedItems;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.selectable = selectable;
        // Selected types are compared in lower case
        ArrayList<String> lowercaseList = new ArrayList<>();
        // A non-empty input is copied into a new lowercased list; for example, ['Car','BIKE']
        // becomes ['car','bike'] and the caller's list is left as it was. An empty input skips
        // this step and stays the caller's own object, so later toggles add to the caller's list.
        if (this.selectedItems.size() > 0){
            for (int i = 0; i < this.selectedItems.size(); i++) {
                lowercaseList.add(this.selectedItems.get(i).toLowerCase());
            }
            this.selectedItems = lowercaseList;
        }

        analytics = new CleverTapWrapper(context);
        eventLogger = new AnalyticsLogger(context);
    }

    /**
     * Returns the adapter's list itself, not a copy.
     */
    public ArrayList<String> getSelectedItems(){
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(final VehicleTypeHolder holder, final int position) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        holder.chipButton.setTypeface(typeface);
        holder.chipButton.setText(items.get(position));
        Log.i("VEHICLE_TYPE", "" + items.get(position));
        Log.i("VEHICLE_TYPE", "" + selectedItems.contains(items.get(position)));
        // Only the item side is lowercased here, because the selection is already lower case; for
        // example, item 'Van' matches stored 'van'. Selected chips get grey_2 with dark blue text,
        // and others get grey with dark grey text.
        if (selectedItems.contains(items.get(position).toLowerCase())){
            holder.chipButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.new_help_grey_2)));
            holder.chipButton.setTextColor(context.getResources().getColor(R.color.dark_blue));
        } else {
            holder.chipButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.new_help_grey)));
            holder.chipButton.setTextColor(context.getResources().getColor(R.color.dark_grey));
        }


        // A new listener replaces the recycled chip's old one on each bind and captures the
        // position from bind time.
        holder.chipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectable){
                    // remove drops only the first matching entry, so if the input list held 'car'
                    // twice, one tap leaves the chip still selected on the next bind.
                    if (selectedItems.contains(items.get(position).toLowerCase())){
                        selectedItems.remove(items.get(position).toLowerCase());
                        holder.chipButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.new_help_grey)));
                        holder.chipButton.setTextColor(context.getResources().getColor(R.color.dark_grey));
                    } else {
                        // Added only when absent, so taps never create duplicates in the
                        // selection.
                        selectedItems.add(items.get(position).toLowerCase());
                        holder.chipButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.new_help_grey_2)));
                        holder.chipButton.setTextColor(context.getResources().getColor(R.color.dark_blue));
                    }
                }

            }
        });
    }

    @Override
    public VehicleTypeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutId , viewGroup, false);
        return new VehicleTypeHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class VehicleTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

         MaterialButton chipButton;

        public VehicleTypeHolder(View itemView) {
            super(itemView);

            chipButton = (MaterialButton) itemView.findViewById(R.id.btn_type);

            // Taps on the item view outside the chip come here. The chip's own taps go to the
            // listener set in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
