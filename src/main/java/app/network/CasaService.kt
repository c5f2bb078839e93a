package app.network

import app.json.ResponseBody
import app.network2.CasaApi
import com.melrara.driver.repository.model.casa.BankAccount
import com.melrara.driver.repository.model.casa.Payment
import http.ApiCall

/**
 * Forwards each call to CasaApi, reordering arguments from (authToken, driverId) to (driverId,
 * authToken). The token is passed through unchanged except in getPaymentConfig.
 */
class CasaService{
    private var casaApi = CasaApi()

    fun activateAccount(authToken: String, driverId: Int, jsonParams: HashMap<String, Any>) : ApiCall<ResponseBody>{
        return casaApi.activateAccount(driverId,authToken,jsonParams)
    }

    fun addBankAccount(authToken: String, driverId: Int, bankAccountRequest: BankAccount) : ApiCall<ResponseBody>{
        return casaApi.addNewBankAccount(driverId,authToken,bankAccountRequest)
    }

    fun createIdentityCheck(authToken: String, driverId: Int, jsonParams: HashMap<String, Any>) : ApiCall<ResponseBody>{
        return casaApi.createIdentityCheck(driverId,authToken,jsonParams)
    }

    fun getCasaBanksList(authToken: String, driverId: Int) : ApiCall<ResponseBody>{
        return casaApi.getCasaBanksList(driverId,authToken)
    }

    /**
     * This is the only call that adds the "Bearer " prefix itself, and it passes the token before
     * driverId, which is a String here. A token that already carries the prefix would be sent as
     * "Bearer Bearer ...".
     */
    fun getPaymentConfig(authToken: String, driverId: String) : ApiCall<ResponseBody>{
        return casaApi.getPaymentConfig("Bearer ${authToken}",driverId)
    }

    fun getTransactionsList(authToken: String, driverId: Int, start: String, end: String, size: Int, index: Int, currency: String) : ApiCall<ResponseBody>{
        return casaApi.getTransactionsList(driverId, authToken, start, end, size, index, currency)
    }

    fun getUserAddedBankAccounts(authToken: String, driverId: Int) : ApiCall<ResponseBody>{
        return casaApi.getUserAddedBankAccountsList(driverId,authToken)
    }

    fun logConsentRequest(authToken: String, driverId: Int, jsonParams: HashMap<String, Any>) : ApiCall<ResponseBody>{
        return casaApi.logConsentRequest(driverId,authToken,jsonParams)
    }

    fun removeBankAccount(authToken: String, driverId: Int, paymentCardId: Int) : ApiCall<ResponseBody>{
        return casaApi.removeBankAccount(driverId,authToken,paymentCardId)
    }

    fun renameBankAccount(authToken: String, driverId: Int, jsonParams: HashMap<String, Any>) : ApiCall<ResponseBody>{
        return casaApi.renameBankAccount(driverId,authToken,jsonParams)
    }

    /**
     * The Payment object is not checked here; it is sent as given.
     */
    fun topUpAccount(authToken: String, driverId: Int, paymentRequest: Payment) : ApiCall<ResponseBody>{
        return casaApi.topUpAccount(driverId,authToken,paymentRequest)
    }
}
