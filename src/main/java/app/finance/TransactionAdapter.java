/*
 * Shows a list of transactions in a RecyclerView, each with an icon, title, signed and coloured
 * amount, time and, if enabled, a day heading where the day changes. Tapping a row opens the trip
 * detail screen for trip or delivery entries that have a trip id, and the generic detail screen
 * for the rest. Amount and date formatting follow the same rules as in BalanceHistoryAdapter:
 * green for values of zero or more, "dd MMMM" headings, "HH:mm" times, and an empty string when
 * parsing fails.
 */
package app.finance;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.new_finance_summary.FinanceGenericDetailActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryDetailActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    private List<TransactionNew> items;
    private LayoutInflater inflater;
    private Context context;
    private String currencyCode;
    private int positiveColor;
    private int negativeColor;
    private boolean showDateHeaders;

    /**
     * The showDateHeaders flag is set only here, and shouldShowDateHeaders reports it.
     */
    public TransactionAdapter(Context context, List<TransactionNew> items, String currencyCode, boolean showDateHeaders) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.currencyCode = currencyCode;
        positiveColor = context.getResources().getColor(R.color.finance_s_green);
        negativeColor = context.getResources().getColor(R.color.finance_s_grey_3);
        this.showDateHeaders = showDateHeaders;
    }


    @Override
    public TransactionAdapter.TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fs_transaction_item, parent, false);
        TransactionAdapter.TransactionViewHolder holder = new TransactionAdapter.TransactionViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TransactionAdapter.TransactionViewHolder holder, final int position) {
        final TransactionNew transaction = items.get(position);
        // Glide loads the icon asynchronously, bound to the context's lifecycle. Loading into the
        // ImageView replaces any request still pending from the row's previous item.
        Glide.with(context).load(transaction.getIcon()).into(holder.iconImage);
        holder.titleText.setText(transaction.getText());
        bindAmount(transaction.getAmount(), transaction.isDebit(), holder.valueText);
        holder.timeText.setText(formatTime(transaction.getTime()));

        // The heading's visibility is set only when headings are enabled. Otherwise bind does not
        // touch dateText, and it keeps the state the layout gives it.
        if (showDateHeaders) {
            if (position == 0) {
                //first item
                bindDateHeader("", transaction.getTime(), holder.dateText);
            } else {
                // Comparing with the row above means a heading appears at the first transaction of
                // each day, provided the list is ordered by time.
                bindDateHeader(items.get(position - 1).getTime(), transaction.getTime(), holder.dateText);
            }
        }

        // A new listener is set on every bind. It replaces the one the recycled row held and
        // captures this row's transaction.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The trip screen is chosen only when the tag is "trip" or "delivery" and the trip
                // id is above zero. A "trip" entry with id 0, or any other tag, goes to the
                // generic screen.
                if ((transaction.getTag().equals("trip") || transaction.getTag().equals("delivery")) && transaction.getTripId() > 0) {
                    Intent intent = new Intent(context, FinanceTripHistoryDetailActivity.class);
                    intent.putExtra("trip_id", transaction.getTripId());
                    context.startActivity(intent);
                } else {
                    // The generic screen receives the currency code and the whole transaction
                    // object as extras, so it needs no second lookup.
                    Intent intent = new Intent(context, FinanceGenericDetailActivity.class);
                    intent.putExtra("currency_code", currencyCode);
                    intent.putExtra("transaction", transaction);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean shouldShowDateHeaders() {
        return showDateHeaders;
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        TextView titleText;
        TextView timeText;
        TextView dateText;
        TextView valueText;
        LinearLayout holderLayout;
        ConstraintLayout itemLayout;

        TransactionViewHolder(View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(R.id.icon_iv);
            titleText = itemView.findViewById(R.id.title_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            valueText = itemView.findViewById(R.id.value_tv);
            dateText = itemView.findViewById(R.id.date_tv);
            itemLayout = itemView.findViewById(R.id.item_lay);
            holderLayout = itemView.findViewById(R.id.holder_lay);
        }
    }

    private void bindDateHeader(String prevTime, String nowTime, TextView dateTitleTextView) {
        String prevTimeStr = formatDay(prevTime);
        String nowTimeStr = formatDay(nowTime);

        if (nowTimeStr.equals(prevTimeStr)) {
            dateTitleTextView.setVisibility(View.GONE);
        } else {
            dateTitleTextView.setText(nowTimeStr);
            dateTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example with currency "USD": "8" gives "+ USD 8", "-2.40" gives "- USD 2.40", and text that
     * Float.parseFloat rejects is shown unchanged in grey.
     */
    private void bindAmount(String amount, boolean isIncoming, TextView textView) {
        try {
            float val = Float.parseFloat(amount);
            if (val >= 0) {
                textView.setText("+ " + currencyCode + " " + amount);
                textView.setTextColor(positiveColor);
            } else {
                textView.setText("- " + currencyCode + " " + amount.substring(1));
                textView.setTextColor(negativeColor);
            }
        } catch (Exception ev) {
            textView.setText(amount);
            textView.setTextColor(negativeColor);
        }
    }

    /**
     * A fresh formatter is built per call. The pattern needs milliseconds and a numeric offset,
     * and anything else throws ParseException.
     */
    private Date parseDate(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return sdf.parse(time);
    }

    /**
     * On parse failure this returns "", which bindDateHeader also treats as the missing previous
     * day of the first row.
     */
    private String formatDay(String time) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM");
            return formatter.format(parseDate(time));
        } catch (Exception ev) {
            return "";
        }
    }


    private String formatTime(String time) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return formatter.format(parseDate(time));
        } catch (Exception ev) {
            return "";
        }
    }
}
