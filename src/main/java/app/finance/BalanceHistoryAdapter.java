/*
 * Shows balance history entries in a RecyclerView, one row per item, with a title, a signed and
 * coloured amount, the time plus a sub text, and the balance value. The constructor resolves the
 * two text colours once. onBindViewHolder then fills each row, calling bindAmount for the sign and
 * colour, and bindDateHeader to show a day heading only where the day differs from the row above.
 * Times are parsed from an ISO-style string with a numeric offset and printed in the device's
 * default time zone and locale.
 */
package app.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceHistoryItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BalanceHistoryAdapter extends RecyclerView.Adapter<BalanceHistoryAdapter.BalanceViewHolder> {

    private List<BalanceHistoryItem> items;
    private LayoutInflater inflater;
    private Context context;
    private String currencyCode;
    private int positiveColor;
    private int negativeColor;

    /**
     * The list is kept by reference, so later changes to it reach the screen only through the
     * adapter's notify calls.
     */
    public BalanceHistoryAdapter(Context context, List<BalanceHistoryItem> items, String currencyCode) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.currencyCode = currencyCode;
        // Both colours are resolved once here rather than per bind: green for amounts of zero or
        // more, grey for negative or unparseable ones.
        positiveColor = context.getResources().getColor(R.color.finance_s_green);
        negativeColor = context.getResources().getColor(R.color.finance_s_grey_3);
    }


    @Override
    public BalanceHistoryAdapter.BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fs_balance_history_item, parent, false);
        BalanceHistoryAdapter.BalanceViewHolder holder = new BalanceHistoryAdapter.BalanceViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BalanceHistoryAdapter.BalanceViewHolder holder, final int position) {
        final BalanceHistoryItem item = items.get(position);
        holder.titleText.setText(item.getText());
        bindAmount(item.getAmount(), item.isDebit(), holder.signedValueText);
        holder.timeText.setText(formatTime(item.getTime()));

        // The first row compares against an empty previous time. formatDay("") fails to parse and
        // returns "", so the first row gets a heading whenever its own time parses.
        if (position == 0) {
            //first item
            bindDateHeader("", item.getTime(), holder.dateText);
        } else {
            bindDateHeader(items.get(position - 1).getTime(), item.getTime(), holder.dateText);
        }
        // This appends after formatTime has written the time, so the row reads "HH:mm sub". If the
        // time fails to parse, the text begins with a space.
        holder.timeText.append(" " + item.getSubText());
        holder.balanceText.setText(currencyCode + " " + item.getBalance());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BalanceViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView timeText;
        TextView dateText;
        TextView signedValueText;
        TextView balanceText;

        BalanceViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            signedValueText = itemView.findViewById(R.id.signed_val_tv);
            dateText = itemView.findViewById(R.id.date_tv);
            balanceText = itemView.findViewById(R.id.balance_val_tv);
        }
    }

    /**
     * Hides the heading when both times format to the same "dd MMMM" text. The year is not in that
     * format, so the same day and month in different years also count as one day. Two unparseable
     * times both give "" and hide the heading too.
     */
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
     * Example with currency "USD": "12.50" gives "+ USD 12.50" in green, and "-5.00" gives "- USD
     * 5.00" in grey, with substring(1) dropping the minus. "abc" throws NumberFormatException and
     * is shown as is, in grey.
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
     * A new formatter is built on each call. Z expects a numeric offset such as +0545, and any
     * text that does not match throws ParseException.
     */
    private Date parseDate(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return sdf.parse(time);
    }

    private String formatDay(String time) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM");
            return formatter.format(parseDate(time));
        } catch (Exception ev) {
            return "";
        }
    }


    /**
     * Returns "" when parsing fails, so the time view is blank rather than the bind failing.
     */
    private String formatTime(String time) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return formatter.format(parseDate(time));
        } catch (Exception ev) {
            return "";
        }
    }
}
