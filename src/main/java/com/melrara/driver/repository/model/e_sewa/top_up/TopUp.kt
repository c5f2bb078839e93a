/*
 * Carries a top-up's message and reference id; @Keep stops shrinkers renaming its fields.
 */
package com.melrara.driver.repository.model.e_sewa.top_up

import androidx.annotation.Keep

@Keep
data class TopUp(
    val message: String,
    val referenceId: String
)
