/*
 * Collects a four-digit OTP to activate the bank account whose paymentCardId arrives in the
 * intent. The verify button is enabled only while the pin holds exactly four characters. Pressing
 * it sends the driver id, auth token, OTP and card id through CasaRepository.activateAccount. On
 * success the countdown is cancelled and the success screen opens. Coded errors close this screen
 * with result code 1003 or 1002 and a "message" extra, and other errors are shown as alerts. An
 * expired session clears stored state and restarts at LaunchActivity. A countdown read from
 * preferences closes the screen with 1002 when it runs out, and onDestroy cancels it.
 */
package com.melrara.driver.activity.casa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.AppConstants
import app.analytics.CleverTapWrapper
import app.api.CasaRepository
import app.callback.Callback
import config.LoadingDialog
import config.ToastHelper
import app.config.ViewUtils
import app.prefs.SessionCache
import app.tracking.AnalyticsLogger
import com.chaos.view.PinView
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.nepal.R

class LinkBankAccountOtpVerificationActivity : BaseActivity() {
    /**
     * Stays 0 when the intent has no "paymentCardId" extra; it is sent unchanged to
     * activateAccount.
     */
    private var paymentCardId: Int = 0;
    private lateinit var context: Context;
    private lateinit var backButton: ImageView;
    private lateinit var pinView: PinView;
    private lateinit var timerTv: TextView;
    private lateinit var needHelpButton: TextView;
    private lateinit var verifyButton: LinearLayout;
    private lateinit var firebaseEventLogger: AnalyticsLogger;
    private lateinit var clevertapEventLogger: CleverTapWrapper;
    /**
     * Kept so onSuccess and onDestroy can cancel the countdown; null until startOtpTimer runs.
     */
    private var otpTimer: CountDownTimer? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_bank_account_otp_verification)

        intent?.apply {
            paymentCardId = getIntExtra("paymentCardId", 0)
        }

        context = this;
        backButton = findViewById(R.id.go_back)
        pinView = findViewById(R.id.casaOtpPinView)
        timerTv = findViewById(R.id.tv_otpTimer)
        needHelpButton = findViewById(R.id.tv_needHelp)
        verifyButton = findViewById(R.id.lo_verifyButton)

        firebaseEventLogger = AnalyticsLogger(this)
        clevertapEventLogger = CleverTapWrapper(this)

        // The pin starts empty, so the button starts disabled; from here on the TextWatcher
        // toggles it.
        setVerifyButtonDisabled();
        startOtpTimer();


        pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Typing the fourth digit enables the button; deleting back to three disables it
                // again.
                if (s.length == 4) {
                    setVerifyButtonEnabled();
                } else {
                    setVerifyButtonDisabled();
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        verifyButton.setOnClickListener {
            ViewUtils.hideKeyboard(verifyButton)
            firebaseEventLogger.logButtonPress("Click_Verfiy_button")
            verifyOtp(pinView.text.toString().trim())
        }
        backButton.setOnClickListener {
            firebaseEventLogger.logButtonPress("Click_Verifyscreen_back_button")
            AppConstants.addAccountLabel = "Verify OTP back";
            finish();

        }
        needHelpButton.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    LinkBankAccountOtpVerificationHelpActivity::class.java
                )
            )
        }
    }

    private fun setVerifyButtonDisabled() {
        verifyButton.alpha = 0.5f;
        verifyButton.isEnabled = false;
    }

    private fun setVerifyButtonEnabled() {
        verifyButton.alpha = 1f;
        verifyButton.isEnabled = true;
    }

    /**
     * Shows a loading dialog that onSessionExpired, onSuccess, onError and onFinish each dismiss
     * if it is still showing. Each of them first returns if the activity is already destroyed,
     * because the response can arrive after the screen has closed.
     */
    private fun verifyOtp(otp: String) {
        LoadingDialog.showLoading(this, resources.getString(R.string.verifying_account))
        val activity = this;
        CasaRepository(applicationContext).apply {
            activateAccount(object : Callback<String> {
                override fun onSessionExpired() {
                    if ((context as Activity).isDestroyed) return;
                    if (LoadingDialog.isShowing()) LoadingDialog.dismissLoading();
                    // On an expired session it disconnects MQTT, clears the session cache, then
                    // starts LaunchActivity and finishes this screen.
                    MqttManager.disconnect(activity);
                    SessionCache.clearAll(activity)
                    activity.startActivity(LaunchActivity.createIntent(activity));
                    activity.finish()
                }

                override fun onSuccess(responseBody: String) {
                    if ((context as Activity).isDestroyed) return;
                    if (LoadingDialog.isShowing()) LoadingDialog.dismissLoading();
                    val params: HashMap<String, Any> = HashMap()
                    params["Result"] = "Success";
                    clevertapEventLogger.pushEventWithProperties("CASA - Verify OTP", params);

                    val intent = Intent(
                        activity,
                        LinkBankAccountSuccessActivity::class.java
                    )
                    // Cancelling first stops the timer's onFinish from later setting result 1002
                    // and finishing this screen behind the success screen.
                    otpTimer?.cancel()
                    activity.startActivity(intent)
                }

                override fun onError(errorMessage: String) {
                    if ((context as Activity).isDestroyed) return;
                    if (LoadingDialog.isShowing()) LoadingDialog.dismissLoading();
                    handleVerifyResult(errorMessage);
                }

                override fun onComplete() {

                }

                override fun onFinish() {
                    if ((context as Activity).isDestroyed) return;
                    if (LoadingDialog.isShowing()) LoadingDialog.dismissLoading();
                }
            }, SessionCache.getDriverId(activity), SessionCache.getAuthToken(activity), otp, paymentCardId)
        }
    }

    /**
     * For example, "140008::text" splits into ["140008", "text"], giving result 1002 with message
     * "text" and closing the screen. A coded message with any other code is only logged. split
     * cuts at every "::", so only the part between the first and second separators is used as the
     * message.
     */
    private fun handleVerifyResult(errorMessage: String) {
        // Coded errors arrive as "code::message"
        if (errorMessage.contains("::")) {
            val errorMessageSplitArray = errorMessage.split("::");
            Log.d(
                "CASA_ACTIVATE_ACCOUNT",
                "Message ${errorMessageSplitArray[1]} Code${errorMessageSplitArray[0]}"
            )
            if (errorMessageSplitArray[0] == "140007") {
                val params: HashMap<String, Any> = HashMap()
                params["Result"] = "Failed - Incorrect attempts limit reached";
                clevertapEventLogger.pushEventWithProperties("CASA - Verify OTP", params);
                val result = Intent()
                result.putExtra("message",errorMessageSplitArray[1])   // String message to return
                // Codes 140007 and 140008 both close the screen and differ only in result code;
                // only 140009 keeps the screen open and shows an alert.
                setResult(1003, result)
                finish()
            } else if (errorMessageSplitArray[0] == "140008") {
                val result = Intent()
                result.putExtra("message",errorMessageSplitArray[1]) // String message to return
                setResult(1002, result)
                finish()
            } else if (errorMessageSplitArray[0] == "140009") {
                val params: HashMap<String, Any> = HashMap()
                params["Result"] = "Failed - Incorrect OTP";
                clevertapEventLogger.pushEventWithProperties("CASA - Verify OTP", params);
                ToastHelper.showAlert(this, errorMessageSplitArray[1],"FAILED", 3);
            }
        } else {
            ToastHelper.showAlert(this, errorMessage,"FAILED", 3);
        }

    }

    /**
     * The preference holds whole minutes as a string. For example, "2" gives 2 * 60000 = 120000
     * ms; the product is taken in Int before the widening to Long.
     */
    private fun startOtpTimer() {
        val otpTimeOut: String = SessionCache.getStringPref("casa_otp_time_out", this);
        val millisInFuture = (otpTimeOut.toInt() * 60000).toLong()

        otpTimer = OtpCountDownTimer(
            millisInFuture,
            this
        ).start()
    }

    /**
     * Fires onTick every 1000 ms. It is a nested, not inner, class, so it takes the activity
     * explicitly, and it can still reach the private timerTv because it is declared inside the
     * activity.
     */
    class OtpCountDownTimer(
        millisInFuture: Long,
        private val activity: LinkBankAccountOtpVerificationActivity
    ) : CountDownTimer(millisInFuture, 1000L) {

        /**
         * Running out ends the screen the same way as code 140008: result 1002, with the message
         * taken from a string resource.
         */
        override fun onFinish() {
            Log.d("OTP_TIMEOUT", "Time ")
            val result = Intent()
            result.putExtra("message",activity.resources.getString(R.string.link_bank_acc_otp_attempts_exceed_error))   // String message to return
            activity.setResult(1002, result)
            activity.finish()
        }

        override fun onTick(millisUntilFinished: Long) {
            // For 95000 ms left: 95 s gives 1 minute and 35 seconds, displayed as "01:35".
            val minutes = (millisUntilFinished / 1000) / 60
            val seconds = (millisUntilFinished / 1000) % 60
            activity.timerTv.text = String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Cancelled before super so no tick or onFinish runs against a destroyed activity.
     */
    override fun onDestroy() {
        otpTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * The intent carries no "paymentCardId" extra, so the screen uses 0 unless the caller adds
         * one.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, LinkBankAccountOtpVerificationActivity::class.java)
    }

}
