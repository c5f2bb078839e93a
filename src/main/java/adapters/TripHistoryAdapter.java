/*
 * Lists past trips as tappable rows showing the trip id, the subtotal with its currency, the first
 * pickup address, a relative pickup time and a trip image. onBindViewHolder fills a row and also
 * stores the bound TripHistoryItemNew in the holder's trip field. The holder's click handler reads
 * that field to build an intent for NewTripHistoryDetailActivity, so a tap opens whichever trip
 * the row was most recently bound to. formatTripTime produces the same Today, Yesterday or dated
 * text as the stop list.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.triplist.new_trip_history.NewTripHistoryDetailActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;

import java.util.Calendar;
import java.util.List;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.TripHistoryViewHolder> {

    // Each adapter keeps its own list; view holders keep the trip they were last bound to.
    private List<TripHistoryItemNew> trips;
    private int layoutId;
    private Context context;

    public TripHistoryAdapter(List<TripHistoryItemNew> trips, int itemLayoutId, Context context) {
        // The list belongs to this adapter instance only.
        this.trips = trips;
        this.layoutId = itemLayoutId;
        this.context = context;
    }

    public static class TripHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView amount;
        TextView address;
        TextView time;
        ImageView tripImage;
        /**
         * Written on every bind and read on click; it stays null until the holder is first bound.
         */
        TripHistoryItemNew trip;

        public TripHistoryViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title_tv);
            amount = v.findViewById(R.id.amount_tv);
            address = v.findViewById(R.id.address_tv);
            time = v.findViewById(R.id.time_tv);
            tripImage = v.findViewById(R.id.image_iv);
            // The whole row is the click target and the listener is set once per holder, which is
            // why the trip is read from a field at click time rather than captured at bind time.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The trip is the one this holder was last bound to by its own adapter.
            Intent intent = NewTripHistoryDetailActivity.createIntent(v.getContext(),
                    trip);
            v.getContext().startActivity(intent);
        }
    }

    /**
     * Turns epoch milliseconds into relative text in the default time zone, e.g. a time on the
     * previous calendar day gives "Yesterday 8:15 PM", an earlier day this year "Mar-07, 09:30
     * AM", and another year adds the year in front.
     */
    public String formatTripTime(Context context, long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
            String timeFormatString = "h:mm aaa";
            return "Today " +  DateFormat.format(timeFormatString, c);
        } else if (yesterday.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
            String timeFormatString = "h:mm aaa";
            return "Yesterday " + DateFormat.format(timeFormatString, c);
        } else if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            String timeFormatString = "MMM-dd, hh:mm aaa";
            return DateFormat.format(timeFormatString, c).toString();
        } else {
            String timeFormatString = "yyyy-MMM-dd, hh:mm aaa";
            return DateFormat.format(timeFormatString, c).toString();
        }
    }

    @Override
    public void onBindViewHolder(TripHistoryViewHolder holder, final int listPosition) {
        // The medium font is read from assets on each bind and set on all four text views.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/NotoSansMedium.ttf");
        Typeface tfr = Typeface.createFromAsset(context.getAssets(),"fonts/notosansregular.ttf");
        holder.title.setTypeface(tf);
        holder.amount.setTypeface(tf);
        holder.address.setTypeface(tf);
        holder.time.setTypeface(tf);

        // A recycled holder gets its new trip here, replacing the one a click would otherwise
        // open.
        holder.trip = trips.get(listPosition);
        holder.title.setText("Trip ID - " + trips.get(listPosition).getTripId());
        // String.format uses the default locale and always two decimals, e.g. a subtotal of 250.5
        // with code NPR gives "NPR  250.50" with two spaces; in a locale with a comma decimal
        // separator it shows 250,50.
        holder.amount.setText(trips.get(listPosition).getCurrencyCode() + "  " + String.format("%.2f", (trips.get(listPosition).getSubTotal())));
        // Only the first pickup entry is shown, so the pickup list must hold at least one element
        // or get(0) throws.
        holder.address.setText("" + trips.get(listPosition).getPickup().get(0).getAddress());
        // The pickup time string is taken as seconds and multiplied by 1000 for formatTripTime; an
        // empty or non-numeric string makes Long.parseLong throw NumberFormatException.
        holder.time.setText(""+formatTripTime(context, Long.parseLong(trips.get(listPosition).getPickup().get(0).getTime())*1000));

        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();

        String tripImage = trips.get(listPosition).getPaymentDetails().getIcon();
        // When getIsRpp is true the row shows the ic_trip_roadpickup drawable; otherwise Glide
        // loads the payment-details icon into the same view.
        if(trips.get(listPosition).getIsRpp()) {

            holder.tripImage.setImageResource(R.drawable.ic_trip_roadpickup);
        }else {

            Glide.with(context).load(tripImage).apply(requestOptions).into(holder.tripImage);
        }
    }

    @Override
    public TripHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        TripHistoryViewHolder holder = new TripHistoryViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }
}
