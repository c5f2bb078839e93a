/*
 * Wallet-link response; since every field has a default, Kotlin generates a no-arg constructor,
 * and fields missing from the JSON stay empty or zero.
 */
package com.melrara.driver.repository.api.response.e_sewa.link_wallet

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class LinkWallet(
    @Expose
    @SerializedName("account_full_name")
    val accountFullName: String = "",
    val message: String = "",
    @Expose
    @SerializedName("payment_card_id")
    val payment_card_id: Int = 0
)
