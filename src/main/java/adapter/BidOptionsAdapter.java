/*
 * Builds each chip as a plain TextView in code, with no layout file, and shows its increment to
 * two decimals. A tap reaches the listener only if one has been set by then, since the listener is
 * read at tap time and not at bind time.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import app.config.BidIncrement;

/** The bid chips of the bidding screen: "+ currency amount" for each increment; a tap hands the increment and its position on. */
public class BidOptionsAdapter extends RecyclerView.Adapter<BidOptionsAdapter.Holder> {

    public interface BidOptionsListener {
        /**
         * bidValue is the increment alone, not a resulting fare. itemPosition is read when the
         * chip is tapped, so it can be RecyclerView.NO_POSITION (-1) if the item has just left the
         * adapter.
         */
        void onBidSelected(Float bidValue, int itemPosition);
    }

    private final Context context;
    private final int tripId;
    private final List<BidIncrement> increments;
    private final String currency;
    /**
     * May stay null, in which case taps do nothing.
     */
    private BidOptionsListener listener;

    public BidOptionsAdapter(Context context, int tripId, List<BidIncrement> increments, String currency) {
        this.context = context;
        this.tripId = tripId;
        this.increments = increments;
        this.currency = currency;
    }

    public void setBidOptionsListener(BidOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = new TextView(context);
        chip.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, 32 at the sides and 16 above and below, so the chip's size
        // changes with screen density.
        chip.setPadding(32, 16, 32, 16);
        return new Holder(chip);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        float increment = increments.get(position).getIncrement();
        // DecimalFormat uses the default locale's separator, so with currency "NPR" and increment
        // 2.5 the text is "+ NPR 2.50", or "2,50" in a comma locale.
        holder.chip.setText("+ " + currency + " " + new DecimalFormat("0.00").format(increment));
        // A new click listener is set on every bind, so a recycled chip reports the increment of
        // the item it now shows.
        holder.chip.setOnClickListener(v -> {
            if (listener != null) listener.onBidSelected(increment, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return increments.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView chip;

        Holder(TextView chip) {
            super(chip);
            this.chip = chip;
        }
    }
}
