/*
 * Describes one bank account as a flat record whose properties map to snake_case JSON keys through
 * Gson, with every field non-null and required when built from Kotlin.
 */
package com.melrara.driver.repository.model.casa

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class BankAccount(
    @Expose
    @SerializedName("account_number")
    val accountNumber: String,
    @Expose
    @SerializedName("account_type")
    val accountType: Int,
    @Expose
    @SerializedName("nick_name")
    val nickname: String,
    @Expose
    @SerializedName("region")
    val region: String,
    @Expose
    @SerializedName("device_id")
    val deviceId: String,
    @Expose
    @SerializedName("bank_code")
    val bankCode: String,
    @Expose
    @SerializedName("user_id")
    val userId: String,
    @Expose
    @SerializedName("user_id_type")
    val userIdType: Int,
    @Expose
    @SerializedName("user_name")
    val userName: String,
    @Expose
    @SerializedName("retry")
    val retry: Boolean
)
