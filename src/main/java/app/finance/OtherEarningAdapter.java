/*
 * Lists the small earning transactions of a trip detail. Each row shows the transaction text, its
 * amount prefixed by the sign and currency passed to the constructor, and at most one of three
 * badge layouts, chosen from the transaction's flags. It matches TripEarningAdapter except for the
 * row layout it inflates and the typeface.
 */
package app.finance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceTripHistoryDetailResponse;

import java.util.List;

public class OtherEarningAdapter extends RecyclerView.Adapter<OtherEarningAdapter.OtherEarningViewHolder> {

    private List<FinanceTripHistoryDetailResponse.MiniTransaction> transactions;
    private String currency;
    private String sign;

    /**
     * The sign and currency are fixed for the whole list, so every row gets the same prefix
     * whatever the amount's own value.
     */
    public OtherEarningAdapter(List<FinanceTripHistoryDetailResponse.MiniTransaction> transactions, String currency, String sign) {
        this.transactions = transactions;
        this.currency = currency;
        this.sign = sign;
    }


    @Override
    public void onBindViewHolder(OtherEarningAdapter.OtherEarningViewHolder holder, int position) {

        FinanceTripHistoryDetailResponse.MiniTransaction transaction = transactions.get(position);
        holder.nameText.setText(transaction.getText());
        // Sign and currency are joined with no space, so sign "-", currency "USD" and amount
        // "3.00" give "-USD 3.00".
        holder.valueText.setText(sign + currency + " " + transaction.getAmount());
        List<String> flags = transaction.getFlags();

        // The combined case is tested first, or a transaction with both flags would stop at the
        // CALLUP branch. Every branch sets all three layouts, so a recycled row never keeps a
        // badge from the item it showed before.
        if (flags.contains("CALLUP") && flags.contains("SURGE")) {
            holder.surgeCallUpLayout.setVisibility(View.VISIBLE);
            holder.surgeLayout.setVisibility(View.GONE);
            holder.callUpLayout.setVisibility(View.GONE);
        }else if (flags.contains("CALLUP")) {
            holder.surgeCallUpLayout.setVisibility(View.GONE);
            holder.surgeLayout.setVisibility(View.GONE);
            holder.callUpLayout.setVisibility(View.VISIBLE);
        } else if(flags.contains("SURGE")){
            holder.surgeCallUpLayout.setVisibility(View.GONE);
            holder.surgeLayout.setVisibility(View.VISIBLE);
            holder.callUpLayout.setVisibility(View.GONE);
        } else {
            holder.surgeCallUpLayout.setVisibility(View.GONE);
            holder.surgeLayout.setVisibility(View.GONE);
            holder.callUpLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public OtherEarningAdapter.OtherEarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the parent's context, so the adapter holds no Context of its
        // own.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.th_other_earning_item, parent, false);
        return new OtherEarningViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Being static, the holder keeps no reference to the adapter and only caches the row's views.
     */
    public static class OtherEarningViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView valueText;
        LinearLayout surgeLayout;
        LinearLayout surgeCallUpLayout;
        LinearLayout callUpLayout;

        public OtherEarningViewHolder(View itemView) {
            super(itemView);

            surgeLayout = itemView.findViewById(R.id.lay_surge);
            surgeCallUpLayout = itemView.findViewById(R.id.lay_surge_call_up);
            callUpLayout = itemView.findViewById(R.id.lay_call_up);

            nameText = itemView.findViewById(R.id.earning_name_tv);
            valueText = itemView.findViewById(R.id.earning_val_tv);
        }
    }
}
