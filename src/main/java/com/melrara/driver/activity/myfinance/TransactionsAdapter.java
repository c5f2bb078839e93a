/*
 * Renders a transaction list in which each row shows a time, "title - subtitle" and an amount,
 * plus a day header on the first bound row of each day and an expandable section holding a nested
 * list of that transaction's details. Header and expansion state live in adapter-level lists keyed
 * by position, so onBindViewHolder can restore a recycled holder, while the holder's click handler
 * toggles expansion and records it.
 */
package com.melrara.driver.activity.myfinance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;

import java.util.ArrayList;

class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionViewHolder> {

    Context context;
    ArrayList<Transaction> transactions;
    /**
     * These are the positions chosen to show a day header. The list is filled during binding and
     * only ever added to, so a position once marked stays a header.
     */
    ArrayList<Integer> dayHeaderPositions =  new ArrayList<>();
    /**
     * Days that already have a header row, used so that a second row of the same day does not get
     * one.
     */
    ArrayList<String>  shownDays = new ArrayList<>();
    /**
     * Positions whose description section is open, stored as Integer values so they can be removed
     * by value.
     */
    ArrayList<Integer> expandedPositions = new ArrayList<>();

    public TransactionsAdapter(Context context, ArrayList<Transaction> transactions){
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int i) {

        Transaction transaction = transactions.get(i);

        // The header is decided by bind order. If rows 0 and 1 fall on the same day and row 0
        // binds first, row 0 records the day and becomes the header; row 1 then finds the day in
        // shownDays and hides its header.
        if (!dayHeaderPositions.contains(i)){
            if (!shownDays.contains(transaction.getDay())){
                shownDays.add(transaction.getDay());
                dayHeaderPositions.add(i);
                holder.dayText.setText(transaction.getDay());
            }
        }

        if(dayHeaderPositions.contains(i)){
            holder.dayText.setText(transaction.getDay());
            holder.dayText.setVisibility(View.VISIBLE);
        }else {
            holder.dayText.setVisibility(View.GONE);
        }

        holder.timeText.setText(transaction.getTime());

        holder.titleText.setText(transaction.getTitle() + " - " + transaction.getSubtitle());
        holder.amountText.setLetterSpacing(0.3f);
        holder.amountText.setText(transaction.getAmount());

        holder.earnedAmountText.setText(transaction.getAmount());

        // A fresh details adapter is attached on every bind, so the nested list shows the current
        // transaction rather than the one a recycled holder showed before.
        TransactionDetailsAdapter detailsAdapter = new TransactionDetailsAdapter(transaction.getDetails());
        holder.detailsList.setAdapter(detailsAdapter);

        // Visibility is set in both branches because holders are reused; without the else, a
        // recycled row could keep another row's open section.
        if( !expandedPositions.isEmpty() && expandedPositions.contains(i)){
            holder.descriptionLayout.setVisibility(View.VISIBLE);
        }else{
            holder.descriptionLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public TransactionsAdapter.TransactionViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.myfinance_all_transactions_list_item, viewGroup, false);

        return new TransactionViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView dayText, titleText, amountText, timeText, earnedAmountText;
        LinearLayout transactionLayout,descriptionLayout;
        RecyclerView detailsList;

        public TransactionViewHolder(View view)
        {
            super(view);

            dayText = view.findViewById(R.id.day_tv);
            titleText = view.findViewById(R.id.trans_title);
            amountText = view.findViewById(R.id.trans_amount);
            timeText = view.findViewById(R.id.trans_time);
            transactionLayout = view.findViewById(R.id.trans_lay);
            descriptionLayout = view.findViewById(R.id.description_lay);
            earnedAmountText = view.findViewById(R.id.u_earned_amount);
            detailsList =  view.findViewById(R.id.trans_details_rv);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(descriptionLayout.getVisibility() == View.VISIBLE){
                // Wrapping the position in an Integer makes remove use the object overload, so it
                // removes that value instead of the element at that index.
                expandedPositions.remove(new Integer(getAdapterPosition()));
                descriptionLayout.setVisibility(View.GONE);
            }else {
                descriptionLayout.setVisibility(View.VISIBLE);
                expandedPositions.add(getAdapterPosition());
            }
        }
    }

}
