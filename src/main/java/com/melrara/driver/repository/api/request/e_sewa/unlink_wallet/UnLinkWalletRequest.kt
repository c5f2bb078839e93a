/*
 * Request body naming, by its id, the wallet to unlink; Gson writes the id as wallet_id.
 */
package com.melrara.driver.repository.api.request.e_sewa.unlink_wallet

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class UnLinkWalletRequest(
    @Expose
    @SerializedName("wallet_id")
    val walletId: Int
)
