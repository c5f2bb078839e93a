/*
 * Lets the user change the nickname of a linked bank account. onCreate reads the card id, account
 * number, bank name and nickname from the launching intent, fills the form with them, and wires
 * the back, terms and submit controls. A submit with a non-empty nickname reaches renameAccount,
 * which shows a loading dialog and hands a callback, the cached driver id and auth token, the card
 * id and the new name to CasaRepository. The callback dismisses the dialog, logs a CleverTap event
 * and then either opens the bank account list, shows the error, or clears the session and returns
 * to the launch screen.
 */
package com.melrara.driver.activity.casa

import app.analytics.CleverTapWrapper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.api.CasaRepository
import app.callback.Callback
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.nepal.R
import app.prefs.SessionCache
import config.LoadingDialog
import config.ToastHelper
import app.config.ViewUtils

/**
 * Activity to rename a bank account
 *
 */

class BankAccountRenameActivity : BaseActivity() {

    /**
     * The intent carries no extras, so the caller must add paymentCardId, accountNo, bankName and
     * nickName itself under exactly those keys.
     */
    companion object Navigator {
        fun createIntent(context: Context): Intent {
            return Intent(context, BankAccountRenameActivity::class.java)
        }
    }

    /**
     * paymentCardId identifies the account that renameBankAccount changes, and it stays 0 when the
     * intent lacks the extra.
     */
    private var paymentCardId = 0
    private var accountNo = ""
    private var bankName = ""
    private var nickName = ""

    private lateinit var banksDropdown: AutoCompleteTextView
    private lateinit var accountNoInput: TextInputEditText
    private lateinit var uniqueRefInput: TextInputEditText

    private lateinit var banksDropdownLayout: TextInputLayout
    private lateinit var accountNoLayout: TextInputLayout
    private lateinit var uniqueRefLayout: TextInputLayout

    private lateinit var termsText: TextView
    private lateinit var submitButton: CardView
    private lateinit var backButton: ImageView

    private lateinit var clevertapEventLogger: CleverTapWrapper
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_account_rename)

        // receives intent
        val intent = intent
        if (intent != null) {
            // The keys read here must match the ones the caller put on the intent; any mismatch
            // leaves the default value in place.
            paymentCardId = intent.getIntExtra("paymentCardId", 0)
            accountNo = intent.getStringExtra("accountNo").toString()
            bankName = intent.getStringExtra("bankName").toString()
            nickName = intent.getStringExtra("nickName").toString()
        }

        // The activity keeps itself in context so that the repository callbacks can cast it back
        // to Activity and check isDestroyed.
        context = this

        banksDropdown = findViewById(R.id.renameAccBanksDropdown)
        accountNoInput = findViewById(R.id.renameAccAccountNo)
        uniqueRefInput = findViewById(R.id.renameAccUniqueRef)

        banksDropdownLayout = findViewById(R.id.renameAccBanksDropdownLayout)
        accountNoLayout = findViewById(R.id.renameAccAccountNoLayout)
        uniqueRefLayout = findViewById(R.id.renameAccUniqueRefLayout)

        termsText = findViewById(R.id.terms_tv)
        submitButton = findViewById(R.id.renameBankAccSubmitBtn)
        backButton = findViewById(R.id.go_back)

        /** CleverTap Event Tracker */
        clevertapEventLogger = CleverTapWrapper(this)

        // The bank and account number fields are only prefilled for display, with no keyboard on
        // focus for the dropdown; only uniqueRefInput's text is ever sent.
        banksDropdown.setShowSoftInputOnFocus(false)
        banksDropdownLayout.isHintEnabled = false
        accountNoLayout.isHintEnabled = false
        uniqueRefLayout.isHintEnabled = false

        banksDropdown.setText(bankName)
        accountNoInput.setText(accountNo)
        uniqueRefInput.setText(nickName)

        backButton.setOnClickListener {
            onBackClicked(this, it)
        }

        termsText.setOnClickListener {
            onTermsClicked(this, it)
        }

        submitButton.setOnClickListener {
            onSubmitClicked(this, it)
        }
    }

    /** On back btn clicked listener */
    private fun onBackClicked(activity: BankAccountRenameActivity, v: View?) {
        // Back starts a new BankAccountsActivity instead of finishing this one, so this screen
        // stays on the back stack.
        activity.startActivity(BankAccountsActivity.createIntent(activity))
    }

    /** On terms clicked listener */
    private fun onTermsClicked(activity: BankAccountRenameActivity, v: View?) {
        startActivity(Intent(activity, LinkBankAccountTermsAndConditionsActivity::class.java))
    }

    /** On submit clicked listener */
    private fun onSubmitClicked(activity: BankAccountRenameActivity, v: View?) {
        ViewUtils.disableView(submitButton)

        // Only a completely empty field is rejected; a name of spaces alone passes on to
        // renameAccount unchanged.
        if (uniqueRefInput.text.toString().isEmpty()) {
            ToastHelper
                .showAlert(
                    activity, resources.getString(R.string.rename_acc_ref_name_error),
                    "FAILED", 3
                )
        } else {
            renameAccount(uniqueRefInput.text.toString())
        }

    }


    /** Re-name account */
    private fun renameAccount(refName: String) {
        // The dialog opens before the request goes out, and every handler except onComplete
        // dismisses it if it is still showing.
        LoadingDialog.show(this, "Loading...")
        val repository = CasaRepository(this.applicationContext)
        val clients: Callback<String> =
            object : Callback<String> {
                override fun onSessionExpired() {
                    // A response can arrive after the activity is destroyed, so each handler
                    // returns at once in that case and never touches the dialog or starts an
                    // activity.
                    if ((context as Activity).isDestroyed) {
                        return
                    }
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss()
                    }

                    // The handler disconnects MQTT first, clears the cached session next, and then
                    // opens the launch screen; finish removes this screen so Back cannot return to
                    // it without a session.
                    MqttManager.disconnect(this@BankAccountRenameActivity)
                    SessionCache.clearAll(this@BankAccountRenameActivity)
                    startActivity(LaunchActivity.createIntent(this@BankAccountRenameActivity))
                    finish()
                }

                override fun onComplete() {

                }

                override fun onSuccess(message: String) {
                    if ((context as Activity).isDestroyed) {
                        return
                    }
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss()
                    }

                    // Success and failure push the same event name and differ only in the Result
                    // property, "Success" here and "Failed" in onError.
                    val hash: HashMap<String, Any> = HashMap()
                    hash["Result"] = "Success"

                    clevertapEventLogger.pushEventWithProperties(
                        "CASA - Rename Account",
                        hash
                    )

                    // The "from" extra tells BankAccountsActivity that it was opened after a
                    // rename; this activity is not finished afterwards.
                    val intent = BankAccountsActivity.createIntent(this@BankAccountRenameActivity)
                    intent.putExtra("from", "BankAccountRenameActivity")
                    startActivity(intent)
                }

                override fun onFinish() {
                    if ((context as Activity).isDestroyed) {
                        return
                    }
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss()
                    }
                }

                override fun onError(message: String) {
                    if ((context as Activity).isDestroyed) {
                        return
                    }
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss()
                    }

                    // analytics code
                    val hash: HashMap<String, Any> = HashMap()
                    hash["Result"] = "Failed"

                    clevertapEventLogger.pushEventWithProperties(
                        "CASA - Rename Account",
                        hash
                    )

                    // The error text comes from the repository as it stands, shown with the same
                    // "FAILED" title and duration as the empty-name alert.
                    ToastHelper.showAlert(
                        this@BankAccountRenameActivity,
                        message,
                        "FAILED",
                        3
                    )
                }
            }

        // The driver id and auth token are read from SessionCache each time a request is made, so
        // a session cleared elsewhere takes effect on the next submit.
        val driverId =
            SessionCache.getDriverId(this)

        val accessToken =
            SessionCache.getAuthToken(this)

        repository.renameBankAccount(
            clients,
            driverId,
            accessToken,
            paymentCardId,
            refName
        )
    }

}
