package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrara.driver.nepal.R
import app.payments.BankTransaction

class TransactionHistoryAdapter(
    private val context: Context,
    data: ArrayList<BankTransaction>
) : RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder>() {

    private val mInflater = LayoutInflater.from(context)
    private val mData: ArrayList<BankTransaction> = data

    inner class TransactionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val amountView: TextView = itemView.findViewById(R.id.tv_amount)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
        val transactionIdView: TextView = itemView.findViewById(R.id.tv_transactionID)
    }

    // Hides the view when the current text equals the previous one,
    // otherwise shows the current text
    private fun setTextOrHide(prevText: String, currentText: String, tv: TextView) {
        // Visibility is set in both branches, so a recycled holder never keeps a stale GONE or
        // VISIBLE state.
        if (currentText == prevText) {
            tv.visibility = View.GONE
        } else {
            tv.text = currentText
            tv.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val historyItem = mData[position]
        // Amount is always shown with two decimals after the currency code, e.g. 12.5 becomes
        // "12.50".
        holder.amountView.text = "${historyItem.currencyCode} ${"%.2f".format(historyItem.amount.toDouble())}"
        holder.timeView.text = historyItem.time

        // Hides date in history item if two transactions took place on same date
        // For the first item in the history list, we pass empty string so that
        // there is no lookup at [position - 1]
        if (position == 0) {
            setTextOrHide("", historyItem.date, holder.dateView)
        } else {
            // Only the item just before this one is compared, so transactions from the same date
            // must be next to each other in mData for the date to show once per group.
            val previousItem = mData[position - 1]
            setTextOrHide(previousItem.date,
                    historyItem.date, holder.dateView)
        }

        holder.transactionIdView.text = historyItem.refId
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TransactionViewHolder {
        val transactionView = mInflater.inflate(
            R.layout.casa_transaction_history_item,
            parent, false)
        return TransactionViewHolder(transactionView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
