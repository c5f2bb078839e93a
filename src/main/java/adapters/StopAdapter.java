/*
 * Shows the stops of one trip as a vertical list. Each Drop_History becomes a row labelled Pickup,
 * Stop n or Drop, with its address and a relative time. The first row gets its own marker, and
 * every row except the last gets a connecting line. onCreateViewHolder inflates the layout id
 * given to the constructor, StopViewHolder caches the row's views, and onBindViewHolder fills them
 * using formatStopTime to turn a millisecond timestamp into the shown text.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.newTripHistory.Drop_History;

import java.util.Calendar;
import java.util.List;

public class StopAdapter extends RecyclerView.Adapter<StopAdapter.StopViewHolder> {

    private List<Drop_History> stops;
    private int layoutId;
    private Context context;

    public StopAdapter(List<Drop_History> stops, int itemLayoutId, Context context) {
        this.stops = stops;
        this.layoutId = itemLayoutId;
        this.context = context;
    }

    public static class StopViewHolder extends RecyclerView.ViewHolder {
        TextView stopLabel;
        TextView stopAddress;
        TextView stopTime;
        ImageView stopLogo;
        View line;

        public StopViewHolder(View v) {
            super(v);
            stopLabel = v.findViewById(R.id.txt_what_stop);
            stopAddress = v.findViewById(R.id.txt_stop_address);
            stopTime = v.findViewById(R.id.txt_time);
            stopLogo = v.findViewById(R.id.drop_or_pickup_logo);
            line = v.findViewById(R.id.lay_line);
        }
    }

    /**
     * Same relative format as the trip list.
     */
    public String formatStopTime(long timestamp) {
        // Days are compared by calendar year and day-of-year in the default time zone, so "today"
        // means the local calendar day, not the last 24 hours; the cloned calendar handles year
        // rollover, e.g. on 1 January "yesterday" is 31 December of the previous year.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
            // Example: 14:05 on the current day gives "Today 2:05 PM"; the marker text depends on
            // the locale.
            String timeFormatString = "h:mm aaa";
            return "Today " +  DateFormat.format(timeFormatString, c);
        } else if (yesterday.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
            String timeFormatString = "h:mm aaa";
            return "Yesterday " + DateFormat.format(timeFormatString, c);
        } else if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            // Other days of the current year drop the year, e.g. "Mar-07, 09:30 AM"; hh pads the
            // hour to two digits, unlike h above.
            String timeFormatString = "MMM-dd, hh:mm aaa";
            return DateFormat.format(timeFormatString, c).toString();
        } else {
            // Any timestamp in another year, earlier or later, gets the full year in front.
            String timeFormatString = "yyyy-MMM-dd, hh:mm aaa";
            return DateFormat.format(timeFormatString, c).toString();
        }
    }

    @Override
    public void onBindViewHolder(StopViewHolder holder, final int listPosition) {
        // The medium font is read from assets on every bind and set on all three text views.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/NotoSansMedium.ttf");
        Typeface tfr = Typeface.createFromAsset(context.getAssets(),"fonts/notosansregular.ttf");
        holder.stopLabel.setTypeface(tf);
        holder.stopAddress.setTypeface(tf);
        holder.stopTime.setTypeface(tf);
        // With more than two stops the middle rows are numbered by position, e.g. four stops give
        // Pickup, Stop 1, Stop 2, Drop; with one or two stops the first row is Pickup and any
        // other row is Drop.
        if (stops.size() > 2) {
            if (listPosition == 0) {
                holder.stopLabel.setText("Pickup");
            } else if (listPosition == stops.size()-1) {
                holder.stopLabel.setText("Drop");
            } else {
                holder.stopLabel.setText("Stop " + listPosition);
            }
        } else {
            if (listPosition == 0) {
                holder.stopLabel.setText("Pickup");
            } else {
                holder.stopLabel.setText("Drop");
            }
        }

        // Concatenating with "" turns a null address into the text "null" instead of passing null
        // to setText.
        holder.stopAddress.setText("" + stops.get(listPosition).getAddress());
        // An empty time is shown as the epoch.
        holder.stopTime.setText(""+formatStopTime(Long.parseLong((stops.get(listPosition).getTime().equals("")?"0":stops.get(listPosition).getTime()))*1000));

        // Only the first row gets the blue dot; every later row, middle stops included, gets the
        // orange square.
        if (listPosition == 0) {
            holder.stopLogo.setImageResource(R.drawable.blue_dot);
        } else {
            holder.stopLogo.setImageResource(R.drawable.orange_square);
        }

        // The connecting line is hidden below the last stop.
        if (listPosition == stops.size()-1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from the constructor, so it must contain every view id StopViewHolder
        // looks up, or those fields are null when onBindViewHolder uses them.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        StopViewHolder holder = new StopViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }
}
