/*
 * Immutable value holding one bank transaction's amount, reference, currency, date and time.
 */
package app.payments

data class BankTransaction(
  val amount: Int,
  val refId: String,
  val currencyCode: String,
  val date: String,
  val time: String
)
