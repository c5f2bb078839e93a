/*
 * Shows a payment or wallet top-up summary for a Payment passed in the launching intent, sends the
 * payment when the driver confirms, and redraws the same screen as success or failure. onCreate
 * reads the extra, binds the views and draws the START state. After that, the submit button's
 * current label decides what a tap does: submit, retry, or leave for another screen. The topUp
 * flag sends the request to either the eSewa wallet repository or the CASA repository, and each
 * answers through a Callback. Those handlers dismiss the shared LoadingDialog and ignore results
 * once the activity is destroyed; a failed CASA call is parsed in showPaymentError.
 */
package com.melrara.driver.activity.casa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity
import com.melrara.driver.repository.api.request.e_sewa.top_up.TopUpReq
import com.melrara.driver.repository.api.response.e_sewa.top_up.TopUpRes
import com.melrara.driver.repository.model.casa.Payment
import com.melrara.driver.nepal.R
import com.melrara.driver.config.mqtt.MqttManager

import app.analytics.CleverTapWrapper
import app.tracking.AnalyticsLogger
import app.api.CasaRepository
import app.esewa.ESewaWalletRepository
import app.callback.Callback
import config.LoadingDialog
import config.ToastHelper
import app.config.ViewUtils
import app.prefs.SessionCache
import app.events.UpdateNotifier

import org.json.JSONArray
import java.util.Locale

class MakePaymentSummaryActivity : BaseActivity() {

    /**
     * Chooses the eSewa top-up path over the CASA payment path for the summary title, the close
     * target, the payment id row and submitPayment; onCreate sets it to true before anything reads
     * it.
     */
    private var topUp = false

    /**
     * Read from the "paymentDetails" intent extra in onCreate; it must be set before
     * renderPaymentStatus or submitPayment runs, or the lateinit access throws.
     */
    private lateinit var paymentDetails: Payment
    /**
     * Holds this activity so the callbacks can cast it back to Activity for the isDestroyed check.
     */
    private lateinit var context: Context

    private lateinit var tvPaymentSummaryTitle: TextView
    private lateinit var tvAmount: TextView
    private lateinit var tvAmountInDecimal: TextView
    private lateinit var tvPaymentId: TextView
    private lateinit var tvBankNickName: TextView

    private lateinit var paymentIdLayout: LinearLayout
    private lateinit var ivPaymentStatusImageView: ImageView
    private lateinit var textMakePaymentSummarySubmitBtn: TextView
    private lateinit var makePaymentSummarySubmitBtn: CardView
    private lateinit var makePaymentSummarySubmitBtnBackground: LinearLayout
    private lateinit var mTitleView: TextView
    private lateinit var backButton: ImageView

    private lateinit var clevertapEventLogger: CleverTapWrapper
    private lateinit var firebaseEventLogger: AnalyticsLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_payment_summary)

        topUp = true

        if (intent != null) {
            // A missing extra gives null, and the cast to the non-null Payment type then throws,
            // so every launcher must put a Payment under "paymentDetails".
            paymentDetails = intent.getSerializableExtra("paymentDetails") as Payment
            Log.d("NewRequestIntent", "PaymentDetails : " + paymentDetails.amount + " " + paymentDetails.nickName + " " + paymentDetails.maskedNumber + " " + paymentDetails.paymentCardId + " ")
        }

        context = this@MakePaymentSummaryActivity

        tvPaymentSummaryTitle = findViewById(R.id.tvPaymentSummaryTitle)
        tvAmount = findViewById(R.id.tvAmount)
        tvAmountInDecimal = findViewById(R.id.tvAmountInDecimal)
        tvPaymentId = findViewById(R.id.tvPaymentId)
        tvBankNickName = findViewById(R.id.tvBankNickName)
        paymentIdLayout = findViewById(R.id.paymentIdLayout)
        ivPaymentStatusImageView = findViewById(R.id.ivPaymentStatusImageView)
        backButton = findViewById(R.id.go_back)
        makePaymentSummarySubmitBtn = findViewById(R.id.makePaymentSummarySubmitBtn)
        makePaymentSummarySubmitBtnBackground = findViewById(R.id.makePaymentSummarySubmitBtnBackground)
        textMakePaymentSummarySubmitBtn = findViewById(R.id.textmakePaymentSummarySubmitBtn)
        mTitleView = findViewById(R.id.tv_main_title)

        firebaseEventLogger = AnalyticsLogger(this)
        clevertapEventLogger = CleverTapWrapper(this)

        // Must come after all the findViewById calls above, since it writes to those views.
        renderPaymentStatus(paymentDetails, "START")

        makePaymentSummarySubmitBtn.setOnClickListener { onSubmitClicked(it) }

        backButton.setOnClickListener { onBackClicked(it) }
    }

    private fun onSubmitClicked(view: View) {

        // Runs before any branching, so both the close path and the submit path are covered.
        ViewUtils.preventDoubleClick(makePaymentSummarySubmitBtn)

        firebaseEventLogger.logButtonPress("Click_MakePayment_Pay_button")

        // The button label acts as the screen state; this comparison only matches because
        // renderPaymentStatus sets exactly the close string resource in the SUCCESS state.
        if (textMakePaymentSummarySubmitBtn.text == resources.getString(R.string.close)) {
            if (topUp) {
                firebaseEventLogger.logButtonPress("Click_PaymentSuccessful_Close")
                startActivity(Intent(this@MakePaymentSummaryActivity, FinanceSummaryActivity::class.java))
            } else {
                firebaseEventLogger.logButtonPress("Click_PaymentSuccessful_Close")
                startActivity(BankAccountsActivity.createIntent(this@MakePaymentSummaryActivity))
            }
        } else {
            submitPayment()
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Always fills the amount and nickname, then draws either the pending START state or the
     * SUCCESS state; any other status string changes only those fields.
     */
    private fun renderPaymentStatus(paymentDetails: Payment, status: String) {
        // Locale.US forces a dot as the decimal separator, so the split yields two parts. For
        // example, 1250.5 formats to "1250.50", giving "1250" for tvAmount and ".50" plus a space
        // and the currency code for tvAmountInDecimal.
        val amountParts = String.format(Locale.US, "%.2f", paymentDetails.amount).split(".")
        tvAmount.text = amountParts[0]
        tvAmountInDecimal.text = ".${amountParts[1]} ${paymentDetails.currencyCode}"
        tvBankNickName.text = "${paymentDetails.nickName} ${getString(R.string.esewa_brackets)}"

        if (status == "START") {
            tvPaymentSummaryTitle.text =
                if (topUp) resources.getString(R.string.you_are_about_to_topup)
                else resources.getString(R.string.you_are_about_to_pay)

            // This label is neither the close nor the retry string, so a tap in this state reaches
            // submitPayment as a first attempt. This String.format uses the default locale, unlike
            // the split above.
            textMakePaymentSummarySubmitBtn.text = "${
                resources.getString(
                    R.string.pay,
                )
            } ${paymentDetails.currencyCode} ${String.format("%.2f", paymentDetails.amount)}"
            ivPaymentStatusImageView.setImageResource(R.drawable.ic_rounded_alert)
            makePaymentSummarySubmitBtnBackground.setBackgroundColor(
                ContextCompat.getColor(
                    this@MakePaymentSummaryActivity, R.color.yellow_toolbar,
                ),
            )
            textMakePaymentSummarySubmitBtn.setTextColor(
                ContextCompat.getColor(
                    this@MakePaymentSummaryActivity, R.color.grey_10,
                ),
            )
        } else if (status == "SUCCESS") {
            tvPaymentSummaryTitle.text = resources.getString(R.string.you_paid)
            ivPaymentStatusImageView.setImageResource(R.drawable.ic_check_circle_outlined)
            // The payment id row is shown only on the CASA path, though refId is written to it
            // either way.
            paymentIdLayout.visibility = if (topUp) View.GONE else View.VISIBLE
            tvPaymentId.text = paymentDetails.refId
            makePaymentSummarySubmitBtnBackground.setBackgroundResource(R.drawable.bordered_grey_background)
            textMakePaymentSummarySubmitBtn.text = resources.getString(R.string.close)
            textMakePaymentSummarySubmitBtn.setTextColor(
                ContextCompat.getColor(
                    this@MakePaymentSummaryActivity,
                    R.color.chat_tag_text_grey,
                ),
            )
        }
    }

    /**
     * Reads the driver id and token from SessionCache, shows the loading dialog and logs the
     * attempt with a Retry property, then sends either the eSewa top-up or the CASA payment. The
     * dialog is closed by whichever callback handler runs.
     */
    private fun submitPayment() {
        val driverId = SessionCache.getDriverId(this@MakePaymentSummaryActivity)
        val authToken = SessionCache.getSecurityToken(this@MakePaymentSummaryActivity)
        // A retry is recognised only by the label that showPaymentError sets, so it is true only
        // after a failure reported on this screen.
        val retry = textMakePaymentSummarySubmitBtn.text == resources.getString(R.string.srr_retry)

        if (retry) {
            firebaseEventLogger.logButtonPress("Click_PaymentUnsuccessful_Retry")
        }

        val map: HashMap<String, Any> = HashMap()
        map["Retry"] = if (retry) "Yes" else "No"
        LoadingDialog.show(this@MakePaymentSummaryActivity, getString(R.string.processing_payment))

        if (topUp) {
            clevertapEventLogger.pushEventWithProperties("ESEWA - Confirm Payment", map)
            // The wallet id is stored as a string in the session; toInt throws
            // NumberFormatException if it is not numeric, and this happens after the loading
            // dialog is already shown.
            val walletId: Int = SessionCache.getSession("eSewa_wallet_id", context).toInt()
            val currencyCode = SessionCache.getSession("eSewa_currency_code", context)
            val topUpReq = TopUpReq(paymentDetails.amount, walletId, currencyCode)

            val repository = ESewaWalletRepository(context)
            repository.topUp(object : Callback<TopUpRes> {
                    override fun onSuccess(data: TopUpRes?) {
                        // Callbacks can arrive after the user has left; returning early avoids
                        // touching the views or the dialog of a destroyed activity.
                        if ((context as Activity).isDestroyed) return
                        if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                        val map: HashMap<String, Any> = HashMap()
                        map["Result"] = "Success"
                        clevertapEventLogger.pushEventWithProperties("ESEWA - Confirm Payment", map)
                        // Renders from the original paymentDetails, because the TopUpRes body is
                        // not read here.
                        renderPaymentStatus(paymentDetails, "SUCCESS")
                        ToastHelper.instance.showAlert(this@MakePaymentSummaryActivity, resources.getString(R.string.payment_successful_esewa), "SUCCESS", 3)
                    }

                    // eSewa failures get no retry state: listeners are notified and the screen
                    // closes.
                    override fun onError(message: String) {
                        if ((context as Activity).isDestroyed) return
                        if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                        UpdateNotifier.notifyListeners()
                        finish()
                    }

                    // Disconnects MQTT and clears the cached session before starting
                    // LaunchActivity, then closes this screen.
                    override fun onSessionExpired() {
                        if ((context as Activity).isDestroyed) return
                        if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                        MqttManager.disconnect(this@MakePaymentSummaryActivity)
                        SessionCache.clearAll(this@MakePaymentSummaryActivity)
                        startActivity(LaunchActivity.createIntent(this@MakePaymentSummaryActivity))
                        finish()
                    }

                    override fun onComplete() {}

                    // Dismisses the dialog as a fallback, guarded by isShowing like the other
                    // handlers.
                    override fun onFinish() {
                        if ((context as Activity).isDestroyed) return
                        if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    }
                }, driverId.toInt(), authToken, topUpReq)
        } else {
            clevertapEventLogger.pushEventWithProperties("CASA - Confirm Payment", map)

            // Builds a fresh request from the summary fields, passing null in the sixth position
            // and the retry flag so a resend is marked as one.
            val paymentFinal = Payment(
                paymentDetails.currencyCode,
                paymentDetails.amount,
                paymentDetails.bankName,
                paymentDetails.nickName,
                paymentDetails.name,
                null,
                paymentDetails.paymentCardId,
                retry,
                paymentDetails.maskedNumber,
            )

            Log.d("CASA_TOP_UP_PAYMENT", "Payment Details Request $paymentFinal")
            val casaRepository = CasaRepository(applicationContext)
            casaRepository.topUpPayment(object : Callback<Payment> {
                override fun onSuccess(payment: Payment) {
                    if ((context as Activity).isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    val map: HashMap<String, Any> = HashMap()
                    map["Result"] = "Success"
                    clevertapEventLogger.pushEventWithProperties("CASA - Confirm Payment", map)
                    // Unlike the eSewa path, this renders from the returned Payment, so
                    // tvPaymentId shows the refId that came back.
                    renderPaymentStatus(payment, "SUCCESS")
                    ToastHelper.instance.showAlert(this@MakePaymentSummaryActivity, resources.getString(R.string.payment_successful), "SUCCESS", 3)
                }

                override fun onError(message: String) {
                    if ((context as Activity).isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    // Keeps the screen open with the retry label, so the next tap resubmits with
                    // the retry flag set.
                    showPaymentError(message)
                }

                override fun onSessionExpired() {
                    if ((context as Activity).isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    MqttManager.disconnect(this@MakePaymentSummaryActivity)
                    SessionCache.clearAll(this@MakePaymentSummaryActivity)
                    startActivity(LaunchActivity.createIntent(this@MakePaymentSummaryActivity))
                    finish()
                }

                override fun onComplete() {}

                override fun onFinish() {
                    if ((context as Activity).isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                }

            }, driverId, authToken, paymentFinal)
        }
    }

    /**
     * Switches the button to the retry label and colours, then reports the error. Messages shaped
     * as code::text are split, the code is mapped to a fin_code for analytics, and one code closes
     * the activity with a result instead of showing a toast.
     */
    private fun showPaymentError(error: String) {
        textMakePaymentSummarySubmitBtn.text = resources.getString(R.string.srr_retry)
        makePaymentSummarySubmitBtnBackground.setBackgroundColor(
            ContextCompat.getColor(
                this@MakePaymentSummaryActivity,
                R.color.chat_tag_text_grey,
            ),
        )
        textMakePaymentSummarySubmitBtn.setTextColor(
            ContextCompat.getColor(
                this@MakePaymentSummaryActivity,
                R.color.white,
            ),
        )
        // Coded errors arrive as "code::message"
        if (error.contains("::")) {
            // Only the first two parts are used, so "140012::Limit::x" shows just "Limit". A
            // message ending in "::" still yields two parts, the second one empty.
            val errorWithCode = error.split("::")
            Log.d("CASA_TOP_UP_PAYMENT", "Message ${errorWithCode[1]} Code ${errorWithCode[0]}")
            var finalCode = ""

            try {
                // Expects a JSON array of objects with error_code and fin_code. Every entry is
                // checked, so the last match wins. A parse error or missing key stops the loop,
                // and finalCode keeps whatever was found so far, possibly empty.
                val casaCodes = SessionCache.getSession("casa_topup_related_error_codes", this@MakePaymentSummaryActivity)
                val topUpErrorCodeListJson = JSONArray(casaCodes)
                for (i in 0 until topUpErrorCodeListJson.length()) {
                    val errorCode: Int = topUpErrorCodeListJson.getJSONObject(i).getInt("error_code")
                    if (errorWithCode[0] == errorCode.toString()) {
                        finalCode = topUpErrorCodeListJson.getJSONObject(i).getString("fin_code")
                    }
                }
            } catch (e: Exception) {
                Log.d("CASA_TOP_UP_PAYMENT", "HandleErrors Error $e")
                e.printStackTrace()
            }

            val map: HashMap<String, Any> = HashMap()
            // An unmatched code is logged as "Failed - " with nothing after the dash.
            map["Result"] = "Failed - $finalCode"
            clevertapEventLogger.pushEventWithProperties("CASA - Confirm Payment", map)

            // For this code, the text part goes back to the caller as the "message" extra with
            // RESULT_OK, and the screen closes without a toast.
            if (errorWithCode[0] == "140012") {
                val result = Intent()
                result.putExtra("message", errorWithCode[1])
                setResult(Activity.RESULT_OK, result)
                finish()
            } else {
                ToastHelper.instance.showAlert(this@MakePaymentSummaryActivity, errorWithCode[1], "FAILED", 3)
            }
        } else {
            // Errors without a code are shown whole.
            ToastHelper.instance.showAlert(this@MakePaymentSummaryActivity, error, "FAILED", 3)
        }
    }

    companion object {
        /**
         * Create and return an [Intent] to launch [MakePaymentSummaryActivity].
         *
         * @param context Context from which the intent is created
         */
        fun createIntent(context: Context): Intent {
            // Carries no extras, so the caller must add the "paymentDetails" Payment before
            // starting the activity, or onCreate throws.
            return Intent(context, MakePaymentSummaryActivity::class.java)
        }
    }
}
