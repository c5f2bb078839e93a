/*
 * Process-wide registry that calls onUpdate on each added listener in insertion order.
 */
package app.events

object UpdateNotifier {

  private val listeners = mutableListOf<UpdateListener>()

  interface UpdateListener {
    fun onUpdate()
  }

  fun notifyListeners() {
    // Iterating a copy lets a listener add or remove listeners during onUpdate without disturbing
    // this pass.
    for (listener in listeners.toList()) {
      listener.onUpdate()
    }
  }

  fun addListener(listener: UpdateListener) = listeners.add(listener)

  fun removeListener(listener: UpdateListener) = listeners.remove(listener)
}
