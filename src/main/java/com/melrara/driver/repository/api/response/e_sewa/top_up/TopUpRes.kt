/*
 * Top-up response carrying a message and the reference id returned under the JSON key
 * reference_id.
 */
package com.melrara.driver.repository.api.response.e_sewa.top_up

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class TopUpRes(
    val message: String,
    @Expose
    @SerializedName("reference_id")
    val referenceId: String,
)
