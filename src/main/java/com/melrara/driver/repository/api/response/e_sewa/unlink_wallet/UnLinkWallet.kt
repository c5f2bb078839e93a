/*
 * Holds the single message string parsed from an unlink-wallet response.
 */
package com.melrara.driver.repository.api.response.e_sewa.unlink_wallet

import androidx.annotation.Keep

@Keep
data class UnLinkWallet(
    val message: String
)
