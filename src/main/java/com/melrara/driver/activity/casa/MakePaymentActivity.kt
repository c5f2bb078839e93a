/*
 * Collects a top-up or payment amount from the driver, checks it, and hands it as a Payment to the
 * summary screen. onCreate reads the wallet user name from the launching intent or the session,
 * binds the views, then wires the amount watcher and the submit button before filling the e-Sewa
 * or bank layout. The watcher enables the submit card once the text parses as a number, and in
 * bank mode checkAmountRange also applies min/max bounds and shows a localized error. The summary
 * screen is started for a result under request code 1004, and a returned message is shown as a
 * toast; StateNotifier and UpdateNotifier listeners are registered in onCreate and removed in
 * onDestroy.
 */
package com.melrara.driver.activity.casa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.analytics.CleverTapWrapper
import app.api.FinanceRepository
import app.callback.Callback
import config.LoadingDialog
import config.ToastHelper
import app.config.ViewUtils
import app.events.StateNotifier
import app.events.UpdateNotifier
import app.payments.DriverBankAccount
import app.prefs.SessionCache
import app.tracking.AnalyticsLogger
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.api.response.e_sewa.get_wallet.WalletDetails
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceResponse
import com.melrara.driver.repository.model.casa.Payment
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Implements both notifier listener interfaces so global state and update events reach this
 * screen; onUpdate reacts by reporting a failed eSewa transaction.
 */
class MakePaymentActivity : BaseActivity(), StateNotifier.StateListener,
    UpdateNotifier.UpdateListener {

    /**
     * Holds this activity once onCreate assigns it; the loadBalance callbacks cast it back to
     * Activity to check isDestroyed before touching views.
     */
    private lateinit var context: Context
    private lateinit var tvBankAndNickName: TextView
    private lateinit var tvCurrentBalance: TextView
    private lateinit var tvAmountHint: TextView
    private lateinit var paymentAccName: TextInputEditText
    private lateinit var paymentAccAmount: TextInputEditText
    private lateinit var makePaymentErrorLayout: LinearLayout
    private lateinit var makePaymentError: TextView
    private lateinit var paymentAccNameLayout: TextInputLayout
    private lateinit var paymentAccAmountLayout: TextInputLayout
    private lateinit var makePaymentSubmitBtn: CardView
    private lateinit var backButton: ImageView
    private lateinit var scrollView: NestedScrollView
    private lateinit var topUpContent: ConstraintLayout
    private lateinit var eSewaTopUpContent: ConstraintLayout
    private lateinit var tvTopUpBalance: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvNotice: TextView
    private lateinit var firebaseEventLogger: AnalyticsLogger
    private lateinit var clevertapEventLogger: CleverTapWrapper
    private lateinit var userBankAccDetails: DriverBankAccount.BankAccountDetails
    /**
     * Set in onCreate from the configuration; checkAmountRange compares its language code to
     * decide whether the error text gets a closing phrase.
     */
    private lateinit var current: Locale //Get current locale

    /**
     * Filled from a mode-specific session key in onCreate; it goes into the amount hint, the
     * currency prefix, the range error text and the Payment.
     */
    private var currencyCode: String = ""
    private var driverName: String = ""
    private var driverId2: String = ""
    private var eSewaUserName: String = ""
    /**
     * Raw session string shown as the e-Sewa current balance in showEsewaContent.
     */
    private var currentAmount: String = ""

    /**
     * Bounds for checkAmountRange, which uses strict comparisons, so values equal to a bound pass:
     * with max 100000, 100000 is accepted and 100000.01 is rejected.
     */
    private var minAmount = 0
    private var maxAmount = 0

    /**
     * Selects between the e-Sewa and bank variants of the hints, validation, Payment construction
     * and back navigation.
     */
    private var isEsewa = false

    /**
     * Set in onCreate and cleared by dismissLoading; onStateChanged and onUpdate return early once
     * get() yields null.
     */
    private var weakActivity: WeakReference<MakePaymentActivity>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_make_payment)
        // Set before the intent is read, so every isEsewa check below takes the e-Sewa branch.
        isEsewa = true
        weakActivity = WeakReference(this)
        // Removed again in onDestroy, so the notifiers stop calling into this activity after it is
        // destroyed.
        StateNotifier.addListener(this)
        UpdateNotifier.addListener(this)

        if (intent != null) {
            val newRequestIntent = intent
            if (isEsewa) {
                // Each loop pass overwrites eSewaUserName, so the last wallet entry's userName
                // wins; with a missing or empty list the name stays empty and the session fallback
                // below fills it.
                val walletDetailsArrayList = newRequestIntent.getParcelableArrayListExtra<WalletDetails>("walletDetailsArrayList")
                if (walletDetailsArrayList != null && walletDetailsArrayList.isNotEmpty()) {
                    for (walletDetails in walletDetailsArrayList) {
                        eSewaUserName = walletDetails.userName
                    }
                }
            } else {
                // The as? cast yields null for a missing or differently typed extra, in which case
                // nothing is logged.
                val bankAccountDetails =
                    newRequestIntent.getSerializableExtra("bankAccountDetails") as? DriverBankAccount.BankAccountDetails
                if (bankAccountDetails != null) {
                    Log.d(
                        "NewRequestIntent", "UserBankAccDetails : " + bankAccountDetails.bankName +
                                " " + bankAccountDetails.nickName +
                                " " + bankAccountDetails.maskedNumber +
                                " " + bankAccountDetails.paymentCardId
                    )
                }
            }
        } else {
            Log.d("TagMakePayment", "newRequestIntent is null")
        }

        // Must be assigned before the session reads below, which pass context.
        context = this
        tvBankAndNickName = findViewById(R.id.tvBankAndNickName)
        tvCurrentBalance = findViewById(R.id.tvCurrentBalance)
        tvAmountHint = findViewById(R.id.tvAmountHint)
        paymentAccName = findViewById(R.id.paymentAccName)
        paymentAccAmount = findViewById(R.id.paymentAccAmount)
        makePaymentErrorLayout = findViewById(R.id.makePaymentErrorLayout)
        makePaymentError = findViewById(R.id.makePaymentError)
        paymentAccNameLayout = findViewById(R.id.paymentAccNameLayout)
        paymentAccAmountLayout = findViewById(R.id.paymentAccAmountLayout)
        makePaymentSubmitBtn = findViewById(R.id.makePaymentSubmitBtn)
        backButton = findViewById(R.id.go_back)
        scrollView = findViewById(R.id.svMakePayment)
        topUpContent = findViewById(R.id.cl_top_up_content)
        eSewaTopUpContent = findViewById(R.id.cl__esewa_top_up_content)
        tvTopUpBalance = findViewById(R.id.tv_topup_balance)
        tvContent = findViewById(R.id.tv_content)
        tvNotice = findViewById(R.id.textView146)
        firebaseEventLogger = AnalyticsLogger(this)
        clevertapEventLogger = CleverTapWrapper(this)

        // With the layout hints off, the amount field shows its hint directly on the EditText, and
        // tvAmountHint acts as the currency prefix once text is entered.
        paymentAccNameLayout.isHintEnabled = false
        paymentAccAmountLayout.isHintEnabled = false
        // Submit starts dimmed to 0.6 alpha and disabled; only the amount watcher or
        // checkAmountRange turns it back on.
        makePaymentSubmitBtn.alpha = 0.6f
        makePaymentSubmitBtn.isClickable = false
        makePaymentSubmitBtn.isEnabled = false

        //get driver name
        driverName = SessionCache.getSession("driver_profile_name", this)
        driverId2 = SessionCache.getDriverId(this)
        // Falls back to the stored name only when the intent supplied none.
        if (eSewaUserName.isEmpty()) {
            eSewaUserName = SessionCache.getSession("eSewa_user_name", context)
        }
        currentAmount = SessionCache.getSession("current_amount", context)
        // Display label of id and profile name, e.g. id 42 and name N give "42 - N"; it is written
        // into the name field.
        val driverName_ = "$driverId2 - $driverName"
        // From API 24 the configuration exposes a locale list and its first entry is used; older
        // versions read the single locale field.
        current = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Get current locale
            context.resources.configuration.locales.get(0)
        } else {
            context.resources.configuration.locale
        }

        // In e-Sewa mode back simply closes this screen; otherwise it starts the bank account
        // list.
        backButton.setOnClickListener {
            if (isEsewa) {
                finish()
            } else {
                startActivity(BankAccountsActivity.createIntent(this)) // Go back to the bank account list
            }
        }

        // Must be set before setupAmountWatcher, which builds the hint and the prefix text from
        // it.
        currencyCode = if (isEsewa) {
            SessionCache.getSession("eSewa_currency_code", this)
        } else {
            SessionCache.getSession("casa_currency_code", this)
        }

        setupAmountWatcher()
        setupSubmitButton()

        if (isEsewa) {
            // UI for E-Sewa
            showEsewaContent(driverName_)
        } else {
            // UI for Make Payment
            loadBalance()
            tvBankAndNickName.text =
                "${userBankAccDetails.nickName} (${userBankAccDetails.bankName})"
            paymentAccName.setText(driverName_)
            // Bank bounds come from session strings parsed with toInt.
            minAmount = SessionCache.getSession("casa_min_transaction_amount", this).toInt()
            maxAmount = SessionCache.getSession("casa_max_transaction_amount", this).toInt()
        }
    }

    private fun showLoading() {
        LoadingDialog.showLoading(this, "Loading...")
    }

    /**
     * Also clears weakActivity, so after the first dismissal onUpdate no longer shows its toast
     * and onStateChanged returns at once.
     */
    private fun dismissLoading() {
        LoadingDialog.dismissLoading()
        weakActivity?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        StateNotifier.removeListener(this)
        UpdateNotifier.removeListener(this)
    }

    override fun onStateChanged() {
        val weakActivity = weakActivity?.get() ?: return
    }

    /**
     * Handles the return from the summary screen started under request code 1004; only RESULT_OK
     * with a non-null "message" extra produces the failure toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(
            "CASA_TOP_UP_PAYMENT",
            "onActivityResult $requestCode $resultCode"
        )
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            val message = data!!.getStringExtra("message")
            if (message != null) {
                ToastHelper.show(this, message, "FAILED", 3)
            }
        }
    }

    /**
     * Sets the currency hint and prefix, then installs a watcher that updates the prefix, padding
     * and submit state on every edit.
     */
    private fun setupAmountWatcher() {
        if (isEsewa) {
            paymentAccAmount.hint =
                resources.getString(R.string.payment_amount) + " (" + currencyCode + ")"
            tvAmountHint.text = currencyCode
        } else {
            tvAmountHint.text = currencyCode
            paymentAccAmount.hint =
                resources.getString(R.string.payment_amount) + " (" + currencyCode + ")"
        }

        paymentAccAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                // Empty text hides the prefix, copies the name field's padding back onto the
                // amount field and disables submit.
                if (length == 0) {
                    tvAmountHint.visibility = ConstraintLayout.GONE
                    paymentAccAmount.setPadding(
                            paymentAccName.paddingLeft,
                            paymentAccName.paddingTop,
                            paymentAccName.paddingRight,
                            paymentAccName.paddingBottom
                        )
                    makePaymentSubmitBtn.alpha = 0.6f
                    makePaymentSubmitBtn.isClickable = false
                    makePaymentSubmitBtn.isEnabled = false
                } else {
                    tvAmountHint.visibility = ConstraintLayout.VISIBLE
                        // Left padding grows by the prefix width plus 10 px so digits start after
                        // the currency label, e.g. a 40 px prefix and 16 px base padding give 66
                        // px.
                        val padding = tvAmountHint.width + 10
                        paymentAccAmount.setPadding(
                            padding + paymentAccName.paddingLeft,
                            paymentAccName.paddingTop,
                            paymentAccName.paddingRight,
                            paymentAccName.paddingBottom
                        ) //adjust padding to fit the textview
                        val amountStr = paymentAccAmount.text.toString()
                        // Text such as "." gives null and keeps submit disabled; "12.5" parses to
                        // 12.5 and continues.
                        val amount = amountStr.toDoubleOrNull()
                        if (amount == null) {
                            makePaymentSubmitBtn.alpha = 0.6f
                            makePaymentSubmitBtn.isClickable = false
                            makePaymentSubmitBtn.isEnabled = false
                            return
                        }
                        // In e-Sewa mode any parsed number enables submit without a range check;
                        // bank mode delegates to checkAmountRange, which also shows or hides the
                        // error row.
                        if (isEsewa) {
                            makePaymentSubmitBtn.alpha = 1f
                            makePaymentSubmitBtn.isClickable = true
                            makePaymentSubmitBtn.isEnabled = true
                        } else {
                            checkAmountRange(amount, currencyCode)
                        }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }


    /**
     * For e-Sewa the bounds are reset to 1 and 100000 on every call; e.g. 150000 disables submit
     * and shows the max message ending in "100000", while 0.5 shows the min message ending in "1".
     */
    private fun checkAmountRange(amount: Double, currencyCode: String) {
        if (isEsewa) {    //Fixed max and min values for e-Sewa
            maxAmount = 100000
            minAmount = 1
        }
        if ((amount > maxAmount) || (amount < minAmount)) {
            makePaymentSubmitBtn.alpha = 0.6f
            makePaymentSubmitBtn.isClickable = false
            makePaymentSubmitBtn.isEnabled = false
            makePaymentErrorLayout.visibility = LinearLayout.VISIBLE
            if (amount > maxAmount) {
                val maxAmountErrorMessage =
                    resources.getString(R.string.transaction_max_amount_error) + " " + currencyCode + " " +
                            maxAmount
                // For "ta" and "si" locales transaction_amount_error_last is appended after the
                // number; other languages show the message as built.
                when (current.language) {
                    "ta", "si" -> {
                        makePaymentError.text = maxAmountErrorMessage + " " +
                                resources.getString(R.string.transaction_amount_error_last)
                    }
                    else -> {
                        makePaymentError.text = maxAmountErrorMessage
                    }
                }
            }
            if (amount < minAmount) {
                val minAmountErrorMessage =
                    resources.getString(R.string.transaction_min_amount_error) + " " + currencyCode + " " +
                            minAmount
                when (current.language) {
                    "ta", "si" -> {
                        makePaymentError.text = minAmountErrorMessage + " " +
                                resources.getString(R.string.transaction_amount_error_last)
                    }
                    else -> {
                        makePaymentError.text = minAmountErrorMessage
                    }
                }
            }
        } else {
            // INVISIBLE keeps the error row's space, so the layout does not shift as the amount
            // moves in and out of range.
            makePaymentErrorLayout.visibility = LinearLayout.INVISIBLE
            makePaymentSubmitBtn.alpha = 1f
            makePaymentSubmitBtn.isClickable = true
            makePaymentSubmitBtn.isEnabled = true
        }
    }

    private fun setupSubmitButton() {
        makePaymentSubmitBtn.setOnClickListener { view: View? ->
            val paymentDetails: Payment
            if (isEsewa) {
                paymentDetails = Payment(
                    currencyCode,
                    paymentAccAmount.text.toString().toDouble(),
                    "e-Sewa Acc.",
                    eSewaUserName,
                    "",
                    null,
                    0,
                    false,
                    "1000"
                )
            } else {
                paymentDetails = Payment(
                    currencyCode,
                    paymentAccAmount.text.toString().toDouble(),
                    userBankAccDetails.bankName,
                    userBankAccDetails.nickName,
                    driverName,
                    null,
                    userBankAccDetails.paymentCardId,
                    false,
                    userBankAccDetails.maskedNumber
                )
            }
            ViewUtils.disable(makePaymentSubmitBtn)
            // Both analytics events are sent on each tap, before navigation.
            firebaseEventLogger.logButtonPress("Click_MakePayment_Continue_button")
            clevertapEventLogger.pushEventWithProperties("CASA - Enter Amount",
                hashMapOf("Result" to "Success"))
            Log.d("PAYMENT_DETAILS", "paymentDetails $paymentDetails")
            // The Payment travels under the "paymentDetails" extra; request code 1004 ties the
            // result back to onActivityResult.
            val intent = MakePaymentSummaryActivity.createIntent(this)
            intent.putExtra("paymentDetails", paymentDetails)
            startActivityForResult(intent, 1004)
        }
    }

    /**
     * Fetches the balance and writes it into tvCurrentBalance; callbacks that touch views first
     * check the activity is not destroyed, since a response can arrive after the screen closed.
     */
    private fun loadBalance() {
        FinanceRepository(context)
            .fetchBalance(object : Callback<BalanceResponse> {
            override fun onSuccess(balanceResponse: BalanceResponse) {
                if ((context as Activity).isDestroyed) return
                dismissLoading()
                tvCurrentBalance.text =
                    (resources.getString(R.string.current_balance) + " : " + balanceResponse.currencyCode
                            + " " + balanceResponse.currentBalanceStr)
            }

            override fun onError(message: String) {
                if ((context as Activity).isDestroyed) return
                dismissLoading()
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
                // Shows the loading dialog with no destroyed check; the other callbacks dismiss
                // it.
                showLoading()
            }

            override fun onFinish() {
                if ((context as Activity).isDestroyed) return
                dismissLoading()
            }

            override fun onStart() {
                // Ends the session: disconnects MQTT, clears all session data, opens
                // LaunchActivity and finishes this screen.
                if ((context as Activity).isDestroyed) return
                dismissLoading()
                MqttManager.disconnect(this@MakePaymentActivity)
                SessionCache.clearAll(this@MakePaymentActivity)
                startActivity(LaunchActivity.createIntent(this@MakePaymentActivity))
                finish()
            }

        })
    }

    /**
     * Swaps the generic top-up content for the e-Sewa content and fills the labels from values
     * read in onCreate; the balance line uses a fixed NPR label with currentAmount.
     */
    private fun showEsewaContent(driverName_: String) {
        topUpContent.visibility = ConstraintLayout.GONE
        eSewaTopUpContent.visibility = ConstraintLayout.VISIBLE
        // With isEsewa true this resolves to the balace_top_up string.
        tvTopUpBalance.text =
            (if (isEsewa) getString(R.string.balace_top_up) else getString(R.string.make_payment)).toString()
        paymentAccNameLayout.hint = "1234567 - J. Doe"
        tvCurrentBalance.text = "Current Balance : NPR $currentAmount"
        tvBankAndNickName.text = "$eSewaUserName ${getString(R.string.esewa_brackets)}"
        paymentAccName.setText(driverName_)
    }

    companion object {
        /**
         * Adds no extras, so callers must put the wallet list or bank details on the returned
         * intent themselves.
         */
        fun createIntent(context: Context): Intent = Intent(context, MakePaymentActivity::class.java)
    }

    /**
     * Shows the eSewa failure toast for every update event while weakActivity still holds the
     * activity.
     */
    override fun onUpdate() {
        if (weakActivity?.get() == null) return
        val message = resources.getString(R.string.eSewa_transaction_failed)
        ToastHelper.show(this, message, "FAILED", 3)
    }
}
