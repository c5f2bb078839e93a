package com.melrara.driver.repository.model.casa

import androidx.annotation.Keep
import ga.a_2
import ga.c_2
import java.io.Serializable

/**
 * Serializable, so every property type must stay serializable too; the last five are nullable and
 * default to empty, zero or false.
 */
@Keep
data class Payment(
    @a_2
    @c_2("currency_code")
    val currencyCode: String,
    @a_2
    @c_2("amount")
    val amount: Double,
    @a_2
    @c_2("bank_name")
    val bankName: String,
    @a_2
    @c_2("nick_name")
    val nickName: String,
    @a_2
    @c_2("name")
    val name: String? = "",
    @a_2
    @c_2("reference_id")
    val refId: String? = "",
    @a_2
    @c_2("payment_card_id")
    val paymentCardId : Int ?= 0,
    @a_2
    @c_2("is_retry")
    val isRetry : Boolean? = false,
    @a_2
    @c_2("masked_number")
    val maskedNumber : String? = ""
) : Serializable
