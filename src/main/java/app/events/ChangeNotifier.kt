/*
 * Process-wide registry that calls onChanged on every added listener, in the order added, each
 * time notifyListeners runs.
 */
package app.events

object ChangeNotifier {

  private val listeners = mutableListOf<ChangeListener>()

  interface ChangeListener {
    fun onChanged()
  }

  fun notifyListeners() {
    for (listener in listeners) {
      listener.onChanged()
    }
  }

  fun addListener(listener: ChangeListener): Boolean {
    return listeners.add(listener)
  }

  /**
   * Returns false when the listener was never added; removes only one copy if it was added twice.
   */
  fun removeListener(listener: ChangeListener): Boolean {
    return listeners.remove(listener)
  }
}
