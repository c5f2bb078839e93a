/*
 * Request body for topping up a wallet: an amount, the wallet's id and a currency code, sent as
 * JSON.
 */
package com.melrara.driver.repository.api.request.e_sewa.top_up

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class TopUpReq(
    val amount: Double,
    @Expose
    @SerializedName("wallet_id")
    val walletId: Int,
    @Expose
    @SerializedName("currency_code")
    val currencyCode: String,
)
