/*
 * Calls the eSewa wallet endpoints for a driver and turns each JSON reply into a result delivered
 * through an app Callback. Each public method checks the token, calls onComplete, then enqueues a
 * Retrofit call whose replies go to a matching private handler. Every handler passes the response
 * to checkTokenHeaders and then reads a 200 body, which must have status SUCCESS and a data key.
 * Any other status code goes to handleErrorResponse. Pay-config and wallet replies are also
 * written to SessionCache under fixed keys, and parse failures end in onError with
 * common_json_error_message.
 */
package app.esewa

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.api.BaseApiHandler
import app.callback.Callback
import com.google.gson.JsonObject
import app.network.ESewaService
import app.prefs.SessionCache
import com.melrara.driver.nepal.R
import com.melrara.driver.repository.api.request.e_sewa.top_up.TopUpReq
import com.melrara.driver.repository.api.response.e_sewa.get_wallet.WalletDetails
import com.melrara.driver.repository.api.response.e_sewa.top_up.TopUpRes
import com.melrara.driver.repository.api.response.e_sewa.unlink_wallet.UnLinkWallet
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * The context supplies resource strings and SessionCache access for the handlers; enqueued
 * callbacks keep a reference to this repository, and so to the context, until they run.
 */
class ESewaWalletRepository(private val context: Context):BaseApiHandler() {

    /**
     * Log tags for each operation. Each public method's precondition logs use its Ok tag, while
     * handleErrorResponse logs every code under walletErrorTag, whichever operation delegated to
     * it.
     */
    private val walletTag = "ESEWA_GET_WALLET"
    private val walletErrorTag = "ESEWA_GET_WALLET_ERROR"

    private val linkOkTag = "TagLinkWalletOk"
    private val linkErrorTag = "TagLinkWalletError"

    private val unlinkOkTag = "TagUnLinkWalletOk"
    private val unlinkErrorTag = "TagUnLinkWalletError"

    private val topUpOkTag = "tagTopUpESewaWalletOk"
    private val topUpErrorTag = "tagTopUpESewaWalletError"

    private val payConfigOkTag = "tagPayConfigOk"
    private val payConfigErrorTag = "tagPayConfigError"

    /**
     * One service instance per repository; all four public methods send their requests through it.
     */
    private val api = ESewaService()

    /**
     * Fetches the payment configuration for driverId; the parsed values reach callers only through
     * SessionCache, since onSuccess carries a fixed string.
     */
    fun getPayConfig(generalCallback: Callback<String>,
                     driverId: Int,
                     authToken: String){
        if (TextUtils.isEmpty(driverId.toString())){
            Log.d(payConfigOkTag,"DriverId is Empty")
            return
        }

        // An empty token returns here before onComplete, so the caller receives no callback of any
        // kind.
        if (TextUtils.isEmpty(authToken)){
            Log.d(payConfigOkTag,"Token is Empty")
            return
        }

        Log.d(payConfigOkTag,"DriverId: $driverId")

        // onComplete runs before the request is enqueued, so it always precedes any onSuccess or
        // onError from the reply.
        generalCallback.onComplete()
        api.getPaymentConfig(driverId, authToken)
            .enqueue(object : retrofit2.Callback<JsonObject> {

                // Transport or conversion failures report t.toString(), the exception class name
                // plus its message, rather than the localized generic error string.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.apply {
                        onError(t.toString())
                    }
                }

                // Retrofit delivers every HTTP reply here, including non-2xx codes; the handler
                // chooses a branch by status code.
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handlePayConfigResponse(generalCallback,response)
                }
            })
    }

    /**
     * Same precondition and callback order as getPayConfig; on success the callback receives the
     * eSewa wallets parsed by handleWalletResponse.
     */
    fun getWallet(generalCallback: Callback<ArrayList<WalletDetails>>,
                  driverId: Int,
                  authToken: String) {
            if (TextUtils.isEmpty(driverId.toString())){
                Log.d(walletTag,"DriverId is Empty")
                return
            }

            if (TextUtils.isEmpty(authToken)){
                Log.d(walletTag,"Token is Empty")
                return
            }

        Log.d(walletTag,"DriverId: $driverId")
        generalCallback.onComplete()
        api.getESewaWallet(driverId, authToken)
            .enqueue(object : retrofit2.Callback<JsonObject> {

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.apply {
                        onError(t.toString())
                    }
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleWalletResponse(generalCallback,response)
                }
            })
    }

    /**
     * Sends topUpReq for driverId; the repository's own context is passed explicitly to
     * handleTopUpResponse, which takes it as a parameter.
     */
    fun topUp(generalCallback: Callback<TopUpRes>,
              driverId: Int,
              authToken: String,
              topUpReq: TopUpReq) {
            if (TextUtils.isEmpty(driverId.toString())){
                Log.d(topUpOkTag,"DriverId is Empty")
                return
            }

            if (TextUtils.isEmpty(authToken)){
                Log.d(topUpOkTag,"Token is Empty")
                return
            }

        Log.d(topUpOkTag,"DriverId: $driverId")
        // As in the other methods, onComplete comes before enqueueing, so it does not mean the
        // top-up has finished.
        generalCallback.onComplete()
        api.topUpESewaWallet(driverId, authToken, topUpReq)
            .enqueue(object : retrofit2.Callback<JsonObject> {

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.apply {
                        onError(t.toString())
                    }
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleTopUpResponse(context,generalCallback,response)
                }
            })
    }

    /**
     * Removes walletId from the driver's linked eSewa wallets and reports the server's message as
     * UnLinkWallet.
     */
    fun unlinkWallet(generalCallback: Callback<UnLinkWallet>,
                     driverId: Int,
                     authToken: String,
                     walletId:Int) {
            if (TextUtils.isEmpty(driverId.toString())){
                Log.d(unlinkOkTag,"DriverId is Empty")
                return
            }

        if (TextUtils.isEmpty(authToken)){
            Log.d(unlinkOkTag,"Token is Empty")
            return
        }

        Log.d(unlinkOkTag,"DriverId: $driverId")
        generalCallback.onComplete()
        // The argument order here is driverId, walletId, authToken, while the other endpoints take
        // the token second.
        api.unlinkESewaWallet(driverId, walletId, authToken)
            .enqueue(object : retrofit2.Callback<JsonObject> {

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    generalCallback.apply {
                        onError(t.toString())
                    }
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    handleUnlinkResponse(generalCallback,response)
                }
            })
    }


    /**
     * Caches the eSewa provider settings from a 200 SUCCESS reply and then reports a fixed
     * confirmation string.
     */
    private fun handlePayConfigResponse(generalCallback: Callback<String>,
                                   response:Response<JsonObject>){
        // checkTokenHeaders sees every response, whatever its code, before any parsing starts.
        checkTokenHeaders(context, generalCallback, response)
        try {
            when(response.code()){
                200->{
                    // Concatenating with "" turns the Gson body into its JSON text for org.json. A
                    // null body becomes the text "null", which JSONObject rejects, so the catch
                    // reports the generic error.
                    val json = JSONObject(""+response.body())
                    if (json.has("status")){
                        // A 200 whose status is missing or not SUCCESS reports the generic
                        // error.
                        if (json.getString("status") == "SUCCESS") {
                            if (json.has("data")) {

                                // getJSONArray throws if data is not an array, which also ends in
                                // the catch.
                                val jsonArray = json.getJSONArray("data")
                                val size = jsonArray.length()

                                // Entries without provider, or with any provider other than esewa,
                                // are skipped. If several esewa entries exist, the last one's
                                // values stay in the cache.
                                for (i in 0 until size){
                                    if (jsonArray.getJSONObject(i).has("provider")){
                                        val objTest = jsonArray.getJSONObject(i)
                                        if (objTest.getString("provider") == "esewa"){
                                            // A true is_enable maps to "ON" and false maps to an
                                            // empty string; a missing key throws into the catch.
                                            val isEnable = if (objTest.getBoolean("is_enable")) "ON" else ""
                                            val currencyCode = objTest.getString("currency_code")
                                            val maxWalets = objTest.getString("number_of_maximum_eSewa_accounts")
                                            val region = objTest.getString("region")
                                            val url = objTest.getString("redirect_url")

                                            // All five reads above finish before the first write,
                                            // so a missing key throws before anything is stored
                                            // for that entry.
                                            SessionCache.putString("eSewa_is_enable", " $isEnable", context)
                                            SessionCache.putString("eSewa_currency_code", currencyCode, context)
                                            SessionCache.putString("eSewa_maximum_accounts", maxWalets, context)
                                            SessionCache.putString("eSewa_region", region, context)
                                            SessionCache.putString("redirect_url", url, context)

                                        }
                                    }
                                }
                                // Success is reported even when no esewa entry was found. For
                                // example, data [{"provider":"x"}] writes nothing and still calls
                                // onSuccess.
                                generalCallback.apply {
                                    onSuccess("Retrive ESewa Payment Config")
                                }
                            }else{
                                // A missing data key is logged and reported as the generic error.
                                Log.d(walletTag,"No Data Found Inside data!")
                                generalCallback.apply {
                                    onError(context.resources.getString(R.string.common_json_error_message))
                                }
                            }
                        }else{
                            generalCallback.apply {
                                onError(context.resources.getString(R.string.common_json_error_message))
                            }
                        }
                    }else{
                        generalCallback.apply {
                            onError(context.resources.getString(R.string.common_json_error_message))
                        }
                    }
                }
                else->handleErrorResponse(generalCallback,response)
            }
        }catch (e:Exception){
            // Any parse error, including JSONException from org.json, ends here as the generic
            // error.
            generalCallback.apply {
                onError(context.resources.getString(R.string.common_json_error_message))
            }
        }
    }

    /**
     * Builds the wallet list from the wallet_info array of the esewa entry in data, caching the
     * user name and wallet id along the way.
     */
    private fun handleWalletResponse(generalCallback: Callback<ArrayList<WalletDetails>>, response:Response<JsonObject>){
        checkTokenHeaders(context, generalCallback, response)
        try {
            when(response.code()){
                200->{
                    // As in the config handler, a null body becomes "null" and fails parsing,
                    // which ends in the catch.
                    val json = JSONObject(""+response.body())
                    if (json.has("status")){
                        if (json.getString("status") == "SUCCESS") {
                            Log.d(walletTag,"Has ESewa Wallet")
                    if (json.has("data")) {
                        val jsonArray = json.getJSONArray("data")
                       val walletInfo =  ArrayList<WalletDetails>()

                                for (i in 0 until jsonArray.length()) {
                                    if (jsonArray.getJSONObject(i).has("provider")) {
                                        val isVal = jsonArray.getJSONObject(i)
                                            .getString("provider")
                                        if (isVal == "esewa") {
                                            // wallet_info is read only for the "esewa" entry.
                                            val walletArray = jsonArray.getJSONObject(i)
                                                .getJSONArray("wallet_info")
                                            // Every wallet overwrites the same two cache keys, so
                                            // after the loop they hold the last wallet. With two
                                            // wallets, the second one's user_name and wallet_id
                                            // remain.
                                            for (j in 0 until walletArray.length()) {
                                                SessionCache.putString(
                                                    "eSewa_user_name",
                                                    walletArray.getJSONObject(j)
                                                        .getString("user_name"),
                                                    context
                                                )
                                                SessionCache.putString(
                                                    "eSewa_wallet_id",
                                                    walletArray.getJSONObject(j)
                                                        .getString("wallet_id"),
                                                    context
                                                )
                                                // wallet_id is cached as a string but read with
                                                // getInt for WalletDetails. A non-integer id
                                                // therefore throws into the catch after the cache
                                                // writes have already happened.
                                                walletInfo.add(
                                                    WalletDetails(walletArray.getJSONObject(j)
                                                        .getString("user_name"),
                                                        walletArray.getJSONObject(j)
                                                            .getInt("wallet_id"))
                                                )
                                            }
                                        }
                                    }
                                }
                        // An esewa entry with an empty wallet_info, or no esewa entry at all,
                        // still reaches here and reports an empty list as success.
                        Log.d(walletTag,"WalletInfo ArrayList: $walletInfo")
                                generalCallback.apply {
                                    onSuccess(walletInfo)
                                }
                                // The return skips the shared onError below, which every
                                // unsuccessful 200 path falls through to.
                                return
                    }else{
                        // A SUCCESS reply without data only logs here, then falls through to the
                        // generic error.
                        Log.d(walletTag,"No Data Found Inside data!")
                    }
                }
                }
                    // Reached for 200 replies that lack status, have a status other than SUCCESS,
                    // or have no data.
                    generalCallback.apply {
                        onError(context.resources.getString(R.string.common_json_error_message))
                    }
                }
                else->handleErrorResponse(generalCallback,response)
            }
        }catch (e:Exception){
            // The exception is logged under the wallet tag before the generic message replaces it
            // for the caller.
            Log.d(walletTag,"Exception: $e")
            generalCallback.apply {
                onError(context.resources.getString(R.string.common_json_error_message))
            }
        }
    }

    /**
     * Parses a 200 SUCCESS top-up reply into TopUpRes built from message and reference_id.
     */
    private fun handleTopUpResponse(context: Context,generalCallback: Callback<TopUpRes>, response:Response<JsonObject>){
        checkTokenHeaders(context, generalCallback, response)
        try {
            when(response.code()){
                200->{
                    val json = JSONObject(""+response.body())
                    if (json.has("status")){
                        if (json.getString("status") == "SUCCESS") {
                           Log.d(topUpOkTag,"Wallet TopUpped Success")
                            if (json.has("data")) {
                               // Here data must be a JSON object, unlike the array in the wallet
                               // and config replies; an array throws into the catch.
                               val jsonData = json.getJSONObject("data")
                                // Success needs reference_id; without it the generic error is
                                // reported, and a missing message throws into the same error.
                                if (jsonData.has("reference_id")){
                                    val message = jsonData.getString("message")
                                    val refId = jsonData.getString("reference_id")
                                    val reo = TopUpRes(message, refId)
                                    Log.d(topUpOkTag,"TopUp 200 Res: $reo")

                                    generalCallback.apply {
                                        onSuccess(reo)
                                    }
                                    // The return keeps the shared onError below from also firing
                                    // after success.
                                    return
                                }

                            }
                        }
                    }
                    // Shared error for 200 replies whose status is missing or not SUCCESS, or
                    // whose data or reference_id is missing.
                    generalCallback.apply {
                        onError(context.resources.getString(R.string.common_json_error_message))
                    }
                }
                else->{
                    // The status code is logged before handleErrorResponse reports the error to
                    // the caller.
                    Log.d(topUpErrorTag,"TopUpWalletError "+response.code())
                    handleErrorResponse(generalCallback,response)
                }
            }
        }catch (e:Exception){
            Log.d(topUpErrorTag,"Exception: $e")
            generalCallback.apply {
                onError(context.resources.getString(R.string.common_json_error_message))
            }
        }
    }

    /**
     * Turns a 200 SUCCESS reply whose data object holds message into UnLinkWallet.
     */
    private fun handleUnlinkResponse(generalCallback:Callback<UnLinkWallet>,response:Response<JsonObject>){
        checkTokenHeaders(context, generalCallback, response)
        try {
            when(response.code()){
                200->{
                    // A null body becomes the text "null" here too, so JSONObject throws and the
                    // catch reports the generic error.
                    val json = JSONObject(""+response.body())
                    if (json.has("status")){
                        if (json.getString("status") == "SUCCESS") {
                            Log.d(unlinkOkTag,"Account UnLinked Success")
                            if (json.has("data")) {
                                val jsonData = json.getJSONObject("data")
                                // Without a message in data, the outcome is logged and reported as
                                // the generic error.
                                if (jsonData.has("message")) {
                                    val message = jsonData.getString("message")
                                    val reo = UnLinkWallet(message)
                                    Log.d(unlinkOkTag,"UnLinkWalletsMessage: $reo")
                                    generalCallback.apply {
                                        onSuccess(reo)
                                    }
                                    // Returning prevents the fall-through onError from running
                                    // after onSuccess.
                                    return
                                }else{
                                    Log.d(unlinkOkTag,"No Data Found Inside Data!")
                                }
                            }
                        }
                    }
                    // Reached for any 200 reply that did not return above, including a missing
                    // status or data.
                    generalCallback.apply {
                        onError(context.resources.getString(R.string.common_json_error_message))
                    }
                }
                else->{
                    // The status code is logged, then handleErrorResponse reports the error.
                    Log.d(unlinkErrorTag,"LinkWalletError "+response.code())
                    handleErrorResponse(generalCallback,response)
                }
            }
        }catch (e:Exception){
            Log.d(unlinkErrorTag,"Exception: $e")
            generalCallback.apply {
                onError(context.resources.getString(R.string.common_json_error_message))
            }
        }
    }

    /**
     * For 400 with a readable error body, and for every other non-200 code, the generic message
     * is reported.
     */
    private fun handleErrorResponse(generalCallback: Callback<*>, response: Response<JsonObject>){
        // The message is resolved once up front. The Callback<*> parameter lets every handler
        // share this method because only onError is called on it.
        val errorMessage = context.resources.getString(R.string.common_json_error_message)
        // Logged under the wallet error tag for every operation that delegates here.
        Log.d(walletErrorTag,"Response code : ${response.code()}")
        when(response.code()){
            400->{
                val errorBody = try {
                    // string() reads the whole error body, so it can be read only once. An
                    // IOException is printed and leaves errorBody null.
                    response.errorBody()!!.string()
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
                if (errorBody !=null){
                    try{
                        // The body is parsed only for logging and for branching on errors and
                        // code; a JSONException from non-JSON text still reports errorMessage.
                        val json = JSONObject(errorBody)
                        Log.d(walletErrorTag,"Error 400 $json")
                        if (json.has("errors")){
                            val errors = json.getJSONObject("errors")
                            if (errors.has("code")){
                                generalCallback.apply {
                                    onError(errorMessage)
                                }
                            }else{
                                generalCallback.apply {
                                    onError(errorMessage)
                                }
                            }
                        }else{
                            generalCallback.apply {
                                onError(errorMessage)
                            }
                        }
                    }catch (ignored: JSONException){
                        ignored.printStackTrace()
                        generalCallback.apply {
                            onError(errorMessage)
                        }
                    }
                }
            }
            else->generalCallback.apply {
                onError(errorMessage)
            }
        }
    }

}
