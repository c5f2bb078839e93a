/*
 * Process-wide registry calling onStateChanged on each added listener in insertion order; add and
 * remove return the list's Boolean results.
 */
package app.events

object StateNotifier {

  private val listeners = mutableListOf<StateListener>()

  interface StateListener {
    fun onStateChanged()
  }

  fun notifyListeners() {
    for (listener in listeners) {
      listener.onStateChanged()
    }
  }

  fun addListener(listener: StateListener) = listeners.add(listener)

  fun removeListener(listener: StateListener) = listeners.remove(listener)
}
