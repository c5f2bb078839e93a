/*
 * Wraps one CasaApi instance and hands each request straight to one of its methods, returning the
 * Call it gets back so the caller decides how to run it. No method checks its arguments. Only
 * getPaymentConfig changes a value before forwarding it: it adds the Bearer prefix to the token.
 */
package app.network

import com.google.gson.JsonObject
import app.network2.CasaApi
import com.melrara.driver.repository.model.casa.BankAccount
import com.melrara.driver.repository.model.casa.Payment
import retrofit2.Call

class CasaService{
    /**
     * Created along with each CasaService, so every service instance holds its own CasaApi.
     */
    private var casaApi = CasaApi()

    fun activateAccount(authToken: String, driverId: Int, jsonParams: HashMap<String, Any>) : Call<JsonObject>{
        return casaApi.addPaymentMethod(driverId,authToken,jsonParams)
    }

    fun addBankAccount(authToken: String, driverId: Int, bankAccountRequest: BankAccount) : Call<JsonObject>{
        return casaApi.addBankAccount(driverId,authToken,bankAccountRequest)
    }

    fun createIdentityCheck(authToken: String, driverId: Int, jsonParams: HashMap<String, Any>) : Call<JsonObject>{
        return casaApi.updatePaymentMethod(driverId,authToken,jsonParams)
    }

    fun getCasaBanksList(authToken: String, driverId: Int) : Call<JsonObject>{
        return casaApi.getPaymentMethods(driverId,authToken)
    }

    /**
     * Unlike the other methods, this one puts the token before the driver id, builds the "Bearer
     * <token>" value itself and takes the driver id as a String. The others pass the driver id
     * first, followed by the raw token.
     */
    fun getPaymentConfig(authToken: String, driverId: String) : Call<JsonObject>{
        return casaApi.getCasaInfo("Bearer ${authToken}",driverId)
    }

    fun getTransactionsList(authToken: String, driverId: Int, start: String, end: String, size: Int, index: Int, currency: String) : Call<JsonObject>{
        return casaApi.transferCasaFunds(driverId, authToken, start, end, size, index, currency)
    }

    fun getUserAddedBankAccounts(authToken: String, driverId: Int) : Call<JsonObject>{
        return casaApi.getCasaStatus(driverId,authToken)
    }

    fun logConsentRequest(authToken: String, driverId: Int, jsonParams: HashMap<String, Any>) : Call<JsonObject>{
        return casaApi.updateCasaSettings(driverId,authToken,jsonParams)
    }

    fun removeBankAccount(authToken: String, driverId: Int, paymentCardId: Int) : Call<JsonObject>{
        return casaApi.setDefaultPaymentMethod(driverId,authToken,paymentCardId)
    }

    fun renameBankAccount(authToken: String, driverId: Int, jsonParams: HashMap<String, Any>) : Call<JsonObject>{
        return casaApi.updateCasaProfile(driverId,authToken,jsonParams)
    }

    fun topUpAccount(authToken: String, driverId: Int, paymentRequest: Payment) : Call<JsonObject>{
        return casaApi.submitCasaPayment(driverId,authToken,paymentRequest)
    }
}
