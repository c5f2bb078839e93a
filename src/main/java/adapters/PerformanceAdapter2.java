/*
 * Binds a list of RideRecord objects to rows of the my_performance_service_item layout in a
 * RecyclerView. onCreateViewHolder inflates a row, and PerformanceViewHolder looks up its five
 * views once for that row. onBindViewHolder then fills them from the record at that position and
 * appends the adapter's currency code in parentheses to three of the values. The list is held by
 * reference, so getItemCount reports whatever the list holds when it is called.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.RideRecord;

import com.melrara.driver.nepal.R;

import java.util.ArrayList;

public class PerformanceAdapter2 extends RecyclerView.Adapter<PerformanceAdapter2.PerformanceViewHolder> {
    private ArrayList<RideRecord> items;
    private Context context;
    private String currencyCode;

    public PerformanceAdapter2(ArrayList<RideRecord> items, String currencyCode, Context context) {
        this.items = items;
        this.currencyCode = currencyCode;
        this.context = context;
    }

    public static class PerformanceViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title, lkrValue, baseEarnings, additionalEarnings;
        public PerformanceViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon_iv);
            title = v.findViewById(R.id.title_tv);
            lkrValue = v.findViewById(R.id.lkr_val_tv);
            baseEarnings = v.findViewById(R.id.base_earnings_val_tv);
            additionalEarnings = v.findViewById(R.id.additional_earnings_val_tv);


        }
    }

    @Override
    public void onBindViewHolder(PerformanceViewHolder holder, final int listPosition) {
        RideRecord record = items.get(listPosition);

        // The dropoff-address string is parsed as a color to tint the icon, so it must be a form
        // Color.parseColor accepts, such as #RRGGBB; any other text makes it throw
        // IllegalArgumentException.
        holder.icon.setColorFilter(Color.parseColor(record.getDropoffAddress()));
        holder.title.setText(record.getPickupAddress()+" - "+record.getStartTime());
        // Example: end time "1200" with code "NPR" shows "1200 (NPR)"; the payment-type and status
        // lines below get the same suffix.
        holder.lkrValue.setText(record.getEndTime() + " ("+currencyCode+")");
        holder.baseEarnings.setText(record.getPaymentType() + " ("+currencyCode+")");
        holder.additionalEarnings.setText(record.getStatus() + " ("+currencyCode+")");
    }

    @Override
    public PerformanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_performance_service_item, parent, false);
        PerformanceViewHolder holder = new PerformanceViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
