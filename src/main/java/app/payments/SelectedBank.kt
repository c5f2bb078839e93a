/*
 * Mutable holder of a chosen bank's card ID, name and region; toString yields just the name.
 */
package app.payments

class SelectedBank {
  var paymentCardId: Int = 0
  var name: String = ""
  var region: String = ""

  override fun toString(): String {
    return name
  }
}
