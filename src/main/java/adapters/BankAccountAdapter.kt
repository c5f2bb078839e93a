/*
 * Binds a list of bank accounts into cards showing bank name, masked number and either the
 * nickname or an unsupported notice, plus a pay button and an options button. Each bind styles the
 * card from the account's supported and limit flags and attaches click handlers. Those handlers
 * read the locale and analytics loggers that binding assigns. Paying opens the payment screen or
 * shows a limit warning. The options popup opens the rename screen, or asks for confirmation and
 * then reports the card id to the host through AccountActionListener.
 */
package adapters

import app.analytics.CleverTapWrapper
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callback.DialogClickListener
import com.melrara.driver.activity.casa.BankAccountRenameActivity
import com.melrara.driver.activity.casa.MakePaymentActivity
import com.melrara.driver.nepal.R
import app.config.CasaDialogs
import config.ToastHelper
import app.payments.DriverBankAccount
import app.tracking.AnalyticsLogger
import java.util.Locale

class BankAccountAdapter(
    private val context: Context,
    private val activity: Activity,
    private val data: List<DriverBankAccount.BankAccountDetails>
) : RecyclerView.Adapter<BankAccountAdapter.AccountViewHolder>() {

    /**
     * Language of the device's first configured locale. It is refreshed on every bind and read by
     * the click handlers to choose the word order of messages.
     */
    private lateinit var current: Locale
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The context passed to the constructor must implement AccountActionListener; otherwise this
     * cast throws ClassCastException when the adapter is created.
     */
    private val listener: AccountActionListener =
        context as AccountActionListener

    /**
     * Both loggers are created anew in each onBindViewHolder call and used by the click handlers,
     * which only exist on cards that have been bound.
     */
    private lateinit var firebaseEventLogger: AnalyticsLogger
    private lateinit var clevertapEventLogger: CleverTapWrapper

    /**
     * Measures the width of the given ListAdapter and returns the width in
     * pixels
     *
     * @param adapter the popup's ListAdapter
     * @return Max Width of list view in pixels
     */
    private fun measureMaxItemWidth(adapter: ListAdapter): Int {
        // Measures every item with unspecified width and height, so each view reports its natural
        // size, and returns the largest width found; an empty adapter gives 0.
        var view: View? = null
        var contP: FrameLayout? = null
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        var maxWidth = 0
        val adapterCount = adapter.count
        var type = 0
        for (pos in 0 until adapterCount) {
            val viewType = adapter.getItemViewType(pos)
            // A view is passed back to getView for reuse only while the view type stays the same;
            // on a change it is dropped so the adapter builds a fresh view of the new type.
            if (viewType != type) {
                view = null
                type = viewType
            }
            // A single FrameLayout is created on the first pass and reused as the measuring parent
            // for all items.
            contP = if (contP == null) FrameLayout(context) else contP

            view = adapter.getView(pos, view, contP)
            view.measure(widthMeasureSpec, heightMeasureSpec)
            val currentWidth = view.measuredWidth
            if (currentWidth > maxWidth) {
                maxWidth = currentWidth
            }
        }
        return maxWidth
    }

    interface AccountActionListener {
        fun onPayNow(cardId: Int)
    }

    inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bankNameView: TextView = itemView.findViewById(R.id.tvBankName)
        val nickNameView: TextView = itemView.findViewById(R.id.tvNickName)
        val maskedNumberView: TextView = itemView.findViewById(R.id.tvMaskedNumber)
        val payNowCard: CardView = itemView.findViewById(R.id.cvPayNowButton)
        val optionButton: ImageView = itemView.findViewById(R.id.ivOptionButton)
        val backgroundLayout: LinearLayout =
            itemView.findViewById(R.id.lcBankAccountBackgroundLayout)
        val payNowBackground: LinearLayout =
            itemView.findViewById(R.id.loPayNowButtonBackground)
    }

    /**
     * Both branches of each styling choice set the same properties, so a recycled holder never
     * keeps colors, text or enabled state from the account it showed before.
     */
    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val item = data[position]

        firebaseEventLogger = AnalyticsLogger(context)
        clevertapEventLogger = CleverTapWrapper(context)

        Log.d("CASA_USER_BANK_ACCOUNTS", "Account Details ${item.bankName}")

        holder.bankNameView.text = item.bankName
        holder.maskedNumberView.text = item.maskedNumber

        // Android N added the locale list; older versions only expose the single deprecated locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.current = context.resources.configuration.locales.get(0)
        } else {
            //noinspection deprecation
            this.current = context.resources.configuration.locale
        }

        Log.wtf("LOCALE", "Current Language ${current.language}")

        if (!item.isSupported) {
            // Selected Bank Account is not supported
            holder.backgroundLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.background_red
                )
            )
            holder.nickNameView.text = context.resources.getString(R.string.unsupported_bank)
            holder.nickNameView.setTextColor(
                ContextCompat.getColor(
                    context, R.color.unsupported_bank_red
                )
            )

            holder.payNowCard.isClickable = false
            holder.payNowCard.isEnabled = false
        } else {
            // Selected Bank is supported
            holder.backgroundLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.white
                )
            )
            holder.nickNameView.text = item.nickName
            holder.nickNameView.setTextColor(
                ContextCompat.getColor(
                    context, R.color.th_grey
                )
            )

            holder.payNowCard.isClickable = true
            holder.payNowCard.isEnabled = true
        }

        // The pay button is dimmed when the limit is exceeded or the account is unsupported. A
        // supported account over its limit looks dimmed but stays enabled, so tapping it reaches
        // the warning in onPayNowClicked.
        if (item.isTopUpAttemptExceeded || !item.isSupported) {
            holder.payNowBackground.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.grey_11
                )
            )
            holder.payNowCard.alpha = 0.6f
        } else {
            holder.payNowBackground.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.chat_tag_text_grey
                )
            )
            holder.payNowCard.alpha = 1f
        }

        // Listeners are set on every bind so they capture the account this recycled holder now
        // shows.
        holder.payNowCard.setOnClickListener { view: View ->
            this.onPayNowClicked(item, view)
        }

        holder.optionButton.setOnClickListener { view: View ->
            this.onOptionsClicked(holder, item, view)
        }
    }

    private fun onPayNowClicked(
        item: DriverBankAccount.BankAccountDetails,
        view: View) {

        firebaseEventLogger.logButtonPress("Click_PayNow")
        clevertapEventLogger.pushEvent("CASA - Initiate Payment")

        if (item.isTopUpAttemptExceeded) {
            // Payment limit exceeded
            val alertMsg: String
            // For "ta" and "si" the nickname comes before the limit error; otherwise it comes
            // after. Example: with nickname Savings and language "ta", the text is the "yours"
            // string, then " Savings ", then the error. In English it is the error, a space, then
            // Savings.
            alertMsg = if(current.language == "ta" || current.language == "si"){
                context.resources.getString(R.string.dl_yours) + " ${item.nickName} " +
                        "${context.resources.getString(R.string.transactioon_limit_exceed_error)}"
            }else{
                context.resources.getString(R.string.transactioon_limit_exceed_error) + " " +
                        item.nickName
            }
            ToastHelper.Alerts.showAlert(
                activity,
                alertMsg,
                "WARNING", 3
            )
        } else {
            // Payment limit not exceeded

            // Launch MakePaymentActivity
            val intent = MakePaymentActivity
                .createIntent(context)
            // The whole account goes under the key "bankAccountDetails"; which putExtra overload
            // applies depends on BankAccountDetails being Parcelable or Serializable.
            intent.putExtra(
                "bankAccountDetails",
                item
            )
            activity.startActivity(intent)
        }
    }

    private fun onOptionsClicked(
        holder: AccountViewHolder,
        item: DriverBankAccount.BankAccountDetails,
        view: View) {
        showOptionsMenu(holder.optionButton, item)
    }

    /**
     * The popup lists rename and remove; for unsupported accounts the first entry is dropped,
     * leaving only remove.
     */
    private fun showOptionsMenu(view: ImageView,
                                item: DriverBankAccount.BankAccountDetails) {
        val listPopupWindow = ListPopupWindow(context)

        val optionMenuArr = mutableListOf(
            activity.resources.getString(R.string.rename_account),
            activity.resources.getString(R.string.remove_account)
        )

        // If the bank account is not supported,
        // only the remove option is shown
        if (!item.isSupported) {
            optionMenuArr.removeAt(0)
        }

        val sortedArr: Array<String> = optionMenuArr.toTypedArray()

        val adapter: ListAdapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, sortedArr)

        listPopupWindow.setAdapter(adapter)
        listPopupWindow.setAnchorView(view)
        // Sizing the content to the widest label replaces the popup's default width.
        listPopupWindow.setContentWidth(measureMaxItemWidth(adapter))

        // The offsets move the popup up by the anchor's height and left by its content width. For
        // example, a 40 px button and a 200 px list shift it 40 px up and 200 px left.
        listPopupWindow.setVerticalOffset(-view.height)
        listPopupWindow.setHorizontalOffset(-measureMaxItemWidth(adapter))

        // The handler receives sortedArr, the same array the adapter shows, so itemPosition
        // indexes the label actually picked even after rename was removed.
        listPopupWindow.setOnItemClickListener {
                parent: AdapterView<*>?,
                view1: View?,
                itemPosition: Int,
                id: Long ->

            this.onOptionItemSelected(
                listPopupWindow,
                sortedArr,
                item,
                parent,
                view1,
                itemPosition,
                id
            )
        }
        listPopupWindow.show()
    }

    private fun onOptionItemSelected(
        listPopupWindow: ListPopupWindow,
        sortedArr: Array<String>,
        item: DriverBankAccount.BankAccountDetails,
        parent: AdapterView<*>?, view1: View?, itemPosition: Int, id: Long) {
        // The popup is dismissed first so it does not stay open over the next screen or dialog.
        listPopupWindow.dismiss()

        // Launch Activities to Rename Bank Account or Remove Bank Account
        // based on option selected by user

        val option = sortedArr[itemPosition]

        // The choice is made by comparing label text, not position, because position 0 is remove
        // for unsupported accounts. Any label other than rename falls to the remove branch.
        if (option == activity.resources.getString(R.string.rename_account)) {
            // Rename Bank Account
            firebaseEventLogger.logButtonPress("Click_Rename_Account")
            val newIntent = BankAccountRenameActivity.createIntent(context)
            // The rename screen receives card id, masked number, bank name and nickname as
            // separate extras under these keys.
            newIntent.putExtra(
                "paymentCardId",
                item.paymentCardId
            )
            newIntent.putExtra(
                "accountNo",
                item.maskedNumber
            )
            newIntent.putExtra("bankName", item.bankName)
            newIntent.putExtra("nickName", item.nickName)
            activity.startActivity(newIntent)
        } else {
            // Remove Bank Account after confirmation
            firebaseEventLogger.logButtonPress("Click_Remove_Account")
            val confirmMessage: String
            // As in onPayNowClicked, "ta" and "si" put the quoted nickname before the message;
            // other languages put it after.
            if(current.language == "ta" || current.language == "si"){
                confirmMessage = "\"${item.nickName}\" ${activity.resources.getString(R.string.remove_account_alert_message)}"
            }else{
                confirmMessage = "${activity.resources.getString(R.string.remove_account_alert_message)} \"${item.nickName}\""
            }
            // Shows the title, the message and the remove and cancel labels; a
            // RemoveAccountDialogListener bound to this account handles the buttons.
            CasaDialogs.showConfirmDialog(
                context,
                activity.resources.getString(R.string.casa_remove_account),
                confirmMessage,
                activity.resources.getString(R.string.casa_remove),
                activity.resources.getString(R.string.casa_cancel),
                false,
                RemoveAccountDialogListener(item)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        val loAccount = mInflater.inflate(R.layout.bank_account_list_item, parent, false)
        return AccountViewHolder(loAccount)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Holds the account chosen for removal so the confirm handler knows which card id to report.
     */
    private inner class RemoveAccountDialogListener(
        private val account: DriverBankAccount.BankAccountDetails
    ) : DialogClickListener {

        override fun onCancelClicked(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }

        /**
         * Both handlers need a non-null dialog, since !! throws NullPointerException otherwise.
         * Confirming hands the card id to the host's onPayNow; the adapter itself removes nothing
         * from data.
         */
        override fun onConfirmClicked(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
            listener.onPayNow(account.paymentCardId)
        }
    }
}
