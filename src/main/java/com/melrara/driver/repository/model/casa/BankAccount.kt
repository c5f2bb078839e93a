package com.melrara.driver.repository.model.casa

import androidx.annotation.Keep
import ga.a_2
import ga.c_2

/**
 * All ten properties are non-null and have no defaults, so every value must be supplied when
 * constructing one.
 */
@Keep
data class BankAccount(
    @a_2
    @c_2("account_number")
    val accountNumber: String,
    @a_2
    @c_2("account_type")
    val accountType: Int,
    @a_2
    @c_2("nick_name")
    val nickname: String,
    @a_2
    @c_2("region")
    val region: String,
    @a_2
    @c_2("device_id")
    val deviceId: String,
    @a_2
    @c_2("bank_code")
    val bankCode: String,
    @a_2
    @c_2("user_id")
    val userId: String,
    @a_2
    @c_2("user_id_type")
    val userIdType: Int,
    @a_2
    @c_2("user_name")
    val userName: String,
    @a_2
    @c_2("retry")
    val retry: Boolean
)
