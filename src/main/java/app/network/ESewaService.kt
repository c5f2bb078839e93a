/*
 * Forwards wallet requests to a WalletTopUpApi held by each service instance and returns its Call
 * unchanged for the caller to run.
 */
package app.network

import com.google.gson.JsonObject
import app.network2.WalletTopUpApi
import com.melrara.driver.repository.api.request.e_sewa.top_up.TopUpReq
import retrofit2.Call

class ESewaService{
    private var eSewaApi = WalletTopUpApi()

    fun getESewaWallet(deviceId: Int,authToken: String) : Call<JsonObject>{
        return eSewaApi.getWallet(deviceId,authToken)
    }

    fun getPaymentConfig(deviceId: Int,authToken: String) : Call<JsonObject>{
        return eSewaApi.getWalletHistory(deviceId,authToken)
    }

    fun topUpESewaWallet(deviceId: Int,authToken: String,topUpReq: TopUpReq) : Call<JsonObject>{
        return eSewaApi.submitTopUp(deviceId,authToken,topUpReq)
    }

    /**
     * Arguments go through in the order they arrive: device id, then type id, then token.
     */
    fun unlinkESewaWallet(deviceId: Int,typeId: Int,authToken: String) : Call<JsonObject>{
        return eSewaApi.updateTopUp(deviceId,typeId,authToken)
    }
}
