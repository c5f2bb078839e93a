package app.network

import app.json.ResponseBody
import app.network2.WalletTopUpApi
import com.melrara.driver.repository.api.request.e_sewa.top_up.TopUpReq
import http.ApiCall

/**
 * Pass-through to WalletTopUpApi. Unlike CasaService, deviceId comes before authToken in both
 * signatures, and the token is passed unchanged.
 */
class ESewaService{
    private var eSewaApi = WalletTopUpApi()

    fun getESewaWallet(deviceId: Int,authToken: String) : ApiCall<ResponseBody>{
        return eSewaApi.getESewaWallet(deviceId,authToken)
    }

    fun getPaymentConfig(deviceId: Int,authToken: String) : ApiCall<ResponseBody>{
        return eSewaApi.getPaymentConfig(deviceId,authToken)
    }

    fun topUpESewaWallet(deviceId: Int,authToken: String,topUpReq: TopUpReq) : ApiCall<ResponseBody>{
        return eSewaApi.topUpESewaWallet(deviceId,authToken,topUpReq)
    }

    fun unlinkESewaWallet(deviceId: Int,typeId: Int,authToken: String) : ApiCall<ResponseBody>{
        return eSewaApi.unLinkESewaWallet(deviceId,typeId,authToken)
    }
}
