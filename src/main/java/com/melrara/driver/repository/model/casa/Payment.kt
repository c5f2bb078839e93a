/*
 * Carries the details of one payment as a Gson-mapped record; it implements Serializable so an
 * instance can be passed whole between Android components, such as in a Bundle.
 */
package com.melrara.driver.repository.model.casa

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The first four fields are required; the rest are nullable with defaults that Kotlin callers get,
 * while absent JSON keys can leave them null.
 */
@Keep
data class Payment(
    @Expose
    @SerializedName("currency_code")
    val currencyCode: String,
    @Expose
    @SerializedName("amount")
    val amount: Double,
    @Expose
    @SerializedName("bank_name")
    val bankName: String,
    @Expose
    @SerializedName("nick_name")
    val nickName: String,
    @Expose
    @SerializedName("name")
    val name: String? = "",
    @Expose
    @SerializedName("reference_id")
    val refId: String? = "",
    @Expose
    @SerializedName("payment_card_id")
    val paymentCardId : Int ?= 0,
    @Expose
    @SerializedName("is_retry")
    val isRetry : Boolean? = false,
    @Expose
    @SerializedName("masked_number")
    val maskedNumber : String? = ""
) : Serializable
