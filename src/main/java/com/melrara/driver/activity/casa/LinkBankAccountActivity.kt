/*
 * Collects a user's bank account details, checks them and submits them to link the account, then
 * hands off to OTP verification. onCreate binds the views, requests the bank list from the server,
 * reads the account and identification type lists from SessionCache, and wires listeners that keep
 * the submit button enabled only while isFormComplete holds. On submit, validated input goes
 * straight to linkAccount when the cached consent flag is "true". Otherwise a chain runs
 * requestChallenge, createIdentity, signDigitalMandate and submitSignedMandate, and that last step
 * sets the flag and then calls linkAccount. The selected ids, bankName, lcTrustedSdk and the
 * submit button's own label (which marks a retry) are state shared across these steps, and
 * AppConstants.CASA_LINK_ACCOUNT_STATUS carries the journey path into later analytics events.
 */
package com.melrara.driver.activity.casa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.activity.LaunchActivity
import com.melrara.driver.config.mqtt.MqttManager
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.model.casa.BankAccount
import app.api.CasaRepository
import app.callback.Callback
import app.analytics.AppConstants
import app.analytics.CleverTapWrapper
import config.LoadingDialog
import config.ToastHelper
import app.config.ViewUtils
import app.identity.IdentityManager
import app.payments.IdentityChallenge
import app.payments.LogConsent
import app.payments.SelectedBank
import app.prefs.SessionCache
import app.tracking.AnalyticsLogger
import app.callback.IdentityResultCallback
import app.callback.SignResultCallback
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern
import org.json.JSONArray

/**
 * Every server callback here first returns if the activity is destroyed, so no dialog or
 * navigation work runs on a dead screen. That check casts context to Activity, and context is
 * assigned in bindViews, so bindViews must run before any request is made.
 */
class LinkBankAccountActivity : BaseActivity() {
    /**
     * These hold the ids of the current selections, copied from the chosen
     * SelectedBank.paymentCardId, and stay 0 until the user picks an item. An identificationTypeId
     * of 1 is the only value that turns on the isValidNic check in validateInputs.
     */
    private var identificationTypeId = 0
    private var accountTypeId = 0
    private var bankId = 0

    private lateinit var banksDropdown: AutoCompleteTextView
    private lateinit var accountTypeDropdown: AutoCompleteTextView
    private lateinit var identificationTypesDropdown: AutoCompleteTextView
    private lateinit var accountNoInput: TextInputEditText
    private lateinit var holderNameInput: TextInputEditText
    private lateinit var identificationInput: TextInputEditText
    private lateinit var uniqueRefInput: TextInputEditText
    private lateinit var emailInput: TextInputEditText
    private lateinit var banksDropdownLayout: TextInputLayout
    private lateinit var accountNoLayout: TextInputLayout
    private lateinit var holderNameLayout: TextInputLayout
    private lateinit var accountTypeDropdownLayout: TextInputLayout
    private lateinit var identificationTypesDropdownLayout: TextInputLayout
    private lateinit var identificationLayout: TextInputLayout
    private lateinit var uniqueRefLayout: TextInputLayout
    private lateinit var emailLayout: TextInputLayout
    private lateinit var termsCheckBox: CheckBox
    private lateinit var submitButton: CardView
    private lateinit var backButton: ImageView
    private lateinit var submitButtonText: TextView
    private lateinit var submitButtonBackground: LinearLayout
    private lateinit var termsText: TextView

    /**
     * Both lists are filled from the cached JSON in loadDropdownLists; entries are appended, never
     * cleared.
     */
    private var accountTypeList = ArrayList<SelectedBank>()
    private var identificationTypeList = ArrayList<SelectedBank>()
    /**
     * Set from the chosen bank's region, not its name, and sent as the bank field of BankAccount.
     */
    private var bankName = ""

    private lateinit var accountTypeAdapter: ArrayAdapter<SelectedBank>
    private lateinit var identificationTypeAdapter: ArrayAdapter<SelectedBank>
    private lateinit var banksAdapter: ArrayAdapter<SelectedBank>
    private lateinit var firebaseEventLogger: AnalyticsLogger
    private lateinit var clevertapEventLogger: CleverTapWrapper
    private lateinit var context: Context
    /**
     * A new IdentityManager is assigned each time initLcSdk runs, in requestChallenge and in
     * linkAccount. The identity, signing and consent steps use the instance that requestChallenge
     * created.
     */
    private lateinit var lcTrustedSdk: IdentityManager

    companion object {
        /**
         * linkAccount's error handler also uses this to reopen the screen with a message extra.
         */
        fun createIntent(context: Context) = Intent(context, LinkBankAccountActivity::class.java)
    }

    // CHALLENGE WITH CALLBACK
    private fun requestChallenge() {
        // The loader shown here stays up while the server call runs; the error, finish and
        // session-expiry callbacks dismiss it if it is still showing.
        LoadingDialog.show(this, "Loading...")
        // initLcSdk must run before appInfo is read, and the instance it creates is the one
        // createIdentity and signDigitalMandate use later.
        initLcSdk()
        val deviceID = lcTrustedSdk.appInfo
        // A blank email is sent as an empty string, otherwise as the trimmed text. accNameWithBank
        // is always 1 in this request.
        val email = if(!emailInput.text.toString().isBlank()) emailInput.text.toString().trim() else ""
        val identificationNumber = identificationInput.text.toString().trim()
        val identificationTypeId = identificationTypeId
        val customerName = holderNameInput.text.toString().trim()
        val accNameWithBank = 1

        val identityChallenge = IdentityChallenge(
            deviceID,
            identificationNumber,
            identificationTypeId,
            customerName,
            email,
            accNameWithBank
        )

        val activity = this
        // On success the returned challenge string is handed to createIdentity. On session expiry
        // the handler disconnects MqttManager, clears SessionCache, starts LaunchActivity and
        // finishes; every request in this class handles expiry the same way.
        val casaRepository = CasaRepository(applicationContext)
        casaRepository.createChallenge(object : Callback<String> {
            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed) {
                    return
                }
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss()
                }
                MqttManager.disconnect(activity)
                SessionCache.clearAll(activity)
                startActivity(LaunchActivity.createIntent(activity))
                finish()
            }

            override fun onSuccess(res: String) {
                if ((context as Activity).isDestroyed) {
                    return
                }
                val challenge = res
                createIdentity(challenge)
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
                ToastHelper.show(activity, message, "FAILED", 3)
            }

            override fun onComplete() {}
        }, SessionCache.getDriverId(activity), SessionCache.getAuthToken(activity), identityChallenge)
    }


    // IDENTITY WITH CALLBACK
    private fun createIdentity(challenge: String) {
        // Runs the IdentityManager flow for the server challenge, and only its success continues
        // the chain to signDigitalMandate. On error the loader is closed and a generic error toast
        // is posted through runOnUiThread. The consent flag stays unchanged, so the next submit
        // starts again from requestChallenge.
        lcTrustedSdk.startIdentityFlow(challenge  ,
            object : IdentityResultCallback{
                override fun onError(errorCode: Int, errorMessage: String) {
                    Log.e("createIdentity", "Error: $errorMessage $errorCode")
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss()
                    }
                    runOnUiThread {
                        showCommonError()
                    }
                }

                override fun onSuccess() {
                    Log.d("createIdentity", "Success")
                    signDigitalMandate()
                }
            })
    }

    /**
     * The bank list request starts first and completes asynchronously, so the two cached lists
     * below are parsed and shown while that request is still in flight.
     */
    private fun loadDropdownLists() {
        fetchBankList()

        try {
            val accountTypeListData = SessionCache.getString("casa_supported_account_type_list", this)
            val identificationTypeListData = SessionCache.getString("casa_supported_identification_type_list", this)
            // Each array element needs an integer id and a string account_type or
            // identification_type. Example: [{"id":2,"account_type":"Savings"}] yields one item
            // with paymentCardId 2 and name Savings. Any parse exception jumps to the catch, which
            // only logs it.
            val jsonAccountTypeArray = JSONArray(accountTypeListData)
            val jsonIdentificationTypeArray = JSONArray(identificationTypeListData)

            for (i in 0..<jsonAccountTypeArray.length()) {
                val bankDetails = SelectedBank()
                bankDetails.paymentCardId = jsonAccountTypeArray.getJSONObject(i).getInt("id")
                bankDetails.name = jsonAccountTypeArray.getJSONObject(i).getString("account_type")
                accountTypeList.add(bankDetails)
            }

            for (i in 0..<jsonIdentificationTypeArray.length()) {
                val bankDetails = SelectedBank()
                bankDetails.paymentCardId = jsonIdentificationTypeArray.getJSONObject(i).getInt("id")
                bankDetails.name = jsonIdentificationTypeArray.getJSONObject(i).getString("identification_type")
                identificationTypeList.add(bankDetails)
            }

            // The adapters are created only after both lists have parsed. The two type dropdowns
            // therefore get their lists together or not at all.
            accountTypeAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, accountTypeList)
            identificationTypeAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, identificationTypeList)

            accountTypeDropdown.setAdapter(accountTypeAdapter)
            identificationTypesDropdown.setAdapter(identificationTypeAdapter)
        }
        catch (e: java.lang.Exception) {
            Log.d("CASA_GET_BANKS", "getBankDetailsDropdownListsData Error $e")
            e.printStackTrace()
        }
    }

    /**
     * Shows its own loader. On success, setBanksList installs the bank dropdown's adapter and
     * click listener, so a bank cannot be chosen until this response arrives. On error, a toast
     * shows the server message.
     */
    private fun fetchBankList() {
        LoadingDialog.show(this, "Loading...")
        val activity = this
        val casaRepository = CasaRepository(applicationContext)
        casaRepository.getBankList(object : Callback<ArrayList<SelectedBank>> {
            override fun onSessionExpired() {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                MqttManager.disconnect(activity)
                SessionCache.clearAll(activity)
                startActivity(LaunchActivity.createIntent(activity))
                finish()
            }
            override fun onSuccess(res: ArrayList<SelectedBank>) {
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                setBanksList(res)
            }
            override fun onFinish() { if ((context as Activity).isDestroyed) return; if (LoadingDialog.isShowing()) LoadingDialog.dismiss() }
            override fun onError(message: String) { if ((context as Activity).isDestroyed) return; if (LoadingDialog.isShowing()) LoadingDialog.dismiss(); ToastHelper.show(activity, message, "FAILED", 3) }
            override fun onComplete() {

            }
        }, SessionCache.getDriverId(activity), SessionCache.getAuthToken(activity))
    }

    /**
     * Trims before the emptiness check, so a field holding only spaces counts as blank. It is also
     * used on the AutoCompleteTextView dropdowns, which are EditText subclasses.
     */
    private fun isNotBlank(editText: EditText): Boolean {
        return editText.text.toString().trim().isNotEmpty()
    }

    /**
     * Runs only on submit and marks each failing field with an error and focus. Each failure calls
     * requestFocus, so the last failing check in order (name, identification, email) ends up
     * focused. The name length counts untrimmed characters and must be 3 to 50: "Al" fails, "Ali"
     * passes.
     */
    private fun validateInputs(): Boolean {
        val validName = holderNameInput.text!!.length <= 50 && holderNameInput.text!!.length >= 3
        var isValid = validName

        if (!validName) {
            holderNameLayout.error = resources.getString(R.string.link_acc_username_validation)
            holderNameInput.requestFocus()
        }

        // Only identification type 1 gets a format check; every other type accepts any non-blank
        // text, which isFormComplete already required.
        if (identificationTypeId == 1) {
            val validNIC = isValidNic(identificationInput.text.toString())
            isValid = isValid && validNIC
            if (!validNIC) {
                identificationLayout.error = resources.getString(R.string.link_acc_nic_validation)
                identificationInput.requestFocus()
            }
        }

        // Email is optional. An empty or whitespace-only field skips the check, and only a
        // non-blank entry must match isValidEmail.
        if (emailInput.text.toString().trim().isNotEmpty()) {
            val validEmail = isValidEmail(emailInput.text!!.toString())
            isValid = isValid && validEmail

            if (!validEmail) {
                emailLayout.error = resources.getString(R.string.link_acc_email_validation)
                emailInput.requestFocus()
            }
        }

        return isValid
    }

    private fun isValidEmail(email: String): Boolean {
        val p = Pattern.compile("[a-zA-Z0-9\\-_\\.]++@[a-zA-Z0-9\\-_]++(\\.[a-zA-Z\\-_]++)++")
        val m = p.matcher(email)
        return m.matches()
    }

    private fun isValidNic(nic: String): Boolean {
        // Accepts exactly nine digits followed by one of x, X, v or V, or exactly twelve digits.
        // "123456789V" and "123456789012" pass, while "12345678V" fails.
        val p = Pattern.compile("^([0-9]{9}[xXvV]|[0-9]{12})$")
        val m = p.matcher(nic)
        return m.matches()
    }

    /**
     * Each call creates a fresh IdentityManager and loads its config, replacing any earlier
     * instance held in lcTrustedSdk.
     */
    private fun initLcSdk() {
        Log.d("initLcSDK", "Initializing the LCTrustedSDK")
        lcTrustedSdk = IdentityManager(this)
        lcTrustedSdk.loadConfigFile()
    }

    private fun bindViews() {
        // context is set first because every request callback casts it to Activity for its
        // isDestroyed check.
        context = this
        banksDropdown = findViewById(R.id.linkAccBanksDropdown)
        accountTypeDropdown = findViewById(R.id.linkAccTypeDropdown)
        identificationTypesDropdown = findViewById(R.id.linkAccIdentificationTypesDropdown)

        banksDropdownLayout = findViewById(R.id.linkAccBanksDropdownLayout)
        accountNoLayout = findViewById(R.id.linkAccAccountNoLayout)
        holderNameLayout = findViewById(R.id.linkAccHolderNameLayout)
        accountTypeDropdownLayout = findViewById(R.id.linkAccTypeDropdownLayout)
        identificationTypesDropdownLayout = findViewById(R.id.linkAccIdentificationTypesDropdownLayout)
        identificationLayout = findViewById(R.id.linkAccIdentificationLayout)
        uniqueRefLayout = findViewById(R.id.linkAccUniqueRefLayout)
        emailLayout = findViewById(R.id.linkAccEmailLayout)

        accountNoInput = findViewById(R.id.linkAccAccountNo)
        holderNameInput = findViewById(R.id.linkAccHolderName)
        identificationInput = findViewById(R.id.linkAccIdentification)
        uniqueRefInput = findViewById(R.id.linkAccUniqueRef)
        emailInput = findViewById(R.id.linkAccEmail)

        submitButtonText = findViewById(R.id.textLinkBankAccSubmitBtn)
        termsText = findViewById(R.id.terms_tv)
        termsCheckBox = findViewById(R.id.linkAccTermsCheckBox)
        submitButton = findViewById(R.id.linkBankAccSubmitBtn)
        submitButtonBackground = findViewById(R.id.linkBankAccSubmitBtnBackground)
        backButton = findViewById(R.id.go_back)
        firebaseEventLogger = AnalyticsLogger(this)
        clevertapEventLogger = CleverTapWrapper(this)

        // Disabling input methods
        banksDropdown.showSoftInputOnFocus = false
        accountTypeDropdown.showSoftInputOnFocus = false
        identificationTypesDropdown.showSoftInputOnFocus = false

        // Disabling the submit button at start
        submitButton.isClickable = false
        // The button stays disabled until a listener finds isFormComplete true.
        submitButton.isEnabled = false

        banksDropdownLayout.isHintEnabled = false
        accountNoLayout.isHintEnabled = false
        holderNameLayout.isHintEnabled = false
        accountTypeDropdownLayout.isHintEnabled = false
        identificationTypesDropdownLayout.isHintEnabled = false
        identificationLayout.isHintEnabled = false
        uniqueRefLayout.isHintEnabled = false
        emailLayout.isHintEnabled = false
    }

    private fun setupListeners() {
        // Choosing an identification type unlocks the identification number field and stores the
        // type id used by validateInputs and the requests. The completeness check reads field
        // texts, not stored ids, so running it before the id is stored does not change its result.
        identificationTypesDropdown.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            identificationInput.isEnabled = true
            identificationInput.alpha = 1f
            identificationLayout.alpha = 1f

            if (isFormComplete()) {
                updateSubmitButtonState(true)
            } else {
                updateSubmitButtonState(false)
            }

            identificationTypeAdapter.getItem(position)?.let {
                identificationTypeId = it.paymentCardId
            }
        }

        // Stores the account type id that linkAccount sends as accountType in BankAccount.
        accountTypeDropdown.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (isFormComplete()) {
                updateSubmitButtonState(true)
            } else {
                updateSubmitButtonState(false)
            }

            accountTypeAdapter.getItem(position)?.let {
                accountTypeId = it.paymentCardId
            }
        }

        accountNoInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence, start: Int, count: Int, after: Int) {}
            // Past 30 characters a toast is shown and the button state is left as it was; at 30 or
            // fewer the button is re-evaluated. Once past 30, every further change shows the toast
            // again.
            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
                when {
                    cs.length > 30 -> {
                        Toast.makeText(applicationContext, "Account Number Cannot Exceed 30 Characters", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        if (isFormComplete()) {
                            updateSubmitButtonState(true)
                        } else {
                            updateSubmitButtonState(false)
                        }
                    }
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })

        holderNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                // Clears the length error set by validateInputs as soon as the user edits the
                // name.
                if (holderNameLayout.isErrorEnabled)
                    holderNameLayout.isErrorEnabled = false
                if (isFormComplete()) {
                    updateSubmitButtonState(true)
                } else {
                    updateSubmitButtonState(false)
                }
            }
            override fun afterTextChanged(p0: Editable) {}
        })

        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                // Only clears the error. Email is not part of isFormComplete, so changes here
                // never enable or disable the button.
                if (emailLayout.isErrorEnabled)
                    emailLayout.isErrorEnabled = false
            }
            override fun afterTextChanged(p0: Editable) {}
        })

        identificationInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                if (identificationLayout.isErrorEnabled)
                    identificationLayout.isErrorEnabled = false
                if (isFormComplete()) {
                    updateSubmitButtonState(true)
                } else {
                    updateSubmitButtonState(false)
                }
            }
            override fun afterTextChanged(p0: Editable) {}
        })

        uniqueRefInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                if (isFormComplete()) {
                    updateSubmitButtonState(true)
                } else {
                    updateSubmitButtonState(false)
                }
            }
            override fun afterTextChanged(p0: Editable) {}
        })

        // The checkbox is one of isFormComplete's conditions, so each tap re-evaluates the button.
        termsCheckBox.setOnClickListener {
            if (isFormComplete()) {
                updateSubmitButtonState(true)
            } else {
                updateSubmitButtonState(false)
            }
        }

        termsText.setOnClickListener {
            startActivity(Intent(this, LinkBankAccountTermsAndConditionsActivity::class.java))
        }
    }

    /**
     * Sends the signed consent along with the IdentityManager app info and the cached
     * casa_just_pay_ref_id. On success it stores casa_just_pay_ref_id_validity as "true", which
     * makes proceedWithLinking skip the challenge chain on later submits, and then calls
     * linkAccount. An email of only spaces passes the isNotEmpty test but still ends up as an
     * empty string after trim.
     */
    private fun submitSignedMandate(signatureData: String) {
        val deviceID = lcTrustedSdk.appInfo
        val email = if(emailInput.text.toString().isNotEmpty()) emailInput.text.toString().trim() else ""
        val justPayRefId = SessionCache.getString("casa_just_pay_ref_id", this)

        val logConsent = LogConsent(
            deviceID,
            justPayRefId,
            signatureData,
            email
        )

        val activity = this
        val casaRepository = CasaRepository(applicationContext)
        casaRepository.logConsent(object : Callback<String> {
            override fun onSessionExpired(){
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                MqttManager.disconnect(activity)
                SessionCache.clearAll(activity)
                startActivity(LaunchActivity.createIntent(activity))
                finish()
            }
            override fun onSuccess(res: String){
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                SessionCache.putString("casa_just_pay_ref_id_validity", "true", activity)
                linkAccount()
            }
            override fun onFinish(){
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
            }
            override fun onError(message: String){
                if ((context as Activity).isDestroyed) return
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                ToastHelper.show(activity, message, "FAILED", 3)
            }

            override fun onComplete() {

            }
        }, SessionCache.getDriverId(activity), SessionCache.getAuthToken(activity), logConsent)
    }

    /**
     * The cached flag decides the path. Only the exact string "true" goes straight to linkAccount;
     * any other value runs requestChallenge first. An exception here is logged, and the submit
     * goes no further.
     */
    private fun proceedWithLinking() {
        try{
            val justPayRefIdValidity = SessionCache.getString("casa_just_pay_ref_id_validity", this)
            Log.d("CASA_JUST_PAY_VALIDITY", "JustPayRefIdValidity $justPayRefIdValidity")
            if (justPayRefIdValidity.equals("true")){
                linkAccount()
            } else {
                requestChallenge()
            }
        } catch(e: Exception){
            e.printStackTrace()
            Log.d("CASA_JUST_PAY_VALIDITY", "Exception $e")
        }
    }

    private fun setBanksList(banksList: ArrayList<SelectedBank>) {
        // The bank adapter and its click listener are installed here, not in setupListeners,
        // because the list only exists once fetchBankList succeeds. Each response replaces the
        // previous adapter.
        banksAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, banksList)
        banksDropdown.setAdapter(banksAdapter)
        banksDropdown.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (isFormComplete()) {
                updateSubmitButtonState(true)
            } else {
                updateSubmitButtonState(false)
            }

            // bankId comes from paymentCardId and bankName from region, and both feed the
            // BankAccount request.
            banksAdapter.getItem(position)?.let {
                bankId = it.paymentCardId
                bankName = it.region
            }
        }
    }

    private fun showCommonError() {
        // Shows the shared generic error message when the identity or signing step fails.
        val message = context.resources.getString(R.string.common_json_error_message)
        ToastHelper.show(this, message, "FAILED", 3)
    }

    /**
     * Signs the fixed text "Accept" through verifyMessage on the same IdentityManager that ran the
     * identity flow. The signed message is passed to submitSignedMandate; the status value from
     * the callback is received but not checked.
     */
    private fun signDigitalMandate() {
        val consent = "Accept"
        Log.d("signDigitalMandate", "Signing digital mandate")
        Log.d("signDigitalMandate", "Signing consent: $consent")
        lcTrustedSdk.verifyMessage(consent,
            object : SignResultCallback {
            override fun onSuccess(signMessage: String, status: String) {
                Log.d("signDigitalMandate", "Signed message: $signMessage")
                submitSignedMandate(signMessage)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                Log.e("signDigitalMandate", "Error code: $errorCode")
                Log.e("signDigitalMandate", "Error message: $errorMessage")
                if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                runOnUiThread {
                    showCommonError()
                }
            }
        })
    }

    /**
     * Does nothing when the form is incomplete. Otherwise it creates a fresh IdentityManager for
     * the app info, logs analytics, builds BankAccount from the current fields and stored ids, and
     * sends it. On success it opens OTP verification with the returned id.
     */
    private fun linkAccount() {
        if(isFormComplete()) {
            initLcSdk()
            // The button label doubles as the retry flag. It reads srr_retry only after
            // onActivityResult received the OTP-timeout result and no field change has reset it
            // since. Example: after a timeout, the next submit sends retry as true, logs
            // Click_OTP_Retry_button and records Retry Yes.
            val retry = submitButtonText.text == resources.getString(R.string.srr_retry)
            if(retry){
                firebaseEventLogger.logButtonPress("Click_OTP_Retry_button")
            }

            val clevertapData = HashMap<String, Any>()
            if(retry){
                clevertapData["Retry"] = "Yes"
            }
            else {
                clevertapData["Retry"] = "No"
            }
            clevertapEventLogger.pushEventWithProperties("CASA - Link Account", clevertapData)

            // The Path property is whatever CASA_LINK_ACCOUNT_STATUS holds now, as last set by
            // onActivityResult or the 140006 error branch. It is sent in a second event with the
            // same name as the Retry event.
            Log.d("CASA_ADD_BANK_ACCOUNT", "Link Account Journey ${AppConstants.CASA_LINK_ACCOUNT_STATUS}")
            val clevertapData2 = HashMap<String, Any>()
            clevertapData2["Path"] = AppConstants.CASA_LINK_ACCOUNT_STATUS
            clevertapEventLogger.pushEventWithProperties("CASA - Link Account", clevertapData2)

            val accountNumber = accountNoInput.text.toString().trim()
            val accountType = accountTypeId
            val accountReference = uniqueRefInput.text.toString().trim()
            val bank = bankName
            val appId = lcTrustedSdk.appInfo
            val bankId = bankId.toString()
            val identificationNumber = identificationInput.text.toString().trim()
            val identificationType = identificationTypeId
            val customerName = holderNameInput.text.toString().trim()
            val bankAccountData = BankAccount(accountNumber, accountType, accountReference, bank, appId, bankId, identificationNumber, identificationType, customerName, retry)
            Log.d("CASA_ADD_BANK_ACCOUNT", "Bank Account Details Request $bankAccountData")

            LoadingDialog.show(this, "Loading...")
            val activity = this
            val casaRepository = CasaRepository(applicationContext)
            casaRepository.addBankAccount(object : Callback<Int> {
                override fun onSessionExpired(){
                    if ((context as Activity).isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    MqttManager.disconnect(activity)
                    SessionCache.clearAll(activity)
                    startActivity(LaunchActivity.createIntent(activity))
                    finish()
                }
                override fun onSuccess(res: Int){
                    openOtpVerification(res)
                }
                override fun onFinish() { if ((context as Activity).isDestroyed) return; if (LoadingDialog.isShowing()) LoadingDialog.dismiss() }
                override fun onError(message: String){
                    if ((context as Activity).isDestroyed) return
                    if (LoadingDialog.isShowing()) LoadingDialog.dismiss()
                    Log.d("CASA_ADD_BANK_ACCOUNT", "Message $message")
                    // Errors in the form code::text are split at "::"; the text part is toasted
                    // and the code selects extra handling. Example: "140006::Details mismatch"
                    // records Result Failed - Incorrect details, sets the path to Link account and
                    // shows Details mismatch. Messages without "::" are toasted unchanged.
                    if(message.contains("::")){
                        val messageValues = message.split("::")
                        Log.d("CASA_ADD_BANK_ACCOUNT", "Message ${messageValues[1]} Code${messageValues[0]}")
                        // For 140003 the screen finishes and reopens with the text as its message
                        // extra, which the new instance shows after a one-second delay in
                        // onCreate. The toast below is still shown as well.
                        if (messageValues[0] == "140003") {
                            val updateIntent = createIntent(activity)
                            updateIntent.putExtra("message", messageValues[1])
                            finish()
                            startActivity(updateIntent)
                        } else if (messageValues[0] == "140005") {
                            val clevertapData = HashMap<String, Any>()
                            clevertapData["Result"] = "Failed - Already exists"
                            clevertapEventLogger.pushEventWithProperties("CASA - Link Account", clevertapData)
                        } else if (messageValues[0] == "140006") {
                            val clevertapData = HashMap<String, Any>()
                            clevertapData["Result"] = "Failed - Incorrect details"
                            clevertapEventLogger.pushEventWithProperties("CASA - Link Account", clevertapData)
                            AppConstants.CASA_LINK_ACCOUNT_STATUS = "Link account"
                        }

                        ToastHelper.show(activity, messageValues[1], "FAILED", 3)
                    }
                    else{
                        ToastHelper.show(activity, message, "FAILED", 3)
                    }
                }

                override fun onComplete() {}
            }, SessionCache.getDriverId(activity), SessionCache.getAuthToken(activity), bankAccountData)
        }
    }

    /**
     * Receives the id returned by addBankAccount; the isDestroyed check lives here because that
     * onSuccess does not make it. Request code 1001 routes the result back to onActivityResult.
     */
    private fun openOtpVerification(paymentCardId: Int) {
        if ((context as Activity).isDestroyed) return
        if (LoadingDialog.isShowing()) LoadingDialog.dismiss()

        val clevertapData = HashMap<String, Any>()
        clevertapData["Result"] = "Success"
        clevertapEventLogger.pushEventWithProperties("CASA - Link Account", clevertapData)

        val intent = LinkBankAccountOtpVerificationActivity.createIntent(this)
        intent.putExtra("paymentCardId", paymentCardId)
        startActivityForResult(intent, 1001)
    }

    /**
     * Only the exact link_account string gives the yellow, active look with that label. Any other
     * argument gives the grey look and the srr_retry label, whatever text was passed.
     */
    private fun updateSubmitButtonText(status: String) {
        Log.d("CASA_LINK_BANK", "changeSubmitButtonStatus $status")
        val colored = status == resources.getString(R.string.link_account)
        if (colored) {
            submitButtonBackground.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.yellow_toolbar
                )
            )
            submitButtonText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.grey_10
                )
            )
            submitButtonText.text = resources.getString(R.string.link_account)
        } else {
            submitButtonBackground.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.chat_tag_text_grey
                )
            )
            submitButtonText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            submitButtonText.text = resources.getString(R.string.srr_retry)
        }
    }

    /**
     * Every check runs with no early exit. The form is complete only when all seven fields are
     * non-blank after trimming and the terms box is checked; email is not required.
     */
    private fun isFormComplete(): Boolean {
        var isComplete = true
        if (!isNotBlank(banksDropdown)) isComplete = false
        if (!isNotBlank(accountNoInput)) isComplete = false
        if (!isNotBlank(holderNameInput)) isComplete = false
        if (!isNotBlank(accountTypeDropdown)) isComplete = false
        if (!isNotBlank(identificationTypesDropdown)) isComplete = false
        if (!isNotBlank(identificationInput)) isComplete = false
        if (!isNotBlank(uniqueRefInput)) isComplete = false
        if (!termsCheckBox.isChecked) isComplete = false
        return isComplete
    }

    /**
     * Any call first turns a retry label back into link_account. Editing a field or changing a
     * selection after an OTP timeout therefore drops the retry flag that linkAccount reads from
     * the label. A disabled button is dimmed to 0.6 alpha.
     */
    private fun updateSubmitButtonState(enabled: Boolean) {
        if(submitButtonText.text == resources.getString(R.string.srr_retry)){
            updateSubmitButtonText(resources.getString(R.string.link_account))
        }
        if (enabled) {
            submitButton.isClickable = true
            submitButton.isEnabled = true
            submitButton.alpha = 1f
        } else {
            submitButton.isClickable = false
            submitButton.isEnabled = false
            submitButton.alpha = 0.6f
        }
    }

    /**
     * Handles only request 1001 from openOtpVerification; other results are logged and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("CASA_LINK_BANK", "onActivityResult $requestCode $resultCode")
        if (requestCode == 1001) {
            // OTP_TIME_EXCEEDED = 1002
            if (resultCode == 1002) {
                Log.d("CASA_LINK_BANK", "OTP_TIME_EXCEEDED ${data!!.getStringExtra("message")}")
                clevertapEventLogger.pushEvent("CASA - OTP timeout")
                // The timeout result sets the path for the next linkAccount event and switches the
                // button to the retry label, so the next submit is sent as a retry.
                AppConstants.CASA_LINK_ACCOUNT_STATUS = "OTP timeout attempts exceed"
                updateSubmitButtonText(resources.getString(R.string.srr_retry))
                val message = data.getStringExtra("message")
                if (message != null) {
                    ToastHelper.show(this, message, "FAILED", 3)
                }
            }
            // OTP_ATTEMPTS_EXCEEDED = 1003
            if (resultCode == 1003) {
                // Too many wrong codes sets a different path and restores the normal link_account
                // label, so the next submit is not a retry.
                AppConstants.CASA_LINK_ACCOUNT_STATUS = "OTP incorrect attempts exceed"
                Log.d("CASA_LINK_BANK", "OTP_ATTEMPTS_EXCEEDED ${data!!.getStringExtra("message")}")
                updateSubmitButtonText(resources.getString(R.string.link_account))
                val message = data.getStringExtra("message")
                if (message != null) {
                    ToastHelper.show(this, message, "FAILED", 3)
                }
            }
        }
    }

    /**
     * bindViews must come first: loadDropdownLists and setupListeners use the bound views, and the
     * bank request's callbacks need context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_bank_account)

        bindViews()
        loadDropdownLists()
        setupListeners()

        submitButton.setOnClickListener { it ->
            ViewUtils.debounce(submitButton)
            firebaseEventLogger.logButtonPress("Click_LinkAccount_button")
            if (validateInputs()) {
                proceedWithLinking()
            }
        }

        // Starts BankAccountsActivity without finishing this one.
        backButton.setOnClickListener { it ->
            startActivity(BankAccountsActivity.createIntent(this))
        }

        // Shows the message passed in when the page is reopened after a failed request
        val intent = intent
        if (intent != null) {
            val message = intent.getStringExtra("message")
            if (message != null) {
                // The toast is posted 1000 ms later on the main looper instead of being shown
                // immediately during onCreate.
                Handler(Looper.getMainLooper()).postDelayed({
                    ToastHelper.show(this, message, "FAILED", 3)
                }, 1000)
            }
        }
    }
}
