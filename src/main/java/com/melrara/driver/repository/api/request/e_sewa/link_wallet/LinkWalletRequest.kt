/*
 * Request body that Gson turns into JSON to link a wallet by region and authorization code.
 */
package com.melrara.driver.repository.api.request.e_sewa.link_wallet

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class LinkWalletRequest(
    val region: String,
    @Expose
    @SerializedName("authorization_code")
    val authorizationCode: String
)
