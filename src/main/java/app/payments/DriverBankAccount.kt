/*
 * Pairs a warning text with a mutable list of bank account entries; only the nested entry type
 * implements Serializable, not the outer class.
 */
package app.payments

import java.io.Serializable

data class DriverBankAccount(
  val warning: String,
  val casaAccounts: ArrayList<BankAccountDetails>
) {

  data class BankAccountDetails(
    val paymentCardId: Int,
    val bankName: String,
    val nickName: String,
    val maskedNumber: String,
    val region: String,
    val isSupported: Boolean,
    val isTopUpAttemptExceeded: Boolean
  ) : Serializable
}
