/*
 * Displays a list of TransactionDetail entries in a RecyclerView, one row per entry showing a
 * description and a formatted amount. Each holder looks up its two TextViews once, and
 * onBindViewHolder fills them from the entry at the bound position.
 */
package com.melrara.driver.activity.myfinance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;

import java.util.ArrayList;

class TransactionDetailsAdapter extends RecyclerView.Adapter<TransactionDetailsAdapter.TransactionDetailViewHolder>{

    /**
     * The list is kept by reference, and both getItemCount and onBindViewHolder read it directly,
     * so its size must match the positions the RecyclerView asks for.
     */
    ArrayList<TransactionDetail> details;

    public TransactionDetailsAdapter(ArrayList<TransactionDetail> details) {
        this.details = details;
    }

    @Override
    public void onBindViewHolder(TransactionDetailViewHolder holder, int position) {

        TransactionDetail transactionDetail = details.get(position);
        holder.descriptionText.setText(transactionDetail.getDescription());
        holder.amountText.setText(transactionDetail.getFormattedAmount());

    }

    @Override
    public TransactionDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches item views
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myfinance_transaction_detail_item, parent, false);

        return new TransactionDetailViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    class TransactionDetailViewHolder extends RecyclerView.ViewHolder{

        TextView descriptionText, amountText;

        public TransactionDetailViewHolder(View itemView) {
            super(itemView);

            descriptionText =  itemView.findViewById(R.id.trans_detail_des_tv);
            amountText =  itemView.findViewById(R.id.trans_detail_amount_tv);

        }
    }
}
