/*
 * Inflates one wallet_account_item_finance row per WalletDetails and binds the user name and
 * wallet id as text. The adapter keeps the caller's list itself, so changes to that list only
 * appear after a notify call.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.api.response.e_sewa.get_wallet.WalletDetails

/** The linked eSewa wallets, one row each: user name and wallet id (written from ESewaAccountActivity). */
class WalletAccountAdapter(private val wallets: ArrayList<WalletDetails>) :
    RecyclerView.Adapter<WalletAccountAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val userName: TextView = view.findViewById(R.id.wallet_user_name)
        val walletId: TextView = view.findViewById(R.id.wallet_id)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.wallet_account_item_finance, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.userName.text = wallets[position].userName
        // walletId is not text itself, so toString turns it into its printed form before it is
        // shown.
        holder.walletId.text = wallets[position].walletId.toString()
    }

    override fun getItemCount(): Int = wallets.size
}
