/*
 * Shows a list of JSON records as performance history rows, each with a day label, a trip count
 * and a button that opens a performance screen. onBindViewHolder reads the timestamp and count
 * keys of the item at each position, turns the timestamp into a label through formatDayLabel and
 * isSameDay, and wires the button. The caller supplies the layout resource, which must contain the
 * four ids HistoryViewHolder looks up.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.DrawerMenu;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.DriverPerformanceActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.nepal.R;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class PerformanceHistoryAdapter extends RecyclerView.Adapter<PerformanceHistoryAdapter.HistoryViewHolder> {

    private List<JSONObject> items;
    private int itemLayoutId;
    private Activity activity;

    public PerformanceHistoryAdapter(List<JSONObject> items, int itemLayoutId, Activity activity) {
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.activity = activity;
    }

    /**
     * timestamp is in seconds, hence the times 1000. Only today and yesterday in the device's
     * default calendar get a label, such as Today followed by the dd MMM yyyy date; any older or
     * future day returns an empty string and leaves the row title blank.
     */
    public String formatDayLabel(Context ctx, long timestamp) {
        Calendar tripDate = Calendar.getInstance();
        tripDate.setTimeInMillis(timestamp * 1000);

        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String label = "";

        if(isSameDay(now, tripDate)) {
            label  = "Today " + DateFormat.format("dd MMM yyyy", tripDate);
        }
        else if(isSameDay(yesterday, tripDate)) {
            label = "Yesterday " + DateFormat.format("dd MMM yyyy", tripDate);
        }

        return label;
    }

    /**
     * The same calendar day means an equal year and day of year; comparing the day of year alone
     * would match the same date in different years.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void onBindViewHolder(PerformanceHistoryAdapter.HistoryViewHolder holder, int position) {
        // Both fonts are created from assets on every bind, not cached.
        Typeface type2 = Typeface.createFromAsset(activity.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/notosansregular.ttf");

        holder.dateTitle.setTypeface(type2);
        holder.tripCount.setTypeface(type2);
        holder.tripsCompleted.setTypeface(type2);

        // A missing or non-numeric timestamp or count ends in the empty catch. The date, count and
        // click listener that a recycled holder last showed are cleared first.
        holder.dateTitle.setText("");
        holder.tripCount.setText("");
        holder.viewEarningsButton.setOnClickListener(null);
        try {
            holder.dateTitle.setText("" + formatDayLabel(activity, items.get(position).getLong("timestamp")));
            // If getInt throws for a missing or non-numeric count, the title is already set but
            // the count and the button stay cleared.
            holder.tripCount.setText("" + items.get(position).getInt("count"));

            holder.viewEarningsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;

                    // The drawer menu's performance entry decides which of the two screens opens;
                    // either way the current activity finishes, so back does not return to this
                    // list.
                    if (DrawerMenu.isMenuActive(activity, DrawerMenu.performanceIndex)) {
                        intent = new Intent(activity, MyPerformanceActivity.class);
                    } else {
                        intent = new Intent(activity, DriverPerformanceActivity.class);
                    }

                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
        catch (Exception e) {}
    }

    @Override
    public PerformanceHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new PerformanceHistoryAdapter.HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up its four views once per inflated row, so binds do no searching.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView dateTitle;
        TextView tripCount;
        TextView tripsCompleted;
        MaterialButton viewEarningsButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            dateTitle = (TextView) itemView.findViewById(R.id.tv_date_title);
            tripCount = (TextView) itemView.findViewById(R.id.tv_trip_count);
            tripsCompleted = (TextView) itemView.findViewById(R.id.tv_trips_completed);

            viewEarningsButton = (MaterialButton) itemView.findViewById(R.id.btn_view_earnings);
        }

    }
}
