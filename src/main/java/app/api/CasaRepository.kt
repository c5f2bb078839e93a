package app.api

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.callback.Callback
import com.google.gson.JsonObject
import app.network.CasaService
import app.payments.BankTransaction
import app.payments.DriverBankAccount
import app.payments.IdentityChallenge
import app.payments.LogConsent
import app.payments.SelectedBank
import app.prefs.SessionCache
import app.trip.state.TripStateManager
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.model.casa.BankAccount
import com.melrara.driver.repository.model.casa.Payment
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeoutException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * context is used for two things: reading the common error string from resources, and passing to
 * checkTokenHeaders and SessionCache. Every handler below depends on it.
 */
class CasaRepository(private val context: Context): BaseApiHandler() {

    /**
     * Assigned once in init, so the api!! dereferences in the request methods do not fail inside
     * this class, and every request goes through this one CasaService instance.
     */
    private var api:CasaService? = null

    init {
        api = CasaService()
    }

    /**
     * Checks an empty authToken first, then an empty driverID. Either one makes the method log and
     * return without calling any callback, so the caller gets neither onComplete nor onError.
     * Otherwise the outcome arrives later through handleRemoveAccountResponse, or through onError
     * if the call itself fails.
     */
    fun removeBankAccount(generalCallback: Callback<String>, driverID: String,authToken: String, paymentCardId: Int){
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_REMOVE_ACCOUNT", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_REMOVE_ACCOUNT", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_REMOVE_ACCOUNT", "Driver ID $driverID")
            // onComplete is called before the request is sent, not when it finishes. A driverID
            // that passes the empty check but is not numeric then throws NumberFormatException
            // from toInt in the next call, after onComplete has already been delivered.
            generalCallback.onComplete()
            Log.i("CASA_REMOVE_ACCOUNT", "Remove Bank Account Request "+paymentCardId)
            // paymentCardId is passed as a call argument with no body map. The reply is judged by
            // handleRemoveAccountResponse, which treats only HTTP 200 as success.
            api!!.removeBankAccount(authToken, driverID.toInt(), paymentCardId).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Transport failures, such as no connection, a timeout or a cancelled call,
                    // report t.toString(), which includes the exception class name. This path
                    // skips checkTokenHeaders because there is no Response.
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleRemoveAccountResponse(generalCallback, response)
                }
            })
        }
    }

    /**
     * Sends payment_card_id and nick_name as a map body. Success is only HTTP 201 in
     * handleRenameAccountResponse, so a 200 reply lands in the generic branch of
     * handleErrorResponse and yields the common error string.
     */
    fun renameBankAccount(generalCallback: Callback<String>, driverID: String,authToken: String, paymentCardId: Int,nickname:String){
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_RENAME_ACCOUNT", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_RENAME_ACCOUNT", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_RENAME_ACCOUNT", "Driver ID $driverID")
            generalCallback.onComplete()
            val request = HashMap<String, Any>()
            request.put("payment_card_id", paymentCardId)
            request.put("nick_name", nickname)
            Log.i("CASA_RENAME_ACCOUNT", "Rename Bank Account Request "+request)
            // The driver ID goes into the call as an Int and the map becomes the request payload.
            // The map is built fresh on each call, so nothing is shared between requests.
            api!!.renameBankAccount(authToken, driverID.toInt(), request).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleRenameAccountResponse(generalCallback, response)
                }
            })
        }

    }

    /**
     * The Payment object is handed to CasaService as is, so its serialized form is the request.
     * The success value is a new Payment built from the reply, not the request object.
     */
    fun topUpPayment(generalCallback: Callback<Payment>,driverID: String,authToken: String, paymentRequest: Payment){
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_TOP_UP_PAYMENT", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_TOP_UP_PAYMENT", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_TOP_UP_PAYMENT", "Driver ID $driverID")
            generalCallback.onComplete()
            Log.i("CASA_TOP_UP_PAYMENT", "Top Up Payment Request "+paymentRequest)
            // Success is HTTP 200 here, unlike add and rename, which require 201.
            api!!.topUpAccount(authToken, driverID.toInt(), paymentRequest).enqueue(object :
                retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleTopUpPaymentResponse(generalCallback, response)
                }
            })
        }
    }

    /**
     * Pairs the activation code with the card it belongs to in one body map. The success value is
     * the server's data.message text, not the status string.
     */
    fun activateAccount(generalCallback: Callback<String>, driverID: String,authToken: String,code: String, paymentCardId: Int) {
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_ACTIVATE_ACCOUNT", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_ACTIVATE_ACCOUNT", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_ACTIVATE_ACCOUNT", "Driver ID $driverID")
            generalCallback.onComplete()
            val request = HashMap<String, Any>()
            request.put("payment_card_id",paymentCardId)
            request.put("activation_code",code)
            Log.i("CASA_ACTIVATE_ACCOUNT", "Activate Casa Account "+request)
            api!!.activateAccount(authToken, driverID.toInt(), request).enqueue(object :
                retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleActivateAccountResponse(generalCallback, response)
                }
            })
        }
    }

    /**
     * On HTTP 201 the result is data.payment_card_id delivered as an Int, so this callback is
     * typed Callback<Int> rather than String.
     */
    fun addBankAccount(generalCallback: Callback<Int>,driverID: String,authToken: String, bankAccountRequest: BankAccount){
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_ADD_BANK_ACCOUNT", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_ADD_BANK_ACCOUNT", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_ADD_BANK_ACCOUNT", "Driver ID $driverID")
            generalCallback.onComplete()
            Log.i("CASA_ADD_BANK_ACCOUNT", "Add New Bank Account Request "+bankAccountRequest)
            api!!.addBankAccount(authToken, driverID.toInt(), bankAccountRequest).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleAddBankAccountResponse(generalCallback, response)
                }
            })
        }
    }

    /**
     * Copies six IdentityChallenge fields into the body map. On HTTP 201 the handler caches
     * just_pay_reference_id before returning the challenge string to the caller.
     */
    fun createChallenge(generalCallback: Callback<String>,driverID: String,authToken: String, challengeRequest: IdentityChallenge){
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_CREATE_CHALLENGE", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_CREATE_CHALLENGE", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_CREATE_CHALLENGE", "Driver ID $driverID")
            generalCallback.onComplete()
            val request = HashMap<String, Any>()
            request.put("device_id",challengeRequest.deviceID)
            request.put("user_id",challengeRequest.userID)
            request.put("user_id_type",challengeRequest.deviceIdType)
            request.put("user_name",challengeRequest.userName)
            request.put("email",challengeRequest.userEmail)
            request.put("device_type",challengeRequest.deviceType)
            Log.i("CASA_CREATE_CHALLENGE", "Create Challenge Request "+request)
            // The reply goes to handleCreateChallengeResponse, which also writes to SessionCache.
            // That cache write happens even when the callback later ends in onError.
            api!!.createIdentityCheck(authToken, driverID.toInt(), request).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleCreateChallengeResponse(generalCallback, response)
                }
            })
        }

    }

    /**
     * Sends nothing beyond the token and driver ID. A 200 reply with data.banks becomes a list of
     * SelectedBank, which may be empty.
     */
    fun getBankList(generalCallback: Callback<ArrayList<SelectedBank>>,driverID: String,authToken: String){
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_GET_BANKS", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_GET_BANKS", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_GET_BANKS", "Driver ID $driverID")
            generalCallback.onComplete()
            api!!.getCasaBanksList(authToken, driverID.toInt()).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleBankListResponse(generalCallback, response)
                }
            })
        }

    }

    /**
     * Parameter order differs from the other public methods: authToken comes before driverID. The
     * driver ID is passed to CasaService as the string it is, without toInt, so a non-numeric ID
     * raises no NumberFormatException here.
     */
    fun getPaymentConfig(generalCallback: Callback<String>,authToken: String,driverID: String) {
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_PAYMENT_CONFIG", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_PAYMENT_CONFIG", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_PAYMENT_CONFIG", "Driver ID $driverID")
            generalCallback.onComplete()
            // A successful reply mainly fills SessionCache. The String handed to onSuccess is a
            // fixed text, not data from the server.
            api!!.getPaymentConfig(authToken, driverID).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // A TimeoutException or SocketTimeoutException is reported as the literal text
                    // "TimeoutException". Other failures pass t.message, which may be null, unlike
                    // the t.toString() used elsewhere.
                    if (t is TimeoutException || t is SocketTimeoutException) {
                        generalCallback?.onError("TimeoutException")
                    } else {
                        generalCallback?.onError(t.message)
                    }
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handlePaymentConfigResponse(generalCallback, response)
                }
            })
        }

    }

    /**
     * start, end, pageNo, size and currency are forwarded unchanged to CasaService. No range or
     * paging check is done here, so a zero size or an empty currency reaches the server exactly as
     * given.
     */
    fun getTransactions(generalCallback: Callback<ArrayList<BankTransaction>>,driverID: String,authToken: String,start: String,end: String,
                        pageNo: Int,size: Int,currency: String){
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_GET_TRANSACTIONS", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_GET_TRANSACTIONS", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_GET_TRANSACTIONS", "Driver ID $driverID")
            generalCallback.onComplete()
            Log.i("CASA_GET_TRANSACTIONS", "Get Transactions Request "+start+" "+end+" "+pageNo+" "+size+" "+currency)
            // All five query values appear in the log line above in the same order they are passed
            // to getTransactionsList.
            api!!.getTransactionsList(authToken, driverID.toInt(), start, end, pageNo, size, currency).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleTransactionsResponse(generalCallback, response)
                }
            })
        }

    }

    /**
     * The result is one DriverBankAccount holding the server's warning text and the list of active
     * accounts. The list can be empty when the server sends null for it.
     */
    fun getUserBankAccounts(generalCallback: Callback<DriverBankAccount>,driverID: String,authToken: String) {
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_USER_BANK_ACCOUNTS", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_USER_BANK_ACCOUNTS", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_USER_BANK_ACCOUNTS", "Driver ID $driverID")
            generalCallback.onComplete()
            api!!.getUserAddedBankAccounts(authToken, driverID.toInt()).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleUserBankAccountsResponse(generalCallback, response)
                }
            })
        }
    }

    /**
     * justPayRefID is sent as just_pay_reference_id. handleCreateChallengeResponse and
     * handlePaymentConfigResponse both store a value under the SessionCache key
     * casa_just_pay_ref_id.
     */
    fun logConsent(generalCallback: Callback<String>, driverID: String, authToken: String, logConsentRequest: LogConsent){
        if (TextUtils.isEmpty(authToken)){
            Log.d("CASA_LOG_CONSENT", "Token is Empty")
            return
        } else if (TextUtils.isEmpty(driverID)){
            Log.d("CASA_LOG_CONSENT", "Driver ID is Empty")
            return
        } else {
            Log.d("CASA_LOG_CONSENT", "Driver ID $driverID")
            generalCallback.onComplete()
            // The body has four entries: device_id, just_pay_reference_id, signed_consent and
            // email. Success is HTTP 201 in handleLogConsentResponse.
            val request = HashMap<String, Any>()
            request.put("device_id",logConsentRequest.deviceID)
            request.put("just_pay_reference_id",logConsentRequest.justPayRefID)
            request.put("signed_consent",logConsentRequest.signedConsent)
            request.put("email",logConsentRequest.userEmail)
            Log.i("CASA_LOG_CONSENT", "Log Consent Request "+request)
            api!!.logConsentRequest(authToken, driverID.toInt(), request).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.onError(t.toString())
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleLogConsentResponse(generalCallback, response)
                }
            })
        }
    }

    /**
     * checkTokenHeaders runs on every response, error codes included, before the status code is
     * examined. On 200 the Gson body is turned into text and reparsed by org.json. A null body
     * becomes the text "null", which JSONObject rejects with JSONException, so the caller gets the
     * generic error.
     */
    private fun handleRemoveAccountResponse(callback: Callback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                200 -> {
                    val jsonResponse = JSONObject("" + response.body())

                    // A 200 reply whose status is missing or not "SUCCESS" falls through with no
                    // callback at all. The caller then has only the earlier onComplete.
                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_REMOVE_ACCOUNT", "Remove Bank Account Success " + response.body())
                        val responseString = jsonResponse.getString("status")
                        // Passes the status value itself, so a successful removal hands the
                        // literal "SUCCESS" to onSuccess.
                        callback?.onSuccess(responseString)
                    }
                }
                else -> {
                    Log.d("CASA_REMOVE_ACCOUNT", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_REMOVE_ACCOUNT", "Exception " + ex)
            // Any exception in the try ends here with the common JSON error string, and the
            // exception text is only logged. This includes exceptions thrown inside
            // handleErrorResponse that its own catches do not handle.
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * Same flow as the remove handler, except that only HTTP 201 counts as success. The success
     * value is again the literal status string.
     */
    private fun handleRenameAccountResponse(callback: Callback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                201 -> {
                    val jsonResponse = JSONObject("" + response.body())

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_RENAME_ACCOUNT", "Rename Bank Account Success " + response.body())
                        val responseString = jsonResponse.getString("status")
                        callback?.onSuccess(responseString)
                    }
                }
                else -> {
                    Log.d("CASA_RENAME_ACCOUNT", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_RENAME_ACCOUNT", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * Needs status SUCCESS and a data object. A missing data object ends with no callback. A
     * missing field inside data throws JSONException and ends in the generic onError.
     */
    private fun handleTopUpPaymentResponse(callback: Callback<Payment>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                200 -> {
                    val responseString = "" + response.body()
                    val jsonResponse = JSONObject(responseString)
                    Log.d("CASA_TOP_UP_PAYMENT", "Top Up Payment Response "+response.body()+" "+response.code())

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_TOP_UP_PAYMENT", "Top Up Payment Success " + response.body())

                        if (jsonResponse.has("data")) {
                            val data = jsonResponse.getJSONObject("data")

                            // Builds the Payment from currency_code, amount (read as a Double),
                            // bank_name, nick_name and reference_id, with null in the fifth slot.
                            // For example, amount 500 arrives as 500.0.
                            val payment = Payment(data.getString("currency_code"), data.getDouble("amount"), data.getString("bank_name"), data.getString("nick_name"), null,data.getString("reference_id"))
                            callback?.onSuccess(payment)
                        }
                    }
                }
                else -> {
                    Log.d("CASA_TOP_UP_PAYMENT", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_TOP_UP_PAYMENT", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * Success is HTTP 200 with status SUCCESS and a data object. Only data.message is passed on,
     * and the rest of the reply is logged and dropped.
     */
    private fun handleActivateAccountResponse(callback: Callback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                200 -> {
                    val jsonResponse = JSONObject("" + response.body())

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_ACTIVATE_ACCOUNT", "Activate Account Success " + response.body())

                        if (jsonResponse.has("data")) {
                            val oData = jsonResponse.getJSONObject("data")
                            // getString throws when message is absent, so such a reply yields the
                            // generic error rather than an empty success value.
                            val responseString = oData.getString("message")
                            callback?.onSuccess(responseString)
                        }
                    }
                }
                else -> {
                    Log.d("CASA_ACTIVATE_ACCOUNT", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_ACTIVATE_ACCOUNT", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * Accepts only HTTP 201. The body is logged before the status check, so failed SUCCESS checks
     * still leave a trace in the log.
     */
    private fun handleAddBankAccountResponse(callback: Callback<Int>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                201 -> {
                    val jsonResponse = JSONObject("" + response.body())
                    Log.d("CASA_ADD_BANK_ACCOUNT", "Add New Bank Account Response "+response.body()+" "+response.code())

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_ADD_BANK_ACCOUNT", "Add New Bank Account Success " + response.body())

                        if (jsonResponse.has("data")) {
                            val oData = jsonResponse.getJSONObject("data")
                            // A payment_card_id that org.json cannot read as an int throws
                            // JSONException. The caller then gets the generic error, not a partial
                            // success.
                            val responseString = oData.getInt("payment_card_id")
                            callback?.onSuccess(responseString)
                        }
                    }
                }
                else -> {
                    Log.d("CASA_ADD_BANK_ACCOUNT", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_ADD_BANK_ACCOUNT", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * Accepts only HTTP 201. On success the reply has two effects: it caches the reference ID in
     * SessionCache and passes the challenge text to the caller.
     */
    private fun handleCreateChallengeResponse(callback: Callback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                201 -> {
                    val jsonResponse = JSONObject("" + response.body())

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_CREATE_CHALLENGE", "Create Challenge Success " + response.body())

                        if (jsonResponse.has("data")) {
                            val oData = jsonResponse.getJSONObject("data")
                            // The reference ID is cached before challenge is read. A reply with a
                            // reference ID but no challenge still overwrites casa_just_pay_ref_id,
                            // even though the caller then receives the generic onError.
                            SessionCache.putString("casa_just_pay_ref_id",""+oData.getString("just_pay_reference_id"),context)
                            val responseString = oData.getString("challenge")
                            callback?.onSuccess(responseString)
                        }
                    }
                }
                else -> {
                    Log.d("CASA_CREATE_CHALLENGE", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_CREATE_CHALLENGE", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * A 200 reply needs status SUCCESS, data and data.banks to produce a result. If any of them is
     * missing there is no callback.
     */
    private fun handleBankListResponse(callback: Callback<ArrayList<SelectedBank>>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                200 -> {
                    val jsonResponse = JSONObject("" + response.body())

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_GET_BANKS", "Get Banks Success " + response.body())

                        if (jsonResponse.has("data")) {
                            val data = jsonResponse.getJSONObject("data")

                            if (data.has("banks")) {
                                val oArrBankDetails = data.getJSONArray("banks")
                                val bankList = ArrayList<SelectedBank>()
                                // The range 0..length()-1 is empty when the array has no entries,
                                // so an empty banks array produces an empty list through
                                // onSuccess.
                                for (i in 0..oArrBankDetails.length() - 1) {
                                    var bank: SelectedBank = SelectedBank()

                                    // bank_id is read as a string, converted with toInt, and
                                    // stored in paymentCardId. A non-numeric id throws
                                    // NumberFormatException, which the outer catch turns into the
                                    // generic error, and the banks already parsed are dropped.
                                    bank.paymentCardId = oArrBankDetails.getJSONObject(i).getString("bank_id").toInt()
                                    bank.name = oArrBankDetails.getJSONObject(i).getString("bank_name")
                                    bank.region = oArrBankDetails.getJSONObject(i).getString("region")

                                    bankList.add(bank)
                                }
                                Log.d("CASA_GET_BANKS", "Banks Array Casa "+bankList)
                                callback?.onSuccess(bankList)
                            }
                        }
                    }
                }
                else -> {
                    Log.d("CASA_GET_BANKS", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_GET_BANKS", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * The result holds the server's warning plus one BankAccountDetails per entry of
     * active_casa_account_detail. A reply without that key produces no callback.
     */
    private fun handleUserBankAccountsResponse(callback: Callback<DriverBankAccount>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                200 -> {
                    val responseString = "" + response.body()
                    val jsonResponse = JSONObject(responseString)

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_USER_BANK_ACCOUNTS", "User Added Bank Accounts Success " + response.body())

                        if (jsonResponse.has("data")) {
                            val oData = jsonResponse.getJSONObject("data")

                            if (oData.has("active_casa_account_detail")) {

                                val bankAccDetails = ArrayList<DriverBankAccount.BankAccountDetails>()
                                // A JSON null for this key is org.json's JSONObject.NULL, whose
                                // equals(null) returns true. A null account list therefore skips
                                // the loop, and the result carries an empty list.
                                if (!oData.get("active_casa_account_detail").equals(null)) {
                                    val oArrBankDetails = oData.getJSONArray("active_casa_account_detail")
                                    for (i in 0..oArrBankDetails.length() - 1) {
                                        val paymentCardID =
                                            oArrBankDetails.getJSONObject(i).getInt("payment_card_id")
                                        val bankName =
                                            oArrBankDetails.getJSONObject(i).getString("bank_name")
                                        val nickName =
                                            oArrBankDetails.getJSONObject(i).getString("nick_name")
                                        val maskedNumber =
                                            oArrBankDetails.getJSONObject(i).getString("masked_number")
                                        val region =
                                            oArrBankDetails.getJSONObject(i).getString("region")
                                        // is_support and is_topup_attempt_exceeded must be
                                        // readable as booleans. If either is not, the whole reply
                                        // fails with the generic error.
                                        val is_support =
                                            oArrBankDetails.getJSONObject(i).getBoolean("is_support")
                                        val topupAttemptExceeded = oArrBankDetails.getJSONObject(i).getBoolean("is_topup_attempt_exceeded")

                                        val details = DriverBankAccount.BankAccountDetails(
                                            paymentCardID,
                                            bankName,
                                            nickName,
                                            maskedNumber,
                                            region,
                                            is_support,
                                            topupAttemptExceeded
                                        )
                                        bankAccDetails.add(details)
                                    }
                                }
                                // warning is read without a has check whenever the account key is
                                // present. If warning is missing, getString throws and the caller
                                // gets the generic error instead of the accounts.
                                val responseDetails =
                                    DriverBankAccount(oData.getString("warning"), bankAccDetails)
                                Log.d("CASA_USER_BANK_ACCOUNTS", "User Added Accounts List "+bankAccDetails)
                                callback?.onSuccess(responseDetails)
                            }

                        }
                    }

                }
                else -> {
                    Log.d("CASA_USER_BANK_ACCOUNTS", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_USER_BANK_ACCOUNTS", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * Here data is expected to be a JSON array, unlike the other handlers, which read data as an
     * object.
     */
    private fun handleTransactionsResponse(callback: Callback<ArrayList<BankTransaction>>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                200 -> {
                    val responseString = "" + response.body()
                    val jsonResponse = JSONObject(responseString)

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_GET_TRANSACTIONS", "Transactions List Success " + response.body())

                        if (jsonResponse.has("data")) {
                            val transactionList = ArrayList<BankTransaction>()
                            // Unlike the bank list, a null data value still produces onSuccess,
                            // with an empty list. Example: data null or [] gives an empty list,
                            // while data with two objects gives two BankTransaction entries in
                            // server order.
                            if (!jsonResponse.get("data").equals(null)) {
                                val dataArray = jsonResponse.getJSONArray("data")
                                for (i in 0..dataArray.length() - 1) {
                                    val tranDetails = dataArray.getJSONObject(i)
                                    // amount is read with getInt, so org.json cuts a fractional
                                    // amount to its integer part; for example, 120.75 becomes 120.
                                    // date and time are kept as the server's strings.
                                    val bankTransaction = BankTransaction(
                                        tranDetails.getInt("amount"),
                                        tranDetails.getString("reference_id"),
                                        tranDetails.getString("currency_code"),
                                        tranDetails.getString("date"),
                                        tranDetails.getString("time")
                                    )
                                    transactionList.add(bankTransaction)
                                }
                            }
                            Log.d("CASA_GET_TRANSACTIONS", "Transactions List "+transactionList)
                            callback?.onSuccess(transactionList)
                        }
                    }
                }
                else -> {
                    Log.d("CASA_GET_TRANSACTIONS", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_GET_TRANSACTIONS", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * Success is HTTP 201, and the value passed on is data.status, not the top-level status that
     * was checked first.
     */
    private fun handleLogConsentResponse(callback: Callback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                201 -> {
                    val jsonResponse = JSONObject("" + response.body())

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_LOG_CONSENT", "Log Consent Success " + response.body())

                        if (jsonResponse.has("data")) {
                            val oData = jsonResponse.getJSONObject("data")
                            val responseString = oData.getString("status")
                            callback?.onSuccess(responseString)
                        }
                    }
                }
                else -> {
                    Log.d("CASA_LOG_CONSENT", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_LOG_CONSENT", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }

    /**
     * Copies the casa section of the config into SessionCache, one key per field, and reports
     * success with a fixed string. The caller reads the values back from SessionCache rather than
     * from the callback.
     */
    private fun handlePaymentConfigResponse(callback: Callback<String>, response: Response<JsonObject>) {
        checkTokenHeaders(context, callback, response)
        try {
            when (response.code()) {
                200 -> {
                    val responseString = "" + response.body()
                    val jsonResponse = JSONObject(responseString)

                    if (jsonResponse.has("status") && jsonResponse.getString("status") == "SUCCESS") {
                        Log.d("CASA_PAYMENT_CONFIG", "Payment Success " + response.body())
                        // onSuccess("CASA Success") is reached whenever status is SUCCESS, even if
                        // data or data.casa is absent; in that case nothing is cached.
                        if (jsonResponse.has("data")) {
                            val data = jsonResponse.getJSONObject("data")
                            if (data.has("casa")) {
                                // is_enable is read without a has check, so a casa object lacking
                                // it throws before any key is written and the caller gets the
                                // generic error. The value true stores "ON" and false stores the
                                // empty string.
                                SessionCache.putString(
                                    "is_casa_enable",
                                    "" + (if (data.getJSONObject("casa")
                                            .getBoolean("is_enable")
                                    ) "ON" else ""),
                                    context
                                )
                                // Each optional key is written only when present; an absent key is
                                // skipped, so this call does not touch its cached entry. Arrays
                                // are stored as their JSON text; for example, a list of two
                                // strings becomes ["a","b"].
                                if (data.getJSONObject("casa").has("supported_country_list"))
                                    SessionCache.putString(
                                        "casa_supported_country_list",
                                        "" + data.getJSONObject("casa")
                                            .getJSONArray("supported_country_list"),
                                        context
                                    )
                                // error_code_mapping is stored under a key with a different name,
                                // casa_topup_related_error_codes.
                                if (data.getJSONObject("casa").has("error_code_mapping"))
                                    SessionCache.putString(
                                        "casa_topup_related_error_codes",
                                        "" + data.getJSONObject("casa")
                                            .getJSONArray("error_code_mapping"),
                                        context
                                    )
                                if (data.getJSONObject("casa").has("supported_service_list"))
                                    SessionCache.putString(
                                        "casa_supported_service_list",
                                        "" + data.getJSONObject("casa")
                                            .getJSONArray("supported_service_list"),
                                        context
                                    )
                                if (data.getJSONObject("casa").has("supported_account_type_list"))
                                    SessionCache.putString(
                                        "casa_supported_account_type_list",
                                        "" + data.getJSONObject("casa")
                                            .getJSONArray("supported_account_type_list"),
                                        context
                                    )
                                if (data.getJSONObject("casa").has("supported_identification_type_list"))
                                    SessionCache.putString(
                                        "casa_supported_identification_type_list",
                                        "" + data.getJSONObject("casa")
                                            .getJSONArray("supported_identification_type_list"),
                                        context
                                    )
                                // Numbers are stored as decimal text; for example, max_accounts 3
                                // is stored as "3", so reading it back as a number needs parsing.
                                // A key present with a non-numeric value throws part way through,
                                // and the keys this call already wrote stay written.
                                if (data.getJSONObject("casa").has("max_accounts"))
                                    SessionCache.putString(
                                        "casa_max_accounts",
                                        "" + data.getJSONObject("casa").getInt("max_accounts"),
                                        context
                                    )
                                if (data.getJSONObject("casa").has("otp_time_out"))
                                    SessionCache.putString(
                                        "casa_otp_time_out",
                                        "" + data.getJSONObject("casa").getInt("otp_time_out"),
                                        context
                                    )
                                if (data.getJSONObject("casa").has("currency_code"))
                                    SessionCache.putString(
                                        "casa_currency_code",
                                        "" + data.getJSONObject("casa").getString("currency_code"),
                                        context
                                    )
                                if (data.getJSONObject("casa").has("max_transaction_amount"))
                                    SessionCache.putString(
                                        "casa_max_transaction_amount",
                                        "" + data.getJSONObject("casa")
                                            .getInt("max_transaction_amount"),
                                        context
                                    )
                                if (data.getJSONObject("casa").has("min_transaction_amount"))
                                    SessionCache.putString(
                                        "casa_min_transaction_amount",
                                        "" + data.getJSONObject("casa")
                                            .getInt("min_transaction_amount"),
                                        context
                                    )
                                if (data.getJSONObject("casa").has("transaction_time_period"))
                                    SessionCache.putString(
                                        "casa_transaction_time_period",
                                        "" + data.getJSONObject("casa")
                                            .getInt("transaction_time_period"),
                                        context
                                    )
                                // Inside just_pay both reference_id and validity are required.
                                // validity true stores "true" and false stores "false". The
                                // reference key is the one handleCreateChallengeResponse also
                                // writes, so whichever reply is handled last sets it.
                                if (data.getJSONObject("casa").has("just_pay")) {
                                    SessionCache.putString(
                                        "casa_just_pay_ref_id",
                                        "" + data.getJSONObject("casa").getJSONObject("just_pay")
                                            .getString("reference_id"),
                                        context
                                    )
                                    SessionCache.putString(
                                        "casa_just_pay_ref_id_validity",
                                        "" + (if (data.getJSONObject("casa")
                                                .getJSONObject("just_pay")
                                                .getBoolean("validity")
                                        ) "true" else "false"),
                                        context
                                    )
                                }

                                // Stored under driver_casa_support_status. Together with
                                // is_casa_enable, it is one of the two keys here that does not
                                // start with casa_.
                                if (data.getJSONObject("casa").has("casa_support_status"))
                                    SessionCache.putString(
                                        "driver_casa_support_status",
                                        "" + data.getJSONObject("casa")
                                            .getInt("casa_support_status"),
                                        context
                                    )
                            }

                        }
                        Log.d("CASA_PAYMENT_CONFIG", "Success")
                        callback?.onSuccess("CASA Success")
                    }
                }
                else -> {
                    Log.d("CASA_PAYMENT_CONFIG", "Error " + response.code())
                    handleErrorResponse(callback, response)
                }
            }
        } catch (ex: Exception) {
            Log.d("CASA_PAYMENT_CONFIG", "Exception " + ex)
            callback?.onError(context.resources.getString(R.string.common_json_error_message))

        }
    }
    /**
     * Starts from the common JSON error string and replaces it only where the error body supplies
     * a usable message. It is called from inside each handler's try block. A NullPointerException
     * from errorBody()!! or a NumberFormatException from toInt is not caught by the local
     * IOException and JSONException catches, so it escapes to the handler's catch, which still
     * calls the generic onError.
     */
    private fun handleErrorResponse(callback: Callback<*>, response: Response<JsonObject>) {
        var errorMessage = context.resources.getString(R.string.common_json_error_message)
        // A 401 calls onSessionEnded and never onError.
        if (response.code() == 401) {
            callback?.onSessionEnded()
        } else if (response.code() == 500) {
            // A 500 never reads the error body, so the caller always gets the common string.
            callback?.onError(errorMessage)
        } else if (response.code() == 400) {

            var responseString = ""

            var errCode = ""
            try {
                Log.d("CASA_ERROR", "Response code : " + response.code())
                // The error body is read as text once and then parsed. A body that is not JSON
                // throws JSONException, which is caught, and the common string is kept.
                responseString = response.errorBody()!!.string()

                val errObj = JSONObject(responseString)
                Log.d("CASA_ERROR", "Error 400 $errObj")
                if (errObj.has("errors")) {
                    if (errObj.get("errors") is JSONArray) {
                        val error = errObj.getJSONArray("errors")
                        // Only the first element of the array form is examined. An empty array
                        // throws JSONException, which is caught and leaves the common message.
                        val `object` = error.getJSONObject(0)
                        val code = `object`.getInt("code")

                        if (code == 1010) {
                            TripStateManager.getInstance().openApkDeprecated()
                        }
                        // Code 10 is treated like a 401: onSessionEnded is called, followed by an
                        // early return, so no onError is sent.
                        if (code == 10) {
                            callback?.onSessionEnded()
                            return
                        }

                    } else {

                        // In the object form the code is read as a string and stored in errCode.
                        // The toInt calls below parse it, and a non-numeric code throws
                        // NumberFormatException out of this method.
                        errCode = errObj.getJSONObject("errors").getString("code")
                        // until excludes the upper bound, so codes 140001 through 140025 give
                        // "code::message". For example, code 140007 with message m yields
                        // "140007::m". Code 140026 gives the bare message, and any other code
                        // keeps the common string.
                        if (errCode.toInt() in 140001 until 140026) {
                            errorMessage = errCode + "::" + errObj.getJSONObject("errors").getString(
                                    "message"
                                )
                        }

                        if (errCode.toInt() == 140026) {
                            errorMessage = errObj.getJSONObject("errors").getString("message")
                        }

                    }

                    if (errCode.equals("1010", true)) {
                        TripStateManager.getInstance().openApkDeprecated()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Only the object form of "errors" sets errCode. An object-form 1010 therefore calls
            // openApkDeprecated with no error callback. In the array form errCode stays empty, so
            // onError still runs after the handling for 1010 above; code 10 returns after onSessionEnded.
            if (!errCode.equals("1010", true)) {
                callback?.onError(errorMessage)
            }

        } else if (response.code() == 404) {
            // For a 404, the message comes from errors.message when errors is an object. If errors
            // is absent, the common string is kept. If errors is an array, getJSONObject throws
            // JSONException, which also leaves the common string. In every case onError is called
            // once.
            var responseString = ""
            try {
                Log.d("CASA_ERROR", "Response code : " + response.code())
                responseString = response.errorBody()!!.string()
                val errObj = JSONObject(responseString)
                Log.d("CASA_ERROR", "Error 404 $errObj")
                if (errObj.has("errors")) {
                    errorMessage = errObj.getJSONObject("errors").getString("message")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

            callback?.onError(errorMessage)
        } else if (response.code() == 422) {

            val errCode = ""
            try {
                Log.d("CASA_ERROR", "Response code : " + response.code())
                val errObj = JSONObject(response.errorBody()!!.string())
                Log.d("CASA_ERROR", "Error 422 $errObj")
                // errObj.get throws JSONException when errors is absent, leaving the common
                // string. In the array form, a first-element code of 1010 requests the
                // deprecated-app screen.
                if (errObj.get("errors") is JSONArray) {
                    val error = errObj.getJSONArray("errors")
                    val `object` = error.getJSONObject(0)
                    if (`object`.getInt("code") == 1010) {
                        TripStateManager.getInstance().openApkDeprecated()
                    }

                } else {
                    // In the object form, the first entry of errors.casa_validation becomes the
                    // message through toString. Without that key the common string stays.
                    if (errObj.getJSONObject("errors").has("casa_validation"))
                        errorMessage =
                            errObj.getJSONObject("errors").getJSONArray("casa_validation")[0].toString()
                    //as first validation error.
                }

                if (errCode.equals("1010", true)) {
                    TripStateManager.getInstance().openApkDeprecated()
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

            // Every 422 path reaches this point, including the caught-exception paths, so the
            // message chosen above is what onError receives.
            if (!errCode.equals("1010", true)) {
                callback?.onError(errorMessage)
            }

        } else if (response.code() == 503) {
            // 503 uses a fixed English sentence rather than a resource string. openServiceError is
            // called after onError, so the callback sees the error before the service-error screen
            // is requested.
            errorMessage = "Something seems to be wrong, we’ll be back to normal soon."
            callback?.onError(errorMessage)
            TripStateManager.getInstance().openServiceError()
        } else {
            // Every other status gets the common string. This includes a 2xx that the calling
            // handler did not accept, for example a 200 sent to a handler that only accepts 201.
            callback?.onError(errorMessage)
        }
    }
}
