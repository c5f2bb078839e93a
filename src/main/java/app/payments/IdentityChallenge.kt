/*
 * Immutable value of device and user identifiers, user name, email and two integer device types.
 */
package app.payments

data class IdentityChallenge(
  val deviceID: String,
  val userID: String,
  val deviceIdType: Int,
  val userName: String,
  val userEmail: String,
  val deviceType: Int
)
