/*
 * Immutable value pairing a device and reference ID with a signed consent and user email.
 */
package app.payments

data class LogConsent(
  val deviceID: String,
  val justPayRefID: String,
  val signedConsent: String,
  val userEmail: String
)
